/*
 * Configurable title bar inflated from view_title_bar. Each public setter changes one or two child
 * views and returns this, so a screen can set up the bar in one chain such as
 * bindDefaultBack().setTitle(title). Most content setters also make their view visible, while
 * several plain click-listener setters leave visibility as it is, so the matching resource or text
 * setter has to run for that view to show. Several methods are aliases that delegate to another
 * setter.
 */
package com.zenmetix.androidapp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.zenmetix.androidapp.R;

import unnamed.ImageLoadOptions;
import unnamed.ImageLoader;

public class MSTitleBar extends RelativeLayout {
    /**
     * Holds the return of inflate, which with a root given is this bar itself, not the root of the
     * inflated layout.
     */
    private View rootView;
    /**
     * 返回键
     */
    private ImageView leftIcon;
    /**
     * Two right-side icons, each made visible only by its resource setter.
     */
    private ImageView rightIconA, rightIconB;
    /**
     * 右侧图标
     */
    private ImageView rightImage;
    private TextView centerText;
    /**
     * 操作按钮
     */
    private TextView actionText;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * logo显示
     */
    private ImageView brandImage;

    private SlidingTabLayout tabLayout;
    /**
     * leftText takes the back icon's place in the text overload of setLeftIconClickListener;
     * subtitleText appears through setSubtitle.
     */
    private TextView leftText, subtitleText;
    /**
     * searchIcon and gridIcon are shown by setClickListener or, for search alone,
     * setSearchIconClickListener; rightIcon is the btn_right icon.
     */
    private ImageView searchIcon, gridIcon, rightIcon;

