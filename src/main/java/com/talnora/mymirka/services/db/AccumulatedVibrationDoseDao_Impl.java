/*
 * Stores and reads accumulated vibration dose records in one SQLite table through Room. The
 * constructor prepares four reusable statements: an insert adapter, a delete adapter keyed by
 * device address and timestamp, and two bulk deletes. The suspending write methods run these
 * inside a transaction through CoroutinesRoom.execute. The Flow reads re-run their query whenever
 * Room reports a change to the table, while the suspending reads run once and return a list or a
 * single row. Each read rebuilds dose objects from cursor rows the same way, with timestamps
 * converted through the shared Converters instance.
 */
package com.talnora.mymirka.services.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talnora.mymirka.models.AccumulatedVibrationDose;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class AccumulatedVibrationDoseDao_Impl implements AccumulatedVibrationDoseDao {
    /**
     * Shared by every bind and read, so timestamps are written and read back through the same pair
     * of conversions.
     */
    private final Converters converters = new Converters();
    private final RoomDatabase db;
    /**
     * Binds only deviceAddress and timestamp, so a delete removes whichever rows share that pair,
     * whatever their value or beginning.
     */
    private final EntityDeletionOrUpdateAdapter<AccumulatedVibrationDose> deletionAdapter;
    /**
     * Binds all four columns of a dose and is used only by add.
     */
    private final EntityInsertionAdapter<AccumulatedVibrationDose> insertionAdapter;
    /**
     * Reused across calls: each use borrows the statement with acquire and must hand it back with
     * release.
     */
    private final SharedSQLiteStatement removeAllStatement;
    private final SharedSQLiteStatement clearStatement;

    public AccumulatedVibrationDoseDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<AccumulatedVibrationDose>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE turns an insert that would break a uniqueness or primary key
                // constraint into a silent no-op, so add still completes normally and the existing
                // row is kept.
                return "INSERT OR IGNORE INTO `accumulatedVibrationDose` (`deviceAddress`,`timestamp`,`value`,`beginning`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, AccumulatedVibrationDose value) {
                // Parameter indexes are 1-based and follow the column list above: 1 address, 2
                // timestamp, 3 value, 4 beginning.
                if (value.getDeviceAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getDeviceAddress());
                }
                // A null result from the converter is stored as SQL NULL rather than as a number.
                Long timestamp = AccumulatedVibrationDoseDao_Impl.this.converters.dateToTimestamp(value.getTimestamp());
                if (timestamp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, timestamp.longValue());
                }
                statement.bindLong(3, value.getValue());
                // SQLite has no boolean type, so the flag is stored as an integer; a dose with
                // value 42 and beginning true binds 42 at index 3 and 1 at index 4, and reads turn
                // any non-zero back into true.
                statement.bindLong(4, value.getBeginning() ? 1 : 0);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AccumulatedVibrationDose>(__db) {
            public String createQuery() {
                // A NULL bound for address or timestamp never compares equal in SQL, so such a
                // dose matches no row and the delete does nothing.
                return "DELETE FROM `accumulatedVibrationDose` WHERE `deviceAddress` = ? AND `timestamp` = ?";
            }

            public void bind(SupportSQLiteStatement statement, AccumulatedVibrationDose value) {
                if (value.getDeviceAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getDeviceAddress());
                }
                Long timestamp = AccumulatedVibrationDoseDao_Impl.this.converters.dateToTimestamp(value.getTimestamp());
                if (timestamp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, timestamp.longValue());
                }
            }
        };
        this.removeAllStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // A null address binds NULL and so deletes nothing.
                return "DELETE FROM accumulatedVibrationDose WHERE deviceAddress=?";
            }
        };
        // Unconditional delete of every row, used by clear.
        this.clearStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM accumulatedVibrationDose";
            }
        };
    }

    /**
     * The true flag tells CoroutinesRoom this call writes and needs a transaction; the returned
     * Object is the suspension result handed to the Kotlin caller.
     */
    public Object add(final AccumulatedVibrationDose dose, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                // An exception thrown by the insert skips setTransactionSuccessful, so
                // endTransaction then rolls the insert back.
                AccumulatedVibrationDoseDao_Impl.this.db.beginTransaction();
                try {
                    AccumulatedVibrationDoseDao_Impl.this.insertionAdapter.insert(dose);
                    AccumulatedVibrationDoseDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on both success and failure so the transaction is never left open.
                    AccumulatedVibrationDoseDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    public Object remove(final AccumulatedVibrationDose dose, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                AccumulatedVibrationDoseDao_Impl.this.db.beginTransaction();
                try {
                    // handle binds the delete adapter's key columns and runs the delete; a dose
                    // with no matching row changes nothing.
                    AccumulatedVibrationDoseDao_Impl.this.deletionAdapter.handle(dose);
                    AccumulatedVibrationDoseDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AccumulatedVibrationDoseDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    public Object removeAll(final String deviceAddress, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                // The parameter is bound before the transaction opens; only the execute sits
                // inside it.
                SupportSQLiteStatement _stmt = AccumulatedVibrationDoseDao_Impl.this.removeAllStatement.acquire();
                if (deviceAddress == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, deviceAddress);
                }
                AccumulatedVibrationDoseDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    AccumulatedVibrationDoseDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AccumulatedVibrationDoseDao_Impl.this.db.endTransaction();
                    // Placed in finally after endTransaction so the borrowed statement goes back
                    // to removeAllStatement even when the delete throws.
                    AccumulatedVibrationDoseDao_Impl.this.removeAllStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Same transaction and release pattern as removeAll, with no parameter to bind.
     */
    public Object clear(final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = AccumulatedVibrationDoseDao_Impl.this.clearStatement.acquire();
                AccumulatedVibrationDoseDao_Impl.this.db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    AccumulatedVibrationDoseDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AccumulatedVibrationDoseDao_Impl.this.db.endTransaction();
                    AccumulatedVibrationDoseDao_Impl.this.clearStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * The statement is acquired once here and reused for every re-run of the query.
     */
    public Flow<List<AccumulatedVibrationDose>> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM accumulatedVibrationDose", 0);
        // The table-name array is what Room watches, so any add, remove, removeAll or clear makes
        // the flow query again and emit a fresh list; false means the read is not wrapped in a
        // transaction.
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"accumulatedVibrationDose"}, new Callable<List<AccumulatedVibrationDose>>() {
            // Releasing after each run would break the next re-run, so the statement is freed only
            // when the callable is garbage collected.
            protected void finalize() {
                _statement.release();
            }

            public List<AccumulatedVibrationDose> call() throws Exception {
                Cursor _cursor = DBUtil.query(AccumulatedVibrationDoseDao_Impl.this.db, _statement, false, (CancellationSignal) null);
                try {
                    // Column positions are looked up by name once per run; a missing column throws
                    // rather than reading the wrong data.
                    int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    int _cursorIndexOfBeginning = CursorUtil.getColumnIndexOrThrow(_cursor, "beginning");
                    // Pre-sized to the row count; an empty table yields an empty list, never null.
                    List<AccumulatedVibrationDose> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String address = _cursor.isNull(_cursorIndexOfDeviceAddress) ? null : _cursor.getString(_cursorIndexOfDeviceAddress);
                        Long timestamp = _cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp));
                        // A NULL timestamp column reaches fromTimestamp as null instead of being
                        // read as a number.
                        _result.add(new AccumulatedVibrationDose(address, AccumulatedVibrationDoseDao_Impl.this.converters.fromTimestamp(timestamp), _cursor.getLong(_cursorIndexOfValue), _cursor.getInt(_cursorIndexOfBeginning) != 0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Only rows strictly newer than from are emitted; the cutoff is bound once at flow creation,
     * so every re-run filters by that same value.
     */
    public Flow<List<AccumulatedVibrationDose>> getAll(LocalDateTime from) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM accumulatedVibrationDose WHERE timestamp > ?", 1);
        // If the converter returns null, NULL is bound, and a comparison with NULL is never true,
        // so the flow then emits only empty lists.
        Long fromMillis = this.converters.dateToTimestamp(from);
        if (fromMillis == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, fromMillis.longValue());
        }
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"accumulatedVibrationDose"}, new Callable<List<AccumulatedVibrationDose>>() {
            protected void finalize() {
                _statement.release();
            }

            public List<AccumulatedVibrationDose> call() throws Exception {
                Cursor _cursor = DBUtil.query(AccumulatedVibrationDoseDao_Impl.this.db, _statement, false, (CancellationSignal) null);
                try {
                    int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    int _cursorIndexOfBeginning = CursorUtil.getColumnIndexOrThrow(_cursor, "beginning");
                    List<AccumulatedVibrationDose> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String address = _cursor.isNull(_cursorIndexOfDeviceAddress) ? null : _cursor.getString(_cursorIndexOfDeviceAddress);
                        Long timestamp = _cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp));
                        _result.add(new AccumulatedVibrationDose(address, AccumulatedVibrationDoseDao_Impl.this.converters.fromTimestamp(timestamp), _cursor.getLong(_cursorIndexOfValue), _cursor.getInt(_cursorIndexOfBeginning) != 0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Unlike the Flow variants, this reads once and does not watch for later changes.
     */
    public Object getAll(String deviceAddress, Continuation<? super List<AccumulatedVibrationDose>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM accumulatedVibrationDose WHERE deviceAddress=?", 1);
        if (deviceAddress == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, deviceAddress);
        }
        // The statement serves exactly one run, so it is released in the finally block below
        // rather than on garbage collection.
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<List<AccumulatedVibrationDose>>() {
            public List<AccumulatedVibrationDose> call() throws Exception {
                Cursor _cursor = DBUtil.query(AccumulatedVibrationDoseDao_Impl.this.db, _statement, false, (CancellationSignal) null);
                try {
                    int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    int _cursorIndexOfBeginning = CursorUtil.getColumnIndexOrThrow(_cursor, "beginning");
                    List<AccumulatedVibrationDose> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String address = _cursor.isNull(_cursorIndexOfDeviceAddress) ? null : _cursor.getString(_cursorIndexOfDeviceAddress);
                        Long timestamp = _cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp));
                        _result.add(new AccumulatedVibrationDose(address, AccumulatedVibrationDoseDao_Impl.this.converters.fromTimestamp(timestamp), _cursor.getLong(_cursorIndexOfValue), _cursor.getInt(_cursorIndexOfBeginning) != 0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    public Object getLast(String deviceAddress, Continuation<? super AccumulatedVibrationDose> $completion) {
        // Sorting by timestamp descending and keeping one row picks the newest: with doses at
        // timestamps 1000 and 2000, the one at 2000 is returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM accumulatedVibrationDose WHERE deviceAddress=? ORDER BY timestamp DESC LIMIT 1", 1);
        if (deviceAddress == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, deviceAddress);
        }
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<AccumulatedVibrationDose>() {
            public AccumulatedVibrationDose call() throws Exception {
                Cursor _cursor = DBUtil.query(AccumulatedVibrationDoseDao_Impl.this.db, _statement, false, (CancellationSignal) null);
                try {
                    int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    int _cursorIndexOfBeginning = CursorUtil.getColumnIndexOrThrow(_cursor, "beginning");
                    AccumulatedVibrationDose _result = null;
                    // moveToFirst is false on an empty result, leaving _result null, which is how
                    // a device with no records is reported.
                    if (_cursor.moveToFirst()) {
                        String address = _cursor.isNull(_cursorIndexOfDeviceAddress) ? null : _cursor.getString(_cursorIndexOfDeviceAddress);
                        Long timestamp = _cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp));
                        _result = new AccumulatedVibrationDose(address, AccumulatedVibrationDoseDao_Impl.this.converters.fromTimestamp(timestamp), _cursor.getLong(_cursorIndexOfValue), _cursor.getInt(_cursorIndexOfBeginning) != 0);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Room asks for converter classes that must be supplied from outside; the list is empty
     * because Converters is created directly in this class.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
