/*
 * Shows a bottom-anchored grid of share targets and hands each tap to an outside listener before
 * closing. Each target is an {icon drawable, label string} pair, and the adapter draws one cell
 * per pair from the array chosen by useFullList. The label set on each cell is the text
 * ShareMenuListener compares with string resources, so a target here needs a matching branch there
 * to do anything. The listener can be set any time before a tap, since the click handler reads the
 * field only when tapped.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetix.androidapp.R;

public class ShareTargetDialog extends Dialog {
    private GridView gridView;
    /**
     * May stay null, in which case a tap only dismisses the dialog.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    // Share targets as {icon, label}; the full list also offers generating a picture
    private int[][] fullTargets = {new int[]{R.drawable.icon_share_create_pic, R.string.share_create_pic}, new int[]{R.drawable.icon_share_tw, R.string.share_fb}, new int[]{R.drawable.icon_share_ins, R.string.share_ins}, new int[]{R.drawable.icon_share_wx, R.string.share_wx_friend}, new int[]{R.drawable.icon_share_time, R.string.share_wx_time}, new int[]{R.drawable.we_chat_mini_program, R.string.we_chat_mini_program}, new int[]{R.drawable.weibo, R.string.weibo}, new int[]{R.drawable.icon_share_pinterest, R.string.share_pinterest}, new int[]{R.drawable.icon_share_twitter, R.string.share_twitter}, new int[]{R.drawable.copy_link, R.string.copy_link}, new int[]{R.drawable.create_short_link, R.string.short_link}, new int[]{R.drawable.more_icon, R.string.open_with_system}};
    /**
     * The same pairs in the same order minus the leading create-picture pair: 11 entries against
     * 12.
     */
    private int[][] reducedTargets = {new int[]{R.drawable.icon_share_tw, R.string.share_fb}, new int[]{R.drawable.icon_share_ins, R.string.share_ins}, new int[]{R.drawable.icon_share_wx, R.string.share_wx_friend}, new int[]{R.drawable.icon_share_time, R.string.share_wx_time}, new int[]{R.drawable.we_chat_mini_program, R.string.we_chat_mini_program}, new int[]{R.drawable.weibo, R.string.weibo}, new int[]{R.drawable.icon_share_pinterest, R.string.share_pinterest}, new int[]{R.drawable.icon_share_twitter, R.string.share_twitter}, new int[]{R.drawable.copy_link, R.string.copy_link}, new int[]{R.drawable.create_short_link, R.string.short_link}, new int[]{R.drawable.more_icon, R.string.open_with_system}};
    /**
     * Boxed and read with booleanValue(), so a null passed to the two-argument constructor fails
     * once the grid counts its items.
     */
    private Boolean useFullList = false;

    public ShareTargetDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.layout_share_target);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, giving a full-width panel as tall as its
        // content; gravity 80 is Gravity.BOTTOM.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = -2;
        lp.width = -1;
        lp.gravity = 80;
        this.gridView = (GridView) findViewById(R.id.gridView);
        this.gridView.setAdapter(new ShareTargetAdapter());
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ShareTargetDialog.this.itemClickListener != null) {
                    ShareTargetDialog.this.itemClickListener.onItemClick(parent, view, position, id);
                }
                ShareTargetDialog.this.dismiss();
            }
        });
        findViewById(R.id.cancelPanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareTargetDialog.this.dismiss();
            }
        });
    }

    /**
     * Field initializers run before this body, so the arrays exist and useFullList is overwritten
     * from its false default before setupViews attaches the adapter; true selects the 12-entry
     * list.
     */
    public ShareTargetDialog(Context context, Boolean isPhoto) {
        super(context, R.style.BottomDialogStyle);
        this.useFullList = isPhoto;
        setupViews();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class ShareTargetViewHolder {
        ImageView iconView;
        TextView nameView;

        ShareTargetViewHolder() {
        }
    }

    private class ShareTargetAdapter extends BaseAdapter {
        private ShareTargetAdapter() {
        }

        @Override
        public int getCount() {
            if (ShareTargetDialog.this.useFullList.booleanValue()) {
                return ShareTargetDialog.this.fullTargets != null ? ShareTargetDialog.this.fullTargets.length : 0;
            }
            return ShareTargetDialog.this.reducedTargets != null ? ShareTargetDialog.this.reducedTargets.length : 0;
        }

        @Override
        public int[] getItem(int position) {
            if (ShareTargetDialog.this.useFullList.booleanValue()) {
                if (getCount() != 0) {
                    return ShareTargetDialog.this.fullTargets[position];
                }
                return null;
            } else if (getCount() != 0) {
                return ShareTargetDialog.this.reducedTargets[position];
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareTargetViewHolder holder;
            // Inflates a cell once and keeps its views in the tag; recycled cells only get a new
            // icon and label.
            if (convertView == null) {
                holder = new ShareTargetViewHolder();
                convertView = LayoutInflater.from(ShareTargetDialog.this.getContext()).inflate(R.layout.layout_shar_target_item, (ViewGroup) null);
                holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iconView);
                convertView.setTag(holder);
            } else {
                holder = (ShareTargetViewHolder) convertView.getTag();
            }
            holder.iconView.setImageResource(getItem(position)[0]);
            // setText receives a string resource id, so the cell shows the resource text that
            // ShareMenuListener later reads back from nameView.
            holder.nameView.setText(getItem(position)[1]);
            return convertView;
        }
    }
}
