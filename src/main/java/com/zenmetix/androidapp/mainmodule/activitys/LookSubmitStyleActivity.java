/*
 * Final screen for posting a look. It shows a cover image and type icon from an editor value
 * object passed in the launching intent, and lets the user type a title, a message and a location.
 * Typing @ or # in the message opens a friend or topic picker, and the chosen text comes back
 * through onActivityResult. Hashtag hints load from the API into a tappable tag row. Saving a
 * draft, publishing, or picking a schedule date each fills editorVo, hands its JSON to
 * PublishLookService, sends a broadcast and closes the screen. Views must be bound before editorVo
 * is read, because showing the cover writes into them.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.n;
import com.blankj.utilcode.util.u;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jzxiang.pickerview.TimePickerDialog;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.CityResultBean;
import com.zenmetix.androidapp.service.PublishLookService;
import com.zenmetix.androidapp.view.ActionPopupWindow;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.vo.LookEditorVo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiCallback;
import unnamed.BitmapUtils2;
import unnamed.CallbackWrapper;
import unnamed.LookApi;
import unnamed.PickerType;
import unnamed.TimeSetListener;

public class LookSubmitStyleActivity extends BaseActivity {

    private MSTitleBar titleBar;
    private ImageView coverImage;
    private ImageView typeImage;
    private EditText titleEdit;
    private EditText messageEdit;
    private EditText locationEdit;
    private TagFlowLayout tagLayout;
    private ActionPopupWindow dropDownMenu;
    private TimePickerDialog datePicker;

    /**
     * Shared state written by the click, date and location listeners; readEditorVoFromIntent and a
     * 2818 result replace the instance, so listeners always act on whichever object is current.
     */
    private LookEditorVo editorVo = new LookEditorVo();
    /**
     * Holds the padded " #tag " strings; the tag adapter and the tag click listener both index
     * into this same list, so positions line up.
     */
    private List<String> hintTags = new ArrayList<>();

    private void finishActivity() {
        this.finish();
    }

    /**
     * Requests hints with the "#" prefix, parses the "hints" array as a list of strings, refills
     * hintTags and installs a fresh adapter; on failure nothing changes and any earlier hints stay
     * visible.
     */
    private void loadHashTagHints() {
        LookApi.getLookHashtags2("#", new CallbackWrapper<JsonObject>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<String>>() {
                }.getType();

                List<String> tags = gson.fromJson(result.get("hints"), type);

                hintTags.clear();
                for (String tag : tags) {
                    // A hint "cat" becomes " #cat "; the trailing space lets the highlight
                    // pattern, which needs whitespace after a tag, colour it as soon as it is
                    // inserted.
                    hintTags.add(" #" + tag + " ");
                }

                tagLayout.setAdapter(new TagAdapter<String>(hintTags) {
                    @Override
                    public View getView(FlowLayout parent, int position, String tag) {
                        TextView tagView = (TextView) View.inflate(parent.getContext(), R.layout.item_look_hint, null);
                        tagView.setText(tag);
                        return tagView;
                    }
                });
            }

            @Override
            public void onFailure(String message) {

            }
        }));
    }

    /**
     * Called after initViews, since showCoverImage writes into coverImage and typeImage.
     */
    private void readEditorVoFromIntent() {
        String jsonStr = getIntent().getStringExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO");
        editorVo = new Gson().fromJson(jsonStr, LookEditorVo.class);
        showCoverImage();
    }

    /**
     * Appends a tag to the message. Setting the text fires textWatcher, so highlighting is
     * reapplied.
     */
    private void insertTag(String tag) {
        String tempString = messageEdit.getText().toString().trim();
        // When the trimmed message is empty, the tag is trimmed and one space added: " #cat "
        // becomes "#cat ".
        if (TextUtils.isEmpty(tempString)) {
            messageEdit.setText(tag.trim() + " ");
            messageEdit.setSelection(messageEdit.getText().length());
        } else {
            // Drops the @ or # the user typed to open a picker, so it is not doubled. Example: "Hi
            // #" becomes "Hi ", then "Hi  #cat " once the hint is added.
            if (tempString.endsWith("@") || tempString.endsWith("#")) {
                tempString = tempString.substring(0, tempString.length() - 1);
            }
            tempString += tag;
            messageEdit.setText(tempString);
            messageEdit.setSelection(tempString.length());
        }
    }

    /**
     * Title and message live only in the EditTexts and are copied into editorVo here, so a
     * replaced editorVo does not lose them. Callers set published or the schedule time first, so
     * the serialized JSON carries it.
     */
    private void publishLook() {
        editorVo.setTitle(titleEdit.getText().toString());
        editorVo.setMessage(messageEdit.getText().toString());

        // The same JSON is given, under the key "LOOK_DRAFT_BOX", to u.b().o before the service
        // starts.
        u.b().o("LOOK_DRAFT_BOX", new Gson().toJson(editorVo));

        Intent intent = new Intent(this, PublishLookService.class);
        intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", new Gson().toJson(editorVo));
        startService(intent);

        // Broadcast action is the package name, with LOOK_CONFIRM_POST set to true.
        sendBroadcast(new Intent(getPackageName()).putExtra("com.zenmetix.android.extra.LOOK_CONFIRM_POST", true));

        this.finish();
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count > 0 means characters were added, so deleting back to a trailing @ or # does
            // not reopen a picker. Request codes 5 and 3 pair with result codes 6 and 4 in
            // onActivityResult.
            if (s.toString().endsWith("@") && count > 0) {
                startActivityForResult(new Intent(LookSubmitStyleActivity.this, AddFriendsActivity.class), 5);
            } else if (s.toString().endsWith("#") && count > 0) {
                startActivityForResult(new Intent(LookSubmitStyleActivity.this, AddTopicActivity.class), 3);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including programmatic setText from insertTag.
            highlightMentionsAndTopics(s);
        }
    };

    private void highlightMentionsAndTopics(Editable s) {

        // Old colour spans are cleared first, so a tag that was edited or broken does not keep its
        // colour.
        ForegroundColorSpan spans[] = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spans) {
            s.removeSpan(span);
        }

        // Matches @ or # followed by one or more letters, digits, underscores, dots or the two
        // listed Unicode marks, then one whitespace character. "#cat " matches all five
        // characters; "#cat" at the very end does not match until a space is typed.
        Pattern pattern = Pattern.compile("(@|#)[\\p{L}0-9_\u301c\u30fc.]+\\s");

        for (Matcher m = pattern.matcher(s.toString()); m.find(); ) {

            ForegroundColorSpan fcspan = new ForegroundColorSpan(getResources().getColor(R.color.c_4e79a7));
            s.setSpan(fcspan, m.start(), m.end(), 0);
        }
    }

    /**
     * Runs on both gaining and losing focus, because hasFocus is not checked.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            n.c(LookSubmitStyleActivity.this);
        }
    };

    /**
     * Shared by the title bar back and title buttons, the close area and the drop-down menu's
     * action views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.titlebar_back) {
                finishActivity();
            } else if (v.getId() == R.id.titlebar_title_right) {
                dropDownMenu.showAsDropDown(v);
            } else if (v.getId() == R.id.fl_close) {
                // clicks on the close area are ignored
            } else if (v.getId() == R.id.tv_draft) {
                n.d(v);
                // 0 and 1 distinguish a draft from a direct publish; both then go through
                // publishLook.
                editorVo.setPublished(0);
                publishLook();
            } else if (v.getId() == R.id.tv_publish) {
                n.d(v);
                editorVo.setPublished(1);
                publishLook();
            } else if (v.getId() == R.id.tv_date_picker) {
                n.d(v);
                // Publishing waits until a date is chosen; see the onDateSet handler.
                showDatePicker();
            }
        }
    };

    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.titlebar_main_title);
        titleBar.setSubtitle(R.string.title_confirm_post);
        titleBar.setBackClickListener(clickListener);
        titleBar.setTitle(R.string.title_post_schedule, clickListener);
        titleBar.setTitleColor(getResources().getColor(R.color.c_e15759));
        findViewById(R.id.fl_close).setOnClickListener(clickListener);

        coverImage = (ImageView) findViewById(R.id.view_cover);
        typeImage = (ImageView) findViewById(R.id.iv_type);

        titleEdit = (EditText) findViewById(R.id.et_title);
        titleEdit.setOnFocusChangeListener(focusListener);
        titleEdit.setFocusable(true);
        titleEdit.setFocusableInTouchMode(true);
        titleEdit.requestFocus();
        // Keeps the keyboard shown while the title field holds initial focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        messageEdit = (EditText) findViewById(R.id.et_message);
        messageEdit.setOnFocusChangeListener(focusListener);
        messageEdit.addTextChangedListener(this.textWatcher);

        locationEdit = (EditText) findViewById(R.id.et_location);
        locationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // City lookup runs only when the field gains focus while empty.
                if (hasFocus && v == locationEdit) {
                    if (locationEdit.getText().toString().isEmpty()) {
                        LookApi.getLookCity(new CallbackWrapper<CityResultBean>(new ApiCallback<CityResultBean>() {
                            @Override
                            public void onSuccess(CityResultBean result) {
                                // Emptiness is checked again because the user may type while the
                                // request runs; a typed value is never overwritten. setText then
                                // triggers the location watcher, which writes the same locality
                                // back into the object just set.
                                if (result.getCity() != null && locationEdit.getText().toString().isEmpty()) {
                                    editorVo.setLocation(result.getCity());
                                    locationEdit.setText(result.getCity().getLocality());
                                    locationEdit.setSelection(result.getCity().getLocality().length());
                                }

                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        }));
                    }
                }
            }
        });

        locationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text is stored only when editorVo already holds a location object, from
                // the intent or a city lookup; otherwise it stays in the field alone.
                if (editorVo.getLocation() != null) {
                    editorVo.getLocation().setLocality(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tagLayout = (TagFlowLayout) findViewById(R.id.tag_hint);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String tag = hintTags.get(position);
                insertTag(tag);
                return true;
            }
        });

        dropDownMenu = new ActionPopupWindow(this);
        dropDownMenu.setOnActionClickListener(clickListener);

        TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
        // Milliseconds become whole seconds as a string: 90,500 ms gives 90.5, which the long cast
        // truncates to "90". The look is then published at once with that schedule time.
        builder.b(new TimeSetListener() {
            @Override
            public void onDateSet(TimePickerDialog datepickerdialog, long millseconds) {
                editorVo.setScheduleTimeStamp((long) (millseconds * 0.001) + "");
                publishLook();
            }
        });
        builder.c(getResources().getString(R.string.picker_title));
        builder.l(getResources().getString(R.string.picker_sure));
        builder.n(getResources().getString(R.string.picker_wheel_title_date));
        builder.s(getResources().getString(R.string.picker_wheel_title_minute));
        builder.k(getResources().getString(R.string.picker_cancel));
        builder.f(getResources().getString(R.string.picker_ok));
        builder.g(getResources().getString(R.string.picker_clear));
        builder.j(getResources().getString(R.string.picker_clear_content));
        builder.e(false);
        builder.i(System.currentTimeMillis());
        // The int part 60*24*60*60 is 5,184,000 (sixty days in seconds). Multiplying by 1000L
        // widens to long, giving 5,184,000,000 ms, which would overflow an int.
        builder.h(System.currentTimeMillis() + 60 * 24 * 60 * 60 * 1000L);
        builder.d(System.currentTimeMillis());
        builder.m(getResources().getColor(R.color.c_9d7660));
        builder.o(PickerType.ALL);
        builder.p(getResources().getColor(R.color.c_e6d5cb));
        builder.q(getResources().getColor(R.color.c_e15759));
        builder.r(12);
        datePicker = builder.a();

    }

    private void showDatePicker() {
        datePicker.show(getSupportFragmentManager(), "all");
    }

    private void showCoverImage() {
        if (editorVo.isVideo()) {

            if (editorVo.getEditorVideoVo().getVideo().startsWith("https://")) {
                BitmapUtils2.loadImage(this, coverImage, editorVo.getEditorVideoVo().getPhotoUrl());
            } else {
                BitmapUtils2.loadImage(this, coverImage, editorVo.getEditorVideoVo().getCurrentVideoCover().getFilePath());
            }

            typeImage.setImageResource(R.mipmap.ic_look_type_video);
        } else {
            if (editorVo.getPhotos().get(0).getPhotoUrl().startsWith("https://")) {
                BitmapUtils2.loadImage(this, coverImage, editorVo.getPhotos().get(0).getPhotoUrl());
            } else {
                BitmapUtils2.loadImage(this, coverImage, editorVo.getPhotos().get(0).getFilePath());
            }

            typeImage.setImageResource(R.mipmap.ic_look_type_photo);
        }
    }

    /**
     * Order matters: layout, then views, then the editor object (which draws the cover), then the
     * async hint request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_submit_look);
        initViews();
        readEditorVoFromIntent();
        loadHashTagHints();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The hardware back key, on release, closes the screen the same way the title bar back button
     * does.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        firebaseAnalytics.setCurrentScreen(this, "look_post_preview_page", null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Topic (3/4) and friend (5/6) results both insert the returned "data" string into the
        // message.
        if (requestCode == 3 && resultCode == 4) {
            insertTag(data.getStringExtra("data"));
        }

        if (requestCode == 5 && resultCode == 6) {
            insertTag(data.getStringExtra("data"));
        }

        // Only RESULT_OK replaces editorVo and redraws the cover; any other result keeps the
        // current object.
        if (requestCode == 2818) {
            if (resultCode == RESULT_OK) {
                editorVo = new Gson().fromJson(data.getStringExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO"), LookEditorVo.class);
                showCoverImage();
            }
        }
    }


}
