/*
 * Collects an address in a one-column form, saves it to the server and returns it to the caller.
 * loadIntentData reads an order estimate and an optional existing address from the intent and
 * picks the list of AddressField rows: one order when the app country is Chinese, another
 * otherwise. AddressFieldAdapter binds those rows from the shared address object. Typed values
 * reach address only when an input loses focus. Three option pickers write into address and push
 * text straight into the visible row: provinces from an asset file, states from the server and
 * countries from AppSettings. The footer button runs validateAndSave, which checks fields in a
 * fixed order, builds display strings and calls submitAddress; a successful save stores the server
 * id and finishes with RESULT_OK.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.AddressBean;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;
import com.zenmetix.androidapp.mainmodule.bean.CountryBean;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.vo.ProvinceBean;
import com.zenmetix.androidapp.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.AppSettings;
import unnamed.BitmapUtils2;
import unnamed.CallbackWrapper;
import unnamed.ZenmeTixApi;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import unnamed.OrderRequests;
import unnamed.StringUtils;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

/**
 * Hands its result back through setResult: the saved address as Gson JSON under the ADDRESS extra,
 * with the IS_BILLING_ADDRESS flag it was started with echoed back. progressHud, className,
 * getFirebaseAnalytics, openOnlyPhotoAlbumWithPermission and the onImagesSelected callback are not
 * declared here and come from BaseImageActivity or its ancestors.
 */
public class OrderAddNewAddressActivity extends BaseImageActivity {

    private MSTitleBar titleBar;
    private RecyclerView recyclerView;


    /**
     * Built in initViews over displayFields. Row positions in the adapter are looked up through
     * displayFields.indexOf, so whenever displayFields is replaced by a new list the adapter must
     * be handed that same list through setNewInstance, or positions and rows drift apart.
     */
    private AddressFieldAdapter adapter;

    /**
     * Parsed from the ORDER_BAG_ESTIMATE extra and left null when that extra is missing or empty.
     * Its flags decide which rows exist (email, ID card) and whether the state picker and zip
     * lookup are active. The zip-support flag is also flipped by the country picker and read by
     * the adapter on every bind.
     */
    private BagEstimateReturned estimate;
    /**
     * Ordered list of rows shown by the adapter; a row's index here is used as its adapter
     * position by setFieldText, the country picker and onImagesSelected. It stays empty when no
     * estimate was passed, which leaves the form with only its header and footer.
     */
    private List<AddressField> displayFields = new ArrayList<>();
    /**
     * Filled only when an existing address arrives in the intent. While it holds any entry, the
     * adapter turns every row into read-only grey text except the listed fields, which stay
     * editable.
     */
    private List<AddressField> missingFields = new ArrayList<>();
    /**
     * The single model every input path writes into: focus loss, the three pickers, zip lookup and
     * image upload. It is replaced wholesale by the intent copy when one is supplied.
     * submitAddress sends it and returns it to the caller.
     */
    private AddressBean address = new AddressBean();
    /**
     * Starts as the app's current country and is replaced by a country picker choice. The adapter
     * reads it on each bind for the COUNTRY row text and, through isUnitedState, for whether the
     * STATE row uses the picker.
     */
    private CountryBean country = ZenmeTixApp.getInstance().getCountry();
    private OptionsPickerView provincePicker;
    /**
     * These three lists are parallel and nested by index, so provinces[i], cities[i] and
     * districts[i][j] always describe the same province and city. The three-level picker relies on
     * that shape when it reports options1, options2 and options3.
     */
    private List<ProvinceBean> provinces = new ArrayList<>();
    private List<List<ProvinceBean.CityBean>> cities = new ArrayList<>();
    private List<List<List<ProvinceBean.DistrictBean>>> districts = new ArrayList<>();
    private OptionsPickerView statePicker;
    /**
     * Each inner list holds a display name at index 0 and an abbreviation at index 1. The picker
     * shows index 0; a selection stores index 0 as stateDisplay and index 1 as state, and zip
     * lookup matches its acronym against index 1.
     */
    private List<List<String>> states = new ArrayList<>();
    private OptionsPickerView countryPicker;
    /**
     * Holds "BACK" or "FRONT", set when an ID card row is tapped. onImagesSelected and its upload
     * callback read it later to choose the preview row and the address property for the uploaded
     * URL.
     */
    private String idSide = "";
    /**
     * Read from the intent. It enables the country picker for non-Chinese countries, darkens the
     * COUNTRY row text, shows its arrow, and is echoed in the result intent.
     */
    private boolean isBillingAddress = false;


