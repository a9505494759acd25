/*
 * Stores and reads Song rows in a Room database on Android, turning each row into a Song object
 * and each Song back into bound statement values. The constructor builds statement adapters once
 * over a single RoomDatabase, and insertSongs and updateSongs run them inside a transaction so
 * that a whole batch succeeds or fails together. The observe methods acquire and bind a
 * RoomSQLiteQuery up front, then hand RxRoom a Callable that reruns the same query on subscription
 * and each time Room reports a change to the Song table. The blocking getters run their query once
 * on the caller's thread and release it in a finally block. Every read path maps the same twelve
 * columns by name, in the order the Song constructor takes them.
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
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements SongDao by pairing fixed SQL strings with bind code and cursor mapping code. Each
 * bind position must stay in step with its SQL, and each mapping must stay in step with the Song
 * constructor.
 */
public final class SongDaoImpl implements SongDao {
  /**
   * This is the RoomDatabase passed to the constructor. All three adapters and every query use this same
   * instance.
   */
  public final RoomDatabase database;

  /**
   * Builds the INSERT statement used by insertSongs. Because it uses INSERT OR IGNORE, a row that
   * would break a table constraint, such as a duplicate key, is skipped silently rather than
   * throwing, so insertSongs reports no error for it.
   */
  public final EntityInsertionAdapter<Song> __insertionAdapterOfSong;

  /**
   * Builds a DELETE that matches rows by id alone, so every other field of the Song passed in has
   * no effect on which row is removed.
   */
  public final EntityDeletionOrUpdateAdapter<Song> __deletionAdapterOfSong;

  /**
   * Builds the UPDATE used by updateSongs. Under UPDATE OR ABORT, a constraint violation throws.
   * Because updateSongs then never reaches setTransactionSuccessful, the earlier updates in that
   * same call are rolled back too.
   */
  public final EntityDeletionOrUpdateAdapter<Song> __updateAdapterOfSong;

