/*
 * Describes to Room how to create, check and tear down a database of songs, playlists and
 * song-to-playlist links, and hands out one lazily built DAO of each kind. createOpenHelper wraps
 * a RoomOpenHelper delegate around the platform open helper. For a new file, createAllTables runs
 * first and then the registered callbacks' onCreate. On each open, the delegate stores the
 * database, starts invalidation tracking and then runs the callbacks. The invalidation tracker
 * watches the same three tables. clearAllTables empties all three in one transaction and then
 * compacts the file.
 */
package com.pelbelia.musicplayer.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.music.model.PlaylistDao;
import app.music.model.PlaylistDaoImpl;
import app.music.model.SongDao;
import app.music.model.SongDaoImpl;
import app.music.model.SongPlaylistMapDaoImpl;
import app.music.model.SongPlaylistMapDao;

/**
 * The music database: Song, Playlist and SongPlaylistMap, version 3, written as Room's generated code
 * is (Room finds it by the name MusicDatabase_Impl).
 */
public final class MusicDatabase_Impl extends MusicDatabase {
    /**
     * Stored in room_master_table on create and given to RoomOpenHelper as both the identity and
     * the legacy hash. Room compares it with the stored value when opening, so the tables and this
     * value must change together.
     */
    private static final String IDENTITY_HASH = "5b3c1a4a6e0f2d9b8c7e6f5a4b3c2d1e";

    /**
     * Each DAO field starts null and is set once by its accessor. Volatile lets the double-checked
     * locking publish a fully built object to other threads.
     */
    private volatile SongDao _songDao;

    private volatile PlaylistDao _playlistDao;

    private volatile SongPlaylistMapDao _songPlaylistMapDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // The 3 is the schema version. RoomOpenHelper compares it with the file's version to
        // choose between create, migrate or destructive recreation.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // Song.id is AUTOINCREMENT, so ids of deleted songs are not handed out again.
                // onValidateSchema must list these same columns, types, NOT NULL flags and key
                // positions.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Song` (`addressUrl` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `album` TEXT, `artist` TEXT, `lrcUrl` TEXT, `coverUrl` TEXT, `duration` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `status` INTEGER NOT NULL, `addTime` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Playlist` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT, `createTime` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // One row per song and playlist pair. The composite key rejects linking the same
                // song to the same playlist twice.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SongPlaylistMap` (`songKey` INTEGER NOT NULL, `playlistKey` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`songKey`, `playlistKey`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 is fixed, so INSERT OR REPLACE keeps exactly one hash row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            // Drops the three tables, then lets each registered callback react through
            // onDestructiveMigration. Room calls createAllTables afterwards to rebuild them.
            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Song`");
                _db.execSQL("DROP TABLE IF EXISTS `Playlist`");
                _db.execSQL("DROP TABLE IF EXISTS `SongPlaylistMap`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(final SupportSQLiteDatabase _db) {
                // The callbacks create the triggers that keep Playlist.count.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase must be set before internalInitInvalidationTracker uses the database. The
            // callbacks run last, after tracking is in place.
            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected TableInfo of each table and compares it with what TableInfo.read
            // finds in the file. No foreign keys or indices are expected. The first mismatch ends
            // the check with a message naming the table and showing expected and found.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsSong = new HashMap<String, TableInfo.Column>(12);
                // Arguments are name, SQL type, not-null, position in the primary key (0 if not in
                // it) and default value. For example, songKey is 1 and playlistKey is 2, matching
                // PRIMARY KEY(songKey, playlistKey).
                _columnsSong.put("addressUrl", new TableInfo.Column("addressUrl", "TEXT", false, 0, null, 1));
                _columnsSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSong.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsSong.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsSong.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, 1));
                _columnsSong.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, 1));
                _columnsSong.put("lrcUrl", new TableInfo.Column("lrcUrl", "TEXT", false, 0, null, 1));
                _columnsSong.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, 1));
                _columnsSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsSong.put("playCount", new TableInfo.Column("playCount", "INTEGER", true, 0, null, 1));
                _columnsSong.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsSong.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 0, null, 1));
                final HashMap<String, TableInfo.Column> _columnsPlaylist = new HashMap<String, TableInfo.Column>(5);
                _columnsPlaylist.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPlaylist.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsPlaylist.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsPlaylist.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                _columnsPlaylist.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                final HashMap<String, TableInfo.Column> _columnsMap = new HashMap<String, TableInfo.Column>(3);
                _columnsMap.put("songKey", new TableInfo.Column("songKey", "INTEGER", true, 1, null, 1));
                _columnsMap.put("playlistKey", new TableInfo.Column("playlistKey", "INTEGER", true, 2, null, 1));
                _columnsMap.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                // _names and _columns are parallel: entry i of one must belong to entry i of the
                // other.
                final String[] _names = {"Song", "Playlist", "SongPlaylistMap"};
                final List<HashMap<String, TableInfo.Column>> _columns = java.util.Arrays.asList(_columnsSong, _columnsPlaylist, _columnsMap);
                for (int _i = 0; _i < _names.length; _i++) {
                    final TableInfo _info = new TableInfo(_names[_i], _columns.get(_i), new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                    final TableInfo _existing = TableInfo.read(_db, _names[_i]);
                    if (!_info.equals(_existing)) {
                        return new RoomOpenHelper.ValidationResult(false, _names[_i] + ".\n"
                                + " Expected:\n" + _info + "\n"
                                + " Found:\n" + _existing);
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // Opens the file named config.name through whichever SupportSQLiteOpenHelper factory the
        // configuration carries.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so only the three tables are observed.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Song", "Playlist", "SongPlaylistMap");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread. The deletes share one transaction, so if any one
        // throws, none of them is kept.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Song`");
            _db.execSQL("DELETE FROM `Playlist`");
            _db.execSQL("DELETE FROM `SongPlaylistMap`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, after a failure too. The checkpoint moves WAL content into the main
            // file, and VACUUM runs only outside a transaction because SQLite refuses it inside
            // one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(SongDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(PlaylistDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(SongPlaylistMapDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public SongDao songDao() {
        // The first caller builds SongDaoImpl under the lock on this; later callers get the same
        // instance without locking.
        if (_songDao == null) {
            synchronized (this) {
                if (_songDao == null) {
                    _songDao = new SongDaoImpl(this);
                }
            }
        }
        return _songDao;
    }

    @Override
    public PlaylistDao playlistDao() {
        // Same double-checked locking as songDao, for PlaylistDaoImpl.
        if (_playlistDao == null) {
            synchronized (this) {
                if (_playlistDao == null) {
                    _playlistDao = new PlaylistDaoImpl(this);
                }
            }
        }
        return _playlistDao;
    }

    @Override
    public SongPlaylistMapDao songPlaylistMapDao() {
        // Same double-checked locking as songDao, for SongPlaylistMapDaoImpl.
        if (_songPlaylistMapDao == null) {
            synchronized (this) {
                if (_songPlaylistMapDao == null) {
                    _songPlaylistMapDao = new SongPlaylistMapDaoImpl(this);
                }
            }
        }
        return _songPlaylistMapDao;
    }
}
