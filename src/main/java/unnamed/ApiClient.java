package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.NetApi;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;
import com.zenmetix.androidapp.mainmodule.bean.InvitedInfo;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The shared client of the app's backend. Builds the NetApi service on the host from
 * ZenmeTixUrls.baseHost() (the TEST_HOST setting first), sends the saved Authorization and the
 * refinfo cookie with every request, runs calls on the IO pool and reports results on the main
 * thread.
 */
public class ApiClient {

    private static ApiClient instance;

    private NetApi service;
    private OkHttpClient okHttpClient;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient() {
        resetClient();
    }

    /**
     * Rebuilds the service, so a changed TEST_HOST takes effect.
     */
    public synchronized void resetClient() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        service = create(ZenmeTixUrls.baseHost() + "/").create(NetApi.class);
    }

    /**
     * A Retrofit on the given base URL with this client's headers and conversion; the uploads use
     * it for the pre-signed host.
     */
    Retrofit create(String baseUrl) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(new UnwrapConverterFactory(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    public NetApi getService() {
        return service;
    }

    public NetApi getApiService() {
        return service;
    }

    public NetApi getUserApi() {
        return service;
    }

    /**
     * Runs the call and reports to the callback on the main thread.
     */
    public <T> void execute(Observable<T> call, ResponseCallback2<? super T> callback) {
        call.subscribeOn(RequestSchedulers.get())
                .observeOn(ResponseSchedulers.get())
                .subscribe(callback);
    }

    /** The service, country, language and runner of the static API wrappers (CollectionApi, MerchantApi, UserApi). */
    static NetApi service() {
        return getInstance().getService();
    }

    static String cc() {
        return LocaleUtils.getCountry();
    }

    static String ll() {
        return LocaleUtils.getLanguage();
    }

    static <T> void run(Observable<T> call, ResponseCallback2<? super T> callback) {
        getInstance().execute(call, callback == null ? new ResponseCallback<T>() : callback);
    }

    public <T> void enqueue(Observable<T> call, ResponseCallback2<? super T> callback) {
        execute(call, callback);
    }

    public <T> void request(Observable<T> call, ResponseCallback2<? super T> callback) {
        execute(call, callback);
    }

    public static void getInvitedInfo(int amount, int offset, ResponseCallback2<? super InvitedInfo> callback) {
        getInstance().execute(getInstance().getService().getInvited(amount, offset), callback);
    }

    /**
     * Sends the invitation: the addresses and the message that goes with them.
     */
    public static void submit(String emails, String message, ResponseCallback2<? super Object> callback) {
        getInstance().execute(getInstance().getService().inviteFriend(emails, message), callback);
    }

    public static void postBarInfo2(MultipartBody.Part image, Map<String, RequestBody> params, ResponseCallback2<? super JsonObject> callback) {
        getInstance().execute(getInstance().getService().postBarInfo(image, params), callback);
    }

    /**
     * Adds Accept, the saved Authorization (when there is one) and the refinfo cookie.
     */
    private static class AuthInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json; charset=utf-8");
            String authorization = LocaleUtils.getAuthorization();
            if (!authorization.isEmpty()) {
                builder.addHeader("Authorization", authorization);
            }
            SharedPreferences sp = ZenmeTixApp.getContextObject()
                    .getSharedPreferences("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS);
            builder.addHeader("Cookie", "refinfo=" + sp.getString("SP_SAVE_REFINFO", ""));
            return chain.proceed(builder.build());
        }
    }

    /**
     * Gson conversion of the backend's JSON objects. A list or array type takes the object's
     * array member (the payload key such as "notices" or "follows"); a bean type takes the
     * "designer", "merchant", "collection" or "home" member when the bean has no field of that
     * name; String takes the raw text; JsonObject and everything else the whole body.
     */
    static class UnwrapConverterFactory extends Converter.Factory {

        private static final String[] LIST_KEYS = {"notices", "comments", "users", "follows", "likers",
                "topics", "rhints", "invitees", "coupons", "hints"};
        private static final String[] OBJECT_KEYS = {"designer", "merchant", "collection", "home"};

        private final Gson gson;

        UnwrapConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    String text = value.string();
                    if (type == String.class) {
                        return text;
                    }
                    JsonElement json = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                    Class<?> raw = getRawType(type);
                    if (JsonElement.class.isAssignableFrom(raw)) {
                        return json;
                    }
                    if (json.isJsonObject()) {
                        json = unwrap(json.getAsJsonObject(), raw);
                    }
                    return gson.fromJson(json, type);
                }
            };
        }

        private JsonElement unwrap(JsonObject body, Class<?> raw) {
            if (raw.isArray() || Collection.class.isAssignableFrom(raw)) {
                for (String key : LIST_KEYS) {
                    if (body.has(key) && body.get(key).isJsonArray()) {
                        return body.get(key);
                    }
                }
                for (Map.Entry<String, JsonElement> member : body.entrySet()) {
                    if (member.getValue().isJsonArray()) {
                        return member.getValue();
                    }
                }
                return new com.google.gson.JsonArray();
            }
            if (raw != Object.class && !Map.class.isAssignableFrom(raw)) {
                for (String key : OBJECT_KEYS) {
                    if (body.has(key) && body.get(key).isJsonObject() && !hasField(raw, key)) {
                        return body.get(key);
                    }
                }
            }
            return body;
        }

        private static boolean hasField(Class<?> raw, String key) {
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    SerializedName name = field.getAnnotation(SerializedName.class);
                    if (field.getName().equals(key) || (name != null && name.value().equals(key))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
