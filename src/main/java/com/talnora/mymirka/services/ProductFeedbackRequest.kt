/*
 * Builds the form fields of a product feedback request. It appends product details and the country
 * first, then lets FeedbackRequest add the common fields.
 */
package com.talnora.mymirka.services

class ProductFeedbackRequest(
    private val productName: String?,
    private val serialNumber: String?,
    private val firmwareVersion: String?,
    private val eanCode: String?,
    private val country: String,
    subject: String,
    content: String,
    attachment: ByteArray?,
    attachmentName: String?,
    mimeType: String?,
    userEmail: String,
    operatingSystem: String,
    appVersion: String,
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
        // The three product identifiers are sent together or not at all, so a single null drops
        // all three.
        if (productName != null && serialNumber != null && firmwareVersion != null) {
            data.append("productName", productName)
            data.append("serialNumber", serialNumber)
            data.append("firmwareVersion", firmwareVersion)
        }
        if (eanCode != null) data.append("eanCode", eanCode)
        data.append("country", country)
        // The base class adds the subject, content, attachment and other shared fields.
        super.addFields(data)
    }
}
