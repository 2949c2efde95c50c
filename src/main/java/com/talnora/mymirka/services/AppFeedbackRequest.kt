/*
 * A feedback request that also carries a satisfaction level. addFields appends the level as
 * decimal text first, then passes the same FormData to the base class for the shared fields.
 */
package com.talnora.mymirka.services

class AppFeedbackRequest(
    private val satisfactionLevel: Int,
    subject: String,
    content: String,
    attachment: ByteArray?,
    attachmentName: String?,
    mimeType: String?,
    userEmail: String,
    operatingSystem: String,
    appVersion: String
) : FeedbackRequest(
    subject,
    content,
    attachment,
    attachmentName,
    mimeType,
    userEmail,
    operatingSystem,
    appVersion
) {
    override fun addFields(data: FormData) {
        data.append("satisfactionLevel", satisfactionLevel.toString())
        super.addFields(data)
    }
}
