/*
 * Collects a shipping address and both sides of an ID card, and uploads them as one multipart
 * request. At start, province, city and area names are read from the province.json asset into
 * three parallel lists that feed a three-column picker, and the picked text is stored in region.
 * The two image views open a pick dialog, and pickingBack tells onImagesPicked whether the chosen
 * file becomes the front part or the back part. submit checks the fields in order and stops at the
 * first gap with a toast. On success it returns code 18 with data set to success.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.vo.JsonBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionDialog;
import unnamed.CallbackWrapper;
import unnamed.ImageLoadUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import okhttp3.RequestBody;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;

/**
 * <p>description：新增发货地址 </p>
 */
public class AddAddressActivity extends BaseImageActivity implements View.OnClickListener {
    private MSTitleBar titleBar;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText detailEdit;
    private EditText postcodeEdit;
    private EditText idCardEdit;
    private EditText wechatEdit;
    private TextView regionText;
    private ImageView frontImage;
    private ImageView backImage;

    private ActionDialog imagePickDialog;
    private OptionsPickerView pickerView;

    /**
     * Shown in both ID image views until a photo is picked; this address itself is never uploaded.
     */
    private String placeholderUrl = "https://pay.shop.example/static/images/upload.png";
    /**
     * Stays null until onImagesPicked builds it. submit refuses to send while either part is null,
     * and a later pick replaces the earlier part.
     */
    private MultipartBody.Part frontPart;
    private MultipartBody.Part backPart;

    private String name;
    private String phone;
    /**
     * Set only by the region picker, not by a text field, so it stays null until the user picks;
     * TextUtils.isEmpty treats null as empty.
     */
    private String region;
    private String detail;
    private String wechat;
    private String postcode;
    private String idCard;

    /**
     * Fills provinces, cities and areas so that cities.get(p) holds the city names of province p
     * and areas.get(p).get(c) holds the area names of city c in that province. The lists are field
     * initializers, which run at construction, so they already exist here even though they are
     * declared lower in the class.
     */
    private void loadAddressData() {
        String addressJson = ResourceUtils.readAssets2String("province.json");
        ArrayList<JsonBean> jsonBean = parseProvinces(addressJson);
        provinces = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cities = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> areas = new ArrayList();//该城市的所有地区列表

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String city = jsonBean.get(i).getCityList().get(c).getName();
                cities.add(city);//添加城市

                ArrayList<String> area = new ArrayList<>();//该城市的所有地区列表

                // A city with no area data gets a single empty string, so the third picker column
                // always has one entry to select. For such a city the picked region is just the
                // province name plus the city name.
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {//如果无地区数据
                    area.add("");
                } else {
                    area.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }

                areas.add(area);//添加该城市所有地区数据
            }

