/*
 * Shows a bottom-anchored grid of share targets, each an icon plus a label taken from a pair of
 * resource ids. The constructor picks one of two fixed lists, and the first list has one extra
 * entry at the front, so the same target sits one position later there. A tap calls the listener
 * set through setItemClickListener with the grid position and then closes the dialog. Callers must
 * therefore map positions according to the list they chose.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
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

public class ShareOptionsDialog extends Dialog {


    private GridView gridView;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * A boxed Boolean: passing null to the second constructor makes the unboxing in getItem and
     * getCount throw.
     */
    private Boolean useFirstList = false;

    /**
     * Each row is {drawable id, string id}. There are 12 rows, and index 0 is the extra leading
     * entry.
     */
    private int[][] firstItems = new int[][]{
            new int[]{R.drawable.share_game, R.string.beautifulImage},
            new int[]{R.drawable.share_fb, R.string.facebook},
            new int[]{R.drawable.share_ins, R.string.instagram},
            new int[]{R.drawable.share_wechat, R.string.wechat},
            new int[]{R.drawable.share_wechat_zone, R.string.wechat_zone},
            new int[]{R.drawable.share_mini_program,R.string.wechat_mini_program},
            new int[]{R.drawable.share_weibo, R.string.weibo},
            new int[]{R.drawable.share_pinterest, R.string.pinterest},
            new int[]{R.drawable.share_twitter, R.string.twitter},
            new int[]{R.drawable.share_copy, R.string.share_copy_link},
            new int[]{R.drawable.share_short_link, R.string.share_short_link},
            new int[]{R.drawable.share_more, R.string.share_system}
    };

    /**
     * The same rows as firstItems without the leading entry, 11 in all; for example, pinterest is
     * at position 7 in firstItems but at 6 here.
     */
    private int[][] secondItems = new int[][]{
            new int[]{R.drawable.share_fb, R.string.facebook},
            new int[]{R.drawable.share_ins, R.string.instagram},
            new int[]{R.drawable.share_wechat, R.string.wechat},
            new int[]{R.drawable.share_wechat_zone, R.string.wechat_zone},
            new int[]{R.drawable.share_mini_program,R.string.wechat_mini_program},
            new int[]{R.drawable.share_weibo, R.string.weibo},
            new int[]{R.drawable.share_pinterest, R.string.pinterest},
            new int[]{R.drawable.share_twitter, R.string.twitter},
            new int[]{R.drawable.share_copy, R.string.share_copy_link},
            new int[]{R.drawable.share_short_link, R.string.share_short_link},
            new int[]{R.drawable.share_more, R.string.share_system}
    };


    /**
     * useFirstList keeps its default of false, so this constructor shows secondItems.
     */
    public ShareOptionsDialog(Context context) {
        super(context, R.style.full_dialog);
        setupViews();
    }

    /**
     * @param firstOptions true to show the option list that starts with the picture entry.
     */
    public ShareOptionsDialog(Context context, Boolean firstOptions) {
        super(context, R.style.full_dialog);
        useFirstList = firstOptions;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_share_options);

        // The window is sized to its content height at full width and anchored to the bottom.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;

        gridView = findViewById(R.id.share_grid_view);
        gridView.setAdapter(new ShareOptionAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional, and it runs before the dialog closes; the dialog
                // closes whether or not one is set.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });

        // Cancel only closes the dialog and never calls the item listener.
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 选项项点击事件监听.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        // Can be set after construction, because the grid's click handler reads this field when a
        // tap happens.
        this.itemClickListener = itemClickListener;
    }

    private class ShareOptionAdapter extends BaseAdapter {

        @Override
        public int[] getItem(int position) {
            // The array is chosen by useFirstList, the same flag getCount reads, so positions and
            // count always come from one list.
            return useFirstList ?
                    getCount() != 0 ? firstItems[position] : null
                    : getCount() != 0 ? secondItems[position] : null;
        }

        @Override
        public int getCount() {
            return useFirstList ?
                    firstItems != null ? firstItems.length : 0
                    : secondItems != null ? secondItems.length : 0;
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; callers receive the position and should use it instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareOptionViewHolder holder = null;
            if (convertView == null) {
                holder = new ShareOptionViewHolder();
                // The row is inflated once and reused later through the holder stored in its tag.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_share_option, null);
                holder.title = convertView.findViewById(R.id.option_name);
                holder.icon = convertView.findViewById(R.id.ic_selected_state);
                convertView.setTag(holder);
            } else {
                holder = (ShareOptionViewHolder) convertView.getTag();
            }
            // Index 0 holds a drawable id and index 1 a string id, and setText(int) looks up that
            // string resource.
            holder.icon.setImageResource(getItem(position)[0]);
            holder.title.setText(getItem(position)[1]);
            return convertView;
        }

        class ShareOptionViewHolder {
            TextView title;
            ImageView icon;
        }
    }


}
