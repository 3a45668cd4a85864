package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives a load's placeholder, result or error drawable, and reports its size through
 * SizeCallback.
 */
public interface ImageTarget<R> extends LifecycleListener {

    public void onResourceReady(R resource, Transition<? super R> transition);

    public void onLoadFailed(Drawable errorDrawable);

    public void getSize(SizeCallback cb);

    public void removeSizeCallback(SizeCallback cb);

    public void setRequest(Request request);

    public Request getRequest();

    void onLoadStarted(Drawable placeholder);

    void onLoadCleared(Drawable placeholder);
}
