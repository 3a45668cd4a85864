/*
 * Builds a screen for posting a look from a collection that arrives as JSON in the launching
 * intent, and hands the finished post to PublishLookService. onCreate parses the extra, wires the
 * views, fetches hashtag suggestions and then copies the collection's name, cover, owner and
 * description into the fields. editorVo is the state shared by every path: the cover, location,
 * schedule and published flag are written into it as the user acts, and publishLook adds title and
 * message last before sending it. Typing @ or # at the end of the message opens a picker activity,
 * and the chosen text comes back through onActivityResult and is spliced into the message.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.n;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jzxiang.pickerview.TimePickerDialog;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.CityResultBean;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.service.PublishLookService;
import com.zenmetix.androidapp.view.ActionPopupWindow;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.vo.LookEditorPhotoVo;
import com.zenmetix.androidapp.vo.LookEditorVo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BitmapImageTarget;
import unnamed.BitmapUtils2;
import unnamed.ApiCallback;
import unnamed.CallbackWrapper;
import unnamed.LookApi;
import unnamed.PickerType;
import unnamed.TimeSetListener;
import unnamed.kl;

public class LookSubmitCollectionActivity extends BaseImageActivity {
    private TextView collectionName;
    private ImageView coverImage;
    private ImageView brandIcon;
    private EditText titleInput;
    private EditText messageInput;
    private EditText locationInput;

    private TextView photoButton;
    private TextView ownerName;

    private CollectionBean collection;
    /**
     * Accumulates everything that will be posted; publishLook serializes this object to JSON, so
     * any field set here before publishing reaches the service.
     */
    private LookEditorVo editorVo = new LookEditorVo();

    private MSTitleBar titleBar;
    private ActionPopupWindow popupMenu;

    private TagFlowLayout tagLayout;
    /**
     * Suggestion strings already wrapped as " #tag ", so a tapped suggestion can go straight to
     * insertTag with spacing on both sides.
     */
    private List<String> hintTags = new ArrayList<>();

    private void loadHints() {
        // Fetches suggestions for the "#" prefix; on success the "hints" array replaces hintTags
        // and a new adapter is installed, while on error nothing happens and the suggestion row
        // stays as it was.
        LookApi.getLookHashtags2("#",
                new CallbackWrapper<>(new ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        List<String> res = new Gson().fromJson(jsonObject.get("hints"), new TypeToken<List<String>>() {
                        }.getType());

                        hintTags.clear();
                        for (String tag : res) {
                            // The trailing space lets highlightMentions match the tag once
                            // inserted, since its pattern needs whitespace after the token.
                            hintTags.add(" #"+tag+" ");
                        }
                        tagLayout.setAdapter(new TagAdapter<String>(hintTags) {
                            @Override
                            public View getView(FlowLayout parent, int position, String keyword) {
                                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.flow_tag, null);
                                tv.setText(keyword);
                                return tv;
                            }
                        });

                    }

                    @Override
                    public void onError(String error) {

                    }
                }));
    }

    /**
     * Built once in initViews and reused by every schedule request.
     */
    private TimePickerDialog timePicker;


    /**
     * If the extra is absent, Gson returns null for a null string, leaving collection null, which
     * fillFromCollection checks.
     */
    private void parseCollectionExtra() {
        String data = getIntent().getStringExtra("com.zenmetix.android.extra.WILL_POST_COLLECTION");
        collection = new Gson().fromJson(data, CollectionBean.class);
    }

    @Override
    public void onImagesSelected(ArrayList<String> mSelectPath) {
        // Selected image paths from the base class picker go straight to the cover; only the first
        // path is used.
        setCoverPhoto(mSelectPath);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 launches AddFriendsActivity and 3 launches AddTopicActivity from
        // mentionWatcher; only the matching result code for each is accepted, and the picked text
        // is read from the "data" extra.
        if ((requestCode == 3 && resultCode == 4)
                || (requestCode == 5 && resultCode == 6)) {
            insertTag(data.getStringExtra("data"));
        }
    }

    /**
     * Empty message: the message becomes the trimmed tag plus one space. Otherwise a trailing @ or
     * # that opened the picker is dropped before appending, e.g. "hello #" becomes "hello " and
     * then "hello  #summer " with the hint " #summer ". Only this branch moves the cursor to the
     * end.
     */
    private void insertTag(String tag) {
        String content = messageInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            messageInput.setText(tag.trim() + " ");
        } else {
            if (content.endsWith("@")
                    || content.endsWith("#")) {
                content = content.substring(0, content.length() - 1);
            }
            content += tag;
            messageInput.setText(content);
            messageInput.setSelection(content.length());
        }
    }


    ///publish info
    private void publishLook() {
        // Title and message are read only here, at publish time; edits in those fields are not
        // mirrored into editorVo earlier.
        editorVo.setTitle(titleInput.getText().toString());
        editorVo.setMessage(messageInput.getText().toString());

        Intent intent = new Intent(this, PublishLookService.class);
        // Starting the service before finish lets posting continue after this screen closes.
        intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", new Gson().toJson(editorVo));
        startService(intent);
        finish();
    }

    //-----mention and hashtag
    private TextWatcher mentionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String tag = className;
            String message = "beforeTextChanged: s->" + s + " | start->" + start + " | count->" + count + " | after->" + after;
        }

        // Checks the end of the whole text rather than the inserted character, and count > 0 means
        // only insertions trigger a picker; deleting back to a trailing @ or # does not reopen
        // one.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String tag = className;
            String message = "onTextChanged: s->" + s + " | start->" + start + " | count->" + count;
            if (s.toString().endsWith("@") && count > 0) {
                startActivityForResult(new Intent(LookSubmitCollectionActivity.this, AddFriendsActivity.class), 5);
            } else if (s.toString().endsWith("#") && count > 0) {
                startActivityForResult(new Intent(LookSubmitCollectionActivity.this, AddTopicActivity.class), 3);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String tag = className;
            String message = "afterTextChanged: s->" + s;
            // Highlighting is recomputed over the full text after every change.
            highlightMentions(s);
        }
    };


    private void highlightMentions(Editable editable) {
        // 清除所有旧的高亮
        ForegroundColorSpan[] spans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spans) {
            editable.removeSpan(span);
        }

        // 使用正则表达式匹配@或#符号和其后的字符串，直到遇到空白字符
        Pattern pattern = Pattern.compile("(@|#)[\\p{L}0-9_〜ー.]+\\s");
        Matcher matcher = pattern.matcher(editable.toString());
        while (matcher.find()) {
            // 应用高亮
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.mention_highlight_bg));
            editable.setSpan(colorSpan, matcher.start(), matcher.end(), 0);
        }
    }


    /**
     * Must run before fillFromCollection and before the hint callback, since both write into views
     * found here.
     */
    private void initViews() {
        ConstraintLayout mainLayout = findViewById(R.id.main_activity_look_submit_collection);

        titleBar = findViewById(R.id.look_submit_collection_title_bar);
        // The same clickListener serves the back button and the finish title, and is later given
        // to the popup, so all actions route through one switch.
        titleBar.setSubtitle(R.string.post_fashion_message);
        titleBar.setBackClickListener(clickListener);
        titleBar.setTitle(R.string.finish, clickListener);
        titleBar.setTitleColor(getResources().getColor(R.color.colorGreen));

        ///cover   label
        coverImage = findViewById(R.id.image_view_look_submit_cover);
        collectionName = findViewById(R.id.text_view_look_submit_label);

        photoButton = findViewById(R.id.button_submit_look_photo);
        photoButton.setOnClickListener(clickListener);

        ///owner   icon
        brandIcon = findViewById(R.id.image_view_look_submit_owner_icon);
        ownerName = findViewById(R.id.text_view_look_submit_owner_name);

        titleInput = findViewById(R.id.edit_look_submit_title);
        titleInput.setOnFocusChangeListener(hideKeyboardOnFocus);

        messageInput = findViewById(R.id.edit_look_submit_message);
        messageInput.setOnFocusChangeListener(hideKeyboardOnFocus);
        messageInput.addTextChangedListener(mentionWatcher);

        locationInput = findViewById(R.id.edit_look_submit_location);
        locationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A city lookup happens only when the field gains focus while empty, so
                    // user-entered text is never overwritten.
                    if (v == locationInput && locationInput.getText().toString().isEmpty()) {
                        LookApi.getLookCity(new CallbackWrapper<>(new ApiCallback<CityResultBean>() {
                            @Override
                            public void onSuccess(CityResultBean cityResultBean) {
                                if (cityResultBean.getCity() != null) {
                                    // setText below triggers the location watcher, which writes
                                    // the locality back into this same location object.
                                    editorVo.setLocation(cityResultBean.getCity());
                                    locationInput.setText(cityResultBean.getCity().getLocality());
                                    locationInput.setSelection(cityResultBean.getCity().getLocality().length());
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }
                        }));
                    }
                }
            }
        });
        locationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text is kept only when a location object already exists from the lookup;
                // without one, the typed locality is not stored in editorVo.
                if (editorVo.getLocation() != null) {
                    editorVo.getLocation().setLocality(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tagLayout = findViewById(R.id.flow_tag_suggestions);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Position indexes hintTags, the same list the adapter was built from.
                String tag = hintTags.get(position);
                insertTag(tag);
                return true;
            }
        });

        /////更多弹窗
        popupMenu = new ActionPopupWindow(LookSubmitCollectionActivity.this);
        popupMenu.setOnActionClickListener(clickListener);

        //init timePicker
        TimePickerDialog.Builder timePickerbuilder = new TimePickerDialog.Builder();
        // Choosing a time stores it and publishes immediately, so confirming the picker is itself
        // the schedule-and-post action.
        timePickerbuilder.setCallBack(new TimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog dialog, long value) {
                // hh is a 12-hour hour and aa the AM/PM marker, with Locale.US fixing the marker
                // text; 2:05 PM on a date gives "yyyy-MM-dd 02:05 PM".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);

                final String date = TimeUtils.date2String(new Date(value), sdf);
                editorVo.setScheduleTimeStamp(date);
                publishLook();
            }
        });
        timePickerbuilder.c(getResources().getString(R.string.schedule));
        timePickerbuilder.l(getResources().getString(R.string.day));
        timePickerbuilder.n(getResources().getString(R.string.month));
        timePickerbuilder.s(getResources().getString(R.string.year));
        timePickerbuilder.k(getResources().getString(R.string.hour));
        timePickerbuilder.f(getResources().getString(R.string.minute));
        timePickerbuilder.g(getResources().getString(R.string.later));
        timePickerbuilder.j(getResources().getString(R.string.done));
        timePickerbuilder.setCyclic(false);
        timePickerbuilder.i(System.currentTimeMillis());
        // DAY_IN_MILLIS is a long, so 60 × 86,400,000 = 5,184,000,000 ms (sixty days ahead) is
        // computed without int overflow.
        timePickerbuilder.h(System.currentTimeMillis() + 60 * DateUtils.DAY_IN_MILLIS);
        timePickerbuilder.d(System.currentTimeMillis());
        timePickerbuilder.m(getResources().getColor(R.color.timepicker_cancel_bg));
        timePickerbuilder.setType(PickerType.ALL);
        timePickerbuilder.p(getResources().getColor(R.color.timepicker_done_bg));
        timePickerbuilder.q(getResources().getColor(R.color.colorGreen));
        timePickerbuilder.r(12);
        timePicker = timePickerbuilder.build();
    }

    /**
     * Runs on both gaining and losing focus; hasFocus is ignored.
     */
    private View.OnFocusChangeListener hideKeyboardOnFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            n.c(LookSubmitCollectionActivity.this);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.md_base_navigation_back) {
                finish();
            } else if (v.getId() == R.id.action) {
                popupMenu.showAsDropDown(v);
            } else if (v.getId() == R.id.button_submit_look_photo) {
                openMatisseSelector(1);
            } else if (v.getId() == R.id.title_bar_finish_btn) {
                n.d(v);
                publishLook();
            } else if (v.getId() == R.id.btn_action2) {
                n.d(v);
                editorVo.setPublished(0);
                publishLook();
            } else if (v.getId() == R.id.btn_action3) {
                // Does not publish here; publishing waits for the time picker callback.
                n.d(v);
                showTimePicker();
            }
        }
    };

    private void showTimePicker() {
        timePicker.show(getSupportFragmentManager(), "all");
    }

    /**
     * The list must be non-empty since the first entry is read directly. The view updates at once,
     * and editorVo's photos are replaced with this single photo.
     */
    private void setCoverPhoto(List<String> list) {
        ///立即更新视图
        BitmapUtils2.loadImage(LookSubmitCollectionActivity.this, coverImage, list.get(0));

        LookEditorPhotoVo photoVo = new LookEditorPhotoVo(list.get(0));
        editorVo.getPhotos().clear();
        editorVo.getPhotos().add(photoVo);

        Intent intent = new Intent(this, PublishLookService.class);
        // The service receives the photo list now, separately from the full editor object that
        // publishLook sends later.
        intent.putExtra("com.zenmetix.android.extra.WILL_POST_PHOTOS", new Gson().toJson(editorVo.getPhotos()));
        startService(intent);
    }

    private void fillFromCollection(){
        // With no collection, every field stays blank and editorVo keeps no collection id.
        if(collection==null) return;
        editorVo.setCollectionId(collection.getId());
        collectionName.setText(collection.getName());
        // The title starts as the collection name and can be edited before publishing.
        titleInput.setText(collection.getName());
        if(!collection.getCover().isEmpty()){
            editorVo.getPhotos().clear();
            // The cover photo object holds only the URL at first; its size is filled later by the
            // image callback.
            final LookEditorPhotoVo cover=new LookEditorPhotoVo();
            cover.setPhotoUrl(collection.getCover());
            editorVo.getPhotos().add(cover);
            Glide.with(this).f().load(collection.getCover()).into(new BitmapImageTarget(coverImage){
                @Override
                public void onResourceReady(final Bitmap resource, kl<? super Bitmap> transition) {
                    // Calling super first lets the target apply the bitmap to coverImage; if the
                    // user publishes before this runs, the photo goes out without width and
                    // height.
                    super.onResourceReady(resource, transition);
                    // Width and height go to the cover photo object when the bitmap arrives.
                    cover.setWidth(resource.getWidth());
                    cover.setHeight(resource.getHeight());
                }
            });
        }

        ownerName.setText(collection.getLsuname());
        BitmapUtils2.loadPlaceholder(this,brandIcon,collection.getLsuicon());
        messageInput.setText(collection.getDescription());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_submit_collection_v1);
        // Parsing must precede fillFromCollection, and initViews must precede both loadHints and
        // fillFromCollection because they use the views it finds.
        parseCollectionExtra();
        initViews();
        loadHints();
        fillFromCollection();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics under a fixed screen name each time it returns to the
        // foreground.
        firebaseAnalytics.setCurrentScreen(this, "look_post_preview_page", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
