/*
 * Wraps Glide in a small builder. with() starts a request tied to a context, and load, thumbnail
 * and placeholder record settings in any order, with the last call winning. into() then turns
 * these settings into one Glide request for the view.
 */
package image

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide

/**
 * Loads poster images into views: the image, an optional smaller thumbnail shown while it loads,
 * and a plain colour until either arrives.
 */
object ImageLoader {
    fun with(context: Context): Request = Request(context)

    class Request internal constructor(private val context: Context) {
        private var url: String? = null
        private var thumbnailUrl: String? = null
        @ColorRes
        private var placeholderRes = 0

        fun load(url: String?): Request = apply { this.url = url }

        fun thumbnail(url: String?): Request = apply { thumbnailUrl = url }

        fun placeholder(@ColorRes colorRes: Int): Request = apply { placeholderRes = colorRes }

        fun into(view: ImageView) {
            val placeholder = placeholderRes.takeIf { it != 0 }?.let { ColorDrawable(ContextCompat.getColor(context, it)) }
            val glide = Glide.with(view)
            // A null or blank url falls back to thumbnailUrl, so a card with only a thumbnail
            // still gets an image.
            var request = glide.load(url?.takeIf { it.isNotBlank() } ?: thumbnailUrl).placeholder(placeholder)
            // The thumbnail is added only when it is non-blank and differs from url; for url a.jpg
            // and thumbnail b.jpg, b.jpg is requested as the smaller preview.
            thumbnailUrl?.takeIf { it.isNotBlank() && it != url }?.let { request = request.thumbnail(glide.load(it)) }
            request.into(view)
        }
    }
}
