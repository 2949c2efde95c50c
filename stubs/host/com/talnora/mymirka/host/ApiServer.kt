// Stands in for the app's web API at https://api.example, which cannot be had: a local HTTP server
// (JDK com.sun.net.httpserver) serving what AuthorizationService, MessagesService and
// FeedbackService call: POST /authorize, POST /contact/create, POST /feedback/application and
// POST /feedback/product. Tokens are HS256 JWTs signed with a per-server random key.
package com.talnora.mymirka.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class ApiServer(
    private val password: String,
    /** When set, each feedback submission is also written to <outDir>/<id>-<kind>/. */
    private val outDir: File? = null,
) {
    data class Subscription(val id: Int, val token: String, val language: String)
    data class Attachment(val fileName: String, val mimeType: String, val bytes: ByteArray)
    /** kind is "application" or "product"; fields are the text parts of the multipart body. */
    data class Feedback(val id: Int, val kind: String, val fields: Map<String, String>, val attachment: Attachment?)
    private class Part(val name: String, val fileName: String?, val mimeType: String?, val bytes: ByteArray)
    private class HttpError(val code: Int, message: String) : Exception(message)

    /** Current push subscriptions, one per push token (a repeated token updates its language). */
    val subscriptions = CopyOnWriteArrayList<Subscription>()
    val feedback = CopyOnWriteArrayList<Feedback>()
    /** Number of tokens issued by /authorize. */
    val authorizations = AtomicInteger()

    private val ids = AtomicInteger()
    /** Lifetime of issued tokens, in seconds. */
    private val tokenSeconds = 3600L
    private val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private var server: HttpServer? = null

    /** Starts on 127.0.0.1 and [port] (0: a free one), e.g. the port of the app's BuildConfig.API_BASE_URL; returns the base URL. */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val (code, reply) = try {
            if (ex.requestMethod != "POST") throw HttpError(405, "method not allowed")
            200 to when (ex.requestURI.path) {
                "/authorize" -> authorize(JSONObject(body(ex)))
                "/contact/create" -> { checkBearer(ex); subscribe(JSONObject(body(ex))) }
                "/feedback/application" -> { checkBearer(ex); feedback(ex, "application") }
                "/feedback/product" -> { checkBearer(ex); feedback(ex, "product") }
                else -> throw HttpError(404, "not found")
            }
        } catch (e: HttpError) {
            e.code to JSONObject().put("error", e.message)
        } catch (e: Exception) {
            400 to JSONObject().put("error", e.toString())
        }
        val bytes = reply.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun body(ex: HttpExchange) = ex.requestBody.use { it.readBytes() }.toString(Charsets.UTF_8)

    private fun authorize(request: JSONObject): JSONObject {
        if (request.optString("password") != password) throw HttpError(401, "wrong password")
        authorizations.incrementAndGet()
        val now = System.currentTimeMillis() / 1000
        val header = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = b64(JSONObject().put("sub", "mymirka").put("iat", now).put("exp", now + tokenSeconds).toString().toByteArray())
        return JSONObject().put("token", "$header.$payload.${b64(sign("$header.$payload"))}")
    }

    /** Throws 401 unless the request carries "Authorization: Bearer <jwt>" signed here and not expired. */
    private fun checkBearer(ex: HttpExchange) {
        val parts = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.split(".")
        val valid = parts != null && parts.size == 3 && runCatching {
            MessageDigest.isEqual(sign("${parts[0]}.${parts[1]}"), Base64.getUrlDecoder().decode(parts[2])) &&
                JSONObject(String(Base64.getUrlDecoder().decode(parts[1]))).getLong("exp") > System.currentTimeMillis() / 1000
        }.getOrDefault(false)
        if (!valid) throw HttpError(401, "missing or invalid token")
    }

    private fun subscribe(request: JSONObject): JSONObject {
        val token = request.optString("token")
        val language = request.optString("language")
        if (token.isEmpty() || language.isEmpty()) throw HttpError(400, "token and language are required")
        val subscription = synchronized(subscriptions) {
            val old = subscriptions.firstOrNull { it.token == token }
            Subscription(old?.id ?: ids.incrementAndGet(), token, language).also {
                if (old != null) subscriptions[subscriptions.indexOf(old)] = it else subscriptions.add(it)
            }
        }
        return JSONObject().put("id", subscription.id).put("token", token).put("language", language)
    }

    private fun feedback(ex: HttpExchange, kind: String): JSONObject {
        val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
        if (!contentType.startsWith("multipart/form-data")) throw HttpError(415, "multipart/form-data expected")
        val boundary = contentType.substringAfter("boundary=", "").substringBefore(";").trim('"', ' ')
        if (boundary.isEmpty()) throw HttpError(400, "no boundary")
        val parts = multipart(ex.requestBody.use { it.readBytes() }, boundary)
        val fields = parts.filter { it.fileName == null }.associate { it.name to String(it.bytes, Charsets.UTF_8) }
        val attachment = parts.firstOrNull { it.fileName != null }
            ?.let { Attachment(it.fileName!!, it.mimeType ?: "application/octet-stream", it.bytes) }
        val entry = Feedback(ids.incrementAndGet(), kind, fields, attachment)
        feedback.add(entry)
        outDir?.let { File(it, "${entry.id}-$kind").apply { mkdirs() } }?.let { dir ->
            File(dir, "fields.json").writeText(JSONObject(fields).toString(2))
            attachment?.let { File(dir, File(it.fileName).name).writeBytes(it.bytes) }
        }
        return JSONObject().put("id", entry.id)
    }

    /** Splits a multipart/form-data body on "--boundary"; text is handled as ISO-8859-1 so bytes survive. */
    private fun multipart(body: ByteArray, boundary: String): List<Part> =
        String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1)
            .filterNot { it.startsWith("--") }
            .map { raw ->
                val section = raw.removePrefix("\r\n").removeSuffix("\r\n")
                val headerEnd = section.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: throw HttpError(400, "malformed part")
                val headers = section.substring(0, headerEnd).split("\r\n")
                    .associate { it.substringBefore(":").trim().lowercase() to it.substringAfter(":").trim() }
                val disposition = headers["content-disposition"] ?: throw HttpError(400, "part without Content-Disposition")
                fun param(name: String) = Regex("""(?:^|;)\s*$name="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                Part(param("name") ?: throw HttpError(400, "part without name"), param("filename"),
                    headers["content-type"], section.substring(headerEnd + 4).toByteArray(Charsets.ISO_8859_1))
            }

    private fun sign(data: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data.toByteArray())

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    companion object {
        /** The password the Firebase stand-in's database holds: <dir>/database/default.json "password". */
        fun firebasePassword(dir: File = File(System.getProperty("mymirka.firebase.dir", "stubs/data/firebase"))): String =
            JSONObject(File(dir, "database/default.json").readText()).getString("password")

        /** A server for the password in the Firebase stand-in's config. */
        fun fromFirebaseConfig(outDir: File? = null) = ApiServer(firebasePassword(), outDir)
    }
}
