/*
 * Stores the links between songs and playlists as SongPlaylistMap rows, and reads back the Song
 * rows linked to one playlist. Writes go through adapters and one shared statement built in the
 * constructor. Each adapter pairs a SQL string with a bind order, and each write opens and closes
 * its own transaction on __db. Reads use one projection and one cursor-to-Song mapping in three
 * places. getSongsInPlaylist returns a single list. The two observe methods return streams that
 * RxRoom re-queries when Song or SongPlaylistMap changes, sorted either by link time or by play
 * count.
 */
package app.music.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the SongPlaylistMap rows that link songs to playlists, and loads the Song rows
 * linked to a playlist. Every write runs between __db.beginTransaction() and __db.endTransaction(), and __db.setTransactionSuccessful() is reached
 * only when the write did not throw.
 */
public final class SongPlaylistMapDaoImpl implements SongPlaylistMapDao {
    /**
     * The database that every statement, query and transaction in this class runs against.
     */
    public final RoomDatabase __db;

    /**
     * Used by insert(). Any row that breaks a unique constraint replaces the existing row instead
     * of failing.
     */
    public final EntityInsertionAdapter<SongPlaylistMap> __insertionAdapterOfSongPlaylistMap;

    /**
     * Used by delete(). It matches rows on songKey and playlistKey only, so the updateTime of the
     * given map does not matter.
     */
    public final EntityDeletionOrUpdateAdapter<SongPlaylistMap> __deletionAdapterOfSongPlaylistMap;

    /**
     * Keyed on songKey and playlistKey like the deletion adapter. If the update hits a constraint,
     * the statement is aborted.
     */
    public final EntityDeletionOrUpdateAdapter<SongPlaylistMap> __updateAdapterOfSongPlaylistMap;

    /**
     * A compiled DELETE that is reused between calls. Callers must acquire() it and later
     * release() it.
     */
    public final SharedSQLiteStatement __preparedStmtOfClearPlaylist;

