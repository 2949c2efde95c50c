/*
 * Posts feedback to the web service as multipart forms. App feedback goes to /application and
 * product feedback goes to /product, and both send the same headers.
 */
package com.talnora.mymirka.services

class FeedbackService(baseUrl: String, authenticator: Authenticator, logger: Logger? = null)
    : WebService(baseUrl, authenticator, logger) {

    /**
     * Send a new application feedback request.
     */
    suspend fun send(feedback: AppFeedbackRequest) {
        val data = feedback.toData()
        // The boundary in Content-Type must match the one FormData places between parts, so both
        // are read from the same data object.
        post(
            "/application",
            headers = mapOf(
                "Accept" to "application/json; charset=utf-8",
                "Content-Type" to "multipart/form-data; boundary=${data.boundary}"
            ),
            data = data
        )
    }

    /**
     * Send a new product feedback request.
     */
    suspend fun send(feedback: ProductFeedbackRequest) {
        val data = feedback.toData()
        post(
            "/product",
            headers = mapOf(
                "Accept" to "application/json; charset=utf-8",
                "Content-Type" to "multipart/form-data; boundary=${data.boundary}"
            ),
            data = data
        )
    }
}