    public MSTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MSTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MSTitleBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_title_bar, this);
        leftIcon = findViewById(R.id.back);
        rightIconA = findViewById(R.id.icon_a);
        rightIconB = findViewById(R.id.icon_b);
        centerText = findViewById(R.id.center_text);
        actionText = findViewById(R.id.action);
        titleText = findViewById(R.id.title);
        brandImage = findViewById(R.id.iv_logo);
        rightImage = findViewById(R.id.iv_right);
        tabLayout = findViewById(R.id.tab_layout);
        leftText = findViewById(R.id.tv_left);
        subtitleText = findViewById(R.id.tv_subtitle);
        searchIcon = findViewById(R.id.search_btn);
        gridIcon = findViewById(R.id.btn_styles_grid);
        rightIcon = findViewById(R.id.btn_right);
    }

    public MSTitleBar setLeftIconClickListener(OnClickListener listener) {
        leftIcon.setVisibility(VISIBLE);
        leftIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * Does exactly what setLeftIconClickListener with a listener does.
     */
    public MSTitleBar setBackClickListener(OnClickListener listener) {
        leftIcon.setVisibility(VISIBLE);
        leftIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets only the listener; the icon stays hidden or shown as before until setRightIconBResource
     * runs.
     */
    public MSTitleBar setRightIconBClickListener(OnClickListener listener) {
        rightIconB.setOnClickListener(listener);
        return this;
    }

    public MSTitleBar setRightIconBResource(int iconRes) {
        rightIconB.setVisibility(VISIBLE);
        rightIconB.setImageResource(iconRes);
        return this;
    }

    /**
     * Listener only; the text is shown by setActionTextResource, setActionTextWithIcon,
     * setIconActionListener or setRightTextClickListener.
     */
    public MSTitleBar setActionClickListener(OnClickListener listener) {
        actionText.setOnClickListener(listener);
        return this;
    }

    public MSTitleBar setActionTextResource(int actionText) {
        this.actionText.setVisibility(VISIBLE);
        this.actionText.setText(actionText);
        return this;
    }

    public MSTitleBar setActionTextWithIcon(int textRes) {
        // Clears all four compound drawables of the action text before showing textRes, so an icon
        // set earlier in the layout or in code is removed.
        actionText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        this.actionText.setVisibility(VISIBLE);
        this.actionText.setText(textRes);
        return this;
    }

    /**
     * Sets text, visibility and listener in one call; the text color comes from
     * setCenterTextColor.
     */
    public MSTitleBar setCenterTextWithListener(int centerText, OnClickListener listener) {
        this.centerText.setText(centerText);
        this.centerText.setVisibility(VISIBLE);
        this.centerText.setOnClickListener(listener);
        return this;
    }

    public MSTitleBar setCenterTextColor(int color) {
        centerText.setTextColor(color);
        return this;
    }

    public MSTitleBar setRightIconAClickListener(OnClickListener listener) {
        rightIconA.setOnClickListener(listener);
        return this;
    }

    public MSTitleBar setRightIconAResource(int iconRes) {
        rightIconA.setVisibility(VISIBLE);
        rightIconA.setImageResource(iconRes);
        return this;
    }

    public MSTitleBar setRightClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
        return this;
    }

    public MSTitleBar setRightImageResource(int iconRes) {
        rightImage.setImageResource(iconRes);
        rightImage.setVisibility(VISIBLE);
        return this;
    }

    public MSTitleBar setRightImageUrl(String url) {
        // The view is made visible at once, before Glide finishes loading.
        Glide.with(rightImage).load(url).apply(ImageLoadOptions.create()).into(rightImage);
        rightImage.setVisibility(VISIBLE);
        return this;
    }

    public MSTitleBar setTitle(String title) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(title);
        return this;
    }

    public MSTitleBar setTitleResource(int title) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(title);
        return this;
    }

    public MSTitleBar bindDefaultBack() {
        leftIcon.setVisibility(VISIBLE);
        leftIcon.setOnClickListener(this::onBackClicked);
        return this;
    }

    public MSTitleBar setViewPager(ViewPager viewPager) {
        tabLayout.setVisibility(VISIBLE);
        tabLayout.setViewPager(viewPager);
        return this;
    }

    /**
     * The context must be an Activity; with any other context, such as an application context, the
     * cast throws a ClassCastException.
     */
    private void onBackClicked(View v) {
        ((Activity) getContext()).finish();
    }

    public MSTitleBar setBrandLogo(String logoUrl) {
        brandImage.setVisibility(VISIBLE);
        // ic_appbar_logo is passed for both drawable arguments of the loader.
        ImageLoader.loadWithPlaceholder(getContext(), brandImage, logoUrl, R.drawable.ic_appbar_logo, R.drawable.ic_appbar_logo);
        return this;
    }

    /**
     * Same as setBrandLogo.
     */
    public MSTitleBar setLogo(String logoUrl) {
        return setBrandLogo(logoUrl);
    }

    /**
     * Same as setBrandLogo.
     */
    public MSTitleBar setLogoUrl(String logoUrl) {
        return setBrandLogo(logoUrl);
    }

    /**
     * Shows the brand image without loading a URL, so it displays whatever the layout or an
     * earlier load left in it.
     */
    public MSTitleBar showLogo() {
        brandImage.setVisibility(VISIBLE);
        return this;
    }

    public MSTitleBar setLeftClickListener(OnClickListener listener) {
        return setLeftIconClickListener(listener);
    }

    /**
     * Shows a text in place of the left icon; a tap on it goes to the listener.
     */
    public MSTitleBar setLeftIconClickListener(int textRes, OnClickListener listener) {
        leftIcon.setVisibility(GONE);
        leftText.setVisibility(VISIBLE);
        leftText.setText(textRes);
        leftText.setOnClickListener(listener);
        return this;
    }

    /**
     * Same as bindDefaultBack: the left icon closes the activity.
     */
    public MSTitleBar showBackButton() {
        return bindDefaultBack();
    }

    /**
     * Shows the search and layout buttons; their taps go to the listener, which tells them apart
     * by id (search_btn, btn_styles_grid).
     */
    public MSTitleBar setClickListener(OnClickListener listener) {
        searchIcon.setVisibility(VISIBLE);
        searchIcon.setOnClickListener(listener);
        gridIcon.setVisibility(VISIBLE);
        gridIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * Unlike setClickListener, this leaves gridIcon untouched.
     */
    public MSTitleBar setSearchIconClickListener(OnClickListener listener) {
        searchIcon.setVisibility(VISIBLE);
        searchIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * The action text (see setActionTextWithIcon) shows and sends its taps to the listener.
     */
    public MSTitleBar setIconActionListener(OnClickListener listener) {
        actionText.setVisibility(VISIBLE);
        actionText.setOnClickListener(listener);
        return this;
    }

    /**
     * Changes only the background; visibility and text are left as they are.
     */
    public MSTitleBar setActionIconBackgroundResource(int backgroundRes) {
        actionText.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * The right action text shows textRes and sends its taps to the listener.
     */
    public MSTitleBar setRightTextClickListener(int textRes, OnClickListener listener) {
        actionText.setVisibility(VISIBLE);
        actionText.setText(textRes);
        actionText.setOnClickListener(listener);
        return this;
    }

    /**
     * The right-most icon (btn_right), e.g. the bag.
     */
    public MSTitleBar setRightIconResource(int iconRes) {
        // Paired with setRightIconClickListener, which only attaches the listener.
        rightIcon.setVisibility(VISIBLE);
        rightIcon.setImageResource(iconRes);
        return this;
    }

    public MSTitleBar setRightIconClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
        return this;
    }

    public MSTitleBar setTitleColor(int color) {
        titleText.setTextColor(color);
        return this;
    }

    public MSTitleBar setSubtitle(String subtitle) {
        subtitleText.setVisibility(VISIBLE);
        subtitleText.setText(subtitle);
        return this;
    }

    /**
     * Resource overload: subtitle is a string resource id, resolved by TextView.setText(int).
     */
    public MSTitleBar setSubtitle(int subtitle) {
        subtitleText.setVisibility(VISIBLE);
        subtitleText.setText(subtitle);
        return this;
    }

    /**
     * Same as setSubtitle.
     */
    public MSTitleBar setSubtitleText(String subtitle) {
        return setSubtitle(subtitle);
    }

}
