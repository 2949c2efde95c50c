/*
 * Lists the possible bottom sheet contents, including a NONE value.
 */
package com.talnora.mymirka.ui.screens

enum class BottomSheetContent { RPM_LOCK, AUTO_STOP, NONE }
