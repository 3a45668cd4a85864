/*
 * Backs a drop-down of sort keys. Each row shows FilterBean's visible name for its key; the row
 * whose key equals selectedKey is drawn red and bold, and the others black and normal. The setters
 * only replace fields, so the rows show the new values the next time getView builds them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sort drop-down: the visible name of each order key, the selected one in bold red.
 */
public class OrderByAdapter extends BaseAdapter {

    private final Context context;
    private String selectedKey;
    private List<String> keys;

    public OrderByAdapter(Context context, String selectedKey, List<String> keys) {
        this.context = context;
        this.selectedKey = selectedKey;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.keys = keys != null ? keys : new ArrayList<>();
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they come, so every attribute set below has to be set on
        // each call, whether the row is selected or not.
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item_ddm_orderby, parent, false);
        String key = keys.get(position);
        // Because key.equals(selectedKey) is called on the key, a null selectedKey simply selects
        // no row.
        boolean selected = key.equals(selectedKey);
        view.setText(FilterBean.prdSearchOrderByVisbleName(key));
        view.setTextColor(selected ? Color.RED : Color.BLACK);
        view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
