package com.talnora.mymirka

import androidx.test.core.app.ApplicationProvider
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WarmupTest {
    @Test
    fun resources() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals("Add", app.getString(R.string.add_button))
    }
}
