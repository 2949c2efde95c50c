/*
 * Kinds of failure the app reports for scanning, connecting, settings, renaming and data.
 */
package com.talnora.mymirka.models

enum class Error {
    ScanningFailed,
    ConnectionFailed,
    PermissionsMissing,
    SettingAutoStopFailed,
    SettingFixedSpeedFailed,
    RenameFailed,
    SettingBluetoothStateFailed,
    SubscribingMessagesFailed,
    DataMissing
}
