/*
 * Stores Playlist rows in the Room database and reads them back. The constructor builds three
 * adapters, each pairing an SQL string with a binder. insert, update and delete each run one
 * adapter inside its own transaction, which is marked successful only when the adapter returns
 * normally. Reads go through the private query helper, which maps cursor rows to Playlist objects
 * by column name. getAll wraps that helper in an Observable that runs again whenever the Playlist
 * table changes.
 */
package app.music.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelbelia.musicplayer.data.Playlist;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Maps Playlist objects to and from SQL for PlaylistDao, in the manner of SongDaoImpl.
 */
public final class PlaylistDaoImpl implements PlaylistDao {
    /**
     * All statements, transactions and adapters here run against this one database instance.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

    public final EntityDeletionOrUpdateAdapter<Playlist> __deletionAdapterOfPlaylist;

    public final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

    public PlaylistDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Because the insert uses OR ABORT, inserting a playlist whose id already exists throws,
        // so insert's transaction ends without being marked successful and nothing is written.
        this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Playlist entity) {
                bindPlaylist(statement, entity);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Playlist` (`id`,`type`,`name`,`createTime`,`count`) VALUES (?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Playlist entity) {
                // Only the id is bound, so the other fields of the passed playlist are ignored. An
                // id with no row deletes nothing.
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Playlist` WHERE `id` = ?";
            }
        };
        this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Playlist entity) {
                // bindPlaylist fills parameters 1 to 5 of the SET list and parameter 6 is the
                // WHERE id. Both come from the same object, so the id is written back unchanged
                // and only type, name, createTime and count can change.
                bindPlaylist(statement, entity);
                statement.bindLong(6, entity.getId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Playlist` SET `id` = ?,`type` = ?,`name` = ?,`createTime` = ?,`count` = ? WHERE `id` = ?";
            }
        };
    }

    /**
     * Binds the five columns in the order of the INSERT and UPDATE column lists, which both
     * adapters depend on. Of these, only name is checked for null, and a null name binds SQL NULL.
     */
    private static void bindPlaylist(SupportSQLiteStatement statement, Playlist entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getType());
        if (entity.getName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getName());
        }
        statement.bindLong(4, entity.getCreateTime());
        statement.bindLong(5, entity.getCount());
    }

    /**
     * Maps each row of the given query to a Playlist, looking columns up by name so the column
     * order of SELECT * does not matter. No rows gives an empty list. The cursor is closed in
     * finally even when a column lookup throws.
     */
    private List<Playlist> query(RoomSQLiteQuery query) {
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _type = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _count = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new Playlist(_cursor.getInt(_id), _cursor.getInt(_type),
                        _cursor.isNull(_name) ? null : _cursor.getString(_name),
                        _cursor.getLong(_createTime), _cursor.getInt(_count)));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public Observable<List<Playlist>> getAll() {
        // Returns only favourite and user-made playlists, oldest createTime first. Rows of any
        // other type are left out.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Playlist WHERE type=? OR type=? ORDER BY createTime", 2);
        _statement.bindLong(1, Playlist.TYPE_FAVORITE);
        _statement.bindLong(2, Playlist.TYPE_UGC);
        // RxRoom runs query(_statement) again each time the Playlist table is invalidated, so each
        // insert, update or delete here pushes a fresh list to subscribers.
        return RxRoom.createObservable(database, new String[]{"Playlist"}, () -> query(_statement));
    }

    @Override
    public Playlist getByType(int type) {
        // LIMIT 1 returns at most one row. When several playlists share the type, no ORDER BY
        // decides which one comes back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Playlist WHERE type=? LIMIT 1", 1);
        _statement.bindLong(1, type);
        database.assertNotSuspendingTransaction();
        try {
            final List<Playlist> _result = query(_statement);
            return _result.isEmpty() ? null : _result.get(0);
        } finally {
            _statement.release();
        }
    }

    @Override
    public int getMaxId() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(id) FROM Playlist", 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The result has one column, MAX(id). The method returns 0 only when the cursor has no
            // first row.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(Playlist playlist) {
        // Room's assertNotSuspendingTransaction throws if this blocking write is called from
        // inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __insertionAdapterOfPlaylist.insert(playlist);
            // This line is reached only if the insert did not throw. endTransaction in finally
            // then commits the write, or rolls it back after a failure.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(Playlist playlist) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, and that count is dropped here. Updating
            // a playlist whose id has no row therefore completes without any error.
            __updateAdapterOfPlaylist.handle(playlist);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(Playlist playlist) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __deletionAdapterOfPlaylist.handle(playlist);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
