/*
 * Holds the analytics event names, parameter keys and fixed value strings as constants, plus two
 * helpers that turn raw device settings into coarse range labels. The helpers report a bucket
 * label rather than the exact number.
 */
package com.talnora.mymirka.analytics

class TalnoraAnalytics {

    object Event {
        const val ADD_FIRST_TOOL = "add_first_tool"
        const val ADD_TOOL = "add_tool"
        const val RENAME_TOOL = "rename_tool"
        const val SET_FIXED_SPEED = "set_fixed_speed"
        const val SET_AUTO_STOP = "set_auto_stop"
        const val SET_BLUETOOTH_MODE = "set_bluetooth_mode"
        const val APP_ERROR = "app_error"
        const val SUBSCRIBE_FOR_MESSAGES = "subscribe_for_messages"
        const val DAILY_VIBRATION_LIMIT_EXCEEDED = "daily_vibration_limit_exceeded"
        const val FEEDBACK_FORM = "feedback_form"
        const val OPEN_LINK = "open_link"
    }

    object Param {
        const val SETTING_VALUE = "setting_value"
        const val MODEL_NAME = "model_name"
        const val FIRMWARE_VERSION = "firmware_version"
        const val TOOL_NAME = "tool_name"
        const val ERROR_CATEGORY = "error_category"
        const val ERROR_PLATFORM_REASON = "error_platform_reason"
        const val COUNTRY = "country"
        const val ANSWER = "answer"
        const val FEEDBACK_TYPE = "feedback_type"
        const val FEEDBACK_TOPIC = "feedback_topic"
        const val FEEDBACK_FEELING = "feedback_feeling"
        const val LEVEL = "level"
        const val LINK_URL = "link_url"
    }

    object Value {
        const val ALWAYS_ON = "always_on"
        const val ALWAYS_OFF = "always_off"
        const val ERROR_FAILED_TO_CONNECT = "failed_to_connect"
        const val YES = "yes"
        const val NO = "no"
        const val APP_FEEDBACK = "app_feedback"
        const val PRODUCT_FEEDBACK = "product_feedback"

        /**
         * Uses integer division, so a speed of 30 out of 120 gives 25 and lands in "0-25%". A max
         * of zero throws ArithmeticException. Any percentage above 75, including values over 100,
         * reports "76-100%".
         */
        fun getFixedSpeed(actual: Int, max: Int): String {
            val percent = actual * 100 / max
            return when {
                percent in (0..25) -> "0-25%"
                percent in (26..50) -> "26-50%"
                percent in (51..75) -> "51-75%"
                else -> "76-100%"
            }
        }

        /**
         * Buckets the value as seconds, for example 4 or 5 both give "4-5sec". Anything from 21
         * upward falls through to "over_20sec".
         */
        fun getAutoStop(actual: Int): String {
            return when {
                actual in (0..3) -> "0-3sec"
                actual in (4..5) -> "4-5sec"
                actual in (6..10) -> "6-10sec"
                actual in (11..15) -> "11-15sec"
                actual in (16..20) -> "16-20sec"
                else -> "over_20sec"
            }
        }
    }
}
