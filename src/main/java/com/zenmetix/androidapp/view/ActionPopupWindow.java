/*
 * Shows a popup holding three action views (share, edit, delete) from R.layout.popup_action. The
 * window itself is the click listener for all three. Each click dismisses the popup and then hands
 * the tapped view to the listener set through setOnActionClickListener, so callers tell the
 * actions apart by the view's id.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zenmetix.androidapp.R;

/**
 * The type Action popup window.
 */
public class ActionPopupWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;

    private View.OnClickListener listener;

    /**
     * Instantiates a new Action popup window.
     *
     * @param context the context
     */
    public ActionPopupWindow(Context context) {
        super(context);

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_action, null);

        setOutsideTouchable(true);
        setContentView(contentView);
        contentView.findViewById(R.id.action_popup_share).setOnClickListener(this);
        contentView.findViewById(R.id.action_popup_edit).setOnClickListener(this);
        contentView.findViewById(R.id.action_popup_delete).setOnClickListener(this);
    }

    /**
     * Sets on action click listener.
     *
     * @param listener the listener
     */
    public void setOnActionClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the popup is already closed when the caller reacts; with no
        // listener set, a click only closes it.
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
