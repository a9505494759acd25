/*
 * Resolves YouTube videos and playlists to Song records with in-memory caching. A single video is
 * looked up in songCache by watch URL, then in the database, then through the YouTube client,
 * whose first item is stored via getOrInsertSong; every hit is saved to songCache. Playlists are
 * fetched once per id and kept in playlistCache for the life of the process, and each item reuses
 * a cached Song or stores a new one.
 */
package app.local

import app.glide.buildWatchUrl
import app.glide.getOrInsertSong
import app.music.model.Song
import app.remote.youtube.YouTubePlaylistClient
import com.pelbelia.musicplayer.data.MusicDatabase

object YouTubeSongRepository {
    private val songCache: MutableMap<String, Song> = mutableMapOf()
    private val playlistCache:  MutableMap<String, List<Song>> = mutableMapOf()

    fun getSongByVideoId(videoId: String): Song {
        val youtubeUrl = buildWatchUrl(videoId)
        val cache = songCache[youtubeUrl]

        if (cache != null) return cache

        val data = MusicDatabase.songDao.getSongByAddressUrl(youtubeUrl)

        if (data != null){
            songCache[youtubeUrl] = data
            return data
        }

        val response = YouTubePlaylistClient.getVideos(videoId)

        // An empty response makes first() throw NoSuchElementException.
        val video = response.items.first()
        val song = getOrInsertSong(videoToSong(video))
        songCache[youtubeUrl] = song
        return song
    }

    fun getPlaylistSongs(playlistId: String): List<Song> {
        var playlistSongs = playlistCache[playlistId]

        if (playlistSongs == null) {
            val list = YouTubePlaylistClient.getPlaylistItems(playlistId)

            playlistSongs = mutableListOf<Song>()
            list.forEach { item ->
                val url = buildWatchUrl(item.contentDetails.videoId)
                var song = songCache[url]
                if (song == null) song = getOrInsertSong(playlistItemToSong(item))
                songCache[url] = song
                playlistSongs.add(song)
            }
            playlistCache[playlistId] = playlistSongs
        }

        return playlistSongs
    }
}
