/*
 * Maps Device objects to rows of myTools and back. Each write (add, update, remove and clear) goes
 * through write(), which runs one statement inside a transaction and resumes the caller with Unit.
 * Each read goes through query(), which turns a cursor into a list of Device. get and getAll
 * return LiveData and Flow that run again whenever myTools changes, while read and readAll are
 * one-shot suspend calls that release their statement when they finish. bindDevice fills the nine
 * columns the same way for insert and update, which keeps the two in step.
 */
package com.talnora.mymirka.services.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talnora.mymirka.models.Device;
import com.talnora.mymirka.models.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the myTools table. State is stored as its enum name, updated through the
 * Converters and isBluetoothEnabled as 1 or 0; getAll and get re-query whenever the table
 * changes.
 */
public final class MyToolsDao_Impl implements MyToolsDao {
    /**
     * get and getAll watch only this table, so changes to other tables never re-run them.
     */
    private static final String[] TABLES = new String[]{"myTools"};
    /**
     * Converts the Device's updated value to and from the nullable Long held in the updated
     * column.
     */
    private final Converters converters = new Converters();
    private final RoomDatabase db;
    private final EntityInsertionAdapter<Device> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<Device> updateAdapter;
    private final EntityDeletionOrUpdateAdapter<Device> deletionAdapter;
    /**
     * The single compiled DELETE used by clear(). acquire and release lend it out, so concurrent
     * clears do not run through the same statement at once.
     */
    private final SharedSQLiteStatement clearStatement;

    public MyToolsDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<Device>(__db) {
            public String createQuery() {
                // OR ABORT: adding an address already stored fails with a constraint exception.
                return "INSERT OR ABORT INTO `myTools` (`name`,`address`,`state`,`serialNumber`,`partVersion`,`firmwareVersion`,`rawModel`,`updated`,`isBluetoothEnabled`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, Device value) {
                bindDevice(statement, value);
            }
        };
        // The row is found by its stored address, so a Device whose address is not stored updates
        // nothing and raises no error.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Device>(__db) {
            public String createQuery() {
                return "UPDATE OR ABORT `myTools` SET `name` = ?,`address` = ?,`state` = ?,`serialNumber` = ?,`partVersion` = ?,`firmwareVersion` = ?,`rawModel` = ?,`updated` = ?,`isBluetoothEnabled` = ? WHERE `address` = ?";
            }

            public void bind(SupportSQLiteStatement statement, Device value) {
                bindDevice(statement, value);
                // Index 10 is the WHERE key. The same address is also bound at index 2, so the key
                // column is rewritten with its own value.
                statement.bindString(10, value.getAddress());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Device>(__db) {
            public String createQuery() {
                return "DELETE FROM `myTools` WHERE `address` = ?";
            }

            public void bind(SupportSQLiteStatement statement, Device value) {
                // Only the address is bound, so a Device that shares the stored address but
                // differs in other fields still deletes the stored row.
                statement.bindString(1, value.getAddress());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM myTools";
            }
        };
    }

