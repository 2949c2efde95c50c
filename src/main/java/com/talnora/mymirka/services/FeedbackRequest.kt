/*
 * Builds a multipart FormData body from feedback fields. toData creates the form, lets the open
 * addFields append the text fields and an optional attachment, and then finishes the form, so
 * subclasses can add their own fields before it is finished.
 */
package com.talnora.mymirka.services

open class FeedbackRequest(
    private val subject: String,
    private val content: String,
    private val attachment: ByteArray?,
    private val attachmentName: String?,
    private val mimeType: String?,
    private val userEmail: String,
    private val operatingSystem: String,
    private val appVersion: String
) {
    /**
     * True only when all three attachment values are set; if any is null, the attachment is left
     * out without an error.
     */
    private val hasAttachment: Boolean
        get() = attachment != null && attachmentName != null && mimeType != null

    open fun addFields(data: FormData) {
        data.append("subject", subject)
        data.append("content", content)
        data.append("userEmail", userEmail)
        data.append("operatingSystem", operatingSystem)
        data.append("appVersion", appVersion)

        if (hasAttachment) {
            data.append("attachment", attachmentName!!, mimeType!!, attachment!!)
        }
    }

    fun toData(): FormData {
        val data = FormData()
        addFields(data)
        data.finish()
        return data
    }
}
