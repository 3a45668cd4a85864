/*
 * Lists the countries held by UserSettings, marks the currently saved one with a check icon, and
 * lets the user pick another. initViews loads the list once and attaches the inner adapter, which
 * reads the same countries field by position. A tap saves the chosen country code in lower case,
 * broadcasts an intent whose action is the package name with a refresh_countyry extra, and closes
 * the screen.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.CountryBean;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.List;

import unnamed.qc;
import unnamed.UserSettings;

public class CountrySettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private MSTitleBar titleBar;
    private ListView countryList;
    private CountryAdapter adapter;
    private List<CountryBean> countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_setting);
        initViews();
    }

    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.country_titlebar);
        countryList = (ListView) findViewById(R.id.country_list);
        titleBar.f(R.string.change_code).a();
        adapter = new CountryAdapter();
        // ListView.setAdapter asks the adapter for getCount, which reads countries, so the list
        // has to be assigned before the adapter is attached.
        countries = UserSettings.getInstance().getCountryList();
        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bean is read from countries directly, because the adapter's getItem returns null.
        CountryBean countryBean = countries.get(position);
        // Stored in lower case, while getView lowercases both sides when comparing, so the check
        // mark matches whatever case the country list uses.
        UserSettings.getInstance().saveCountry(countryBean.getCountryCode().toLowerCase());
        adapter.notifyDataSetChanged();
        // 发送广播通知国家已更换
        sendBroadcast(new Intent(getPackageName()).putExtra("refresh_countyry", "refresh_countyry"));
        finish();
    }

    private class CountryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered, and its child views are
            // cached in a ViewHolder tag so that reused rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.setting_currency_list_item, null);
                holder.flagImage = (ImageView) v.findViewById(R.id.currency_flag);
                holder.nameText = (TextView) v.findViewById(R.id.currency_name);
                holder.currencyText = (TextView) v.findViewById(R.id.currency_code);
                holder.checkedIcon = (ImageView) v.findViewById(R.id.currency_checked_icon);
                v.setTag(holder);
                convertView = v;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CountryBean bean = countries.get(position);
            String countryName = bean.getCountryName();
            holder.nameText.setText(countryName);
            // The currency line is the name followed by the symbol in parentheses and a trailing
            // space, for example "Euro (€) ".
            holder.currencyText.setText(bean.getCurrencyName() + " (" + bean.getCurrencySymbol() + ") ");
            com.bumptech.glide.c.a(holder.flagImage).a(bean.getCountryFlagUrl()).a(qc.c()).a(holder.flagImage);
            // Only the row whose code equals the saved country, ignoring case, shows the icon;
            // other rows hide it explicitly, because a recycled row may still be VISIBLE from its
            // previous position.
            if (UserSettings.getCountry().toLowerCase().equals(bean.getCountryCode().toLowerCase())) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            private ImageView flagImage, checkedIcon;
            private TextView nameText, currencyText;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "countrys_setting_v {国家设置页}", null);
    }
}
