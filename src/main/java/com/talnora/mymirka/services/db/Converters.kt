/*
 * Lets Room store LocalDateTime columns as epoch milliseconds and read them back, treating the
 * stored value as UTC. Null maps to null in both directions.
 */
package com.talnora.mymirka.services.db

import androidx.room.TypeConverter
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

class Converters {

    @TypeConverter
    fun fromTimestamp(value: Long?): LocalDateTime? =
        value?.let {
            LocalDateTime.ofInstant(Instant.ofEpochMilli(value), ZoneOffset.UTC)
        }

    @TypeConverter
    fun dateToTimestamp(date: LocalDateTime?): Long? =
        date?.let {
            date.atZone(ZoneOffset.UTC)
                .toInstant()
                .toEpochMilli()
        }
}
