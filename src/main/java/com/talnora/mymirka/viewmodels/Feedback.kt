/*
 * Holds the state of a feedback form that is sent either as app feedback or as product feedback.
 * Each on...Changed setter writes a private MutableLiveData that the screen sees read-only, and
 * init combines these as flows into isValid. send reads the current values, logs an analytics
 * event, builds the request for the current type and reports success as a Boolean. type is a plain
 * var that no flow observes, so after setType the validity check picks up the new type only on the
 * next field change. The same ContentResolver decodes the preview bitmap and reads the attachment
 * bytes, name and MIME type.
 */
package com.talnora.mymirka.viewmodels

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.services.AppFeedbackRequest
import com.talnora.mymirka.services.FeedbackService
import com.talnora.mymirka.services.PermissionsManager
import com.talnora.mymirka.services.ProductFeedbackRequest
import java.text.Collator
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class Feedback(private val contentResolver: ContentResolver,
               private val feedbackService: FeedbackService,
               private val permissionsManager: PermissionsManager)
    : ViewModel() {

    /**
     * Chooses which fields isValid requires and which request send builds.
     */
    enum class Type {
        Application,
        Product
    }

    private var _tool = MutableLiveData<Device?>(null)
    val tool: LiveData<Device?> = _tool

    private var _product = MutableLiveData<ProductData?>(null)
    val product: LiveData<ProductData?> = _product

    private var _eanCode = MutableLiveData<String?>(null)
    val eanCode: LiveData<String?> = _eanCode

    /**
     * Set from the checksum by onEanCodeChanged, or forced to true by setUnknownProduct.
     */
    private var _isEanCodeValid = MutableLiveData(false)
    val isEanCodeValid: LiveData<Boolean> = _isEanCodeValid

    private var _satisfaction: MutableLiveData<Int?> = MutableLiveData(null)
    val satisfaction: LiveData<Int?> get() = _satisfaction

    private var _topic: MutableLiveData<String?> = MutableLiveData(null)
    val topic: LiveData<String?> get() = _topic

    private var _message = MutableLiveData<String>("")
    val message: LiveData<String> get() = _message

    private var _image = MutableLiveData<Uri?>(null)
    val image: LiveData<Bitmap?> by lazy {
        // Made once, so the screen observes one LiveData; the image is decoded again each time the
        // URI changes. A null URI, or a file that cannot be opened or decoded, gives a null bitmap.
        _image.switchMap {
            var value: Bitmap? = null
            it?.let { uri ->
                try {
                    val pfd = contentResolver.openFileDescriptor(uri, "r")!!
                    val fd = pfd.fileDescriptor
                    value = BitmapFactory.decodeFileDescriptor(fd)
                    pfd.close()
                } catch (e: Exception) {
                    // An unreadable image is treated as no image
                }
            }
            // A fresh LiveData for each URI, which switchMap puts in place of the previous one as
            // the source of image.
            MutableLiveData(value)
        }
    }

    private var _email = MutableLiveData<String>("")
    val email: LiveData<String> get() = _email

    /**
     * Built again on every read, so each call returns a new LiveData. Countries are sorted by
     * display name with a Collator for the device's default locale, so the order follows the
     * user's language.
     */
    val countries: LiveData<List<Locale>> get() {
        val locales = listOf(
            Locale("", "BR"),
            Locale("", "CA"),
            Locale("", "CN"),
            Locale("", "DK"),
            Locale("", "FI"),
            Locale("", "EE"),
            Locale("", "FR"),
            Locale("", "DE"),
            Locale("", "GB"),
            Locale("", "IN"),
            Locale("", "IS"),
            Locale("", "IT"),
            Locale("", "MX"),
            Locale("", "NO"),
            Locale("", "AE"),
            Locale("", "QA"),
            Locale("", "BH"),
            Locale("", "OM"),
            Locale("", "KW"),
            Locale("", "LB"),
            Locale("", "LT"),
            Locale("", "LV"),
            Locale("", "JO"),
            Locale("", "EG"),
            Locale("", "RU"),
            Locale("", "SA"),
            Locale("", "SE"),
            Locale("", "SG"),
            Locale("", "ES"),
            Locale("", "TR"),
            Locale("", "US"),
        ).sortedWith { a, b ->
            val collator = Collator.getInstance(Locale.getDefault())
            return@sortedWith collator.compare(a.displayCountry, b.displayCountry)
        }.toMutableList()
        // Picking it still gives a non-null country, so it passes the product check, and send maps
        // its empty code to "default".
        locales.add(Locale("", ""))// Empty locale as the last entry
        return MutableLiveData(locales)
    }

    private var _country: MutableLiveData<Locale?> = MutableLiveData(null)
    val country: LiveData<Locale?> get() = _country

    private var _isValid = MutableLiveData(false)
    val isValid: LiveData<Boolean> get() = _isValid

    val appVersion: String = "myTalnora 2.3.6"
    val osVersion: String = "Android " + Build.VERSION.RELEASE

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> get() = _loading

    private var type = Type.Application

    init {
        // Runs in viewModelScope, so collection stops when the ViewModel is cleared.
        viewModelScope.launch {
            // True when the type is not Product, or a device is set, or the EAN is accepted.
            // LiveData with initial values emit at once, so every combine has a first value
            // straight away.
            val isProductValid = combine(
                tool.asFlow(),
                isEanCodeValid.asFlow()
                ) { device, isEanCodeValid ->
                 type != Type.Product || device != null || isEanCodeValid
            }
            val isCommonValid = combine(
                topic.asFlow(),
                message.asFlow(),
                email.asFlow()
            ) { topic, message, email ->
                !topic.isNullOrEmpty()
                        && message.isNotEmpty()
                        && Regex("^[A-Za-z](.*)([@])(.+)(\\.)(.{2,})").matches(email)
            }
            // App feedback also needs a satisfaction, and product feedback also needs a country.
            combine(
                isProductValid,
                satisfaction.asFlow(),
                isCommonValid,
                country.asFlow()
            ) { productValid, satisfaction, commonValid, country ->
                productValid
                        && (type != Type.Application || satisfaction != null)
                        && commonValid
                        && (type != Type.Product || country != null)
            }.collect {
                // viewModelScope runs on the main dispatcher, so assigning value directly is
                // allowed here.
                _isValid.value = it
            }
        }
    }

    fun setType(value: Type) {
        type = value
    }

    fun onToolChanged(value: Device?)  {
        _tool.value = value
    }

    fun onProductChanged(value: ProductData?)  {
        _product.value = value
    }

    fun onEanCodeChanged(value: String?)  {
        _eanCode.value = value
        // A null code or a failed checksum both store false.
        _isEanCodeValid.value = value != null && isEanCodeValid(value)
    }

    fun setUnknownProduct()  {
        // mark this product valid but dont change ean code
        _isEanCodeValid.value = true
    }

    fun onSatisfactionChanged(value: Int)  {
        _satisfaction.value = value
    }

    fun onTopicChanged(value: String)  {
        _topic.value = value
    }

    fun onMessageChanged(value: String)  {
        _message.value = value
    }

    fun onImageChanged(value: Uri?)  {
        _image.value = value
    }

    fun onEmailChanged(value: String)  {
        _email.value = value
    }

    fun onCountryChanged(value: Locale)  {
        _country.value = value
    }

    /**
     * Sets LiveData values directly, so it must run on the main thread, and the attachment is read
     * on the calling thread. The !! reads expect the fields that isValid requires for the current
     * type. A null one throws, the outer try catches it, and the result is false.
     */
    suspend fun send(): Boolean {
        _loading.value = true
        // An attachment that cannot be read ends in false too, so loading is still reset below.
        val result = try { if (type == Type.Application) {
            Firebase.analytics.logEvent("feedback_form", ParametersBuilder().apply {
                param("feedback_type", "app_feedback")
                param("feedback_topic", topic.value!!)
                param("feedback_feeling", satisfaction.value!!.toLong())
            }.bundle)
            val request = AppFeedbackRequest(
                satisfactionLevel = satisfaction.value!!,
                subject = topic.value!!,
                content = message.value!!,
                attachment = _image.value?.let { image -> getData(image) },
                attachmentName = _image.value?.let { image -> getName(image) },
                mimeType = _image.value?.let { image -> getType(image) },
                userEmail = email.value!!,
                operatingSystem = osVersion,
                appVersion = appVersion,
            )
            // Any service exception becomes false, and the cause is dropped.
            try {
                feedbackService.send(request)
                true
            } catch (e: Exception) {
                false
            }
        } else {
            Firebase.analytics.logEvent("feedback_form", ParametersBuilder().apply {
                param("feedback_type", "product_feedback")
                // model_name is added only when a product with a name is set.
                product.value?.name?.let { this.param("model_name", it) }
                param("country", country.value!!.country.ifEmpty { "default" }) }.bundle)
            // Product name, serial number, firmware and EAN are all optional here. For example,
            // they are all null when the user marked an unknown product without a tool.
            val request = ProductFeedbackRequest(
                productName = product.value?.name,
                serialNumber = tool.value?.serialNumber,
                firmwareVersion = tool.value?.firmwareVersionNumber?.toString(),
                eanCode = eanCode.value,
                country = country.value!!.country.ifEmpty { "default" },
                subject = topic.value!!,
                content = message.value!!,
                attachment = _image.value?.let { image -> getData(image) },
                attachmentName = _image.value?.let { image -> getName(image) },
                mimeType = _image.value?.let { image -> getType(image) },
                userEmail = email.value!!,
                operatingSystem = osVersion,
                appVersion = appVersion
            )
            try {
                feedbackService.send(request)
                true
            } catch (e: Exception) {
                false
            }
        } } catch (e: Exception) { false }
        // Reached on every path, because both the inner and the outer catch produce a result.
        _loading.value = false
        return result
    }

    /**
     * The check digit is calculated from the first 12 digits, alternately multiplied by 1 and by 3.
     * The barcode is valid when the last digit matches this check digit.
     */
    fun isEanCodeValid(code: String): Boolean {
        // Worked example for 4006381333931: the even-index digits 4,0,3,1,3,9 sum to 20, and the
        // odd-index digits 0,6,8,3,3,3 sum to 23, times 3 is 69. The total is 89, and (10 − 9) %
        // 10 = 1, which matches the last digit. The outer % 10 turns a total ending in 0 into
        // check digit 0 instead of 10.
        return Regex("^[0-9]{13}$").matches(code) && code.map { it.digitToInt() }.take(12).let {
            ((10 - (it.filterIndexed { i, _ -> i % 2 == 0 }.sum() + 3 * it.filterIndexed { i, _ -> i % 2 == 1 }.sum()) % 10) % 10) == code[12].digitToInt()
        }
    }

    /**
     * Suspends until the permissions listener reports back, then resumes with its Boolean. A
     * second onResult on the same continuation would throw IllegalStateException.
     */
    suspend fun requestCameraPermission() = suspendCoroutine<Boolean> { continuation ->
        permissionsManager.requestPermissions(PermissionsManager.UseCase.ScanEanCode, object : PermissionsManager.OnResultListener {
            override fun onResult(result: Boolean) {
                continuation.resume(result)
            }
        })
    }

    /**
     * Reads the whole file into memory. Returns null when the resolver gives no stream.
     */
    private fun getData(uri: Uri): ByteArray? {
        val stream = contentResolver.openInputStream(uri)
        val bytes = stream?.readBytes()
        stream?.close()
        return bytes
    }

    /**
     * Falls back to "image" when the query returns no cursor or no rows.
     */
    private fun getName(uri: Uri): String {
        var result = "image"
        contentResolver.query(uri, null, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            }
        }
        return result
    }

    private fun getType(uri: Uri): String {
        // Used when the resolver reports no MIME type.
        return contentResolver.getType(uri) ?: "image/jpg"
    }
}
