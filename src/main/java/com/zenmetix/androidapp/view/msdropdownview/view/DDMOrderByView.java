/*
 * Shows sort options for a FilterBean as a single-choice ListView. The keys come from
 * FilterBean.prdSearchOrderKeys, with the first key dropped when the bean has no search term. A
 * tap marks the key in OrderByAdapter, stores it in the bean and reports it to
 * OrderByChangeListener.
 */
package com.zenmetix.androidapp.view.msdropdownview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.OrderByAdapter;

/**
 * Custom VIew for Orderby --
 */
public class DDMOrderByView extends LinearLayout {

    private View rootView;
    private ListView listView;
    private FilterBean filterBean;
    private OrderByAdapter adapter;
    private OrderByChangeListener listener;

    public DDMOrderByView(Context context, FilterBean filterBean) {
        super(context);
        this.filterBean = filterBean;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.md_dropdown_view_orderby, this);
        listView = rootView.findViewById(R.id.md_dropdown_orderby_list);
        listView.setDividerHeight(0);
        // filterBean must be non-null here, since its current order key is read to set the initial
        // selection.
        adapter = new OrderByAdapter(getContext(), filterBean.getOrderBy(), getOrderByKeys());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            onOrderBySelected(parent, view, position, id);
        });
    }

    private Boolean hasSearchTerm() {
        if (filterBean == null) {
            return false;
        }
        return !TextUtils.isEmpty(filterBean.getSearchTerm());
    }

    private void onOrderBySelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the key list rebuilt now. It lines up with the adapter's keys as long
        // as the bean's search term has not changed since setKeys.
        String orderBy = getOrderByKeys().get(position);
        adapter.setSelectedKey(orderBy);
        adapter.notifyDataSetChanged();
        filterBean.setOrderBy(orderBy);
        // listener is not checked for null, so setOnChangeListener must be called before the first
        // tap.
        listener.onOrderByChanged(orderBy);
    }

    private List<String> getOrderByKeys() {

        // Copied so that removing an entry leaves the shared static list intact.
        List<String> prdSearchOrderKeys = new ArrayList<>(FilterBean.prdSearchOrderKeys);
        if (!hasSearchTerm()) {
            //Drop the first key when there is no search term
            prdSearchOrderKeys.remove(0);
        }
        return prdSearchOrderKeys;
    }

    public FilterBean getFilter() {
        return filterBean;
    }

    public void setFilter(FilterBean filter) {
        this.filterBean = filter;
        // Keys are recomputed because a new bean may differ in having a search term, which decides
        // whether the first key is offered.
        adapter.setKeys(getOrderByKeys());
        adapter.setSelectedKey(filterBean.getOrderBy());
        adapter.notifyDataSetChanged();
    }

    public void setOnChangeListener(OrderByChangeListener changeListener){
        this.listener = changeListener;
    }

    public static interface OrderByChangeListener{
        void onOrderByChanged(String orderBy);
    }
}
