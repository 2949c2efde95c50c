/*
 * Turns model values into display strings or drawable resource ids for the UI. It is a stateless
 * object whose functions work independently of each other. Where a value is null, a function
 * returns a placeholder instead: "-", null, a fallback icon or an empty speed range.
 */
package com.talnora.mymirka.ui

import android.content.Context
import android.os.Build
import android.text.format.DateUtils
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Error
import com.talnora.mymirka.models.ProductData
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.ranges.IntRange

object Converters {
    /**
     * Converts both the given time and the current time to epoch milliseconds as UTC, so the
     * result is correct only if the time was stored in UTC. The minimum resolution is
     * SECOND_IN_MILLIS, so recent times read in seconds.
     */
    fun ago(time: java.time.LocalDateTime?): String {
        return if (time != null) {
            DateUtils.getRelativeTimeSpanString(
                time.toEpochSecond(ZoneOffset.UTC) * 1000,
                LocalDateTime.now().atZone(ZoneOffset.UTC).toEpochSecond() * 1000,
                DateUtils.SECOND_IN_MILLIS,
                0
            ).toString()
        } else {
            "-"
        }
    }

    fun productImageToResourceId(context: Context, name: String): Int {
        // Adds a "p" prefix, so the name "42" looks up the drawable "p42". getIdentifier returns 0
        // when no such drawable exists, and the check below then falls back to the help icon.
        val resourceId = imageNameToResourceId(context, "p$name")

        return if (resourceId > 0) {
            resourceId
        } else {
            R.drawable.ic_outline_help_outline_24
        }
    }

    fun imageNameToResourceId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    fun errorToString(context: Context, error: Error?): String? {
        return if (error != null) {
            when (error) {
                Error.ScanningFailed -> context.getString(R.string.error_failed_to_scan)
                Error.ConnectionFailed -> context.getString(R.string.error_failed_to_connect)
                // On Android 12 (API S) and later the plain permissions message is shown. On
                // earlier versions the message also mentions that location may be disabled.
                Error.PermissionsMissing ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        context.getString(R.string.error_permissions_missing)
                    } else {
                        context.getString(R.string.error_permissions_missing_or_location_disabled)
                    }
                // This case and SettingFixedSpeedFailed show the same dialog title string.
                Error.SettingAutoStopFailed -> context.getString(R.string.failed_to_set_dialog_title)
                Error.SettingFixedSpeedFailed -> context.getString(R.string.failed_to_set_dialog_title)
                Error.SettingBluetoothStateFailed -> context.getString(R.string.error_failed_to_set_bluetooth_state)
                Error.SubscribingMessagesFailed -> context.getString(R.string.error_failed_to_subscribe_for_message)
                Error.DataMissing -> context.getString(R.string.error_failed_data_missing)
                else -> context.getString(R.string.error_title)
            }
        } else {
            null
        }
    }

    fun durationToString(duration: Duration?): String {
        return if (duration != null) {
            // Example: 3725 s gives hours 1, minutes 2 and seconds 5, which reads "1 h 2 m 5 s".
            // 3605 s reads "1 h 5 s" because a zero minutes part is left out. Seconds are always
            // shown, so zero reads "0 s".
            val seconds = duration.seconds % 60
            val minutes = (duration.seconds / 60) % 60
            val hours = duration.seconds / 3600

            val sb = StringBuilder()

            if (hours > 0) {
                sb.append("$hours h")
            }

            if (minutes > 0) {
                sb.append(" $minutes m")
            }

            sb.append(" $seconds s")

            // trim removes the leading space left when the hours part or the minutes part is
            // missing.
            sb.toString().trim()
        } else {
            "-"
        }
    }

    fun percentToString(percent: Float): String {
        // toInt truncates, so 42.9 reads "42%". Any value below 1, including 0 and negative
        // values, reads "<1%".
        return if (percent >= 1F) {
            "${percent.toInt()}%"
        } else {
            "<1%"
        }
    }


    /**
     * When the product data or its speed range is missing, both bounds default to 0, which gives
     * the single-value range 0..0. If the minimum is greater than the maximum, the range is empty.
     */
    fun productDataToSpeedRange(productData: ProductData?): IntRange {
        val min = productData?.speedRange?.minimum ?: 0
        val max = productData?.speedRange?.maximum ?: 0

        return IntRange(min, max)
    }
}
