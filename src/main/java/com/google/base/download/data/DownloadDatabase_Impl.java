/*
 * Keeps download records in a Room database at schema version 1, built around one DownloadRecord
 * table. createOpenHelper pairs a RoomOpenHelper delegate with the configured open-helper factory.
 * The delegate's onOpen stores the handle in mDatabase and starts the invalidation tracker, which
 * createInvalidationTracker sets to watch DownloadRecord alone. getDownloadDao builds the DAO on
 * first request and then shares it. clearAllTables empties the table off the main thread.
 */
package com.google.base.download.data;

import app.download.dao.DownloadRecordDao;
import app.download.dao.DownloadRecordDaoImpl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database with a single DownloadRecord table. createOpenHelper builds the open helper that creates, drops, opens
 * and validates that table.
 */
public final class DownloadDatabase_Impl extends DownloadDatabase{
    /**
     * Cached DAO, null until getDownloadDao first runs; volatile so a thread that sees it non-null
     * also sees the fully built instance.
     */
    public volatile DownloadRecordDao _downloadRecordDao;
    
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // The delegate's argument is schema version 1. The first hash after the delegate is the
        // same literal written into room_master_table by createAllTables, so a database created
        // here stores the identity RoomOpenHelper expects.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
                // Creates the schema and the room master table.
                @Override
                public void createAllTables(final SupportSQLiteDatabase _db) {
                    // Only image is created without NOT NULL, and id is the single primary key.
                    // The column map built in onValidateSchema repeats these facts and must stay in step.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `name` TEXT NOT NULL, `title` TEXT NOT NULL, `image` TEXT, `parentPath` TEXT NOT NULL, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    // INSERT OR REPLACE on the fixed key 42 keeps room_master_table at one row
                    // even if creation runs again.
                    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '77034e6276f48884ad557ca23ffa4611')");
                }
                
                // Drops the schema and notifies the registered callbacks.
                @Override
                public void dropAllTables(final SupportSQLiteDatabase _db) {
                    _db.execSQL("DROP TABLE IF EXISTS `DownloadRecord`");
                    // mCallbacks may be null. The size is read once before the loop, so entries added
                    // while iterating are not visited.
                    if(DownloadDatabase_Impl.this.mCallbacks != null) {
                        for(int _i = 0, _size = DownloadDatabase_Impl.this.mCallbacks.size();_i< _size; _i++) {
                            DownloadDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                        }
                    }
                }
                
                // Forwards creation of a new database to each registered callback, with the same
                // null check and read-once size as dropAllTables.
                @Override
                protected void onCreate(final SupportSQLiteDatabase _db) {
                    if(DownloadDatabase_Impl.this.mCallbacks != null) {
                        for(int _i = 0, _size = DownloadDatabase_Impl.this.mCallbacks.size();_i< _size; _i++) {
                            DownloadDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                        }
                    }
                }
                
                @Override
                public void onOpen(final SupportSQLiteDatabase _db) {
                    // mDatabase is assigned first, so it already holds this handle when
                    // internalInitInvalidationTracker and the registered callbacks run.
                    DownloadDatabase_Impl.this.mDatabase = _db;
                    DownloadDatabase_Impl.this.internalInitInvalidationTracker(_db);
                    if(DownloadDatabase_Impl.this.mCallbacks != null) {
                        for(int _i = 0, _size = DownloadDatabase_Impl.this.mCallbacks.size();_i< _size; _i++) {
                            DownloadDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                        }
                    }
                }
                
                @Override
                public void onPostMigrate(final SupportSQLiteDatabase _db) {
                }
                
                @Override
                public void onPreMigrate(final SupportSQLiteDatabase _db) {
                    // Clears any FTS sync triggers Room installed before a migration touches the
                    // tables.
                    DBUtil.dropFtsSyncTriggers(_db);
                }
                
                // Compares the existing table with the expected schema.
                @Override
                protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                    // Column arguments are name, type, notNull, primary key position (1 for id, 0
                    // for columns outside the key), default value and source; the capacity 8
                    // matches the eight columns.
                    final HashMap<String, TableInfo.Column> _columnsDownloadRecord = new HashMap<String, TableInfo.Column>(8);
                    _columnsDownloadRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                    _columnsDownloadRecord.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                    _columnsDownloadRecord.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                    _columnsDownloadRecord.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                    _columnsDownloadRecord.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
                    _columnsDownloadRecord.put("parentPath", new TableInfo.Column("parentPath", "TEXT", true, 0, null, 1));
                    _columnsDownloadRecord.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                    _columnsDownloadRecord.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                    // The expected foreign-key and index sets are empty, so an existing table that
                    // carries an index fails the comparison.
                    final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadRecord = new HashSet<TableInfo.ForeignKey>(0);
                    final HashSet<TableInfo.Index> _indicesDownloadRecord = new HashSet<TableInfo.Index>(0);
                    final TableInfo _infoDownloadRecord = new TableInfo("DownloadRecord", _columnsDownloadRecord, _foreignKeysDownloadRecord, _indicesDownloadRecord);
                    // TableInfo.read loads the live columns, foreign keys and indices of
                    // DownloadRecord from the open database.
                    final TableInfo _existingDownloadRecord = TableInfo.read(_db, "DownloadRecord");
                    // If the existing table declared image NOT NULL, its column would have notNull
                    // true against the expected false. Equality then fails and the result carries
                    // both descriptions in its Expected/Found message.
                    if (! _infoDownloadRecord.equals(_existingDownloadRecord)) {
                        return new RoomOpenHelper.ValidationResult(false, "DownloadRecord(com.google.base.download.data.DownloadRecord).\n"
                                + " Expected:\n" + _infoDownloadRecord + "\n"
                                + " Found:\n" + _existingDownloadRecord);
                    }
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }, "77034e6276f48884ad557ca23ffa4611", "ec579d0c716798f3805cda3e4104c088");
        // The helper takes its context and name from Room's configuration, and the factory from
        // that same configuration decides which SupportSQLiteOpenHelper is returned.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
    
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views are declared, so the tracker reacts only to writes on
        // DownloadRecord.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadRecord");
    }
    
    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the delete, checkpoint and VACUUM below all run
        // synchronously.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete commits only if setTransactionSuccessful is reached; endTransaction in
            // finally closes the transaction either way.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `DownloadRecord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a FULL checkpoint moves WAL content into the main file.
            // The cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DownloadRecordDao getDownloadDao() {
        // Double-checked locking: the fast path reads the volatile field without a lock, and the
        // second check under the lock stops two threads from each building a
        // DownloadRecordDaoImpl.
        if (_downloadRecordDao != null) {
            return _downloadRecordDao;
        } else {
            synchronized(this) {
                if(_downloadRecordDao == null) {
                    _downloadRecordDao = new DownloadRecordDaoImpl(this);
                }
                return _downloadRecordDao;
            }
        }
    }
    
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO interface to the converter classes its implementation needs, so Room can
        // check they were supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(DownloadRecordDao.class, DownloadRecordDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
