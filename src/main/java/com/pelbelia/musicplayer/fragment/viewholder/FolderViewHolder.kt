/*
 * One row of a folder list, showing the folder's own name, its song count and its parent path.
 * Hidden folders are drawn struck through. onItemBound sets or clears the strike-through flag on
 * both text views according to isVisible. A tap on the row opens the folder's songs in
 * MusicContainerActivity, and the more icon opens a FolderMoreSheet. The companion's create tags a
 * Folder with this class's view type.
 */
package com.pelbelia.musicplayer.fragment.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.music.model.Folder
import app.ui.adapter.ViewHolderItem
import app.ui.sheet.FolderMoreSheet
import app.ui.main.FolderSongsFragment
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory
import app.utils.ResourceUtils
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity
import java.io.File

/**
 * Suppressed because the subtitle is built by concatenating text rather than from a formatted
 * resource.
 */
@SuppressLint("SetTextI18n")
class FolderViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<Folder>(context, parent) {

    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var more: ImageView

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.viewholder_folder, container, false)
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        more = view.findViewById(R.id.more)
        return view
    }

    override fun onItemBound(item: Folder?) {
        // A null item returns before any view is changed.
        item ?: return

        // Only the last path segment is shown: "/music/rock" gives the title "rock" and, in the
        // subtitle, the parent "/music".
        title.text = File(item.path).name
        // For a path with no parent, File.parent is null and the concatenation appends the text
        // null.
        subtitle.text = ResourceUtils.getFormattedString(R.string.song_count, item.songs.size) + " " + File(item.path).parent

        // Folders that are not visible are shown struck through
        title.paintFlags = if (item.isVisible) {
            // The flag is masked out rather than the field being overwritten, so other paint flags
            // survive and a strike left by a hidden folder previously bound to this recycled row
            // is cleared.
            title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        } else {
            title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The subtitle follows the same rule as the title so that the whole row reads as hidden or
        // visible.
        subtitle.paintFlags = if (item.isVisible) {
            subtitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        } else {
            subtitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        itemView.setOnClickListener { view: View -> openFolder(item, view) }
        more.setOnClickListener { view: View -> showFolderMenu(item, view) }
    }

    private fun openFolder(item: Folder, view: View) {
        MusicContainerActivity.start(context, FolderSongsFragment().withFolder(item), 1)
    }

    private fun showFolderMenu(item: Folder, view: View) {
        FolderMoreSheet(context, item)
                .show()
    }

    companion object {

        val VIEW_TYPE = ViewHolderFactory.getViewType(FolderViewHolder::class.java)

        fun create(data: Folder): ViewHolderItem {
            return ViewHolderItem(VIEW_TYPE, data)
        }
    }
}
