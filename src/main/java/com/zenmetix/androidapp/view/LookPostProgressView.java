/*
 * Banner that reports a look upload, fed by Intents carrying the POST_LOOK_* extras.
 * updateFromIntent sets the bar and the percentage, keeps the latest LookEditorVo, shows the photo
 * that matches the progress, and picks a posting, completed or error message; on completion the
 * banner slides away after a pause. In the error state, retry restarts PublishLookService with a
 * retry flag, and edit stops that service and reopens the editor with the kept VO. Dragging up
 * past the banner's top edge also stops the service and slides the banner away.
 */
package com.zenmetix.androidapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SpanUtils;
import com.google.gson.Gson;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.LookSubmitStyleActivity;
import com.zenmetix.androidapp.service.PublishLookService;
import com.zenmetix.androidapp.vo.LookEditorVo;

import unnamed.DensityUtils;
import unnamed.ImageLoader;
import com.blankj.utilcode.util.ServiceUtils;

public class LookPostProgressView extends ConstraintLayout {
    private ProgressBar progressBar;
    private ImageView photoView;
    private TextView messageText;
    private TextView retryButton;
    private TextView editButton;


    /**
     * Last editor state received; onEditClick turns it back into JSON for the editor, and photo
     * selection is skipped while it is null.
     */
    private LookEditorVo editorVo;
    /**
     * Set on the first upward drag of a gesture, so one drag stops the service and starts the
     * slide only once; cleared on each ACTION_DOWN.
     */
    private boolean dragDismissed;

    public LookPostProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LookPostProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LookPostProgressView(Context context) {
        super(context);
        initView();
    }

    private void dismissView() {
        animateSlide(false);
    }

    private void onRetryClick(View v) {
        Intent i = new Intent(getContext(), PublishLookService.class);
        i.putExtra("com.zenmetix.android.extra.POST_LOOK_RETRY", true);
        getContext().startService(i);
    }

    private void onEditClick(View v) {
        if (ServiceUtils.isServiceRunning(PublishLookService.class))
            ServiceUtils.stopService(PublishLookService.class);
        Intent i = new Intent(getContext(), LookSubmitStyleActivity.class);
        i.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", new Gson().toJson(editorVo));
        getContext().startActivity(i);
    }

    private void applyAnimatedY(ValueAnimator v) {
        setY((Float) v.getAnimatedValue());
        requestLayout();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_look_publish_connectivity, this);
        progressBar = findViewById(R.id.progress);
        photoView = findViewById(R.id.image);
        messageText = findViewById(R.id.text);
        retryButton = findViewById(R.id.tv_retry);
        retryButton.setOnClickListener(this::onRetryClick);
        editButton = findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this::onEditClick);
    }

    public void updateFromIntent(Intent intent) {
        float progress = intent.getFloatExtra("com.zenmetix.android.extra.POST_LOOK_PROGRESS", 0);
        // The animated overload exists only from API 24; a progress of 0.456 sets 45, as the cast
        // truncates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            progressBar.setProgress((int) (progress * 100), true);
        else progressBar.setProgress((int) (progress * 100));
        if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO")) {
            editorVo = new Gson().fromJson(intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO"), LookEditorVo.class);
            // Layout params are replaced only when the banner sits exactly at the slide offset
            // used by animateSlide; they reset it to full width, wrapped height and no margins.
            if (getY() == getResources().getDimension(R.dimen.fragment_look_submit_submit_button_height)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                setLayoutParams(params);
            }
        }
        if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_IS_NEW_PHOTO") && editorVo != null) {
            // The photo index follows the share of progress: with 4 photos, 0.5 gives 2 and loads
            // the second photo, 1.0 loads the fourth, and at 0 the max clamps the index to the
            // first.
            int index = (int) (editorVo.getPhotos().size() * progress);
            ImageLoader.load(getContext(), photoView, editorVo.getPhotos().get(Math.max(0, index - 1)).getFilePath());
        }

        // The text rounds where the bar truncates, so 0.456 reads "46%" while the bar is set to
        // 45; the trailing spaces separate it from the message.
        String percentage = String.format("%.0f", progress * 100) + "%   ";
        SpanUtils spanUtils = new SpanUtils().append(percentage).setForegroundColor(ContextCompat.getColor(getContext(), R.color.color_label_primary));
        // A message extra switches the banner to the retry state. Without one, the two buttons
        // are hidden again.
        editButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_MESSAGE")) {
            spanUtils
                    .append(intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_MESSAGE"))
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.color_title))
            ;
            spanUtils.append(getResources().getString(R.string.publish_look_retry_with_changes))
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.color_text))
                    .setFontSize(DensityUtils.pxToSp(getContext().getResources().getDimension(R.dimen.font_content_secondary)), true);

            editButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        } else if (progress == 1) {
            spanUtils.append(getResources().getString(R.string.publish_look_completed)).setForegroundColor(ContextCompat.getColor(getContext(), R.color.color_title));
            // The Handler binds to the calling thread's looper, so this must run on a thread that
            // has one, normally the main thread; the slide starts 900 ms later.
            new Handler().postDelayed(this::dismissView, 900);
        } else {
            spanUtils.append(getResources().getString(R.string.publish_look_posting)).setForegroundColor(ContextCompat.getColor(getContext(), R.color.color_title));
        }
        messageText.setText(spanUtils.create());
    }

    public void animateSlide(Boolean isHidden) {
        ValueAnimator anim;
        // false animates Y from 0 to the submit-button-height dimension and true from that
        // dimension back to 0, each over 450 ms.
        if (!isHidden)
            anim = ValueAnimator.ofFloat(0, getResources().getDimension(R.dimen.fragment_look_submit_submit_button_height));
        else anim = ValueAnimator.ofFloat(getResources().getDimension(R.dimen.fragment_look_submit_submit_button_height), 0);
        anim.addUpdateListener(this::applyAnimatedY);
        anim.setDuration(450);
        anim.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN claims the gesture, so the later ACTION_MOVE events arrive
        // here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            dragDismissed = false;
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float y = event.getY();
            // getY is relative to this view, so a negative value means the finger has moved above
            // its top edge.
            if (y < 0 && !dragDismissed) {
                dragDismissed = true;
                if (ServiceUtils.isServiceRunning(PublishLookService.class))
                    ServiceUtils.stopService(PublishLookService.class);
                animateSlide(false);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