    /**
     * The call order matters. initViews must run first because loadIntentData calls
     * adapter.setNewInstance. The province picker is built before any row can be tapped.
     * loadStateData comes after loadIntentData because it does nothing unless estimate has been
     * parsed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_add_new_address_layout);
        initViews();
        setupProvincePicker();
        loadIntentData();
        loadStateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports the screen name to Firebase Analytics each time the activity comes back to the
     * foreground, not just once at creation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getFirebaseAnalytics().setCurrentScreen(this, "order_add_address_page", null);
    }

    /**
     * Reads the three intent extras, fills missingFields for an existing address, then rebuilds
     * displayFields in one of two layouts chosen by whether the app country is Chinese. Both
     * layouts need a non-null estimate; without one the adapter gets an empty row list.
     */
    private void loadIntentData() {

        String estimateString = getIntent().getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE");
        String addressString = getIntent().getStringExtra("com.zenmetix.android.extra.ADDRESS");
        isBillingAddress = getIntent().getBooleanExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS",false);

        // A missing or empty extra leaves estimate null. Every later estimate check in this class
        // then skips the estimate-dependent rows and pickers.
        if (estimateString != null && !estimateString.isEmpty()) {
            estimate = new Gson().fromJson(estimateString, BagEstimateReturned.class);
        }

        // An incoming address marks fields the user still has to fill. EMAIL is listed whenever
        // the estimate needs email, even if the address already has one. For a Chinese country
        // with an ID requirement, zip, WeChat and ID number are listed only when empty. For
        // example, an address with zip set but empty WeChat and ID number gives [WE_CHAT_NUMBER,
        // ID_CARD_NO], plus EMAIL if needed.
        if (addressString != null && !addressString.isEmpty()) {
            address = new Gson().fromJson(addressString, AddressBean.class);

            if (estimate.getEstimate().isNeedEmail()) {
                missingFields.add(AddressField.EMAIL);
            }

            if (ZenmeTixApp.getInstance().getCountry().isChinese()) {

                if (estimate.getEstimate().isNeedIdCard()) {

                    if (address.getZip().isEmpty()) {
                        missingFields.add(AddressField.ZIP_CODE);
                    }

                    if (address.getWechat().isEmpty()) {
                        missingFields.add(AddressField.WE_CHAT_NUMBER);
                    }

                    if (address.getIdNumber().isEmpty()) {
                        missingFields.add(AddressField.ID_CARD_NO);
                    }
                }
            }
        }

        // Layout used outside China: name rows, optional email, street, apt, zip, city, state,
        // country and phone, in that order.
        if (estimate != null && !ZenmeTixApp.getInstance().getCountry().isChinese()) {

            displayFields = new ArrayList<>();

            // A non-zero id means the address already exists on the server. Such an address shows
            // one USERNAME row instead of separate first and last names, and validateAndSave
            // checks the same split.
            if (address.getId() != 0) {
                displayFields.add(AddressField.USERNAME);
            } else {
                displayFields.add(AddressField.FIRST_NAME);
                displayFields.add(AddressField.LAST_NAME);

                // For a new address the logged-in user's names, when non-empty, overwrite any
                // first or last name carried in the intent address. With no user, or with empty
                // names, the existing values are kept.
                if (ZenmeTixApp.getInstance().getUser() != null){

                        if (!ZenmeTixApp.getInstance().getUser().getFirst_name().isEmpty()){
                            address.setFirstName(ZenmeTixApp.getInstance().getUser().getFirst_name());
                        }
                }

                if (ZenmeTixApp.getInstance().getUser() != null){

                    if (!ZenmeTixApp.getInstance().getUser().getLast_name().isEmpty()){
                        address.setLastName(ZenmeTixApp.getInstance().getUser().getLast_name());
                    }
                }
            }

            if (estimate.getEstimate().isNeedEmail()) {
                displayFields.add(AddressField.EMAIL);
            }
            displayFields.add(AddressField.STREET);
            displayFields.add(AddressField.APT);
            displayFields.add(AddressField.ZIP_CODE);
            displayFields.add(AddressField.CITY);
            displayFields.add(AddressField.STATE);
            displayFields.add(AddressField.COUNTRY);
            displayFields.add(AddressField.PHONE);
        } else if (estimate != null && ZenmeTixApp.getInstance().getCountry().isChinese()) {

            displayFields = new ArrayList<>();

            if (address.getId() != 0) {
                displayFields.add(AddressField.USERNAME);
            } else {
                displayFields.add(AddressField.LAST_NAME);
                displayFields.add(AddressField.FIRST_NAME);

                if (ZenmeTixApp.getInstance().getUser() != null){

                    if (!ZenmeTixApp.getInstance().getUser().getFirst_name().isEmpty()){
                        address.setFirstName(ZenmeTixApp.getInstance().getUser().getFirst_name());
                    }
                }

                if (ZenmeTixApp.getInstance().getUser() != null){

                    if (!ZenmeTixApp.getInstance().getUser().getLast_name().isEmpty()){
                        address.setLastName(ZenmeTixApp.getInstance().getUser().getLast_name());
                    }
                }

            }

            if (estimate.getEstimate().isNeedEmail()) {
                displayFields.add(AddressField.EMAIL);
            }

            displayFields.add(AddressField.COUNTRY);
            displayFields.add(AddressField.DISTRICT_CITY_PROVINCE_CHINA);
            displayFields.add(AddressField.STREET);

            if (estimate.getEstimate().isNeedIdCard()) {
                displayFields.add(AddressField.ZIP_CODE);
            }

            displayFields.add(AddressField.PHONE);

            displayFields.add(AddressField.WE_CHAT_NUMBER);

            if (estimate.getEstimate().isNeedIdCard()) {
                displayFields.add(AddressField.ID_CARD_NO);
            }
        }
        // displayFields was reassigned to a new list above, so the adapter has to be given it
        // again. Without this it would keep binding the old, empty list.
        adapter.setNewInstance(displayFields);
    }

    /**
     * Pushes text straight into whichever view of the row is visible, the TextView first and
     * otherwise the EditText, without rebinding. It does not touch address, so callers set the
     * model value first. When the field is not among the displayed rows it returns silently.
     */
    private void setFieldText(AddressField field, String value) {

        int position = displayFields.indexOf(field);

        if (position == -1) {
            return;
        }

        TextView tvView = (TextView) adapter.getViewByPosition(position, R.id.fields_tv);
        EditText etView = (EditText) adapter.getViewByPosition(position, R.id.fields_et);

        if (tvView.getVisibility() == View.VISIBLE) {
            tvView.setText(value);
        } else if (etView.getVisibility() == View.VISIBLE) {
            etView.setText(value);

            // The cursor is moved to the end only for a focused field, so text filled in while the
            // user is typing in that row leaves the caret after the new value.
            if (etView.isFocused()) {
                etView.setSelection(value.length());
            }
        }
    }

