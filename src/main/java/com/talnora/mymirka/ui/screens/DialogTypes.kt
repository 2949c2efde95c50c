/*
 * Lists dialog kinds: no internet, renaming, removing or disconnecting tools, several info
 * dialogs, and NONE.
 */
package com.talnora.mymirka.ui.screens

enum class DialogTypes { NO_INTERNET, RENAME_TOOL, REMOVE_TOOL, DISCONNECT_CURRENT_TOOL, FIXED_SPEED_INFO, AUTO_STOP_INFO, CURRENT_SPEED_INFO, CURRENT_VIBRATION_INFO, CURRENT_USAGE_TIME_INFO, BLUETOOTH_MODE_INFO, NONE }