  /**
   * Takes the RoomDatabase that every adapter and query in this class runs against, so all reads
   * and writes share its connection and its transaction state.
   */
  public SongDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // The three adapters are created once per DAO and reused on every call, each with its fixed
    // SQL from createQuery().
    this.__insertionAdapterOfSong = new EntityInsertionAdapter<Song>(__db) {
      // Fills the twelve placeholders of the INSERT in column order. Position 2 feeds the nullif
      // wrapper in the SQL rather than the id column directly.
      @Override
      public void bind(SupportSQLiteStatement statement, Song entity) {
        // A null string goes through bindNull and a non-null one through bindString, so bindString is never handed null.
        // The same split is used for every text column.
        if (entity.getAddressUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAddressUrl());
        }
        // Positions follow the column list in createQuery(). Adding, removing or reordering a column means
        // changing the binds and the SQL together. The update adapter binds the same first twelve
        // columns in the same order.
        statement.bindLong(2, entity.getId());
        // Numeric fields are bound with bindLong without any null branch because their getters
        // return primitives. Int values such as type are widened to long.
        statement.bindLong(3, entity.getType());
        if (entity.getTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTitle());
        }
        if (entity.getAlbum() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAlbum());
        }
        if (entity.getArtist() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getArtist());
        }
        if (entity.getLrcUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLrcUrl());
        }
        if (entity.getCoverUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCoverUrl());
        }
        // Duration and addTime are read back with getLong, and playCount and status with getInt,
        // so the types on the read side match the getters used here.
        statement.bindLong(9, entity.getDuration());
        statement.bindLong(10, entity.getPlayCount());
        statement.bindLong(11, entity.getStatus());
        statement.bindLong(12, entity.getAddTime());
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL before it reaches the id column, and passes any
        // other id through unchanged. For example, a Song with id 0 is inserted with a NULL id,
        // while one with id 7 is inserted with id 7. The column list order here fixes the meaning
        // of every bind position above.
        return "INSERT OR IGNORE INTO `Song` (`addressUrl`,`id`,`type`,`title`,`album`,`artist`,`lrcUrl`,`coverUrl`,`duration`,`playCount`,`status`,`addTime`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfSong = new EntityDeletionOrUpdateAdapter<Song>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Song entity) {
        // Only the id is bound, which matches the single placeholder in the WHERE clause.
        statement.bindLong(1, entity.getId());
      }

      @Override
      public String createQuery() {
        // A Song whose id matches no row deletes nothing and raises no error.
        return "DELETE FROM `Song` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfSong = new EntityDeletionOrUpdateAdapter<Song>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Song entity) {
        if (entity.getAddressUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAddressUrl());
        }
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getType());
        if (entity.getTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTitle());
        }
        if (entity.getAlbum() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAlbum());
        }
        if (entity.getArtist() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getArtist());
        }
        if (entity.getLrcUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLrcUrl());
        }
        if (entity.getCoverUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCoverUrl());
        }
        statement.bindLong(9, entity.getDuration());
        statement.bindLong(10, entity.getPlayCount());
        statement.bindLong(11, entity.getStatus());
        statement.bindLong(12, entity.getAddTime());
        // Position 13 binds the same id again for the WHERE clause. The SET therefore writes a
        // row's id back to itself, and a Song whose id is not in the table updates nothing.
        statement.bindLong(13, entity.getId());
      }

      @Override
      public String createQuery() {
        // Every column, id included, is overwritten from the Song object. A field left null in the
        // object is therefore stored as NULL, not kept at its old value.
        return "UPDATE OR ABORT `Song` SET `addressUrl` = ?,`id` = ?,`type` = ?,`title` = ?,`album` = ?,`artist` = ?,`lrcUrl` = ?,`coverUrl` = ?,`duration` = ?,`playCount` = ?,`status` = ?,`addTime` = ? WHERE `id` = ?";
      }
    };
  }

  // Gives the query callables access to the database.
  public static RoomDatabase getDatabase(SongDaoImpl dao) {
    // Static so that the anonymous Callables below can reach the field through SongDaoImpl.this.
    // Each of them calls this on every run, not once when the Callable is created.
    return dao.database;
  }

  @Override
  public void insertSongs(Song... songs) {
    // Room checks that the call is not made from inside a suspending transaction before it opens a
    // blocking one of its own.
    this.database.assertNotSuspendingTransaction();
    // Grouping the whole varargs batch in one transaction means that an exception on any element
    // leaves none of the batch stored.
    this.database.beginTransaction();
    try {
      // The adapter inserts each element of the array in turn with its one compiled statement. An
      // empty array still opens and commits a transaction that writes nothing.
      this.__insertionAdapterOfSong.insert(songs);
      this.database.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally and runs even when the adapter call throws. setTransactionSuccessful is reached only after the
      // adapter call returns normally.
      this.database.endTransaction();
    }
  }

  @Override
  public void updateSongs(Song... songs) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Runs the UPDATE once per Song. The adapter's total count of changed rows is discarded
      // here, so callers cannot tell whether any row matched.
      this.__updateAdapterOfSong.handleMultiple(songs);
      // The order matches insertSongs: setTransactionSuccessful is reached only after a normal return, and endTransaction always runs.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Observable<List<Song>> observeAllSongs() {
    // A query with no arguments, limited to type 0 and status 0. The Callable below captures it
    // and reuses it on every re-run until finalize releases it.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Song WHERE type=0 AND status=0", 0);
    // Passing "Song" as the watched table makes RxRoom run the Callable on subscribe and again
    // after each committed change to that table. Each run emits a new list.
    return RxRoom.createObservable(this.database, new String[]{"Song"}, new Callable<List<Song>>() {
      @Override
      public List<Song> call() throws Exception {
        // The false argument tells DBUtil not to copy the cursor into memory first. Rows are read
        // straight from the live cursor, which is closed in finally.
        final Cursor _cursor = DBUtil.query(SongDaoImpl.getDatabase(SongDaoImpl.this), query, false, null);
        try {
          // Column positions are resolved by name once per run and not per row. A missing column
          // makes getColumnIndexOrThrow throw, and that error reaches the Observable.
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
          // The list is sized from the row count. A query that matches nothing emits an empty
          // list, never null.
          final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Song _item;
            final String _tmpAddressUrl;
            // Text columns are checked with isNull before getString so that a stored NULL becomes
            // a Java null field on the Song.
            if (_cursor.isNull(_cursorIndexOfAddressUrl)) {
              _tmpAddressUrl = null;
            } else {
              _tmpAddressUrl = _cursor.getString(_cursorIndexOfAddressUrl);
            }
            final int _tmpId;
            // The id is read with getInt, while the adapters bind it with bindLong.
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
            // The argument order here must match the Song constructor: addressUrl, id, type,
            // title, album, artist, lrcUrl, coverUrl, duration, playCount, status, addTime.
            _item = new Song(_tmpAddressUrl,_tmpId,_tmpType,_tmpTitle,_tmpAlbum,_tmpArtist,_tmpLrcUrl,_tmpCoverUrl,_tmpDuration,_tmpPlayCount,_tmpStatus,_tmpAddTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The query stays acquired because the next table change
          // runs this same Callable again.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        query.release();
      }
    });
  }

  @Override
  public Observable<List<Song>> observeSongsByFilter(int type, String album, String artist) {
    // Three placeholders: type, album and artist, bound in that order. Status is fixed at 0 in the
    // SQL.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Song WHERE type=? AND status=0 AND album=? AND artist=?", 3);
    // Bound once here, outside the Callable, so every re-run of the Observable uses the same type,
    // album and artist.
    query.bindLong(1, type);
    int _argIndex = 2;
    // A null album binds NULL. In SQL, album=NULL is never true, so a null argument produces an
    // empty list even when rows have a NULL album.
    if (album == null) {
      query.bindNull(_argIndex);
    } else {
      query.bindString(_argIndex, album);
    }
    // The index moves to the artist placeholder, the third one in the SQL.
    _argIndex = 3;
    // As with album, a null artist matches no rows. For example, (0, "A", null) always emits an
    // empty list.
    if (artist == null) {
      query.bindNull(_argIndex);
    } else {
      query.bindString(_argIndex, artist);
    }
    // Watches the Song table just as observeAllSongs does, so any insert or update there triggers
    // a re-query with these fixed arguments.
    return RxRoom.createObservable(this.database, new String[]{"Song"}, new Callable<List<Song>>() {
      @Override
      public List<Song> call() throws Exception {
        final Cursor _cursor = DBUtil.query(SongDaoImpl.getDatabase(SongDaoImpl.this), query, false, null);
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
          // The same twelve-column mapping as in observeAllSongs. A change to Song's fields has to
          // be made in every copy of this loop.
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
            _item = new Song(_tmpAddressUrl,_tmpId,_tmpType,_tmpTitle,_tmpAlbum,_tmpArtist,_tmpLrcUrl,_tmpCoverUrl,_tmpDuration,_tmpPlayCount,_tmpStatus,_tmpAddTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in observeAllSongs, only the cursor is closed per run. The bound query lives on for
          // later re-runs.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The bound query, along with its album and artist strings, stays acquired until this
        // Callable is collected.
        query.release();
      }
    });
  }

  @Override
  public Observable<List<Song>> observeSongsByType(int type, String artist) {
    // Two placeholders: type and artist. Unlike observeSongsByFilter, album is not filtered here.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Song WHERE type=? AND status=0 AND artist=?", 2);
    query.bindLong(1, type);
    int _argIndex = 2;
    // A null artist binds NULL, which makes artist=? false for every row, so the Observable emits
    // empty lists.
    if (artist == null) {
      query.bindNull(_argIndex);
    } else {
      query.bindString(_argIndex, artist);
    }
    // Each emission reflects the table at the moment of the re-run, using the type and artist
    // bound above.
    return RxRoom.createObservable(this.database, new String[]{"Song"}, new Callable<List<Song>>() {
      @Override
      public List<Song> call() throws Exception {
        final Cursor _cursor = DBUtil.query(SongDaoImpl.getDatabase(SongDaoImpl.this), query, false, null);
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
          // Each run builds a new list, so callers holding an earlier emission do not see it
          // change.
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
            _item = new Song(_tmpAddressUrl,_tmpId,_tmpType,_tmpTitle,_tmpAlbum,_tmpArtist,_tmpLrcUrl,_tmpCoverUrl,_tmpDuration,_tmpPlayCount,_tmpStatus,_tmpAddTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if reading a column throws partway through the loop.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // As in the other observe methods, release waits for garbage collection of this Callable.
        query.release();
      }
    });
  }

  @Override
  public Observable<List<Song>> observeSongsByPath(String path) {
    // The path is used as a LIKE pattern, so the caller supplies any wildcards. For example,
    // "/music/%" matches every addressUrl starting with "/music/", while a path with no % matches
    // only the exact text. SQLite's default LIKE ignores ASCII case, and an underscore in the path
    // matches any single character.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Song WHERE type=0 AND status=0 AND addressUrl LIKE ?", 1);
    // A null path binds NULL, and LIKE NULL gives no match, so the Observable emits empty lists.
    if (path == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, path);
    }
    // Re-runs on Song table changes with the same bound pattern.
    return RxRoom.createObservable(this.database, new String[]{"Song"}, new Callable<List<Song>>() {
      @Override
      public List<Song> call() throws Exception {
        final Cursor _cursor = DBUtil.query(SongDaoImpl.getDatabase(SongDaoImpl.this), query, false, null);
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
          // Sized from the matched row count, as in the other observe methods.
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
            // The mapping matches the other read paths, so any Song row that passes the filter
            // comes back with all twelve fields.
            _item = new Song(_tmpAddressUrl,_tmpId,_tmpType,_tmpTitle,_tmpAlbum,_tmpArtist,_tmpLrcUrl,_tmpCoverUrl,_tmpDuration,_tmpPlayCount,_tmpStatus,_tmpAddTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed per run, and the pattern stays bound for the next run.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the query to Room's pool once this Callable is garbage collected.
        query.release();
      }
    });
  }

  @Override
  public List<Song> getAllSongs() {
    // Filters on type 0 only. Unlike observeAllSongs, rows of every status are returned.
    final String _sql = "SELECT * from Song WHERE type=0";
    // Acquired from Room's pool, and given back in the finally below whether the read succeeds or
    // throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs synchronously on the calling thread and returns one snapshot, with no later updates.
    this.database.assertNotSuspendingTransaction();
    // With no transaction open here, the read sees whatever has been committed by the time it
    // runs.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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
      // An empty table gives an empty list, not null.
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
        // The same column-to-constructor order as the observe methods.
        _item = new Song(_tmpAddressUrl,_tmpId,_tmpType,_tmpTitle,_tmpAlbum,_tmpArtist,_tmpLrcUrl,_tmpCoverUrl,_tmpDuration,_tmpPlayCount,_tmpStatus,_tmpAddTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before release is called on the statement. Both happen on a normal return
      // and when an exception is thrown.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Song getSongByAddressUrl(String url) {
    // Matches addressUrl exactly, with no type or status filter, so songs of any type or status
    // can be returned.
    final String _sql = "SELECT * from Song WHERE addressUrl=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null url binds NULL, and addressUrl=NULL never matches, so the method returns null.
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    this.database.assertNotSuspendingTransaction();
    // Executes on the calling thread, like getAllSongs.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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
      final Song _result;
      // Only the first row is read. Without ORDER BY, if several rows share the same addressUrl,
      // which one comes back is left to SQLite.
      if (_cursor.moveToFirst()) {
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
        // Built from the first row only, with the same field order as every other read path.
        _result = new Song(_tmpAddressUrl,_tmpId,_tmpType,_tmpTitle,_tmpAlbum,_tmpArtist,_tmpLrcUrl,_tmpCoverUrl,_tmpDuration,_tmpPlayCount,_tmpStatus,_tmpAddTime);
      } else {
        // A missing row yields null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, the same order getAllSongs uses.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps to a String, int or long that Room binds
   * directly, with no type converter needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
