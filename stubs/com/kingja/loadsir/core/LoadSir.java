// Stand-in for LoadSir (com.kingja.loadsir.core.LoadSir): registers a target view for status pages.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the status pages added with the {@link Builder} and wraps targets in a {@link LoadService}.
 */
public class LoadSir {

    private final List<Callback> callbacks;

    private LoadSir(List<Callback> callbacks) {
        this.callbacks = callbacks;
    }

    /** Wraps the target view; the target shows until a status page is asked for. */
    public LoadService<Object> register(Object target, Callback.OnReloadListener onReloadListener) {
        return new LoadService<>(target, onReloadListener, callbacks);
    }

    /** Collects the status pages a LoadSir offers. */
    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public LoadSir build() {
            return new LoadSir(new ArrayList<>(callbacks));
        }
    }
}
