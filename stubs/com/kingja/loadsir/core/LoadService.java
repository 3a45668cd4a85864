// Stand-in for LoadSir (com.kingja.loadsir.core.LoadService): switches a target view between its content and
// status pages.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts the target view into a FrameLayout in its place. Status pages are inflated into that frame
 * when first needed and shown over the target with {@link #showCallback}; {@link #showSuccess()}
 * shows the target again.
 */
public class LoadService<T> {

    private final View target;
    private final FrameLayout container;
    private final Callback.OnReloadListener onReloadListener;
    private final List<Callback> callbacks;
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();

    LoadService(Object target, Callback.OnReloadListener onReloadListener, List<Callback> callbacks) {
        // Only View targets are accepted here. LoadSir also registers an Activity and wraps its
        // content view, which this stub rejects with this exception.
        if (!(target instanceof View)) {
            throw new IllegalArgumentException("LoadService needs a View target");
        }
        this.target = (View) target;
        this.onReloadListener = onReloadListener;
        this.callbacks = callbacks;
        Context context = this.target.getContext();
        container = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) this.target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(this.target);
            ViewGroup.LayoutParams params = this.target.getLayoutParams();
            parent.removeView(this.target);
            parent.addView(container, index, params);
        }
        container.addView(this.target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Hands the view of the given status page to the transport, e.g. to set its texts. */
    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(container.getContext(), pageOf(callback));
        return this;
    }

    public void showCallback(Class<? extends Callback> callback) {
        View page = pageOf(callback);
        for (View other : pages.values()) {
            other.setVisibility(other == page ? View.VISIBLE : View.GONE);
        }
        target.setVisibility(findCallback(callback).getSuccessVisible() ? View.VISIBLE : View.INVISIBLE);
    }

    public void showSuccess() {
        for (View page : pages.values()) {
            page.setVisibility(View.GONE);
        }
        target.setVisibility(View.VISIBLE);
    }

    private Callback findCallback(Class<? extends Callback> type) {
        for (Callback callback : callbacks) {
            if (callback.getClass() == type) {
                return callback;
            }
        }
        throw new IllegalArgumentException(type.getName() + " was not added to the LoadSir builder");
    }

    private View pageOf(Class<? extends Callback> type) {
        View page = pages.get(type);
        if (page == null) {
            Callback callback = findCallback(type);
            page = LayoutInflater.from(container.getContext())
                    .inflate(Callback.layoutOf(callback), container, false);
            page.setVisibility(View.GONE);
            page.setOnClickListener(v -> {
                if (!Callback.reloadEventOf(callback, v.getContext(), v) && onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            });
            container.addView(page);
            pages.put(type, page);
        }
        return page;
    }
}
