package unnamed

import androidx.fragment.app.FragmentActivity
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import com.zenmetix.androidapp.mainmodule.fragments.HomeWebFragment
import com.zenmetix.androidapp.mainmodule.fragments.LooksFragment
import com.zenmetix.androidapp.mainmodule.fragments.MineFragment
import com.zenmetix.androidapp.mainmodule.fragments.UpdatesFragment

/**
 * Holds the five tabs of the main screen in one container: 0 home, 1 shop categories, 2 looks,
 * 3 updates, 4 me. A tab's fragment is made the first time it is asked for; selecting a tab shows
 * it and hides the others, so each keeps its state. The home tab is shown at the start.
 */
class FragmentController(private val activity: FragmentActivity, private val containerId: Int) {

    private val fragments = arrayOfNulls<BaseFragment>(5)
    private val added = BooleanArray(5)
    private var current = -1

    init {
        selectTab(0)
    }

    fun getFragment(index: Int): BaseFragment {
        fragments[index]?.let { return it }
        // After the activity is recreated the manager still holds the tab's fragment.
        val restored = activity.supportFragmentManager.findFragmentByTag(tag(index)) as BaseFragment?
        if (restored != null) added[index] = true
        val fragment = restored
            ?: when (index) {
                0 -> HomeWebFragment()
                1 -> CategoryFragment.create()
                2 -> LooksFragment.getInstance()
                3 -> UpdatesFragment.newInstance()
                4 -> MineFragment()
                else -> throw IndexOutOfBoundsException("tab $index")
            }
        fragments[index] = fragment
        return fragment
    }

    fun currentIndex(): Int = current

    fun selectTab(index: Int) {
        if (index == current) return
        val manager = activity.supportFragmentManager
        val transaction = manager.beginTransaction()
        for (i in fragments.indices) {
            val shown = fragments[i] ?: manager.findFragmentByTag(tag(i))
            if (i != index && shown != null && (added[i] || shown.isAdded)) transaction.hide(shown)
        }
        val fragment = getFragment(index)
        // The shop tab shows the store gender picked on the home tab, each time it is shown.
        if (fragment is CategoryFragment) fragment.setGender(LocaleUtils.getGender())
        if (added[index] || fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment, tag(index))
        added[index] = true
        transaction.commitAllowingStateLoss()
        current = index
    }

    private fun tag(index: Int) = "main_tab_$index"
}
