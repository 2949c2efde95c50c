/*
 * Round-trips tools and vibration doses through a freshly created Database. A tool is added and
 * read back whole, renamed through update and read again by its address. A dose for it is then
 * checked absent, added, and read back both as the last dose and as the only one. runBlocking lets
 * the DAO calls and the flows' first emissions run in order on the test thread.
 */
package com.talnora.mymirka.services.db

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.talnora.mymirka.models.AccumulatedVibrationDose
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseTest {

    @Test
    fun storesToolsAndDoses() = runBlocking {
        val db = Database.create(ApplicationProvider.getApplicationContext())
        val device = Device("DEOS 202370101001", "C0:FF:EE:00:00:01", State.CONNECTED, "123456789012", "BC01", "2.13 beta",
            "DEOS", LocalDateTime.of(2024, 5, 6, 7, 8, 9), isBluetoothEnabled = true)
        db.myTools().add(device)
        // first() takes the flow's current list, which must equal the one stored device with every
        // field intact.
        assertEquals(listOf(device), db.myTools().getAll().first())
        db.myTools().update(device.copy(name = "Sander"))
        // Read by address after the update; only the name changed.
        assertEquals("Sander", db.myTools().read(device.address)?.name)

        val dose = AccumulatedVibrationDose(device.address, LocalDateTime.of(2024, 5, 6, 7, 9), 42, true)
        // No dose exists before the first add, so getLast returns null.
        assertNull(db.accumulatedVibrationDose().getLast(device.address))
        db.accumulatedVibrationDose().add(dose)
        assertEquals(dose, db.accumulatedVibrationDose().getLast(device.address))
        assertEquals(listOf(dose), db.accumulatedVibrationDose().getAll().first())
        // Closed so the database does not stay open into the next test.
        db.close()
    }
}
