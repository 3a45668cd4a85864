package unnamed;

import com.zenmetix.androidapp.alltools.retrofitservice.netcore.ProgressSubscriber;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.TokenBean;

/**
 * The older screens' sign-in requests, run through UserApi and handed to their ProgressSubscriber.
 * A granted token is saved as the session's Authorization before the subscriber hears of it.
 */
public class ApiRequests {

    /**
     * Password grant; "facebook_token", "instagram_token" or "wechat_token" as the account with the
     * provider's token as the password signs in through that provider.
     */
    public static void requestToken(String account, String password, final ProgressSubscriber<TokenBean> subscriber) {
        UserApi.login(account, password, new ResponseCallback2<TokenBean>() {
            @Override
            public void onNext(TokenBean token) {
                LocaleUtils.saveToken(token);
                subscriber.onNext(token);
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onComplete() {
                subscriber.onComplete();
            }
        });
    }

    /**
     * The profile of a user; a null name means the signed-in user.
     */
    public static void loadUserInfoByName(String name, final ProgressSubscriber<LoginUsrInfo> subscriber) {
        UserApi.getUserInfo(name, new ResponseCallback2<LoginUsrInfo>() {
            @Override
            public void onNext(LoginUsrInfo info) {
                subscriber.onNext(info);
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onComplete() {
                subscriber.onComplete();
            }
        });
    }
}