    /**
     * Each adapter pairs one SQL string from createQuery() with a bind() that binds one SongPlaylistMap. The
     * bind order in bind() must match the order of the ? marks in that SQL.
     */
    public SongPlaylistMapDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSongPlaylistMap = new EntityInsertionAdapter<SongPlaylistMap>(__db) {
            @Override
            public String createQuery() {
                // The three columns and three ? marks must stay in the same order as the bindLong
                // calls below.
                return "INSERT OR REPLACE INTO `SongPlaylistMap` (`songKey`,`playlistKey`,`updateTime`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongPlaylistMap value) {
                stmt.bindLong(1, value.getSongKey());
                stmt.bindLong(2, value.getPlaylistKey());
                // Example: a map with songKey 7, playlistKey 3 and updateTime 100 binds 7, 3, 100.
                stmt.bindLong(3, value.getUpdateTime());
            }
        };
        this.__deletionAdapterOfSongPlaylistMap = new EntityDeletionOrUpdateAdapter<SongPlaylistMap>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `SongPlaylistMap` WHERE `songKey` = ? AND `playlistKey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongPlaylistMap value) {
                stmt.bindLong(1, value.getSongKey());
                // Binds positions 1 and 2 to the two WHERE keys. No third value is bound because
                // the SQL has only two ? marks.
                stmt.bindLong(2, value.getPlaylistKey());
            }
        };
        this.__updateAdapterOfSongPlaylistMap = new EntityDeletionOrUpdateAdapter<SongPlaylistMap>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `SongPlaylistMap` SET `songKey` = ?,`playlistKey` = ?,`updateTime` = ? WHERE `songKey` = ? AND `playlistKey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongPlaylistMap value) {
                // Positions 1 to 3 fill SET and positions 4 and 5 fill WHERE, both taken from the
                // same map. For songKey 7, playlistKey 3 and updateTime 200, the binds are 7, 3,
                // 200, 7, 3. The row for pair (7, 3) gets its updateTime set to 200 and keeps its
                // keys.
                stmt.bindLong(1, value.getSongKey());
                stmt.bindLong(2, value.getPlaylistKey());
                stmt.bindLong(3, value.getUpdateTime());
                stmt.bindLong(4, value.getSongKey());
                stmt.bindLong(5, value.getPlaylistKey());
            }
        };
        this.__preparedStmtOfClearPlaylist = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every link row for one playlist. Song rows are not touched.
                final String _query = "DELETE from SongPlaylistMap WHERE playlistKey=?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final SongPlaylistMap... maps) {
        // Room checks this before the transaction opens, so a call made inside a suspending
        // transaction fails before anything is written.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Every map is inserted inside one transaction, so if one insert throws, none of the
            // rows are kept. With zero maps, nothing is written and an empty transaction commits.
            __insertionAdapterOfSongPlaylistMap.insert(maps);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final SongPlaylistMap... maps) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the DELETE once for each map. A map that matches no row deletes nothing and
            // does not fail.
            __deletionAdapterOfSongPlaylistMap.handleMultiple(maps);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteMapsByPlaylist(final int key) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction and bound once with the playlist
        // key.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaylist.acquire();
        int _argIndex = 1;
        // key is widened to long for binding. Example: key 3 deletes every row whose playlistKey
        // is 3.
        _stmt.bindLong(_argIndex, key);
        __db.beginTransaction();
        try {
            // runs the prepared delete
            _stmt.executeUpdateDelete();
            // This is reached only if the delete did not throw. Otherwise endTransaction rolls the
            // delete back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is handed back only after __db.endTransaction(), and it is handed back even if executeUpdateDelete()
            // throws.
            __preparedStmtOfClearPlaylist.release(_stmt);
        }
    }

    @Override
    public Observable<List<Song>> observeSongsInPlaylist(final int key) {
        // The inner SELECT * also carries the SongPlaylistMap columns. The outer list keeps only
        // Song columns. The WHERE on playlistKey drops unlinked songs, so despite the LEFT JOIN
        // only songs linked to the playlist come back, newest updateTime first.
        final String _sql = "SELECT `addressUrl`, `id`, `type`, `title`, `album`, `artist`, `lrcUrl`, `coverUrl`, `duration`, `playCount`, `status`, `addTime` FROM (SELECT * from Song LEFT JOIN SongPlaylistMap ON Song.id = SongPlaylistMap.songKey WHERE SongPlaylistMap.playlistKey=? ORDER BY updateTime DESC)";
        // The 1 is the number of bind arguments in _sql. The statement is bound once here and
        // reused by every re-run of call().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, key);
        // RxRoom runs call() again whenever either named table changes, and the stream emits a
        // fresh list each time.
        return RxRoom.createObservable(__db, new String[]{"Song","SongPlaylistMap"}, new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                // Each run opens a new cursor on the same bound statement. The cursor is closed in
                // finally even if mapping throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each lookup throws if the projection lacks that column, so renaming a Song
                    // column requires changing both the SQL and these names.
                    final int _cursorIndexOfAddressUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "addressUrl");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
                    final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
                    final int _cursorIndexOfLrcUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lrcUrl");
                    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
                    // The list is sized to the row count. An empty playlist gives an empty list,
                    // not null.
                    final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Song _item;
                        final String _tmpAddressUrl;
                        // Text columns are checked for NULL and become null strings. The numeric
                        // columns below are read without a null check.
                        if (_cursor.isNull(_cursorIndexOfAddressUrl)) {
                            _tmpAddressUrl = null;
                        } else {
                            _tmpAddressUrl = _cursor.getString(_cursorIndexOfAddressUrl);
                        }
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpAlbum;
                        if (_cursor.isNull(_cursorIndexOfAlbum)) {
                            _tmpAlbum = null;
                        } else {
                            _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                        }
                        final String _tmpArtist;
                        if (_cursor.isNull(_cursorIndexOfArtist)) {
                            _tmpArtist = null;
                        } else {
                            _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                        }
                        final String _tmpLrcUrl;
                        if (_cursor.isNull(_cursorIndexOfLrcUrl)) {
                            _tmpLrcUrl = null;
                        } else {
                            _tmpLrcUrl = _cursor.getString(_cursorIndexOfLrcUrl);
                        }
                        final String _tmpCoverUrl;
                        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                            _tmpCoverUrl = null;
                        } else {
                            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                        }
                        final long _tmpDuration;
                        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        final int _tmpPlayCount;
                        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final long _tmpAddTime;
                        _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
                        // The argument order must match the Song constructor, not the SQL
                        // projection, because columns are read by name.
                        _item = new Song(_tmpAddressUrl,_tmpId,_tmpType,_tmpTitle,_tmpAlbum,_tmpArtist,_tmpLrcUrl,_tmpCoverUrl,_tmpDuration,_tmpPlayCount,_tmpStatus,_tmpAddTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // frees the bound query once the stream is no longer referenced
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Observable<List<Song>> observeSongsInPlaylistByPlayCount(final int key) {
        // Same query as observeSongsInPlaylist except for the order: songs with the highest
        // playCount come first.
        final String _sql = "SELECT `addressUrl`, `id`, `type`, `title`, `album`, `artist`, `lrcUrl`, `coverUrl`, `duration`, `playCount`, `status`, `addTime` FROM (SELECT * from Song LEFT JOIN SongPlaylistMap ON Song.id = SongPlaylistMap.songKey WHERE SongPlaylistMap.playlistKey=? ORDER BY playCount DESC)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, key);
        // Like the other observer, it re-queries when Song or SongPlaylistMap changes.
        return RxRoom.createObservable(__db, new String[]{"Song","SongPlaylistMap"}, new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                // A new cursor on the one bound statement is opened for each emission.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAddressUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "addressUrl");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
                    final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
                    final int _cursorIndexOfLrcUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lrcUrl");
                    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
                    // Row count sets the initial capacity. A playlist with no links emits an empty
                    // list.
                    final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Song _item;
                        final String _tmpAddressUrl;
                        if (_cursor.isNull(_cursorIndexOfAddressUrl)) {
                            _tmpAddressUrl = null;
                        } else {
                            _tmpAddressUrl = _cursor.getString(_cursorIndexOfAddressUrl);
                        }
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpAlbum;
                        if (_cursor.isNull(_cursorIndexOfAlbum)) {
                            _tmpAlbum = null;
                        } else {
                            _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                        }
                        final String _tmpArtist;
                        if (_cursor.isNull(_cursorIndexOfArtist)) {
                            _tmpArtist = null;
                        } else {
                            _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                        }
                        final String _tmpLrcUrl;
                        if (_cursor.isNull(_cursorIndexOfLrcUrl)) {
                            _tmpLrcUrl = null;
                        } else {
                            _tmpLrcUrl = _cursor.getString(_cursorIndexOfLrcUrl);
                        }
                        final String _tmpCoverUrl;
                        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                            _tmpCoverUrl = null;
                        } else {
                            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                        }
                        final long _tmpDuration;
                        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        final int _tmpPlayCount;
                        _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        final long _tmpAddTime;
                        _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
                        // Mapping is identical to observeSongsInPlaylist. A change to Song's
                        // constructor must be made in all three readers.
                        _item = new Song(_tmpAddressUrl,_tmpId,_tmpType,_tmpTitle,_tmpAlbum,_tmpArtist,_tmpLrcUrl,_tmpCoverUrl,_tmpDuration,_tmpPlayCount,_tmpStatus,_tmpAddTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // frees the bound query once the stream is no longer referenced
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<Song> getSongsInPlaylist(final int key) {
        // Same SQL as observeSongsInPlaylist, newest link first, but it runs once and blocks the
        // calling thread.
        final String _sql = "SELECT `addressUrl`, `id`, `type`, `title`, `album`, `artist`, `lrcUrl`, `coverUrl`, `duration`, `playCount`, `status`, `addTime` FROM (SELECT * from Song LEFT JOIN SongPlaylistMap ON Song.id = SongPlaylistMap.songKey WHERE SongPlaylistMap.playlistKey=? ORDER BY updateTime DESC)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, key);
        // The check runs after binding but before the query, so a misuse fails without opening a
        // cursor.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAddressUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "addressUrl");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
            final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
            final int _cursorIndexOfLrcUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lrcUrl");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
            // For an unknown or empty playlist key, the returned list is empty.
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                final String _tmpAddressUrl;
                if (_cursor.isNull(_cursorIndexOfAddressUrl)) {
                    _tmpAddressUrl = null;
                } else {
                    _tmpAddressUrl = _cursor.getString(_cursorIndexOfAddressUrl);
                }
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpAlbum;
                if (_cursor.isNull(_cursorIndexOfAlbum)) {
                    _tmpAlbum = null;
                } else {
                    _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                }
                final String _tmpArtist;
                if (_cursor.isNull(_cursorIndexOfArtist)) {
                    _tmpArtist = null;
                } else {
                    _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                }
                final String _tmpLrcUrl;
                if (_cursor.isNull(_cursorIndexOfLrcUrl)) {
                    _tmpLrcUrl = null;
                } else {
                    _tmpLrcUrl = _cursor.getString(_cursorIndexOfLrcUrl);
                }
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                }
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final int _tmpPlayCount;
                _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final long _tmpAddTime;
                _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
                // Argument order follows the Song constructor, as in the two observe methods.
                _item = new Song(_tmpAddressUrl,_tmpId,_tmpType,_tmpTitle,_tmpAlbum,_tmpArtist,_tmpLrcUrl,_tmpCoverUrl,_tmpDuration,_tmpPlayCount,_tmpStatus,_tmpAddTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, and both happen even if
            // mapping throws. Unlike the observe methods, the statement is not needed again after
            // this single read.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // Every column read here is a String, int or long, so the DAO lists no type converters.
        return Collections.emptyList();
    }
}
