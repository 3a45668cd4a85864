// Stand-in for ConvenientBanner by saiwu-bigkoo (com.bigkoo.convenientbanner.holder.Holder): the view holder
// of one banner page.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one banner page: {@link #initView} finds the page's views once, {@link #bindData} shows an item.
 */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void bindData(T data);
}
