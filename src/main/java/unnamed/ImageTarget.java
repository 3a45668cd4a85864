/*
 * Callback interface for a Glide load destination. Beyond LifecycleListener's callbacks, it
 * receives start, clear, success and failure notices. It reports its size through a
 * SizeReadyCallback that can later be withdrawn, and it stores the Request attached to it.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives a load's placeholder, result or error drawable, and reports its size through
 * SizeReadyCallback.
 */
public interface ImageTarget<R> extends LifecycleListener {

    public void onResourceReady(R resource, Transition<? super R> transition);

    public void onLoadFailed(Drawable errorDrawable);

    public void getSize(SizeReadyCallback cb);

    public void removeSizeCallback(SizeReadyCallback cb);

    public void setRequest(Request request);

    public Request getRequest();

    void onLoadStarted(Drawable placeholder);

    void onLoadCleared(Drawable placeholder);
}
