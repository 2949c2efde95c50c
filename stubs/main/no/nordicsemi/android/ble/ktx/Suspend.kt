// Stand-in for Nordic's ble-ktx suspend extensions (no.nordicsemi.android.ble.ktx), which no
// registry serves: only the two the app calls, on the real ble library's requests.
package no.nordicsemi.android.ble.ktx

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import no.nordicsemi.android.ble.ReadRequest
import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.data.Data
import no.nordicsemi.android.ble.exception.InvalidRequestException
import no.nordicsemi.android.ble.exception.RequestFailedException

/** Enqueues the read and returns the data read; throws when the request fails or is invalid. */
suspend fun ReadRequest.suspend(): Data = suspendCancellableCoroutine { c ->
    var data = Data()
    this.with { _, d -> data = d }.enqueueResuming(c) { data }
}

/** Enqueues the write and returns the data sent; throws when the request fails or is invalid. */
suspend fun WriteRequest.suspend(): Data = suspendCancellableCoroutine { c ->
    var data = Data()
    this.with { _, d -> data = d }.enqueueResuming(c) { data }
}

// Only the first outcome resumes, and none after the caller was cancelled.
private fun Request.enqueueResuming(c: CancellableContinuation<Data>, data: () -> Data) {
    fun finish(result: Result<Data>) {
        if (c.isActive) c.resumeWith(result)
    }
    // Every failing status gives RequestFailedException here; ble-ktx throws
    // DeviceDisconnectedException or BluetoothDisabledException for those statuses.
    done { finish(Result.success(data())) }
        .fail { _, status -> finish(Result.failure(RequestFailedException(this, status))) }
        .invalid { finish(Result.failure(InvalidRequestException(this))) }
        .enqueue()
}
