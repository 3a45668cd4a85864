/*
 * Dialog anchored to the bottom of the screen that shows a grid of share targets and hands taps to
 * an outside listener. Each row of the icon/label table becomes one grid cell, and the count given
 * at construction removes that many rows from the end of the table. A tap on a cell calls the
 * listener registered with setOnShareItemClickListener, if there is one, with the cell's position,
 * then closes the dialog; the cancel view only closes it. Positions index the table directly, so a
 * listener such as ShareItemClickListener must map positions in the same order.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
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

public class ShareGridDialog extends Dialog{

    /**
     * 分享Item
     */
    private int [][] shareItems={
            {R.mipmap.ic_share_facebook,R.string.share_facebook},
            {R.mipmap.ic_share_ins,R.string.share_instagram},
            {R.mipmap.ic_share_wechat,R.string.share_wx},
            {R.mipmap.ic_share_timeline,R.string.share_wx_moments},
            {R.mipmap.ic_share_weibo,R.string.share_sina},
            {R.mipmap.ic_share_pinterest,R.string.share_pinterset},
            {R.mipmap.ic_share_twitter,R.string.share_twitter},
            {R.mipmap.ic_share_short_link,R.string.share_create_short_link},
            {R.mipmap.ic_share_safari,R.string.share_browser},
            {R.mipmap.ic_share_pic,R.string.share_create_image},
            {R.mipmap.ic_share_system,R.string.share_system}

    };

    /**
     * Counts rows hidden from the end of the table. With 11 rows and a value of 2, only the first
     * 9 show, the last of them being the browser item.
     */
    private int hiddenCount;

    private GridView gridView;

    private   AdapterView.OnItemClickListener itemClickListener;


    public ShareGridDialog(@NonNull Context context, int hiddenItemNum) {
        super(context, R.style.ShareDilag);
        hiddenCount=hiddenItemNum;
        setupViews();
    }

    public void setOnShareItemClickListener(AdapterView.OnItemClickListener clickListener){
        this.itemClickListener=clickListener;
    }

    /**
     * 初始化相关UI组件
     */
    private void setupViews(){
        setContentView(R.layout.dialog_nshare);
        // The window is made full width, wrap-height and bottom-aligned by editing its attribute
        // object in place after setContentView.
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity= Gravity.BOTTOM;
        gridView=(GridView)findViewById(R.id.grid_view);
        gridView.setAdapter(new ShareItemAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional; the dialog closes after a tap whether or not one is
                // set.
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(parent,view,position,id);
                }
                dismiss();
            }
        });

        findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * 分享项目适配
     */
   private class ShareItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // shareItems is never reassigned, so the count is always the table length minus
            // hiddenCount.
            return shareItems!=null?shareItems.length-hiddenCount:0;
        }

        @Override
        public Object getItem(int position) {
            return getShareItem(position);
        }

       @Override
       public long getItemId(int position) {
           // Every id is 0, so the id handed to the click listener carries no information; only
           // the position tells cells apart.
           return 0;
       }

       @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new cell is inflated only when no recycled view is given. Its icon and label views
            // are cached in a ViewHolder tag, so reused cells skip findViewById.
            if(convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(getContext()).inflate(R.layout.item_n_share,null);
                holder.label=(TextView)convertView.findViewById(R.id.tv_name);
                holder.icon=(ImageView)convertView.findViewById(R.id.imv_avatar);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.icon.setImageResource(getShareItem(position)[0]);
            holder.label.setText(getShareItem(position)[1]);
            return convertView;
        }

       public int[] getShareItem(int position){
           // Returns null only when the grid is empty. The position is not otherwise
           // range-checked, so callers must stay below getCount.
           return getCount()!=0?shareItems[position]:null;
       }


        class ViewHolder {
            ImageView icon;
            TextView label;
        }
    }
}
