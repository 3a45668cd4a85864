/*
 * Binds each cursor row to an album list item: newView inflates the row layout, and bindView
 * builds an Album from the cursor's current row and fills in the name, the count text and the
 * cover thumbnail. The cover placeholder is read once from the theme at construction and reused
 * for every row.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zhihu.matisse.R
import com.zhihu.matisse.internal.entity.Album

class AlbumCursorAdapter(context: Context, c: Cursor?, autoRequery: Boolean) :
    CursorAdapter(context, c, autoRequery) {
    private var placeholder: Drawable? = null

    init {
        loadPlaceholder(context)
    }

    private fun loadPlaceholder(context: Context) {
        // The TypedArray must be recycled after getDrawable so it goes back to the pool;
        // placeholder stays null if the theme does not define the attribute.
        val ta = context.theme.obtainStyledAttributes(
            intArrayOf(R.attr.album_thumbnail_placeholder)
        )
        placeholder = ta.getDrawable(0)
        ta.recycle()
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        // attachToRoot is false so the parent's layout params are applied while the list view adds
        // the row itself.
        return LayoutInflater.from(context).inflate(R.layout.album_list_item, parent, false)
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val album = Album.valueOf(cursor)
        val name = view.findViewById<TextView>(R.id.album_name)
        val displayName = album.getDisplayName(context)
        name.text = displayName
        val count = view.findViewById<TextView>(R.id.album_media_count)
        count.text = album.b().toString()

        // Without an image loader the name and count are still set, but the cover ImageView is not
        // touched for this row.
        val spec = SelectionSpec.imageLoader ?: return
        // The thumbnail is requested at the grid cell size converted to whole pixels.
        val size = context.resources.getDimensionPixelSize(
            R.dimen.media_grid_size
        )
        val cover = view.findViewById<View>(R.id.album_cover) as ImageView
        spec.loadThumbnail(
            context,
            size,
            placeholder,
            cover,
            album.c()
        )
    }
}
