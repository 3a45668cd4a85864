/*
 * Lists every country LocaleUtils provides, with its flag, name and currency, and marks the
 * country saved now. Tapping a row saves that country's code in lowercase, sends a broadcast
 * flagged CHANGE_COUNTRY and closes the screen. The inner adapter reads the activity's countries
 * list directly, so that list must be set before the ListView asks for rows.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.CountryBean
import com.zenmetix.androidapp.view.MSTitleBar
import java.util.Locale
import unnamed.AnalyticsEvents
import unnamed.LocaleUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * 描述:  选择国家
 */
class CountrySettingActivity: BaseActivity(), AdapterView.OnItemClickListener {

    private lateinit var titleBar: MSTitleBar
    private lateinit var listView: ListView
    private lateinit var adapter: CountryAdapter
    private lateinit var countries: List<CountryBean>

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        listView = findViewById(R.id.listview_country_setting)
        titleBar.setTitleResource(R.string.country_title)
            .bindDefaultBack()

        adapter = CountryAdapter()

        // This is set before the adapter is attached, since getCount and getView read it.
        countries = LocaleUtils.shared().allCountries
        listView.adapter = adapter
        listView.onItemClickListener = this
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_setting)
        initViews()
    }

    /**
     * The position indexes countries directly because the adapter gives no items or ids; for
     * example "US" is saved as "us", and the broadcast action is this app's package name.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val country = countries[position]
        val code = country.countryCode.lowercase(Locale.getDefault())
        LocaleUtils.saveCountry(code)
        adapter.notifyDataSetChanged()
        sendBroadcast(
            Intent(packageName).putExtra("com.zenmetix.android.extra.CHANGE_COUNTRY", true)
        )
        finish()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "country_setting_page")
    }

    /**
     * getItem returns null and getItemId returns 0, so click handling must use the position alone.
     */
    private inner class CountryAdapter: BaseAdapter() {

        override fun getCount(): Int {
            return countries.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // A new row is inflated and its holder stored in the view's tag; a recycled row gets
            // its holder back from that tag, so the lookups run once per row view.
            val (view, holder) = if (null == convertView) {
                val viewHolder = CountryHolder()
                val theView = LayoutInflater.from(applicationContext).inflate(R.layout.item_country, null)
                viewHolder.flagView = theView.findViewById(R.id.country_flag)
                viewHolder.nameView = theView.findViewById(R.id.country_name)
                viewHolder.currencyView = theView.findViewById(R.id.currency_name)
                viewHolder.checkIcon = theView.findViewById(R.id.selected_icon)
                theView.tag = viewHolder
                theView to viewHolder
            } else {
                val theView = convertView
                val theHolder = theView.tag as CountryHolder
                theView to theHolder
            }

            val bean = countries[position]
            holder.nameView.text = bean.countryName
            // For example, "Euro (€) ", with a trailing space.
            holder.currencyView.text = bean.currencyName + " (" + bean.currencySymbol + ") "

            // The flag is loaded again on every bind, with a cross-fade, so a recycled row shows
            // the right country.
            val option = DrawableTransitionOptions.withCrossFade()
            Glide.with(holder.flagView)
                .load(bean.countryFlagUrl).transition(option)
                .into(holder.flagView)

            // The comparison ignores case because the code is saved in lowercase while the bean
            // code may differ in case; for example saved "us" matches "US".
            if(LocaleUtils.currentCountryCode().equals(bean.countryCode, ignoreCase = true)) {
                holder.checkIcon.visibility = View.VISIBLE
            } else {
                holder.checkIcon.visibility = View.GONE
            }
            return view
        }
    }

    /**
     * Fields are filled once when a row is inflated, and reused each time that row is recycled.
     */
    private class CountryHolder {
        lateinit var flagView: ImageView
        lateinit var nameView: TextView
        lateinit var currencyView: TextView
        lateinit var checkIcon: ImageView
    }

}
