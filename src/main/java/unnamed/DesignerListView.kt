package unnamed

import com.zenmetix.androidapp.mainmodule.bean.FavDesignerBean

/**
 * Screen side of FavDesignerPresenter: receives one page of a user's favourite designers and one
 * page of suggested designers.
 */
interface DesignerListView {
    fun showDesigners(list: List<FavDesignerBean>)
    fun showSuggestions(list: List<FavDesignerBean>)
}
