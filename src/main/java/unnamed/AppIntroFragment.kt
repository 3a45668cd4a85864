/*
 * Shows a four-page swipeable app introduction and then hands the user off to MainActivity.
 * onCreateView inflates the screen, and initViews connects a ViewPager to IntroPagerAdapter, which
 * builds its pages lazily and caches them by position. A page-change listener switches between the
 * step bar with its page indicator and the action bar for the last page. Every button except next
 * starts MainActivity, adding an APP_INTRO_TYPE extra for sign-up, try and shop, and then finishes
 * the host activity.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.MainActivity
import com.zenmetix.androidapp.view.IndicatorView
import com.zenmetix.androidapp.R
import java.util.ArrayList

class AppIntroFragment : BaseFragment() {
    /**
     * Assigned in onCreateView before initViews runs; every view lookup in this class goes through
     * it.
     */
    private lateinit var parentView : View
    private lateinit var viewPager : ViewPager
    private lateinit var pageControl: IndicatorView

    private fun initViews() {
        viewPager = parentView.findViewById(R.id.view_paper)
        // Four pages: positions 0 to 2 use the common page layout and position 3 the last-page
        // layout, which is why the listener below tests for position 3.
        viewPager.adapter = IntroPagerAdapter(4)
        pageControl = parentView.findViewById(R.id.page_control)
        viewPager.addOnPageChangeListener(object  : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // On the last page the indicator is removed and the step actions become INVISIBLE, so
            // they keep their space while the last-page actions show.
            override fun onPageSelected(position: Int) {
                if (position == 3) {
                    pageControl.visibility = View.GONE
                    parentView.findViewById<View>(R.id.lly_last_actions).visibility = View.VISIBLE
                    parentView.findViewById<View>(R.id.lly_step_actions).visibility = View.INVISIBLE
                } else {
                    pageControl.visibility = View.VISIBLE
                    // The indicator counts from 1, so position 1 becomes updatePosition(2).
                    pageControl.updatePosition(position + 1)
                    parentView.findViewById<View>(R.id.lly_last_actions).visibility = View.INVISIBLE
                    parentView.findViewById<View>(R.id.lly_step_actions).visibility = View.VISIBLE
                }
            }
        })
        // Skip starts MainActivity without any APP_INTRO_TYPE extra.
        parentView.findViewById<TextView>(R.id.btn_skip).setOnClickListener { this.openMainActivity(it) }
        parentView.findViewById<View>(R.id.btn_next).setOnClickListener{ this.onNextClick(it)}
        val signupBtn = parentView.findViewById<TextView>(R.id.btn_reg)!!
        // A logged-in user gets an invisible sign-up button with no click listener; everyone else
        // can use it to reach sign-up.
        val isLogin = ZenmeTixApp.getInstance().isUserLogged
        if (isLogin) signupBtn.visibility = View.INVISIBLE
        else {
            signupBtn.visibility = View.VISIBLE
            signupBtn.setOnClickListener { this.openSignUp(it) }
        }
        parentView.findViewById<View>(R.id.btn_try).setOnClickListener { this.openLinkSearch(it) }
        parentView.findViewById<View>(R.id.btn_shop).setOnClickListener { this.openShop(it) }
    }

    /**
     * Finishing the host activity removes the intro from the back stack, so pressing back from
     * MainActivity does not return here.
     */
    private fun openMainActivity(v: View) {
        startActivity(Intent(activity, MainActivity::class.java))
        requireActivity().finish()
    }

    private fun onNextClick(v: View) {
        // Moves one page forward; the page-change listener then updates the indicator and the
        // action bars.
        viewPager.currentItem += 1
    }

    /**
     * openSignUp, openLinkSearch and openShop differ only in the APP_INTRO_TYPE value they send:
     * SIGN_UP, TRY_LINK_SEARCH or SHOP.
     */
    private fun openSignUp(v: View): Unit {
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra("APP_INTRO_TYPE", "SIGN_UP")
        startActivity(intent)
        requireActivity().finish()
    }

    private fun openLinkSearch(v:View):Unit {
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra("APP_INTRO_TYPE", "TRY_LINK_SEARCH")
        startActivity(intent)
        requireActivity().finish()
    }

    private fun openShop(v:View):Unit {
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra("APP_INTRO_TYPE", "SHOP")
        startActivity(intent)
        requireActivity().finish()
    }

    companion object {
        fun newInstance(): AppIntroFragment = AppIntroFragment()
    }

    /**
     * Inner class, so it can reach the fragment's context, activity and hostContext() while
     * binding pages.
     */
    inner class IntroPagerAdapter constructor(private val pageCount: Int) : PagerAdapter() {
        /**
         * Page cache in which the index equals the page position; it only grows, by appending.
         */
        private var views: MutableList<View> = ArrayList()


        override fun getCount(): Int = pageCount

        override fun isViewFromObject(view: View, any: Any): Boolean = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // New views are appended, so each lands at its own position only when pages are first
            // requested in order 0, 1, 2, 3.
            if (position >= views.size) {
                var view: View? = null
                if (position < 3) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_app_intro_page, container, false)
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.item_app_intro_last_page, container, false)
                }
                views.add(view)
            }
            val view = views[position]
            // Texts and images are bound again on every instantiation, cached views included;
            // position 3 has no branch, so the last page shows only what its layout defines.
            when (position) {
                0 -> {
                    view.findViewById<TextView>(R.id.text_br_name).setText(R.string.app_inro_page_title_link)
                    view.findViewById<TextView>(R.id.text_br_desc).setText(R.string.app_intro_page_desc_link)
                    // A language of "zh" selects the Chinese image and any other language the
                    // English one.
                    if (ContextLocaleUtil.getLanguage(activity) == "zh") {
                        Glide.with(hostContext()).load(R.drawable.app_intro_spec_cn).into(view.findViewById<ImageView>(R.id.image_br_view))
                    } else {
                        Glide.with(hostContext()).load(R.drawable.app_intro_spec_en).into(view.findViewById<ImageView>(R.id.image_br_view))
                    }
                }
                1 -> {
                    view.findViewById<TextView>(R.id.text_br_name).setText(R.string.app_inro_page_title_try)
                    view.findViewById<TextView>(R.id.text_br_desc).setText(R.string.app_intro_page_desc_try)
                    if (ContextLocaleUtil.getLanguage(activity) == "zh") {
                        Glide.with(hostContext()).load(R.drawable.app_intro_try_cn).into(view.findViewById<ImageView>(R.id.image_br_view))
                    } else {
                        Glide.with(hostContext()).load(R.drawable.app_intro_try_en).into(view.findViewById<ImageView>(R.id.image_br_view))
                    }
                }
                2 -> {
                    view.findViewById<TextView>(R.id.text_br_name).setText(R.string.app_intro_page_title_message)
                    view.findViewById<TextView>(R.id.text_br_desc).setText(R.string.app_intro_page_desc_message)
                    if (ContextLocaleUtil.getLanguage(activity) == "zh") {
                        Glide.with(hostContext()).load(R.drawable.app_intro_news_cn).into(view.findViewById<ImageView>(R.id.image_br_view))
                    } else {
                        Glide.with(hostContext()).load(R.drawable.app_intro_news_en).into(view.findViewById<ImageView>(R.id.image_br_view))
                    }
                }
            }
            // Cached views were detached by destroyItem, so they are attached again here.
            container.addView(view)
            // The view itself serves as the page key, which isViewFromObject matches by identity.
            return views[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            // Detaches the view but keeps it in the cache, so the page is reused when it comes
            // back.
            container.removeView(views[position])
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = View.inflate(activity, R.layout.fragment_app_intro, null)
        initViews()
        return parentView
    }
}
