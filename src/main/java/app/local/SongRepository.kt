/*
 * Caches the latest song list from the database and passes it to every active subscriber. Each
 * public method wraps a new SongListListener in an RxJava Observable. Subscribing registers the
 * listener and replays the cached list at once, and disposing unregisters it. The database
 * subscription and the blocked-folder preference listener are set up when the object is first
 * used. Both push the current list to every registered listener.
 */
package app.local

import android.annotation.SuppressLint
import app.music.model.Album
import app.music.model.Artist
import app.music.model.Folder
import app.music.model.Song
import app.prefs.PreferenceListener
import com.pelbelia.musicplayer.data.MusicDatabase
import io.reactivex.Observable
import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("CheckResult")
object SongRepository {
    /**
     * Copy-on-write, so listeners can be added or removed while a database update iterates over
     * them.
     */
    private val emitters = CopyOnWriteArrayList<SongListListener<*>>()
    /**
     * Null until the first database emission. Subscribers registered before then get their first
     * list from that emission.
     */
    private var songList: List<Song>? = null

    /**
     * 从本地获取歌曲列表，一旦歌曲有更新，立即通知
     */
    fun songs(sort: Int): Observable<List<Song>> {
        // Declared outside create so the dispose callback can remove the same listener that create
        // registered.
        lateinit var emitter: SongListListener<*>
        return Observable
                .create<List<Song>> { e ->
                    emitter = SortCallback(e, sort)
                    emitters.add(emitter)
                    songList?.let { emitter.emit(it) }
                }
                .doOnDispose {
                    // Removing on dispose stops further emit calls from reaching a disposed
                    // emitter.
                    emitters.remove(emitter)
                }
    }

    /**
     * 从本地获取歌曲列表，一旦歌曲有更新，立即通知
     */
    fun searchSongs(keyword: String): Observable<List<Song>> {
        lateinit var emitter: SongListListener<*>
        return Observable
                .create<List<Song>> { e ->
                    emitter = KeywordFilterCallback(e, keyword)
                    emitters.add(emitter)
                    // 如果已经有缓存，立即发出通知给观察者们，而不必等待下次变更
                    songList?.let { emitter.emit(it) }
                }
                .doOnDispose {
                    emitters.remove(emitter)
                }
    }

    fun albums(): Observable<List<Album>> {
        lateinit var emitter: SongListListener<*>
        return Observable
                .create<List<Album>> { e ->
                    emitter = AlbumGrouper { e.onNext(it) }
                    emitters.add(emitter)
                    songList?.let { emitter.emit(it) }
                }
                .doOnDispose {
                    emitters.remove(emitter)
                }
    }

    fun artists(): Observable<List<Artist>> {
        lateinit var emitter: SongListListener<*>
        return Observable
                .create<List<Artist>> { e ->
                    emitter = ArtistGrouper { e.onNext(it) }
                    emitters.add(emitter)
                    songList?.let { emitter.emit(it) }
                }
                .doOnDispose {
                    emitters.remove(emitter)
                }
    }

    fun folders(): Observable<List<Folder>> {
        lateinit var emitter: SongListListener<*>
        return Observable
                .create<List<Folder>> { e ->
                    emitter = FolderEmitter(e)
                    emitters.add(emitter)
                    songList?.let { emitter.emit(it) }
                }
                .doOnDispose {
                    emitters.remove(emitter)
                }
    }

    init {
        MusicDatabase.songDao.observeAllSongs().subscribe { list ->
            songList = list
            emitters.forEach { it.emit(list) }
        }

        // A blocked-folder change does not touch the database, so the cached list is re-emitted to
        // let folder lists recompute visibility. Nothing happens before the first list arrives.
        LocalConfig.addListener(LocalConfig.KEY_BLOCKED_DIR, object : PreferenceListener {
            override fun onChanged(key: String) {
                songList?.let { songs ->
                    emitters.forEach { listener ->
                        listener.emit(songs)
                    }
                }
            }
        }, false)
    }
}
