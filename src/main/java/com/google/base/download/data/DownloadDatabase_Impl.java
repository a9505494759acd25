package com.google.base.download.data;

import app.download.dao.DownloadRecordDao;
import app.download.dao.DownloadRecordDaoImpl;
import c.w.g0;
import c.w.q0;
import c.w.z;
import c.w.z0.g_2;
import c.y.a.b_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database with a single DownloadRecord table. f builds the open helper that creates, drops, opens
 * and validates that table.
 */
public final class DownloadDatabase_Impl extends DownloadDatabase{
    public volatile DownloadRecordDao _downloadRecordDao;
    
    @Override
    public c.y.a.c_2 f(final z config) {
        // The first string passed with this callback is the same identity_hash the create step
        // writes into room_master_table, so the two must change together.
        final q0 _openCallback = new q0(config, new q0.a(1) {
                // Creates the schema and the room master table.
                @Override
                public void a(final b_2 _db) {
                    // Only image is created without NOT NULL, and id is the single primary key.
                    // The column map built in g repeats these facts and must stay in step.
                    _db.H("CREATE TABLE IF NOT EXISTS `DownloadRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `name` TEXT NOT NULL, `title` TEXT NOT NULL, `image` TEXT, `parentPath` TEXT NOT NULL, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                    _db.H("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    // INSERT OR REPLACE keeps exactly one row with this id, however many times the
                    // create step runs.
                    _db.H("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '77034e6276f48884ad557ca23ffa4611')");
                }
                
                // Drops the schema and notifies the registered callbacks.
                @Override
                public void b(final b_2 _db) {
                    _db.H("DROP TABLE IF EXISTS `DownloadRecord`");
                    // h_4 may be null. The size is read once before the loop, so entries added
                    // while iterating are not visited.
                    if(DownloadDatabase_Impl.this.h_4 != null) {
                        for(int _i = 0, _size = DownloadDatabase_Impl.this.h_4.size();_i< _size; _i++) {
                            DownloadDatabase_Impl.this.h_4.get(_i).b(_db);
                        }
                    }
                }
                
                @Override
                public void c(final b_2 _db) {
                    if(DownloadDatabase_Impl.this.h_4 != null) {
                        for(int _i = 0, _size = DownloadDatabase_Impl.this.h_4.size();_i< _size; _i++) {
                            DownloadDatabase_Impl.this.h_4.get(_i).a(_db);
                        }
                    }
                }
                
                @Override
                public void d(final b_2 _db) {
                    // a_4 is assigned first, so it already holds this handle when r and the
                    // registered callbacks run.
                    DownloadDatabase_Impl.this.a_4 = _db;
                    DownloadDatabase_Impl.this.r(_db);
                    if(DownloadDatabase_Impl.this.h_4 != null) {
                        for(int _i = 0, _size = DownloadDatabase_Impl.this.h_4.size();_i< _size; _i++) {
                            DownloadDatabase_Impl.this.h_4.get(_i).c(_db);
                        }
                    }
                }
                
                @Override
                public void e(final b_2 _db) {
                }
                
                @Override
                public void f(final b_2 _db) {
                    c.w.z0.c_2.a(_db);
                }
                
                // Compares the existing table with the expected schema.
                @Override
                public q0.b_2 g(final b_2 _db) {
                    // Names and types must match the CREATE TABLE text. The boolean is false only
                    // for image, the one nullable column.
                    final HashMap<String, g_2.a> _columnsDownloadRecord = new HashMap<String, g_2.a>(8);
                    _columnsDownloadRecord.put("id", new g_2.a("id", "INTEGER", true, 1, null, 1));
                    _columnsDownloadRecord.put("url", new g_2.a("url", "TEXT", true, 0, null, 1));
                    _columnsDownloadRecord.put("name", new g_2.a("name", "TEXT", true, 0, null, 1));
                    _columnsDownloadRecord.put("title", new g_2.a("title", "TEXT", true, 0, null, 1));
                    _columnsDownloadRecord.put("image", new g_2.a("image", "TEXT", false, 0, null, 1));
                    _columnsDownloadRecord.put("parentPath", new g_2.a("parentPath", "TEXT", true, 0, null, 1));
                    _columnsDownloadRecord.put("status", new g_2.a("status", "INTEGER", true, 0, null, 1));
                    _columnsDownloadRecord.put("time", new g_2.a("time", "INTEGER", true, 0, null, 1));
                    // The table declares no foreign keys or indices, so both sets are created
                    // empty.
                    final HashSet<g_2.b_2> _foreignKeysDownloadRecord = new HashSet<g_2.b_2>(0);
                    final HashSet<g_2.d_2> _indicesDownloadRecord = new HashSet<g_2.d_2>(0);
                    final g_2 _infoDownloadRecord = new g_2("DownloadRecord", _columnsDownloadRecord, _foreignKeysDownloadRecord, _indicesDownloadRecord);
                    final g_2 _existingDownloadRecord = g_2.a(_db, "DownloadRecord");
                    // On a mismatch the result carries both the expected and the found description
                    // for the error text. A match returns true with no message.
                    if (! _infoDownloadRecord.equals(_existingDownloadRecord)) {
                        return new q0.b_2(false, "DownloadRecord(com.google.base.download.data.DownloadRecord).\n"
                                + " Expected:\n" + _infoDownloadRecord + "\n"
                                + " Found:\n" + _existingDownloadRecord);
                    }
                    return new q0.b_2(true, null);
                }
            }, "77034e6276f48884ad557ca23ffa4611", "ec579d0c716798f3805cda3e4104c088");
        // The open callback is attached here, so the helper runs the steps above on create, open
        // and validation.
        final c.y.a.c_2.b_2 _sqliteConfig = c.y.a.c_2.b_2.a(config.b)
                .c(config.c)
                .b(_openCallback)
                .a();
        final c.y.a.c_2 _helper = config.a.a(_sqliteConfig);
        return _helper;
    }
    
    @Override
    public g0 e() {
        // No shadow tables or views exist; DownloadRecord is the only table handed on.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new g0(this, _shadowTablesMap, _viewTables, "DownloadRecord");
    }
    
    @Override
    public DownloadRecordDao getDownloadDao() {
        // Double-checked creation. The field is volatile, so this unlocked read sees either null
        // or a fully built instance, and at most one DownloadRecordDaoImpl is made.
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
    public Map<Class<?>, List<Class<?>>> l() {
        // Holds one entry, keyed by the dao interface.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(DownloadRecordDao.class, DownloadRecordDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
