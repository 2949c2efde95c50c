/*
 * Keeps today's vibration exposure live: it merges today's stored dose records with the tool list,
 * derives a daily total and each tool's share, publishes both through LiveData, and posts a
 * notification plus an analytics event when the configured levels report a level above zero. The
 * constructor registers the notification channel and starts the collection at once, so the
 * LiveData fills as soon as the sources emit. All work runs in one Main-dispatcher scope that
 * nothing here cancels, and reset clears the stored doses and the saved levels through that same
 * scope.
 */
package com.talnora.mymirka.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Icon
import android.net.Uri
import android.util.Log
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.R
import com.talnora.mymirka.models.AccumulatedVibrationDose
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.db.AccumulatedVibrationDoseDao
import com.talnora.mymirka.services.db.MyToolsDao
import com.talnora.mymirka.services.db.getToday
import com.talnora.mymirka.ui.theme.Color
import java.time.Duration
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

private const val CHANNEL_ID = "daily_vibration"
/**
 * One fixed id, so each new alert replaces the previous one instead of stacking.
 */
private const val NOTIFICATION_ID = 2

class VibrationExposureManagerImp(
    private val myToolsDao: MyToolsDao,
    private val accumulatedVibrationDoseDao: AccumulatedVibrationDoseDao,
    private val notificationManager: NotificationManager,
    private val context: Context,
    preferences: SharedPreferences,
    defaultLevels: List<Double>,
    ) : VibrationExposureManager {

    /**
     * Built from the preferences with defaultLevels as fallback; its isExceeded result decides
     * whether to alert and at which level.
     */
    private val levels = VibrationExposureLevels(preferences, defaultLevels)

    private val _totalVibrationExposure = MutableLiveData<Float>()
    override val totalVibrationExposure: LiveData<Float> = _totalVibrationExposure
    private val _vibrationExposureByTool = MutableLiveData<List<Pair<Device, Float>>>()
    override val vibrationExposureByTool: LiveData<List<Pair<Device, Float>>> = _vibrationExposureByTool

    override fun reset() {
        scope.launch {
            accumulatedVibrationDoseDao.clear()
            levels.reset()
        }
    }

    /**
     * Must stay above init: properties and init blocks run in source order, and init launches work
     * in this scope, so declaring it lower would leave it unset at that point.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    init {
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.daily_vibration_notification_channel_title),
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.description =
            context.getString(R.string.daily_vibration_notification_channel_body)
        // Creating a channel whose id already exists does not add a second one, so building this
        // class again leaves a single channel.
        notificationManager.createNotificationChannel(channel)
        calculateVibrationExposure()
    }

    private fun calculateVibrationExposure() {
        scope.launch {
            // combine re-runs the body whenever either source emits, so any change to today's
            // doses or to the tool list recomputes everything below.
            combine(
                accumulatedVibrationDoseDao.getToday(),
                myToolsDao.getAll()
            ) { accumulatedDose, tools -> Pair(accumulatedDose, tools) }
                .collect { (accumulatedDose, tools) ->
                    val operations: MutableList<Pair<Double, Duration>> = mutableListOf()
                    // Tools with no dose records today get 0.0; for the others, the records become
                    // one operation, which is also kept in operations for the daily total.
                    val operationsForTools = tools.map { device ->
                        val operationsForTool = accumulatedDose.filter {item -> item.deviceAddress == device.address }.toMutableList()
                        Pair(
                            device,
                            if (operationsForTool.isEmpty()) 0.0 else {
                                // The filtered list is a copy, so flagging its first record with
                                // beginning = true leaves the collected data untouched.
                                operationsForTool[0] = operationsForTool[0].copy(beginning = true)
                                val operation = AccumulatedVibrationDose.calculateVibrationOfOperation(operationsForTool)
                                operations.add(operation)
                                AccumulatedVibrationDose.calculateA8(listOf(operation))
                            }
                        )
                    }

                    // The total comes from all tools' operations together, while the per-tool
                    // values below only set the proportions.
                    val total = AccumulatedVibrationDose.calculateA8PercentsOfMax(operations)
                    // When every tool is at 0.0 this sum is zero, and each share is then 0
                    val sum = operationsForTools.sumOf { item -> item.second }
                    // Each tool's share of the summed exposure, scaled to the daily total
                    val operationsForToolsPercents = operationsForTools
                        .map { item -> Pair(item.first, (if (sum == 0.0) 0.0 else item.second/sum*total).toFloat())}
                        .sortedBy { item -> item.second }
                        .asReversed()
                    // Example: tool values 2.0 and 6.0 with a total of 40 give a sum of 8 and
                    // shares of 10 and 30, published largest first as 30, then 10.
                    _vibrationExposureByTool.postValue(operationsForToolsPercents)
                    Log.i("AccumulatedVibrationDose",total.toString())
                    _totalVibrationExposure.postValue(total.toFloat())

                    // Any result above zero triggers an alert, so each recomputation while a level
                    // is exceeded notifies again and logs another event.
                    val level = levels.isExceeded(total)
                    if (level > 0){
                        notifyUser(level)
                        Firebase.analytics.logEvent("daily_vibration_limit_exceeded") {
                            param("level", level)
                        }
                    }
                }
        }
    }

    private fun notifyUser(level:Double){
        // A level of 100 or more gets the warning title; anything above 0 and below 100 gets the
        // caution title.
        val title = if (level >= 100)
            context.getString(R.string.warning_title)
            else context.getString(R.string.caution_title)
        // The level is rounded for display, so 99.6 shows as 100 while still getting the caution
        // title.
        val body = context.getString(R.string.vibration_exposure_over_daily_max).format(level.roundToInt())

        val uri = Uri.parse("mymirka://vibrationExposureInfo")
        val intent = Intent(Intent.ACTION_VIEW, uri, context, MainActivity::class.java)
        // Request code 0 is reused for every alert, and FLAG_IMMUTABLE stops the receiver from
        // altering the intent.
        val actionIntent: PendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE
        )

        val notification = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(Color.Brand.toArgb())
            .setShowWhen(true)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentText(body)
            .setLargeIcon(Icon.createWithResource(context,R.drawable.ic_warning_24).setTint(Color.Danger.toArgb()))
            .setStyle(Notification.BigTextStyle().bigText(body))
            .setContentIntent(actionIntent)
            .setAutoCancel(true)
            .build()

        notificationManager.notify(NOTIFICATION_ID, notification)
    }
}