    /**
     * The indices follow the column lists in the INSERT and UPDATE queries, where rawModel comes
     * before updated, unlike in the table itself. Changing either column list means renumbering
     * these binds.
     */
    private void bindDevice(SupportSQLiteStatement statement, Device value) {
        statement.bindString(1, value.getName());
        statement.bindString(2, value.getAddress());
        // The enum constant's name is stored. query() reads it back with State.valueOf, so
        // renaming a constant makes rows saved under the old name throw IllegalArgumentException
        // when loaded.
        statement.bindString(3, value.getState().name());
        bindNullable(statement, 4, value.getSerialNumber());
        bindNullable(statement, 5, value.getPartVersion());
        bindNullable(statement, 6, value.getFirmwareVersion());
        statement.bindString(7, value.getRawModel());
        // When the converter yields null, position 8 is bound to SQL NULL, which the nullable
        // updated column accepts.
        Long updated = converters.dateToTimestamp(value.getUpdated());
        if (updated == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, updated);
        }
        statement.bindLong(9, value.isBluetoothEnabled() ? 1 : 0);
    }

    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    // Runs one write in a transaction on Room's transaction executor.
    private Object write(Runnable body, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            public Unit call() {
                // If the body throws, endTransaction runs without setTransactionSuccessful, so the
                // statement is rolled back and the exception reaches the suspended caller.
                MyToolsDao_Impl.this.db.beginTransaction();
                try {
                    body.run();
                    MyToolsDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    MyToolsDao_Impl.this.db.endTransaction();
                }
            }
        }, $completion);
    }

    public Object add(final Device device, Continuation<? super Unit> $completion) {
        return write(() -> insertionAdapter.insert(device), $completion);
    }

    public Object update(final Device device, Continuation<? super Unit> $completion) {
        return write(() -> updateAdapter.handle(device), $completion);
    }

    public Object remove(final Device device, Continuation<? super Unit> $completion) {
        return write(() -> deletionAdapter.handle(device), $completion);
    }

    public Object clear(Continuation<? super Unit> $completion) {
        return write(() -> {
            // The statement is released in finally, so it returns for reuse even when the delete
            // throws.
            SupportSQLiteStatement _stmt = clearStatement.acquire();
            try {
                _stmt.executeUpdateDelete();
            } finally {
                clearStatement.release(_stmt);
            }
        }, $completion);
    }

    private static RoomSQLiteQuery byAddress(String address) {
        // Each call acquires its own pooled query with the address bound at index 1, and it must
        // be released exactly once. read releases it in finally; get releases it when its callable
        // is finalized.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM myTools WHERE address = ?", 1);
        _statement.bindString(1, address);
        return _statement;
    }

    public LiveData<Device> get(String address) {
        final RoomSQLiteQuery _statement = byAddress(address);
        // The statement lives as long as the LiveData, which re-runs it on every table change.
        return this.db.getInvalidationTracker().createLiveData(TABLES, false, new Callable<Device>() {
            protected void finalize() {
                _statement.release();
            }

            public Device call() {
                List<Device> devices = query(_statement);
                // address is the primary key, so at most one row matches. An unknown address
                // yields null rather than an exception.
                return devices.isEmpty() ? null : devices.get(0);
            }
        });
    }

    public Object read(String address, Continuation<? super Device> $completion) {
        final RoomSQLiteQuery _statement = byAddress(address);
        // false means this single SELECT runs without opening a transaction.
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<Device>() {
            public Device call() {
                try {
                    List<Device> devices = query(_statement);
                    return devices.isEmpty() ? null : devices.get(0);
                } finally {
                    // Released in finally, so the pooled query is returned even when mapping a row
                    // throws.
                    _statement.release();
                }
            }
        }, $completion);
    }

    public Flow<List<Device>> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM myTools", 0);
        // Each collector gets the whole list once at the start and again after every committed
        // change to myTools.
        return CoroutinesRoom.createFlow(this.db, false, TABLES, new Callable<List<Device>>() {
            protected void finalize() {
                _statement.release();
            }

            public List<Device> call() {
                // The query is not released here because every re-run reuses it; it is released
                // only in finalize.
                return query(_statement);
            }
        });
    }

    public Object readAll(Continuation<? super List<Device>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM myTools", 0);
        return CoroutinesRoom.execute(this.db, false, DBUtil.createCancellationSignal(), new Callable<List<Device>>() {
            public List<Device> call() {
                try {
                    return query(_statement);
                } finally {
                    _statement.release();
                }
            }
        }, $completion);
    }

    private List<Device> query(RoomSQLiteQuery _statement) {
        // false reads the cursor directly instead of copying it first.
        Cursor _cursor = DBUtil.query(this.db, _statement, false, (CancellationSignal) null);
        try {
            // Indices are looked up by name, so SELECT * maps correctly whatever the table's
            // physical column order. A missing column throws IllegalArgumentException.
            int name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int address = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            int state = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int serialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
            int partVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "partVersion");
            int firmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "firmwareVersion");
            int rawModel = CursorUtil.getColumnIndexOrThrow(_cursor, "rawModel");
            int updated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
            int isBluetoothEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBluetoothEnabled");
            // The cursor count sizes the list in advance; an empty table gives an empty list,
            // never null.
            List<Device> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // getLong cannot return null, so isNull is checked first and a NULL column stays
                // null for the converter.
                Long _updated = _cursor.isNull(updated) ? null : _cursor.getLong(updated);
                // name, address, state and rawModel are read without null checks because their
                // columns are NOT NULL. The three version and serial columns may hold NULL and
                // keep it.
                _result.add(new Device(_cursor.getString(name), _cursor.getString(address), State.valueOf(_cursor.getString(state)),
                        _cursor.isNull(serialNumber) ? null : _cursor.getString(serialNumber),
                        _cursor.isNull(partVersion) ? null : _cursor.getString(partVersion),
                        _cursor.isNull(firmwareVersion) ? null : _cursor.getString(firmwareVersion),
                        _cursor.getString(rawModel), converters.fromTimestamp(_updated), _cursor.getInt(isBluetoothEnabled) != 0));
            }
            return _result;
        } finally {
            // Closed in finally, so the cursor is freed even when State.valueOf rejects a stored
            // name.
            _cursor.close();
        }
    }

    /**
     * The DAO builds its own Converters instance, so the database has to supply no converter for
     * it.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
