package com.talnora.mymirka.services

import android.content.Context
import android.util.Log

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.talnora.mymirka.models.ProductData

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.tasks.await

class ProductManagerImp(
    private val productsDb: FirebaseDatabase,
    private val storage: FirebaseStorage,
    private val context: Context,
) : ProductManager {
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    private val imagesDir by lazy {
        File(context.filesDir, "products/images/").apply { mkdirs() }
    }

    init {
        // Firebase allows this call only before the database instance is first used.
        productsDb.setPersistenceEnabled(true)
    }

    internal var data: List<ProductData> = emptyList()
    override fun isReady(): Boolean {
        // An empty product list counts as not ready, even after a successful download.
        return data.isNotEmpty()
    }

    override fun get(productCode: String): ProductData? {
        return data.firstOrNull {
            it.code == productCode
        }
    }

    override fun all() = data

    private var downloadJob: Job? = null
    /**
     * Only the first collection with no cached data starts a download, and it emits twice: first
     * the product records, then the same records with local image paths.
     */
    override fun getAll(): Flow<SnapshotStateList<ProductData>> = channelFlow {
        if (data.isEmpty()) {
            // A fresh empty-cache collection cancels any earlier download still running, so only
            // one job writes to data.
            downloadJob?.cancel()
            downloadJob = scope.launch {
                try {
                    data = getProductData()
                    send(data.toMutableStateList())

                    data = downloadImages(data)
                    send(data.toMutableStateList())
                } catch (e: Exception) {
                    Log.d("ProductManager", e.localizedMessage ?: "error")
                    // Ends the flow with the error, so the collector sees it
                    close(e)
                }
            }
        } else {
            send(data.toMutableStateList())
        }
        // Keeps the flow open until the collector cancels or a failed download closes it; the
        // launched job runs in the manager's own scope and is not cancelled here.
        awaitClose { }
    }

    internal suspend fun getProductData(): List<ProductData> {
        return productsDb.reference.get().await().value.run {
            @Suppress("UNCHECKED_CAST")
            (this as ArrayList<HashMap<String, String>>)
        }.map {
            ProductData.fromMap(it)
        }
    }

    // Replaces each product's remote image name with the path of the downloaded local file
    internal suspend fun downloadImages(data: List<ProductData>): List<ProductData> {
        // Null image names are skipped, and each distinct name is fetched once, then written to
        // every product sharing it. If a download fails, those products get a null image.
        for (image in data.map { it.image }.distinct().filterNotNull()) {
            val ref = storage.reference.child("products/images/$image.png")
            val file = downloadFile(ref)

            data.filter { it.image == image }
                .forEach { it.image = file }
        }

        return data
    }

    private suspend fun downloadFile(ref: StorageReference): String? {
        val file = File(imagesDir, ref.name)

        // A file already on disk is reused without checking whether the remote copy changed.
        if (file.exists()) {
            return file.path
        }

        // A failed download yields null instead of ending the pass for every other image
        val res = try { ref.getFile(file).await() } catch (e: Exception) { return null }

        if (res.error == null) {
            return file.path
        }

        return null
    }
}