            // Added once per province, which keeps the outer indexes of cities and areas equal to
            // the index in provinces.
            this.cities.add(cities);
            this.areas.add(areas);
        }
    }

    private void initViews() {
        // Must run before the picker is built, because setPicker reads the three lists.
        loadAddressData();

        titleBar = (MSTitleBar) findViewById(R.id.id_title_bar);
        titleBar.setSubtitle(R.string.add_new_div).showBackButton();

        nameEdit = (EditText) findViewById(R.id.id_name);
        phoneEdit = (EditText) findViewById(R.id.id_phone);
        detailEdit = (EditText) findViewById(R.id.id_street);
        postcodeEdit = (EditText) findViewById(R.id.id_postcode);
        idCardEdit = (EditText) findViewById(R.id.id_idcard);
        wechatEdit = (EditText) findViewById(R.id.id_wechat);
        regionText = (TextView) findViewById(R.id.id_region);
        regionText.setOnClickListener(this);

        frontImage = (ImageView) findViewById(R.id.id_front);
        frontImage.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.id_back);
        backImage.setOnClickListener(this);
        ImageLoadUtils.loadImage(this, frontImage, placeholderUrl);
        ImageLoadUtils.loadImage(this, backImage, placeholderUrl);

        findViewById(R.id.id_btn_submit).setOnClickListener(this);

        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String val = provinces.get(options1).getPickerViewText() +
                        cities.get(options1).get(option2) +
                        areas.get(options1).get(option2).get(options3);
                // The names are joined with no separator. Picks at positions 0, 1, 2 give
                // provinces.get(0) text, then cities.get(0).get(1), then
                // areas.get(0).get(1).get(2), as one string that submit later sends under prov.
                region = val;
                regionText.setText(region);
            }
        });

        builder.setDividerColor(Color.BLACK);
        builder.setTextColorCenter(Color.BLACK);
        builder.setContentTextSize(16);

        pickerView = builder.build();
        pickerView.setPicker(provinces, cities);
        pickerView.setPicker(provinces, cities, areas);

        // The dialog reports its gallery and camera buttons to this activity's onClick, which
        // handles id_pic_picker and id_camera_picker.
        imagePickDialog = new ActionDialog(this);
        imagePickDialog.setClickListener(this);
    }

    private void submit() {
        // The fields are re-read and trimmed on every attempt, so text made only of spaces counts
        // as empty.
        name = nameEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        detail = detailEdit.getText().toString().trim();
        wechat = wechatEdit.getText().toString().trim();
        postcode = postcodeEdit.getText().toString().trim();
        idCard = idCardEdit.getText().toString().trim();

        // Checks run in form order and stop at the first failure, so only one toast appears per
        // tap. wechat is not checked and is sent even when empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请填写姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请填写手机号");
            return;
        }

        if (TextUtils.isEmpty(region)) {
            ToastUtils.showShort("请选择省市区");
            return;
        }

        if (TextUtils.isEmpty(detail)) {
            ToastUtils.showShort("请填写详细街道地址");
            return;
        }

        if (TextUtils.isEmpty(postcode)) {
            ToastUtils.showShort("请填写邮编");
            return;
        }

        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.showShort("请填写身份证号码");
            return;
        }

        if (frontPart == null) {
            ToastUtils.showShort("请上传身份证正面照片");
            return;
        }

        if (backPart == null) {
            ToastUtils.showShort("请上传身份证反面照片");
            return;
        }

        // Each text value becomes a form-data part keyed by the server field name; the picked
        // region goes under prov.
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("name", RequestBody.create(MediaType.parse("multipart/form-data"), name));
        map.put("phone", RequestBody.create(MediaType.parse("multipart/form-data"), phone));
        map.put("prov", RequestBody.create(MediaType.parse("multipart/form-data"), region));
        map.put("detail", RequestBody.create(MediaType.parse("multipart/form-data"), detail));
        map.put("wechat", RequestBody.create(MediaType.parse("multipart/form-data"), wechat));
        map.put("postcode", RequestBody.create(MediaType.parse("multipart/form-data"), postcode));
        map.put("idcard", RequestBody.create(MediaType.parse("multipart/form-data"), idCard));

        // The front part comes first, then the back part; their form names front and back were
        // fixed when each was built in onImagesPicked.
        MultipartBody.Part[] parts = new MultipartBody.Part[]{frontPart, backPart};
        RequestHelper.addAddress2(parts, map, new CallbackWrapper(new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                Intent intent = new Intent();
                intent.putExtra("data", "success");
                // Result code 18 with data set to success lets the caller tell that an address was
                // added.
                setResult(18, intent);
                finish();
            }

            @Override
            public void onError(String msg) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_region:
                pickerView.show();
                break;
            case R.id.id_front:
                // pickingBack must be set before the dialog opens, because onImagesPicked reads it
                // to decide which image slot the chosen file fills.
                pickingBack = false;
                imagePickDialog.show();
                break;
            case R.id.id_back:
                pickingBack = true;
                imagePickDialog.show();
                break;
            case R.id.id_btn_submit:
                submit();
                break;
            case R.id.id_title_bar_back_button:
                finish();
                break;
            case R.id.id_pic_picker:
                // Asks for one image; the dialog is closed right after the pick is started.
                pickImages(1, false);
                imagePickDialog.dismiss();
                break;
            case R.id.id_camera_picker:
                requestCamera(false);
                imagePickDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics under a fixed screen name each time it becomes visible.
        analytics.setCurrentScreen(this, "order_insert_address_v {添加地址)", null);
    }

    private ArrayList<JsonBean> provinces = new ArrayList<>();//省份列表（第一级）
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();
    private boolean pickingBack = false;

    /**
     * Only the first path is used, so the list must hold at least one entry. The file is previewed
     * in the matching view and wrapped as an octet-stream part named back or front, using the
     * file's own name. This replaces any earlier part for that side.
     */
    @Override
    public void onImagesPicked(ArrayList<String> pathList) {
        File file = new File(pathList.get(0));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        if (pickingBack) {
            ImageLoadUtils.loadImage(this, backImage, pathList.get(0));
            backPart = MultipartBody.Part.createFormData("back", file.getName(), requestBody);
        } else {
            ImageLoadUtils.loadImage(this, frontImage, pathList.get(0));
            frontPart = MultipartBody.Part.createFormData("front", file.getName(), requestBody);
        }
    }

    /**
     * Parses a JSON array of province objects and converts each element with Gson. Any exception
     * is caught and printed, and the provinces parsed before it are still returned. An element
     * that is not an object yields null from optJSONObject, so the toString call throws and
     * parsing ends there. Bad or missing data therefore gives a shorter or empty list instead of a
     * crash here.
     */
    public ArrayList<JsonBean> parseProvinces(String data) {
        ArrayList<JsonBean> json = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                JsonBean jsonBean = gson.fromJson(object.toString(), JsonBean.class);
                json.add(jsonBean);
            }
        } catch (Exception i) {
            i.printStackTrace();
        }
        return json;
    }
}
