/*
 * Both methods ask the same banners endpoint for the home position, with the user's country,
 * language and gender. loadBanners passes the whole answer on; getBanners maps it to a slice of
 * its banner list first.
 */
package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.BannersBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners of the home page.
 */
public class BannerApi {

    public static void loadBanners(ResponseCallback2<? super BannersBean> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService().getBannersV2(LocaleUtils.getCountry(),
                LocaleUtils.getLanguage(), LocaleUtils.getGender().getRawValue(), "home", 2, "android"), callback);
    }

    /**
     * The home banners from offset on, at most amount of them.
     */
    public static void getBanners(final int offset, final int amount, ResponseCallback2<? super List<Banner>> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService().getBannersV2(LocaleUtils.getCountry(),
                LocaleUtils.getLanguage(), LocaleUtils.getGender().getRawValue(), "home", 2, "android")
                .map(bean -> {
                    List<Banner> banners = bean.getBanners();
                    // Both ends are clamped to the list size. For example, 5 banners with offset 3
                    // and amount 4 give subList(3, 5), and offset 6 gives an empty list.
                    return new ArrayList<>(banners.subList(Math.min(offset, banners.size()), Math.min(offset + amount, banners.size())));
                }), callback);
    }
}
