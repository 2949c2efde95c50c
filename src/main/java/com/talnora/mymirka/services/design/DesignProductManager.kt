/*
 * Product catalogue that is loaded once, during construction, from the raw products JSON array.
 * loadJson sets only code, name and image on each ProductData and leaves the other three fields
 * null. Lookups, the list and the one-shot flow all serve that same loaded list, and isReady
 * always returns true.
 */
package com.talnora.mymirka.services.design

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.talnora.mymirka.R
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.services.ProductManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONArray
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

class DesignProductManager(private val context: Context): ProductManager {

    /**
     * This runs in the constructor, so a missing resource or malformed JSON makes construction
     * throw.
     */
    private val data: List<ProductData> = loadJson()

    override fun isReady(): Boolean = true

    override fun all(): List<ProductData> = data

    override fun get(productCode: String): ProductData? {
        return data.firstOrNull { it.code == productCode }
    }

    override fun getAll(): Flow<SnapshotStateList<ProductData>> = flow {
        // Each collection gets a new state list copy, so changes to it leave data as it was.
        emit(data.toMutableStateList())
    }

    private fun loadJson(): List<ProductData> {
        val result = mutableListOf<ProductData>()
        val array = JSONArray(context.resources.openRawResource(R.raw.products).readTextAndClose())
        repeat (times = array.length()) { i ->
            val item = array.getJSONObject(i)
            result.add(
                ProductData(
                    item.getString("code"),
                    item.getString("name"),
                    item.getString("image"),
                    null,
                    null,
                    null
                )
            )
        }
        return result
    }
}

// Reads the whole stream as UTF-8 text and closes it afterwards
private inline fun InputStream.readTextAndClose(): String {
    val writer = StringWriter()
    val buffer = CharArray(1024)
    // use closes the stream even if reading throws, and reads go in chunks of up to 1024
    // characters.
    use { stream ->
        val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
        while (true) {
            val read = reader.read(buffer)
            // A result of -1 means the end of the stream.
            if (read == -1) break
            writer.write(buffer, 0, read)
        }
    }
    return writer.toString()
}
