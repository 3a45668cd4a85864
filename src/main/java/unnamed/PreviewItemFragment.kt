/*
 * Previews one Matisse Item. newInstance stores the item in the arguments, and onViewCreated reads
 * it back. That method shows a play button when item.g() is true. It then shows either the
 * long-image view or the zoomable view, depending on LongImageChecker. Taps on the zoomable view
 * reach the host through DoneCallback.onDone. The host must implement DoneCallback, which is
 * checked in onAttach, and the reference is dropped in onDetach.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.zhihu.matisse.R
import com.zhihu.matisse.internal.entity.Item
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

class PreviewItemFragment : Fragment() {
    /**
     * This is non-null only between onAttach and onDetach. Outside that window, notifyTap does
     * nothing.
     */
    private var listener: DoneCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DoneCallback) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_preview_item, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing item returns early, leaving both image views as the layout defines them. An
        // instance built without newInstance has no arguments, so requireArguments throws.
        val item = requireArguments().getParcelable<Item>(ARGS_ITEM) ?: return

        // init play button
        val videoPlayButton = view.findViewById<View>(R.id.video_play_button)
        if (item.g()) {
            videoPlayButton.visibility = View.VISIBLE
            videoPlayButton.setOnClickListener { playVideo(item) }
        } else {
            videoPlayButton.visibility = View.GONE
        }

        val longImagesView = view.findViewById<View>(R.id.image_view_long) as SubsamplingScaleImageView
        val imageView = view.findViewById<View>(R.id.image_view) as ImageViewTouch
        val context = requireContext()

        val isLongImg = LongImageChecker.isLongImage(context, item.a())

        if (isLongImg) {
            // The long-image view runs its background work on the shared AsyncTask pool.
            longImagesView.setExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            longImagesView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            // When xe3.a.i() returns null, nothing is loaded. This call passes 0 for both size
            // arguments.
            xe3.a.i()?.b(context, 0, 0, longImagesView, item.a())

        } else {
            val uri = item.a()
            // The measured x and y are passed as the target width and height below.
            val imageSize = ImageSizeProvider.measure(uri, requireActivity())

            imageView.visibility = View.VISIBLE
            longImagesView.visibility = View.GONE

            imageView.setDisplayType(ImageViewTouchBase.d.FIT_TO_SCREEN)
            // Only the zoomable view forwards taps. The long-image view gets no tap listener.
            imageView.setSingleTapListener { notifyTap() }
            val imageLoader = xe3.a.i()
            // item.e() picks between the loader's a and d calls, which take identical arguments.
            if (item.e()) {
                imageLoader?.a(context, imageSize.x, imageSize.y, imageView, uri)
            } else {
                imageLoader?.d(context, imageSize.x, imageSize.y, imageView, uri)
            }
        }
    }

    fun resetImageView() {
        // This is a no-op before the view exists or if image_view is not an ImageViewTouch.
        val imageView = view?.findViewById<View>(R.id.image_view)
        if (imageView is it.sephiroth.android.library.imagezoom.ImageViewTouch) {
            imageView.w()
        }
    }

    private fun playVideo(item: Item) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(item.a(), "video/*")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.error_no_video_activity, Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun notifyTap() {
        listener?.onDone()
    }

    companion object {
        private const val ARGS_ITEM = "args_item"

        fun newInstance(item: Item): PreviewItemFragment {
            val args = Bundle()
            args.putParcelable(ARGS_ITEM, item)
            val fragment = PreviewItemFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
