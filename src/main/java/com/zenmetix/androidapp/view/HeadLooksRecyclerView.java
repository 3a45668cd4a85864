/*
 * Builds a looks header with three filter labels that each open one shared LooksPopupWindow, plus
 * a toggle between two sort modes. Each filter tap loads that filter's list from the app singleton
 * into the popup and drops it below the label. A pick comes back through onLooksSelected, which
 * relabels the matching filter, closes the popup and forwards the LooksPopupVo. The toggle
 * bypasses the popup and forwards a newly built vo of type 4. Results reach the host only through
 * the LooksSelectedListener and are dropped while none is set.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.vo.LooksPopupVo;

public class HeadLooksRecyclerView extends LinearLayout implements View.OnClickListener, LooksPopupWindow.OnLooksSelectedListener {
    private TextView toggleView;
    /**
     * One popup serves all three filters; onClick replaces its list before each showing.
     */
    private LooksPopupWindow popup;
    private TextView firstFilterView;
    private TextView secondFilterView;
    private TextView thirdFilterView;
    private View rootView;
    private HeadLooksRecyclerView.LooksSelectedListener listener;

    public HeadLooksRecyclerView(Context context) {
        super(context);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.lay_headview_looks, this, true);
        this.popup = new LooksPopupWindow(context);
        this.initViews(this.rootView);
    }

    private void initViews(View view) {
        this.firstFilterView = view.findViewById(R.id.filter_1);
        this.thirdFilterView = view.findViewById(R.id.filter_3);
        this.secondFilterView = view.findViewById(R.id.filter_2);
        this.toggleView = view.findViewById(R.id.toggle);

        this.firstFilterView.setOnClickListener(this);
        this.thirdFilterView.setOnClickListener(this);
        this.secondFilterView.setOnClickListener(this);
        this.toggleView.setOnClickListener(this);
        // The tag starts as true, meaning the popular mode is shown; onClick flips it on every
        // toggle tap.
        this.toggleView.setTag(true);
        this.popup.setOnLooksSelectedListener(this);
    }

    @Override
    public void onLooksSelected(LooksPopupVo vo) {
        switch (vo.getType()) {
            case 1:
                this.firstFilterView.setText(vo.getTitle());
                break;
            case 2:
                this.secondFilterView.setText(vo.getTitle());
                break;
            case 3:
                this.thirdFilterView.setText(vo.getTitle());
                break;
        }

        this.popup.dismiss();
        if (this.listener != null) {
            this.listener.onLooksSelected(vo);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_1:
                this.popup.setLooks(ZenmeTixApp.getInstance().getLooksPopupsFirst());
                // The popup opens 10 pixels below the label with no horizontal shift, and all
                // three filters use the same offset.
                this.popup.showAsDropDown(this.firstFilterView, 0, 10);
                break;
            case R.id.filter_2:
                this.popup.setLooks(ZenmeTixApp.getInstance().getLooksPopupsSecond());
                this.popup.showAsDropDown(this.secondFilterView, 0, 10);
                break;
            case R.id.filter_3:
                this.popup.setLooks(ZenmeTixApp.getInstance().getLooksPopupsThird());
                this.popup.showAsDropDown(this.thirdFilterView, 0, 10);
                break;
            case R.id.toggle:
                // The tag holds which of the two sort modes is currently shown
                LooksPopupVo vo = new LooksPopupVo();
                // Example: from the initial tag true, a tap switches to following and sends popup
                // id "2"; the next tap switches back to popular and sends "1", both with type 4.
                if ((Boolean) this.toggleView.getTag()) {
                    this.toggleView.setTag(false);
                    this.toggleView.setText(R.string.filter_following);
                    vo.setPopupId("2");
                    vo.setType(4);
                } else {
                    this.toggleView.setTag(true);
                    this.toggleView.setText(R.string.filter_popular);
                    vo.setPopupId("1");
                    vo.setType(4);
                }

                // Unlike the popup path, no filter label changes here; only the toggle's own text
                // does.
                if (this.listener != null) {
                    this.listener.onLooksSelected(vo);
                }
                break;
        }

    }

    public void setLooksSelectedListener(HeadLooksRecyclerView.LooksSelectedListener listener) {
        this.listener = listener;
    }

    public interface LooksSelectedListener {
        void onLooksSelected(LooksPopupVo vo);
    }
}
