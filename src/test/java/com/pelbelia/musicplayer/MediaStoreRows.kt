/*
 * Keeps rows in memory as ContentValues. Query gives every row projected onto the requested
 * columns, without reading selection or sort. Insert appends a row and notifies. Delete removes
 * the rows whose file path equals the first argument. install registers the provider under the
 * media store authority, so the app's resolver calls reach it.
 */
package com.pelbelia.musicplayer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import org.robolectric.Robolectric

/**
 * The system's media store, as far as the app uses it: the audio rows of files on external storage.
 * A test puts files and rows in place with [addSong]; a change notifies observers as the system does.
 */
class MediaStoreRows : ContentProvider() {
    /**
     * List order is query order; the rows store no ids.
     */
    private val rows = ArrayList<ContentValues>()

    override fun onCreate() = true

    /**
     * projection must not be null. A column that a row lacks comes back as null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row.get(it) }) } }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.add(values!!)
        context!!.contentResolver.notifyChange(uri, null)
        // The returned id is the list size after the add: the third insert gives the content URI
        // with /3 appended.
        return Uri.withAppendedPath(uri, rows.size.toString())
    }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        // Only DATA is compared with args[0]. Every row with that path is removed, yet 1 is
        // returned whatever the count. With null args, rows that have no DATA match.
        val removed = rows.removeAll { it.getAsString(MediaStore.Audio.Media.DATA) == args?.firstOrNull() }
        if (removed) context!!.contentResolver.notifyChange(uri, null)
        return if (removed) 1 else 0
    }

    /**
     * Changes nothing and reports zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null

    companion object {
        /**
         * Attaching under MediaStore.AUTHORITY makes the media content URIs resolve here. Call it
         * before the app queries.
         */
        fun install(): MediaStoreRows =
            Robolectric.buildContentProvider(MediaStoreRows::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY }).get()

        /** A file in Music/[folder] and its row; returns the file. */
        fun MediaStoreRows.addSong(folder: String, title: String, album: String, artist: String, duration: Long, dateAdded: Long): File {
            // A real 16-byte file is created so code that checks the path finds it on disk. The
            // row's DATA holds this path, which delete matches on.
            val file = File(Environment.getExternalStorageDirectory(), "Music/$folder/$title.mp3")
            file.parentFile!!.mkdirs()
            file.writeBytes(ByteArray(16))
            insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Audio.Media.TITLE, title)
                put(MediaStore.Audio.Media.ALBUM, album)
                put(MediaStore.Audio.Media.ARTIST, artist)
                put(MediaStore.Audio.Media.DATA, file.path)
                put(MediaStore.Audio.Media.DURATION, duration)
                put(MediaStore.Audio.Media.DATE_ADDED, dateAdded)
            })
            return file
        }
    }
}
