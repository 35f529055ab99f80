/*
 * Thin wrappers over Glide: the named loaders are aliases of the two load overloads, which differ
 * only in taking a resource id or a url, and just the placeholder variant adds display options.
 */
package clipboard

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Image loading for the whole app, handed on to Glide. */
object ImageLoader {
    fun load(context: Context, resId: Int, target: ImageView) {
        Glide.with(context).load(resId).into(target)
    }

    fun load(context: Context, url: String?, target: ImageView) {
        Glide.with(context).load(url).into(target)
    }

    fun loadMipmap(context: Context, resId: Int, target: ImageView) = load(context, resId, target)

    fun loadDrawable(context: Context, resId: Int, target: ImageView) = load(context, resId, target)

    fun loadImage(context: Context, url: String?, target: ImageView) = load(context, url, target)

    /**
     * The same resource is shown while the image loads and if the load fails.
     */
    fun loadImage(context: Context, url: String?, target: ImageView, placeholder: Int) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(target)
    }
}
