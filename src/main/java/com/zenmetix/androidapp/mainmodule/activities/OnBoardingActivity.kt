/*
 * Runs a seven-page onboarding flow in a ViewPager, which can start at a page named by a
 * one-letter step code passed as an intent extra. stepToIndex and indexToStep translate between
 * those codes and page positions. The page listener uses them to report progress through
 * UserApi.reportStep and drives a dot indicator that covers only the five middle pages.
 * currentPage holds the furthest reported position, so paging backwards sends nothing; nextPage
 * and previousPage move the pager by one.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.view.GuideProgressView
import unnamed.BrandPickFragment
import unnamed.FavDesignerFragment
import unnamed.OnBoardingFirstFragment
import unnamed.OnBoardingSecondFragment
import unnamed.OnBoardingSeventhFragment
import unnamed.OnBoardingSixthFragment
import unnamed.OnboardingSizeFragment
import unnamed.ResponseCallback
import unnamed.UserApi
import unnamed.ViewClickBinder

class OnBoardingActivity : BaseActivity() {

    companion object LAUNCHER {
        /**
         * Stores the step code under the same extra key that readStepExtra reads back.
         */
        fun start(ctx: Context, step: String) = ctx.startActivity(Intent(ctx, OnBoardingActivity::class.java).apply {
            putExtra("EXTRA_KEY_STEP", step)
        })
    }

    private lateinit var viewPager: ViewPager

    private var currentPage = 0

    private var step: String? = null

    /**
     * Maps a step code to a page position, so "d" gives 3. A null, empty or unknown code falls
     * through to 6, the last page.
     */
    private fun stepToIndex() = when (step) {
        "w" -> 0
        "g" -> 1
        "s" -> 2
        "d" -> 3
        "l" -> 4
        "e" -> 5
        else -> 6
    }

    /**
     * Serves a fixed list by position. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
     * visible page is brought to the resumed state.
     */
    inner class FragmentsAdapter(private val mFragments: List<Fragment>) : FragmentPagerAdapter(
        supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

        override fun getItem(position: Int): Fragment = mFragments[position]

        override fun getCount(): Int = mFragments.size
    }

    private val fragments = mutableListOf<Fragment>()

    private fun readStepExtra() {
        step = intent.getStringExtra("EXTRA_KEY_STEP")
    }

    private fun setupViews() {
        viewPager = findViewById<ViewPager>(R.id.view_paper)

        val btnRemindLater = findViewById<TextView>(R.id.guide_remind_later)
        ViewClickBinder.bindClick(btnRemindLater) {
            // 跳过引导，直接退出当前页面，不上报step
            finish()
        }

        val guideProgressView = findViewById<GuideProgressView>(R.id.guide_progress)

        fragments += OnBoardingFirstFragment.newInstance()
        fragments += OnBoardingSecondFragment.newInstance()
        fragments += OnboardingSizeFragment.newInstance()
        fragments += FavDesignerFragment.newInstance()
        fragments += BrandPickFragment.create()
        fragments += OnBoardingSixthFragment.newInstance()
        fragments += OnBoardingSeventhFragment.newInstance()

        val fragmentsAdapter = FragmentsAdapter(fragments)
        viewPager.adapter = fragmentsAdapter

        // Radius, gap and count are all set before prepare is called. With seven pages there are
        // five dots, one for each of positions 1 to 5.
        guideProgressView.apply {
            setDotRadius(resources.getDimension(R.dimen.guide_dots_radius))
            setDotGap(resources.getDimension(R.dimen.guide_dots_gap))
            setDotCount(fragments.size - 2) // 去掉第一页和最后一页
            prepare()
        }
        // Starting value for the forward-only reporting check below. With no step extra it is 6,
        // so until then only selecting the last page can call reportStep.
        currentPage = stepToIndex()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // 更新guideProgress
                if (position != 0 && position != fragments.size - 1) {
                    // Shifts by one so that page 1 drives dot 0 and page 5 drives dot 4.
                    guideProgressView.onPageScrolled(position - 1, positionOffset, positionOffsetPixels)
                }
            }

            override fun onPageSelected(position: Int) {
                if (position == 0 || position == fragments.size - 1) {
                    guideProgressView.visibility = View.GONE

                    //Skip for later修改为白色
                    btnRemindLater.setTextColor(
                        getColor(R.color.white)
                    )
                } else {
                    guideProgressView.visibility = View.VISIBLE
                    guideProgressView.onPageSelected(position - 1)
                    //Skip for later修改为黑色
                    btnRemindLater.setTextColor(
                        getColor(R.color.black)
                    )
                }
                // 只有当本次页面选择行为将会推动当前页index增加时，reportStep
                if (position >= currentPage) {
                    // Sends the code of the page just reached, so position 2 sends "s". Position 6
                    // has no letter and sends "1".
                    UserApi.reportStep(position.indexToStep(), ResponseCallback<Any>())
                    currentPage = position
                }
            }
        })
        // Only a non-empty step moves the pager. The jump happens after the listener is attached,
        // so it passes through onPageSelected and its reporting check.
        if (!step.isNullOrEmpty()) {
            viewPager.currentItem = stepToIndex()
        }
    }

    fun nextPage() {
        // ViewPager clamps the target to the adapter's range, so calling this on the last page
        // leaves the pager there.
        viewPager.currentItem = viewPager.currentItem + 1
    }

    fun previousPage() {
        viewPager.currentItem = viewPager.currentItem - 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding)
        // Must run before setupViews, which reads step both for currentPage and for the initial
        // jump.
        readStepExtra()
        setupViews()
    }

    /**
     * Inverse of stepToIndex for positions 0 to 5. Any other position, including the last at 6,
     * gives "1", which stepToIndex maps back to 6 through its else branch.
     */
    private fun Int.indexToStep() = when (this) {
        0 -> "w"
        1 -> "g"
        2 -> "s"
        3 -> "d"
        4 -> "l"
        5 -> "e"
        else -> "1"
    }
}