    /**
     * address.isModify, set by validateAndSave from a non-zero id, chooses the update request over
     * the add request. Both paths share the same handling: dismiss the progress indicator, take
     * data.id from the response, store it on address and finish with RESULT_OK carrying the
     * address JSON.
     */
    private void submitAddress() {

        if (progressHud != null) {
            progressHud.show();
        }

        if (address.isModify()) {

            OrderRequests.updateAddress(address, new CallbackWrapper<>(new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject data) {

                    if (progressHud != null) {
                        progressHud.dismiss();
                    }

                    // A response without data, or without data.id, dismisses the progress
                    // indicator but leaves the screen open with no message and no result set.
                    if (!data.has("data")) {
                        return;
                    }

                    JsonObject jsonObject = data.getAsJsonObject("data");

                    if (!jsonObject.has("id")) {
                        return;
                    }

                    // The server id replaces the local one, so the caller receives the persisted
                    // address. For example, a new address with id 0 and a response of
                    // {"data":{"id":42}} is returned with id 42.
                    address.setId(jsonObject.get("id").getAsInt());

                    Intent intent = new Intent()
                            .putExtra("com.zenmetix.android.extra.ADDRESS", new Gson().toJson(address))
                            .putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", isBillingAddress);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(String err) {

                    if (progressHud != null) {
                        progressHud.dismiss();
                    }

                    // On failure the activity stays open and shows the error text, so the user can
                    // correct the form and tap save again.
                    ToastUtils.showShort(err);
                }
            }));

        } else {

            OrderRequests.addAddress(address, new CallbackWrapper<>(new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject data) {

                    if (progressHud != null) {
                        progressHud.dismiss();
                    }

                    if (!data.has("data")) {
                        return;
                    }

                    JsonObject jsonObject = data.getAsJsonObject("data");

                    if (!jsonObject.has("id")) {
                        return;
                    }

                    address.setId(jsonObject.get("id").getAsInt());

                    Intent intent = new Intent()
                            .putExtra("com.zenmetix.android.extra.ADDRESS", new Gson().toJson(address))
                            .putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", isBillingAddress);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(String err) {

                    if (progressHud != null) {
                        progressHud.dismiss();
                    }

                    ToastUtils.showShort(err);
                }
            }));
        }
    }

    /**
     * Builds the single-column country picker. Its labels come from AppSettings' country list in
     * order, and a selection's options1 indexes that same list, so both must read the same,
     * unchanged list for the chosen name to match the stored country.
     */
    private void setupCountryPicker() {

        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                country = AppSettings.getInstance().getCountries().get(options1);
                address.setCountry(country.getCountryCode());

                setFieldText(AddressField.COUNTRY, country.getCountryName());

                // Only the United States turns zip support on. That flag gates state picker taps,
                // the STATE row's text mode on rebind and the zip lookup on zip focus loss, so
                // picking another country turns all three off.
                if (country.isUnitedState()){
                    estimate.getEstimate().setZipCodeSupport(true);
                }else{
                    estimate.getEstimate().setZipCodeSupport(false);
                }

                // The visible STATE row is switched in place rather than rebound. A US choice
                // shows the tappable text and arrow; any other country shows a free-text input.
                // Nothing happens when no STATE row is displayed.
                int position = displayFields.indexOf(AddressField.STATE);
                if (position == -1) {
                    return;
                }

                TextView tvView = (TextView) adapter.getViewByPosition(position, R.id.fields_tv);
                EditText etView = (EditText) adapter.getViewByPosition(position, R.id.fields_et);
                ImageView ivView = (ImageView) adapter.getViewByPosition(position, R.id.fields_iv);

                tvView.setVisibility((country.isUnitedState() ? View.VISIBLE : View.GONE));
                ivView.setVisibility((country.isUnitedState() ? View.VISIBLE : View.GONE));
                etView.setVisibility((country.isUnitedState() ? View.GONE : View.VISIBLE));
            }
        });

        // Same look as the province and state pickers: 2.5 line spacing, dark centre text, grey
        // outer text, black dividers, size-15 text, and cancel on an outside tap.
        builder.setLineSpacingMultiplier(2.5f);
        builder.setTextColorCenter(ContextCompat.getColor(this, R.color.msColorDarkestGrey));
        builder.setTextColorOut(ContextCompat.getColor(this, R.color.msColorDarkGrey));
        builder.setBgColor(ContextCompat.getColor(this, R.color.msColorBackground));
        builder.setDividerColor(Color.BLACK);
        builder.setOutSideCancelable(true);
        builder.setContentTextSize(15);

        countryPicker = builder.build();

        List<String> countriesList = new ArrayList<>();

        for (CountryBean country : AppSettings.getInstance().getCountries()) {
            countriesList.add(country.getCountryName());
        }

        String logMessage = "setupCountriesPicker: " + countriesList.toString();
        countryPicker.setPicker(countriesList);
    }

    /**
     * Loads the region tree from the regions.json asset with Gson and flattens it into the
     * parallel cities and districts lists that the three-level picker expects. Every province and
     * city in the asset must have a cities or districts list, since the loops read each one.
     */
    private void setupProvincePicker() {

        String jsonString = ResourceUtils.readAssets2String("regions.json");

        provinces = new Gson().fromJson(jsonString, new TypeToken<List<ProvinceBean>>() {
        }.getType());

        cities = new ArrayList<>();
        districts = new ArrayList<>();

        for (ProvinceBean provinceBean : provinces) {

            cities.add(provinceBean.getCities());

            List<List<ProvinceBean.DistrictBean>> ccdList = new ArrayList<>();

            for (ProvinceBean.CityBean cityBean : provinceBean.getCities()) {
                ccdList.add(cityBean.getDistricts());
            }

            districts.add(ccdList);
        }

        //返回的分别是三个级别的选中位置
        OptionsPickerBuilder pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                //返回的分别是三个级别的选中位置
                String state = provinces.get(options1).getPickerViewText();

                // When a province has fewer cities than the reported column index, the city falls
                // back to an empty string instead of indexing past the list. The district lookup
                // below applies the same guard at both levels.
                String city = cities.get(options1).size() > options2 ? cities.get(options1).get(options2).getPickerViewText() : "";

                String district = "";
                if (districts.get(options1).size() > options2) {
                    if (districts.get(options1).get(options2).size() > options3) {
                        district = districts.get(options1).get(options2).get(options3).getPickerViewText();
                    }
                }

                address.setState(state);
                // The city is stored as the city name followed directly by the district name, with
                // no separator. A city "A" with district "B" is stored as "AB".
                address.setCity(city + district);

                // For a province whose name starts with one of these four prefixes, only the
                // district is kept as the city. The row then reads province plus district.
                if (address.getState().startsWith("北京")
                        || address.getState().startsWith("天津")
                        || address.getState().startsWith("上海")
                        || address.getState().startsWith("重庆")) {
                    address.setCity(district);
                }

                // The row shows state and city joined with no separator, which is the same text
                // the adapter binds for this field.
                setFieldText(AddressField.DISTRICT_CITY_PROVINCE_CHINA,
                        address.getState() + address.getCity());
            }
        });

        pvOptions.setLineSpacingMultiplier(2.5f);
        pvOptions.setTextColorCenter(ContextCompat.getColor(this, R.color.msColorDarkestGrey));
        pvOptions.setTextColorOut(ContextCompat.getColor(this, R.color.msColorDarkGrey));
        pvOptions.setBgColor(ContextCompat.getColor(this, R.color.msColorBackground));
        pvOptions.setDividerColor(Color.BLACK);
        pvOptions.setOutSideCancelable(true);
        pvOptions.setContentTextSize(15);

        provincePicker = pvOptions.build();

        //三级选择器
        provincePicker.setPicker(provinces, cities, districts);
    }

    /**
     * Builds the title bar, adapter, row tap handling, footer save button and, for a Chinese
     * country, a header hint. Row taps open pickers or the photo album instead of taking typed
     * input.
     */
    private void initViews() {

        titleBar = findViewById(R.id.title_bar);

        titleBar.bindDefaultBack();
        titleBar.setTitle(getResources().getString(R.string.brief_shipping_address));

        recyclerView = findViewById(R.id.recyclerview);

        adapter = new AddressFieldAdapter(R.layout.item_order_address_layout, displayFields);

        // Registering fields_tv sends taps on that text view to the child-click listener. Taps
        // anywhere else on the row go to the item-click listener, so both listeners repeat the
        // picker logic.
        adapter.addChildClickViewIds(R.id.fields_tv);

        // Handles whole-row taps: the region row and the US state row open their pickers, and the
        // ID card rows open the album.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {


                View focusView = getCurrentFocus();


                // The region picker opens only for a new address (id 0), so the region of an
                // existing address cannot be changed here.
                if (displayFields.get(position) == AddressField.DISTRICT_CITY_PROVINCE_CHINA
                        && address.getId() == 0) {

                    // Clearing focus first fires the EditText focus listener with hasFocus false.
                    // That writes any text still being typed into address before the picker or
                    // album takes over; skipping it would lose that edit.
                    if (focusView != null) {
                        focusView.clearFocus();
                    }

                    KeyboardUtils.hideSoftInput(OrderAddNewAddressActivity.this);
                    provincePicker.show();
                }

                // The state picker applies only outside China and only while zip support is on,
                // which the country picker ties to the United States.
                if (!ZenmeTixApp.getInstance().getCountry().isChinese()
                        && estimate.getEstimate().isZipCodeSupport()
                        && displayFields.get(position) == AddressField.STATE
                        && address.getId() == 0) {

                    if (focusView != null) {
                        focusView.clearFocus();
                    }

                    KeyboardUtils.hideSoftInput(OrderAddNewAddressActivity.this);
                    statePicker.show();
                }

                if (displayFields.get(position) == AddressField.ID_CARD_BACK) {
                    if (focusView != null) {
                        focusView.clearFocus();
                    }

                    KeyboardUtils.hideSoftInput(OrderAddNewAddressActivity.this);
                    // Opens the album for a single image. The chosen path comes back through
                    // onImagesSelected, which reads idSide to learn which side of the card was
                    // picked.
                    openOnlyPhotoAlbumWithPermission(1, false, 0);

                    idSide = "BACK";

                }

                if (displayFields.get(position) == AddressField.ID_CARD_FRONT) {
                    if (focusView != null) {
                        focusView.clearFocus();
                    }

                    KeyboardUtils.hideSoftInput(OrderAddNewAddressActivity.this);
                    openOnlyPhotoAlbumWithPermission(1, false, 0);

                    idSide = "FRONT";

                }
            }
        });

        // Same region and state behaviour as a whole-row tap, plus the country picker, which is
        // offered only for a billing address outside China. Under those conditions loadStateData
        // has built countryPicker.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {

                View focusView = getCurrentFocus();

                if (displayFields.get(position) == AddressField.DISTRICT_CITY_PROVINCE_CHINA
                        && address.getId() == 0) {

                    if (focusView != null) {
                        focusView.clearFocus();
                    }

                    KeyboardUtils.hideSoftInput(OrderAddNewAddressActivity.this);
                    provincePicker.show();
                }

                if (!ZenmeTixApp.getInstance().getCountry().isChinese()
                        && estimate.getEstimate().isZipCodeSupport()
                        && displayFields.get(position) == AddressField.STATE
                        && address.getId() == 0) {

                    if (focusView != null) {
                        focusView.clearFocus();
                    }

                    KeyboardUtils.hideSoftInput(OrderAddNewAddressActivity.this);
                    statePicker.show();
                }

                if (!ZenmeTixApp.getInstance().getCountry().isChinese()
                        && isBillingAddress && displayFields.get(position) == AddressField.COUNTRY) {

                    if (focusView != null) {
                        focusView.clearFocus();
                    }

                    KeyboardUtils.hideSoftInput(OrderAddNewAddressActivity.this);
                    countryPicker.show();
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The save button is built in code and added as the adapter footer, so it scrolls with the
        // rows. Its sizes and margins are given in dp and converted with SizeUtils.dp2px.
        TextView mFooterTextSaveBtn = new TextView(this);
        mFooterTextSaveBtn.setBackgroundColor(ContextCompat.getColor(OrderAddNewAddressActivity.this, R.color.msColorDark));
        mFooterTextSaveBtn.setTextColor(ContextCompat.getColor(OrderAddNewAddressActivity.this, R.color.colorWhite));
        mFooterTextSaveBtn.setTextSize(13);
        mFooterTextSaveBtn.setText(R.string.btn_save);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(36));
        layoutParams.setMargins(SizeUtils.dp2px(15), SizeUtils.dp2px(15), SizeUtils.dp2px(15), SizeUtils.dp2px(40));
        mFooterTextSaveBtn.setLayoutParams(layoutParams);
        mFooterTextSaveBtn.setGravity(Gravity.CENTER);
        mFooterTextSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
            }
        });
        adapter.addFooterView(mFooterTextSaveBtn);

        // For a Chinese country a hint about the name fields is added as the first header row,
        // above every field.
        if (ZenmeTixApp.getInstance().getCountry().isChinese()) {
            TextView mTipsTextView = new TextView(this);
            mTipsTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            mTipsTextView.setTextColor(ContextCompat.getColor(OrderAddNewAddressActivity.this, R.color.msColorDarkGrey));
            mTipsTextView.setTextSize(13);
            mTipsTextView.setText(R.string.string_firstname_lastname_alert);
            RelativeLayout.LayoutParams mMessageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMessageLayoutParams.setMargins(SizeUtils.dp2px(15), SizeUtils.dp2px(5), SizeUtils.dp2px(15), 0);

            mTipsTextView.setLayoutParams(mMessageLayoutParams);
            mTipsTextView.setGravity(Gravity.CENTER);
            adapter.addHeaderView(mTipsTextView, 0);
        }
    }

    /**
     * Runs only after the state list has arrived from the server, so statePicker stays null until
     * then. The picker lists display names; a selection stores the abbreviation as state and the
     * name as stateDisplay.
     */
    private void setupStatePicker() {

        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // For example, a server entry ["Texas", "TX"] sets state to TX and stateDisplay to
                // Texas, and the row shows Texas.
                String state = states.get(options1).get(0);

                String abbr = states.get(options1).get(1);

                address.setState(abbr);
                address.setStateDisplay(state);

                setFieldText(AddressField.STATE, address.getStateDisplay());
            }
        });

        pickerBuilder.setLineSpacingMultiplier(2.5f);
        pickerBuilder.setTextColorCenter(ContextCompat.getColor(this, R.color.msColorDarkestGrey));
        pickerBuilder.setTextColorOut(ContextCompat.getColor(this, R.color.msColorDarkGrey));
        pickerBuilder.setBgColor(ContextCompat.getColor(this, R.color.msColorBackground));
        pickerBuilder.setDividerColor(Color.BLACK);
        pickerBuilder.setOutSideCancelable(true);
        pickerBuilder.setContentTextSize(15);

        statePicker = pickerBuilder.build();

        List<String> stateList = new ArrayList<>();

        for (List<String> state : states) {
            stateList.add(state.get(0));
        }

        statePicker.setPicker(stateList);
    }

    /**
     * Checks fields in a fixed order. The first failure shows a toast and returns without saving.
     * It then builds the display lines and summary, sets isModify and the country, and calls
     * submitAddress.
     */
    private void validateAndSave() {

        View focusView = getCurrentFocus();

        // Clearing focus triggers the focus listener of the input being edited, which copies its
        // text into address before the checks read it.
        if (focusView != null) {
            focusView.clearFocus();
        }

        // An existing address (non-zero id) checks only the single name. A new one needs both
        // first and last name, and for a Chinese country neither may contain non-Chinese
        // characters.
        if (address.getId() != 0) {

            if (TextUtils.isEmpty(address.getName())) {
                ToastUtils.showShort(getResources().getString(R.string.error_order_address_username));
                return;
            }
        } else {

            if (TextUtils.isEmpty(address.getFirstName())) {
                ToastUtils.showShort(getResources().getString(R.string.error_firstname_null));
                return;
            }

            if (TextUtils.isEmpty(address.getLastName())) {
                ToastUtils.showShort(getResources().getString(R.string.error_lastname_null));
                return;
            }

            if (ZenmeTixApp.getInstance().getCountry().isChinese()) {
                if (StringUtils.containsNonChinese(address.getLastName()) || StringUtils.containsNonChinese(address.getFirstName())) {
                    ToastUtils.showShort(getResources().getString(R.string.string_firstname_lastname_alert));
                    return;
                }
            }
        }

        // Email is required and must pass RegexUtils.isEmail only when the estimate asks for it.
        // Otherwise any value, including an empty one, is accepted.
        if (estimate != null && estimate.getEstimate().isNeedEmail()) {

            if (TextUtils.isEmpty(address.getEmail())) {
                ToastUtils.showShort(getResources().getString(R.string.error_order_email_null));
                return;
            }

            if (!RegexUtils.isEmail(address.getEmail())) {
                ToastUtils.showShort(getResources().getString(R.string.error_order_email_malformed));
                return;
            }
        }

        if (TextUtils.isEmpty(address.getPhoneNumber())) {
            ToastUtils.showShort(getResources().getString(R.string.order_invalid_phone));
            return;
        }

        // A Chinese country requires an exact mobile-number match. Elsewhere the phone only has to
        // be non-empty.
        if (estimate != null && ZenmeTixApp.getInstance().getCountry().isChinese() && !RegexUtils.isMobileExact(address.getPhoneNumber())) {
            ToastUtils.showShort(getResources().getString(R.string.error_order_invalid_phone));
            return;
        }

        // Fails only when both state and city are empty; either one alone is enough. On failure
        // every matching message is issued, so a non-Chinese form with both empty gets both the
        // state and the city toast.
        if (TextUtils.isEmpty(address.getState()) && TextUtils.isEmpty(address.getCity())) {

            if (ZenmeTixApp.getInstance().getCountry().isChinese()) {
                ToastUtils.showShort(getResources().getString(R.string.error_order_district_city_province_null));
            }

            if (TextUtils.isEmpty(address.getState())) {
                ToastUtils.showShort(getResources().getString(R.string.error_order_state_null));
            }

            if (TextUtils.isEmpty(address.getCity())) {
                ToastUtils.showShort(getResources().getString(R.string.error_order_city_null));
            }

            return;
        }

        if (TextUtils.isEmpty(address.getStreet())) {
            ToastUtils.showShort(getResources().getString(R.string.error_order_street_null));
            return;
        }

        // With a Chinese country and an ID requirement, zip and ID number must be present and the
        // number must pass RegexUtils.isIDCard18.
        if (ZenmeTixApp.getInstance().getCountry().isChinese() && estimate.getEstimate().isNeedIdCard()) {

            if (TextUtils.isEmpty(address.getZip())) {
                ToastUtils.showShort(getResources().getString(R.string.error_order_zip_code_null));
                return;
            }

            if (TextUtils.isEmpty(address.getIdNumber())) {
                ToastUtils.showShort(getResources().getString(R.string.error_order_invalid_id));
                return;
            }
            if (!RegexUtils.isIDCard18(address.getIdNumber())) {
                ToastUtils.showShort(getResources().getString(R.string.error_order_invalid_real_id));
                return;
            }
        }

        // Builds the summary lines: name, street with apt, "city, state zip", and the phone for a
        // Chinese country. First and last name are joined without a space. For example, Ann/Lee,
        // "1 Main St", apt "2B", Austin, TX, 78701 gives ["AnnLee", "1 Main St 2B", "Austin, TX
        // 78701"].
        List<String> displayLists = new ArrayList<>();

        // A stored single name (from the USERNAME row) wins; otherwise the parts are joined, last
        // name first for a Chinese country.
        if (TextUtils.isEmpty(address.getName())) {
            if (ZenmeTixApp.getInstance().getCountry().isChinese()) {
                displayLists.add(address.getLastName() + address.getFirstName());
            } else {
                displayLists.add(address.getFirstName() + address.getLastName());
            }
        } else {
            displayLists.add(address.getName());
        }

        if (TextUtils.isEmpty(address.getApt())) {
            displayLists.add(address.getStreet());
        } else {
            displayLists.add(address.getStreet() + " " + address.getApt());
        }

        displayLists.add(address.getCity() + ", " + address.getState() + " " + address.getZip());

        if (ZenmeTixApp.getInstance().getCountry().isChinese()) {
            displayLists.add(address.getPhoneNumber());
        }
        address.setDisplayLists(displayLists);


        StringBuilder pDisplayBuilder = new StringBuilder();

        // Lines are joined with a comma and no trailing comma. The example above becomes "AnnLee,1
        // Main St 2B,Austin, TX 78701".
        for (int i = 0; i < displayLists.size(); i++) {
            pDisplayBuilder.append(displayLists.get(i));
            if (i != displayLists.size() - 1) {
                pDisplayBuilder.append(",");
            }
        }

        address.setDisplay(pDisplayBuilder.toString());
        // isModify is what submitAddress uses to choose update over add, so it must be set before
        // that call.
        address.setModify(address.getId() != 0);
        // The country sent is AppSettings.getCountry() in lower case. It replaces whatever the
        // country picker or COUNTRY input stored earlier.
        address.setCountry(AppSettings.getCountry().toLowerCase());
        submitAddress();
    }

    /**
     * Receives the album result for an ID card side. It shows a preview, uploads the first path
     * and stores the returned URL as the back or front image according to idSide. An empty
     * selection does nothing.
     */
    @Override
    public void onImagesSelected(ArrayList<String> imagePaths) {

        if (imagePaths.size() == 0) {
            return;
        }

        // iv starts as a new, unattached ImageView, so when idSide matches neither side it is
        // non-null and the preview goes nowhere visible.
        ImageView iv = new ImageView(this);

        // The back row is read at the last position of displayFields and the front row at the one
        // before it.
        if (idSide.equals("BACK")) {
            iv = (ImageView) adapter.getViewByPosition(displayFields.size() - 1, R.id.fields_riv);
        } else if (idSide.equals("FRONT")) {
            iv = (ImageView) adapter.getViewByPosition(displayFields.size() - 2, R.id.fields_riv);
        }

        if (iv != null) {
            BitmapUtils2.loadImage(this, iv, imagePaths.get(0));
        }

        if (progressHud != null) {
            progressHud.show();
        }

        final ImageView previewView = iv;
        ZenmeTixApi.uploadImage(imagePaths.get(0), new ZenmeTixApi.UploadCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete(int code, String result) {
                if (progressHud != null) {
                    progressHud.dismiss();
                }

                // An empty upload result leaves address unchanged. Otherwise the URL is stored on
                // the side recorded in idSide when the row was tapped.
                if (!result.isEmpty()) {

                    if (idSide.equals("BACK")) {
                        address.setIdback(result);
                    } else if (idSide.equals("FRONT")) {
                        address.setIdFront(result);
                    }

                    if (previewView == null) {
                        adapter.setNewInstance(displayFields);
                    }
                }
            }
        });
    }

    /**
     * Called from the zip field's focus listener when zip support is on. It sends the zip to the
     * estimate endpoint and fills state, stateDisplay and city from the returned zip info.
     */
    public void lookupZipCode(final String zipCode) {

        if (progressHud != null) {
            progressHud.show();
        }

        if (estimate != null && estimate.getEstimate() != null && estimate.getEstimate().isZipCodeSupport()) {
            OrderRequests.estimateBag("", zipCode, new CallbackWrapper<>(new ApiCallback<BagEstimateReturned>() {
                @Override
                public void onSuccess(BagEstimateReturned returned) {

                    if (progressHud != null) {
                        progressHud.dismiss();
                    }

                    // A non-empty error in the response is shown as a toast, and no field is
                    // changed.
                    if (!returned.getError().isEmpty()) {
                        ToastUtils.showShort(returned.getError());
                        return;
                    }

                    // The returned zip info is kept on the shared estimate before the fields are
                    // filled.
                    estimate.setZipCodeInfo(returned.getZipCodeInfo());

                    // A non-empty acronym becomes the state. stateDisplay comes from the states
                    // entry whose abbreviation matches; if none matches, stateDisplay keeps its
                    // previous value. For example, acronym "TX" with entry ["Texas", "TX"] shows
                    // Texas.
                    if (returned.getZipCodeInfo() != null && !returned.getZipCodeInfo().getAcronym().isEmpty()) {

                        address.setState(returned.getZipCodeInfo().getAcronym());

                        for (List<String> state : states) {
                            if (state.get(1).equals(returned.getZipCodeInfo().getAcronym())) {
                                address.setStateDisplay(state.get(0));
                                break;
                            }
                        }

                        setFieldText(AddressField.STATE, address.getStateDisplay());
                    }

                    if (returned.getZipCodeInfo() == null) {
                        return;
                    }

                    // County is preferred over city for the city field. When both are empty the
                    // city the user typed is left unchanged.
                    if (!returned.getZipCodeInfo().getCounty().isEmpty()) {
                        address.setCity(returned.getZipCodeInfo().getCounty());

                        setFieldText(AddressField.CITY, address.getCity());
                    } else if (!returned.getZipCodeInfo().getCity().isEmpty()) {
                        address.setCity(returned.getZipCodeInfo().getCity());

                        setFieldText(AddressField.CITY, address.getCity());
                    }
                }

                @Override
                public void onFailure(String err) {
                    // On failure only the progress indicator is dismissed; no message is shown and
                    // no field changes.
                    if (progressHud != null) {
                        progressHud.dismiss();
                    }
                }
            }));
        }
    }

    /**
     * Runs only with an estimate and a non-Chinese country. It fetches the state list
     * asynchronously and builds the state picker when the list arrives; a failed request is
     * ignored. The country picker is built right away without waiting for the response.
     */
    public void loadStateData() {

        if (estimate != null && !ZenmeTixApp.getInstance().getCountry().isChinese()) {

            OrderRequests.getAddressStates(new CallbackWrapper<>(new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject data) {

                    // A response without a states key leaves states empty and statePicker unbuilt.
                    if (!data.has("states")) {
                        return;
                    }

                    states = new Gson().fromJson(data.get("states"), new TypeToken<List<List<String>>>() {
                    }.getType());

                    setupStatePicker();
                }

                @Override
                public void onFailure(String err) {

                }
            }));

            setupCountryPicker();
        }
    }

    /**
     * One value per kind of form row. convert and the focus listener both switch on it. The
     * display order comes from displayFields, not from the order declared here.
     */
    public enum AddressField {

        USERNAME,

        FIRST_NAME,

        LAST_NAME,

        EMAIL,

        STREET,

        APT,

        ZIP_CODE,

        CITY,

        STATE,

        COUNTRY,

        PHONE,

        DISTRICT_CITY_PROVINCE_CHINA,

        WE_CHAT_NUMBER,

        ID_CARD_NO,

        ID_CARD_FRONT,

        ID_CARD_BACK
    }

    /**
     * Binds one row per AddressField: it sets which views are visible, fills the label and value
     * from address, and attaches listeners that write typed text back to address.
     */
    public class AddressFieldAdapter extends BaseQuickAdapter<AddressField, BaseViewHolder> {

        public AddressFieldAdapter(int layoutResId, List<AddressField> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AddressField item) {

            // Both inputs carry their field as a tag. The focus, editor-action and text listeners
            // read the field from the view, so a recycled view always reports the field of its
            // latest bind.
            helper.getView(R.id.fields_et).setTag(item);
            helper.getView(R.id.fields_tv).setTag(item);

            // True when the estimate has zip support or the chosen country is the United States.
            // && binds tighter than ||, so a US country counts even when estimate is null.
            boolean shouldZipCodeDisplay = (estimate != null && estimate.getEstimate().isZipCodeSupport()
                    || country.isUnitedState());

            // The arrow marks rows that open a picker: country for a billing address, the Chinese
            // region row, and state when zip support applies.
            boolean shouldArrowDisplay = ((isBillingAddress && item == AddressField.COUNTRY)
                    || item == AddressField.DISTRICT_CITY_PROVINCE_CHINA
                    || (item == AddressField.STATE && shouldZipCodeDisplay));

            // When this is true the EditText is hidden. That happens for country, the region row,
            // the ID card rows, and state only while zip support applies, because && binds tighter
            // than ||.
            boolean shouldEditTextDisplay = (item == AddressField.COUNTRY || item == AddressField.STATE
                    && shouldZipCodeDisplay || item == AddressField.DISTRICT_CITY_PROVINCE_CHINA
                    || item == AddressField.ID_CARD_BACK || item == AddressField.ID_CARD_FRONT);

            // The read-only TextView is shown for the same picker-driven rows except the ID card
            // rows, which show only their image.
            boolean shouldTextViewDisplay = (item == AddressField.COUNTRY || item == AddressField.STATE && shouldZipCodeDisplay
                    || item == AddressField.DISTRICT_CITY_PROVINCE_CHINA);

            ((TextView) helper.getView(R.id.fields_5)).setVisibility((item == AddressField.APT || item == AddressField.WE_CHAT_NUMBER)
                    ? View.GONE : View.VISIBLE);

            ((EditText) helper.getView(R.id.fields_et)).setVisibility((shouldEditTextDisplay
                    ? View.GONE : View.VISIBLE));

            ((ImageView) helper.getView(R.id.fields_iv)).setVisibility((shouldArrowDisplay
                    ? View.VISIBLE : View.GONE));

            ((TextView) helper.getView(R.id.fields_tv)).setVisibility((shouldTextViewDisplay
                    ? View.VISIBLE : View.GONE));

            // ID card rows drop the divider and show the image view; every other row hides the
            // image.
            helper.getView(R.id.fields_line).setVisibility((item == AddressField.ID_CARD_BACK
                    || item == AddressField.ID_CARD_FRONT ? View.GONE : View.VISIBLE));

            ((ImageView) helper.getView(R.id.fields_riv)).setVisibility((item == AddressField.ID_CARD_BACK
                    || item == AddressField.ID_CARD_FRONT ? View.VISIBLE : View.GONE));


            // When an existing address has missing fields, this overrides the visibility set
            // above. Arrows are hidden, listed fields are editable in dark text, listed ID card
            // rows show neither view, and every other row is read-only grey text. For example,
            // with [WE_CHAT_NUMBER] only the WeChat row can be typed in.
            if (missingFields.size() > 0) {

                ((ImageView) helper.getView(R.id.fields_iv)).setVisibility(View.GONE);

                if (missingFields.contains(item)) {
                    if (item != AddressField.ID_CARD_BACK && item != AddressField.ID_CARD_FRONT) {
                        ((EditText) helper.getView(R.id.fields_et)).setVisibility(View.VISIBLE);
                        ((TextView) helper.getView(R.id.fields_tv)).setVisibility(View.GONE);
                        ((EditText) helper.getView(R.id.fields_et)).setTextColor(ColorUtils.getColor(R.color.msColorDarkestGrey));
                    } else {
                        ((EditText) helper.getView(R.id.fields_et)).setVisibility(View.GONE);
                        ((TextView) helper.getView(R.id.fields_tv)).setVisibility(View.GONE);
                    }
                } else {
                    ((TextView) helper.getView(R.id.fields_tv)).setVisibility(View.VISIBLE);
                    ((EditText) helper.getView(R.id.fields_et)).setVisibility(View.GONE);
                    ((TextView) helper.getView(R.id.fields_tv)).setTextColor(ColorUtils.getColor(R.color.msColorGrey));
                }
            }

            // Each case sets the label and writes the value into both the TextView and the
            // EditText, so the value shows whichever of the two is visible.
            switch (item) {
                case USERNAME:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_username);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getName());
                    ((EditText) helper.getView(R.id.fields_et)).setText(address.getName());
                    break;
                case FIRST_NAME:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_first_name);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getFirstName());
                    ((EditText) helper.getView(R.id.fields_et)).setText(address.getFirstName());
                    break;
                case LAST_NAME:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_last_name);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getLastName());
                    ((EditText) helper.getView(R.id.fields_et)).setText(address.getLastName());
                    break;
                case STREET:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_street);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getStreet());
                    ((EditText) helper.getView(R.id.fields_et)).setText(address.getStreet());
                    break;
                case EMAIL:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_email);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getEmail());
                    ((EditText) helper.getView(R.id.fields_et)).setText(address.getEmail());
                    break;
                case APT:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_apt_suite);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getApt());
                    ((EditText) helper.getView(R.id.fields_et)).setText(address.getApt());
                    break;
                case ZIP_CODE:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_zip_code);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getZip());
                    ((EditText) helper.getView(R.id.fields_et)).setText(address.getZip());
                    break;
                case CITY:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_city);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getCity());
                    ((EditText) helper.getView(R.id.fields_et)).setText(address.getCity());
                    break;
                case STATE:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_state);

                    // With zip support the row shows the picked display name and falls back to the
                    // stored abbreviation when no name is set. Without it the raw state is written
                    // into both views.
                    if (estimate != null && estimate.getEstimate().isZipCodeSupport()) {

                        ((TextView) helper.getView(R.id.fields_tv)).setText(!address.getStateDisplay().isEmpty()
                                ? address.getStateDisplay() : address.getState());
                    } else {
                        ((EditText) helper.getView(R.id.fields_et)).setText(address.getState());

                        ((TextView) helper.getView(R.id.fields_tv)).setText(address.getState());
                    }

                    break;
                // The country row shows the chosen country's name and writes nothing into the
                // input. Dark text marks the tappable billing case; grey marks it as fixed.
                case COUNTRY:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_country);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(country.getCountryName());
                    ((TextView) helper.getView(R.id.fields_tv)).setTextColor(isBillingAddress ? ContextCompat.getColor(getContext(), R.color.msColorDarkestGrey) : ContextCompat.getColor(getContext(), R.color.msColorGrey));
                    break;
                // Shows the same province-plus-city text that the province picker writes through
                // setFieldText.
                case DISTRICT_CITY_PROVINCE_CHINA:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_state_city_district_chinese);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getState() + address.getCity());
                    break;
                case PHONE:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_phone);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getPhoneNumber());
                    ((EditText) helper.getView(R.id.fields_et)).setText(address.getPhoneNumber());
                    break;

                case WE_CHAT_NUMBER:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_wechat_number);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getWechat());
                    ((TextView) helper.getView(R.id.fields_et)).setText(address.getWechat());
                    break;

                case ID_CARD_NO:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_id_no);

                    ((TextView) helper.getView(R.id.fields_tv)).setText(address.getIdNumber());
                    ((TextView) helper.getView(R.id.fields_et)).setText(address.getIdNumber());
                    break;
                case ID_CARD_FRONT:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_id_card_front);

                    if (address.getIdFront().startsWith("https://")) {
                        BitmapUtils2.loadImage(getContext(), ((ImageView) helper.getView(R.id.fields_riv)), address.getIdFront());
                    } else {
                        BitmapUtils2.loadImage(getContext(), ((ImageView) helper.getView(R.id.fields_riv)), ZenmeTixUrls.idFrontPlaceholderUrl());
                    }

                    break;
                case ID_CARD_BACK:
                    ((TextView) helper.getView(R.id.fields_1)).setText(R.string.edit_text_id_card_back);

                    if (address.getIdback().startsWith("https://")) {
                        BitmapUtils2.loadImage(getContext(), ((ImageView) helper.getView(R.id.fields_riv)), address.getIdback());
                    } else {
                        BitmapUtils2.loadImage(getContext(), ((ImageView) helper.getView(R.id.fields_riv)), ZenmeTixUrls.idBackPlaceholderUrl());
                    }

                    break;
            }

            ((EditText) helper.getView(R.id.fields_et)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // Losing focus is the only point where typed text is copied into address. The
                // pickers and clearFocus calls elsewhere rely on this to commit edits before they
                // read or replace values.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText et = (EditText) v;
                    // Whitespace at both ends is trimmed, so a value made only of spaces is stored
                    // as empty and fails the later emptiness checks.
                    String text = et.getText().toString().trim();
                    AddressField field = (AddressField) et.getTag();

                    if (!hasFocus) {
                        String fieldTag = className;
                        String fieldMessage = "onFocusChange: " + field;
                        String textTag = className;
                        String textMessage = "onFocusChange: " + text;


                        // Region, country picker and ID card rows keep their input hidden, so in
                        // practice only fields typed into freely reach this switch. ID card images
                        // are set by the upload instead.
                        switch (field) {
                            case USERNAME:
                                address.setName(text);
                                break;
                            case FIRST_NAME:
                                address.setFirstName(text);
                                break;
                            case LAST_NAME:
                                address.setLastName(text);
                                break;
                            case STREET:
                                address.setStreet(text);
                                break;
                            case EMAIL:
                                address.setEmail(text);
                                break;
                            case APT:
                                address.setApt(text);
                                break;
                            case ZIP_CODE:
                                address.setZip(text);
                                break;
                            case CITY:
                                address.setCity(text);
                                break;
                            case STATE:
                                address.setState(text);
                                break;
                            case COUNTRY:
                                address.setCountry(text);
                                break;
                            case PHONE:
                                address.setPhoneNumber(text);
                                break;
                            case WE_CHAT_NUMBER:
                                address.setWechat(text);
                                break;
                            case ID_CARD_NO:
                                address.setIdNumber(text);
                                break;
                        }
                    }

                    // The zip is stored first and the lookup follows, so a failed lookup still
                    // keeps the typed zip.
                    if (!hasFocus && field == AddressField.ZIP_CODE && estimate != null
                            && estimate.getEstimate().isZipCodeSupport()) {
                        lookupZipCode(text);
                    }
                }
            });

                AddressField addressField = (AddressField) ((TextView) helper.getView(R.id.fields_et)).getTag();
                // For a Chinese country the name inputs filter their text to Chinese characters as
                // the user types.
                if (ZenmeTixApp.getInstance().getCountry().isChinese() && (addressField == AddressField.LAST_NAME || addressField == AddressField.FIRST_NAME)){
                    ((TextView) helper.getView(R.id.fields_et)).addTextChangedListener(new TextWatcher() {
                        String keptText;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String text = ((TextView) helper.getView(R.id.fields_et)).getText().toString();
                            // When filtering changes the text, setText fires this method again.
                            // The filtered text then equals itself, so the recursion stops after
                            // one round. For example, typing "a" after a Chinese character removes
                            // the "a" and puts the cursor at the end.
                            keptText = StringUtils.keepChineseOnly(text);

                            if (!text.equals(keptText)) {
                                ((EditText) helper.getView(R.id.fields_et)).setText(keptText);
                                ((EditText) helper.getView(R.id.fields_et)).setSelection(keptText.length());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
            }

            ((TextView) helper.getView(R.id.fields_et)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                // Handles the keyboard action key on the row's input and opens the next picker or
                // saves. Returning true consumes the action, so the keyboard does not move focus
                // on its own; false leaves the default behaviour.
                @Override
                public boolean onEditorAction(TextView v, int actionID, KeyEvent event) {

                    View focusView = getCurrentFocus();
                    AddressField nextField = (AddressField) v.getTag();

                    // In the Chinese layout the region row follows first name, or email when
                    // present, with the non-editable country row in between. The action key on
                    // that field therefore opens the province picker.
                    if (ZenmeTixApp.getInstance().getCountry().isChinese()
                            && ((nextField == AddressField.FIRST_NAME
                            && !estimate.getEstimate().isNeedEmail())
                            || nextField == AddressField.EMAIL)) {

                        if (focusView != null) {
                            focusView.clearFocus();
                        }

                        KeyboardUtils.hideSoftInput(v);
                        provincePicker.show();
                        return true;
                    }

                    // Outside China, with zip support on, the action key on the email field opens
                    // the state picker.
                    if (!ZenmeTixApp.getInstance().getCountry().isChinese()
                            && estimate.getEstimate().isZipCodeSupport()
                            && nextField == AddressField.EMAIL) {

                        if (focusView != null) {
                            focusView.clearFocus();
                        }

                        KeyboardUtils.hideSoftInput(v);
                        statePicker.show();
                        return true;
                    }

                    // For a billing address outside China, the action key on the street field
                    // opens the country picker.
                    if (!ZenmeTixApp.getInstance().getCountry().isChinese()
                            && isBillingAddress
                            && nextField == AddressField.STREET) {

                        if (focusView != null) {
                            focusView.clearFocus();
                        }

                        KeyboardUtils.hideSoftInput(v);
                        countryPicker.show();
                        return true;
                    }

                    // In the Chinese layout the ID number is the last typed field, so its action
                    // key runs the full validation and save.
                    if (nextField == AddressField.ID_CARD_NO && ZenmeTixApp.getInstance().getCountry().isChinese()) {
                        if (focusView != null) {
                            focusView.clearFocus();
                        }

                        KeyboardUtils.hideSoftInput(v);
                        validateAndSave();
                        return true;
                    }

                    return false;
                }
            });
        }
    }
}
