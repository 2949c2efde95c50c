/*
 * Lists the possible bottom sheet contents, with NONE meaning no sheet content.
 */
package com.talnora.mymirka.ui.screens.tool

enum class BottomSheetContent {
    RPM_LOCK, AUTO_STOP, NONE
}
