/*
 * Shows a fixed screen from activity_no_permission whose back icon and done button both just close
 * it. onCreate sets the layout before initViews looks up views in it.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenmetix.androidapp.R
import unnamed.ContextLocaleUtil

class NoPermissionActivity : AppCompatActivity() {

    private fun initViews() {
        findViewById<ImageView>(R.id.icon_back_no_permission).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.btn_done).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_permission)
        initViews()
    }

    override fun attachBaseContext(newBase: Context) {
        // The incoming context is passed through ContextLocaleUtil.wrap before the activity
        // attaches it, ahead of any resource lookups.
        super.attachBaseContext(ContextLocaleUtil.wrap(newBase))
    }
}
