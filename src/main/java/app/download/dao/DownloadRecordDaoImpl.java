/*
 * Implements the DownloadRecordDao operations over a Room database, mapping DownloadRecord objects
 * to and from rows of the DownloadRecord table. The constructor builds the reusable write
 * statements once. Each write method binds its arguments, runs inside a transaction and then
 * returns any shared statement to its holder. Each read method takes a pooled query, walks the
 * cursor and copies every column into a new DownloadRecord. Records are addressed either by id or
 * by the triple url, parentPath and name, and observeAll wraps the same newest-first read as
 * getAll in a LiveData that Room re-runs when the table changes.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.base.download.data.DownloadRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 下载项的操作API实现
 */
public final class DownloadRecordDaoImpl implements DownloadRecordDao {
    /**
     * Database that every statement and query runs against; the Callable in observeAll reaches it
     * through getDatabase.
     */
    public final RoomDatabase database;

    /**
     * Writes whole records; on a unique-key conflict the existing row is replaced instead of the
     * insert failing.
     */
    public final EntityInsertionAdapter<DownloadRecord> insertAdapter;

    /**
     * Rewrites every column of the row whose id equals the record's id.
     */
    public final EntityDeletionOrUpdateAdapter<DownloadRecord> updateAdapter;

    /**
     * Built once and reused; removes rows that match url, parentPath and name all together.
     */
    public final SharedSQLiteStatement deleteRecordQuery;

    /**
     * Changes only the status column of rows that match url, parentPath and name all together.
     */
    public final SharedSQLiteStatement updateStatusQuery;

    /**
     * Empties the whole table, with no condition.
     */
    public final SharedSQLiteStatement deleteAllQuery;

