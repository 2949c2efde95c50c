/*
 * Gives access to product data by product code, as a flow of observable lists, and reports whether
 * it is ready.
 */
package com.talnora.mymirka.services

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talnora.mymirka.models.ProductData
import kotlinx.coroutines.flow.Flow

interface ProductManager {
    fun isReady(): Boolean
    fun getAll(): Flow<SnapshotStateList<ProductData>>
    operator fun get(productCode: String): ProductData?
    fun all(): List<ProductData>?
}
