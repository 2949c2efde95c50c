/*
 * Lists the dialog kinds: three tool actions, nine info dialogs, and NONE for no dialog.
 */
package com.talnora.mymirka.ui.screens.tool

enum class DialogTypes {
    RENAME_TOOL,
    REMOVE_TOOL,
    DISCONNECT_CURRENT_TOOL,
    FIXED_SPEED_INFO,
    AUTO_STOP_INFO,
    CURRENT_SPEED_INFO,
    CURRENT_VIBRATION_INFO,
    CURRENT_USAGE_TIME_INFO,
    BLUETOOTH_MODE_INFO,
    CHARGE_CYCLES_INFO,
    BATTERY_HEALTH_INFO,
    BATTERY_LEVEL_INFO,
    NONE
}