    public DownloadRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DownloadRecord>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL, so a record built with id 0 is stored
                // without a caller-chosen key (the database fills it if id is an integer primary
                // key), while a non-zero id that already exists is overwritten through OR REPLACE.
                return "INSERT OR REPLACE INTO `DownloadRecord` (`id`,`url`,`name`,`title`,`image`,`parentPath`,`status`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadRecord value) {
                // Placeholder indexes follow the column list in createQuery (1 id, 2 url, … 8
                // time), so reordering the columns means reordering these binds too.
                statement.bindLong(1, value.getId());
                // Nullable string fields are bound explicitly as SQL NULL rather than passed to
                // bindString.
                if (value.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getUrl());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTitle());
                }
                if (value.getImage() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getImage());
                }
                if (value.getParentPath() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getParentPath());
                }
                statement.bindLong(7, value.getStatus());
                statement.bindLong(8, value.getTime());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DownloadRecord>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail this statement and undo its changes,
                // instead of replacing some other row.
                return "UPDATE OR ABORT `DownloadRecord` SET `id` = ?,`url` = ?,`name` = ?,`title` = ?,`image` = ?,`parentPath` = ?,`status` = ?,`time` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadRecord value) {
                statement.bindLong(1, value.getId());
                if (value.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getUrl());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTitle());
                }
                if (value.getImage() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getImage());
                }
                if (value.getParentPath() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getParentPath());
                }
                statement.bindLong(7, value.getStatus());
                statement.bindLong(8, value.getTime());
                // Index 9 is the WHERE id, bound from the same id as index 1, so only the row that
                // already has this id is touched; an id with no row changes nothing.
                statement.bindLong(9, value.getId());
            }
        };
        this.deleteRecordQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Keys are compared with =, and a NULL argument never equals anything, so a call
                // with any null key part deletes no rows.
                return "DELETE FROM DownloadRecord WHERE url=? AND parentPath=? AND name=?";
            }
        };
        this.updateStatusQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only status is written; id, time and all other columns keep their stored values,
                // and the same NULL rule as the delete applies to the keys.
                return "UPDATE DownloadRecord SET status=? WHERE url=? AND parentPath=? AND name=?";
            }
        };
        this.deleteAllQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM DownloadRecord";
            }
        };
    }

    /**
     * Static accessor through which the anonymous Callable in observeAll reaches the outer
     * instance's database.
     */
    public static RoomDatabase getDatabase(DownloadRecordDaoImpl dao) {
        return dao.database;
    }

    @Override
    public void insert(DownloadRecord... records) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // One transaction covers every record in the array: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
        this.database.beginTransaction();
        try {
            // An empty array inserts nothing and commits an empty transaction.
            this.insertAdapter.insert(records);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public DownloadRecord findRecord(String url, String parentPath, String name) {
        // The second argument is the placeholder count; the query object comes from Room's shared
        // pool and must be released after use, which the finally below does.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from DownloadRecord WHERE url=? AND parentPath=? AND name=?", 3);
        if (url == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, url);
        }
        if (parentPath == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, parentPath);
        }
        if (name == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, name);
        }
        this.database.assertNotSuspendingTransaction();
        DownloadRecord _result = null;
        // false and null mean the cursor is used directly, not copied, and no cancellation signal
        // is given.
        Cursor _cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Column indexes are looked up by name once before reading; a column missing from the
            // result throws instead of giving -1.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPath");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            // Only the first row is read: with no match the method returns null, and with several
            // matches (no ORDER BY) SQLite decides which one comes first.
            if (_cursor.moveToFirst()) {
                int _tmpId;
                // id, status and time are read as primitives, so a NULL stored in those columns
                // comes back as 0.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                String _tmpImage;
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = _cursor.getString(_cursorIndexOfImage);
                }
                String _tmpParentPath;
                if (_cursor.isNull(_cursorIndexOfParentPath)) {
                    _tmpParentPath = null;
                } else {
                    _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
                }
                int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result = new DownloadRecord(_tmpId, _tmpUrl, _tmpName, _tmpTitle, _tmpImage, _tmpParentPath, _tmpStatus, _tmpTime);
            }
        } finally {
            // The cursor is closed before the query goes back to the pool, on both the normal and
            // the exception path.
            _cursor.close();
            statement.release();
        }
        return _result;
    }

    @Override
    public List<DownloadRecord> getAll() {
        // Newest first by time; rows with equal time come back in no fixed order.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from DownloadRecord ORDER BY time DESC", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPath");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            // Sized to the row count up front; an empty table gives an empty list, never null.
            final List<DownloadRecord> _result = new ArrayList<DownloadRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadRecord _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpImage;
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = _cursor.getString(_cursorIndexOfImage);
                }
                final String _tmpParentPath;
                if (_cursor.isNull(_cursorIndexOfParentPath)) {
                    _tmpParentPath = null;
                } else {
                    _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
                }
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item = new DownloadRecord(_tmpId, _tmpUrl, _tmpName, _tmpTitle, _tmpImage, _tmpParentPath, _tmpStatus, _tmpTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public void updateStatus(int status, String url, String parentPath, String name) {
        this.database.assertNotSuspendingTransaction();
        // Takes the shared compiled UPDATE; it must be handed back through release, which happens
        // last in the finally.
        SupportSQLiteStatement _stmt = this.updateStatusQuery.acquire();
        // Index 1 is the new status; indexes 2 to 4 are the WHERE keys, in the order url,
        // parentPath, name.
        _stmt.bindLong(1, status);
        if (url == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, url);
        }
        if (parentPath == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, parentPath);
        }
        if (name == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, name);
        }
        this.database.beginTransaction();
        try {
            // The count of changed rows is discarded, so a call that matches nothing still commits
            // and returns normally.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // The transaction ends first, then the statement is released for the next caller, even
            // when the update threw.
            this.database.endTransaction();
            this.updateStatusQuery.release(_stmt);
        }
    }

    @Override
    public void deleteRecord(String url, String parentPath, String name) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteRecordQuery.acquire();
        if (url == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, url);
        }
        if (parentPath == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, parentPath);
        }
        if (name == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, name);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Same release order as updateStatus: end the transaction, then free the shared
            // statement.
            this.deleteRecordQuery.release(_stmt);
        }
    }

    @Override
    public LiveData<List<DownloadRecord>> observeAll() {
        // Acquired once for the whole life of the LiveData rather than per run: every re-query
        // reuses it, and it is released only in finalize below.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from DownloadRecord ORDER BY time DESC", 0);
        // Room re-runs the Callable on a background executor whenever the DownloadRecord table is
        // invalidated while the LiveData is active; false means the query is not wrapped in a
        // transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"DownloadRecord"}, false, new Callable<List<DownloadRecord>>() {
            @Override
            public List<DownloadRecord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(DownloadRecordDaoImpl.getDatabase(DownloadRecordDaoImpl.this), statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
                    final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPath");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final List<DownloadRecord> _result = new ArrayList<DownloadRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DownloadRecord _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpImage;
                        if (_cursor.isNull(_cursorIndexOfImage)) {
                            _tmpImage = null;
                        } else {
                            _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        }
                        final String _tmpParentPath;
                        if (_cursor.isNull(_cursorIndexOfParentPath)) {
                            _tmpParentPath = null;
                        } else {
                            _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
                        }
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        _item = new DownloadRecord(_tmpId, _tmpUrl, _tmpName, _tmpTitle, _tmpImage, _tmpParentPath, _tmpStatus, _tmpTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each run; the statement must stay alive for
                    // later runs.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Returns the pooled statement once the Callable is garbage collected.
                statement.release();
            }
        });
    }

    /**
     * No custom type converters are needed, since every column maps to a primitive or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
