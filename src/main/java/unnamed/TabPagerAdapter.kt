/*
 * Pages a list of fragments with matching titles and rebuilds pages when the login state changes.
 * setLogin and replaceFirstFragment call notifyDataSetChanged, which makes the pager ask
 * getItemPosition about each live page. Pages whose class names match the set for the current
 * state return POSITION_NONE and are destroyed and created again. instantiateItem swaps whatever
 * fragment the manager supplies at position 0 for mFragments[0].
 */
package unnamed

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(
    private val fm: FragmentManager,
    private var mFragments: MutableList<Fragment>, private val mTitles: Array<String>,
    // 是否已登录
    private var isLogin: Boolean
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    /**
     * 设置登录状态
     */
    fun setLogin(isLogin: Boolean) {
        this.isLogin = isLogin
        notifyDataSetChanged()
    }

    /**
     * 替换第一个fragment
     */
    fun replaceFirstFragment(newFragment: Fragment) {
        // Only the list entry changes here; the shown page is replaced when the pager
        // re-instantiates position 0.
        mFragments[0] = newFragment
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItemPosition(`object`: Any): Int {
        val name = `object`.javaClass.name
        // Matching is by substring of the class name. When logged out, a UsrClosetFragment page
        // gets POSITION_NONE while a NoLoginFragment page keeps its position; CircleFragment and
        // LookWaterfallFlowFragment pages are rebuilt in either state.
        val isFragment = if (!isLogin) {
            (name.contains("UsrClosetFragment")
                    || name.contains("CircleFragment")
                    || name.contains("LookWaterfallFlowFragment"))
        } else {
            (name.contains("NoLoginFragment")
                    || name.contains("CircleFragment")
                    || name.contains("LookWaterfallFlowFragment"))
        }
        return if (isFragment) POSITION_NONE else super.getItemPosition(`object`)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitles[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var fragment = super.instantiateItem(container, position) as Fragment
        // Super may hand back a fragment the manager already holds under its tag, so position 0
        // removes it and adds mFragments[0] under the same tag in one transaction.
        if (position == 0) {
            val tag = fragment.tag
            val ft = fm.beginTransaction()
            ft.remove(fragment)
            fragment = mFragments[0]
            ft.add(container.id, fragment, tag)
            ft.attach(fragment)
            // commit is asynchronous, so the swap takes effect after this method returns.
            ft.commit()
        }
        return fragment
    }
}
