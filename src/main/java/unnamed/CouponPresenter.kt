package unnamed

import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.CouponBean

/**
 * Loads coupons for the coupon list: the general offers a page at a time (filtered by store name
 * and the exclusive flag), or all coupons of one store. A failed request reports an empty batch.
 */
class CouponPresenter(private val view: CouponView) {

    interface CouponView {
        fun onCouponsLoaded(data: List<CouponBean>)
    }

    private val callback = object : ApiCallback<ApiResponseBean<List<CouponBean>>> {
        override fun onSuccess(data: ApiResponseBean<List<CouponBean>>) {
            view.onCouponsLoaded(data.coupons ?: emptyList())
        }

        override fun onError(code: Int, msg: String?) {
            view.onCouponsLoaded(emptyList())
        }
    }

    fun fetchCoupons(amount: Int, offset: Int, name: String, exclusive: Boolean) {
        UserApi.getCoupons(amount, offset, name, exclusive, ResponseCallback(callback))
    }

    fun loadStoreCoupons(store: String?) {
        val client = ApiClient.getInstance()
        client.execute(
            client.service.getStoreCoupons(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), store ?: "", "json"),
            ResponseCallback(callback)
        )
    }
}
