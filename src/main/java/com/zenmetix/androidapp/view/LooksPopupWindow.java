package com.zenmetix.androidapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SizeUtils;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.vo.LooksPopupVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.LooksPopupAdapter;

/**
 * The type Looks popup window.
 */
public class LooksPopupWindow extends PopupWindow {
    /**
     * This same list instance goes to the adapter and is indexed by the click handler, so it is
     * only ever refilled in place.
     */
    private ArrayList<LooksPopupVo> looks = new ArrayList<>();

    private View contentView;
    private ListView listView;
    private LooksPopupAdapter adapter;

    /**
     * The interface On looks selected listener.
     */
    public interface OnLooksSelectedListener {
        /**
         * On looks selected.
         *
         * @param look the look
         */
        void onLooksSelected(LooksPopupVo look);
    }

    /**
     * Instantiates a new Looks popup window.
     *
     * @param context the context
     */
    public LooksPopupWindow(Context context) {
        super(context);
        setWidth(SizeUtils.dp2px(120.0F));
        setHeight(SizeUtils.dp2px(200.0F));

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_looks_list, null);
        listView = contentView.findViewById(R.id.looksListView);
        adapter = new LooksPopupAdapter(context, looks);
        listView.setAdapter(adapter);

        Drawable bg = context.getResources().getDrawable(R.drawable.bg_tag_white);
        this.setBackgroundDrawable(bg);
        setOutsideTouchable(true); // dismiss on touches outside the popup
        setContentView(contentView);
    }

    /**
     * Sets looks.
     *
     * @param dataList the data list
     */
    public void setLooks(List<LooksPopupVo> dataList) {
        // Clearing and refilling keeps that shared instance. dataList must not be null.
        looks.clear();
        looks.addAll(dataList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets on looks selected listener.
     *
     * @param listener the listener
     */
    public void setOnLooksSelectedListener(final OnLooksSelectedListener listener) {
        // Each call replaces the previous handler. The listener is not null-checked, and position
        // indexes looks, so looks must match the adapter's rows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LooksPopupVo looksVo = looks.get(position);
                listener.onLooksSelected(looksVo);
            }
        });
    }
}
