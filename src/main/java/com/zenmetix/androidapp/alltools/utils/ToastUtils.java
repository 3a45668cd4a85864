/*
 * Shows toasts on the main thread with optional overrides for text colour, size, position and
 * background. Each public show method funnels into showToast, which posts a Runnable to a Handler
 * on the main Looper. That Runnable cancels the previous toast, builds the new one, stores it in
 * toastRef and shownToast, applies the overrides and shows it. The style fields hold sentinels
 * (-1, or 0xFEFFFFFF for colours) meaning "keep the platform default". cancel() works through the
 * same shared references, so only the most recently shown toast can be cancelled.
 */
package com.zenmetix.androidapp.alltools.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

import java.lang.ref.WeakReference;

public final class ToastUtils {

    /**
     * Weak handle read by cancel. The strong shownToast reference keeps its referent reachable
     * until the next cancel.
     */
    private static WeakReference<Toast> toastRef;

    /**
     * Keeps the toast last shown reachable so it can still be cancelled while on screen.
     */
    private static Toast shownToast;

    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static int gravity = -1;
    private static int xOffset = -1;
    private static int yOffset = -1;
    /**
     * 0xFEFFFFFF marks an unset colour for tintColor and textColor, so that exact colour can never
     * act as an override. -1 plays the same role for the integer settings.
     */
    private static int tintColor = 0xFEFFFFFF;
    private static int backgroundRes = -1;
    private static int textColor = 0xFEFFFFFF;
    private static int textSize = -1;

    public static void showShort(@NonNull final CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes final int resId) {
        showTextRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(@NonNull final CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes final int resId) {
        showTextRes(resId, Toast.LENGTH_LONG);
    }

    /**
     * Both references are cleared only when the weak reference still yields a toast. Otherwise
     * they are left as they are.
     */
    public static void cancel() {
        if (toastRef != null) {
            Toast toast = toastRef.get();
            if (toast != null) {
                toast.cancel();
                toastRef = null;
                shownToast = null;
            }
        }
    }

    private static void showTextRes(@StringRes final int resId, final int duration) {
        // The resource text is converted to a String before queuing, so any styling spans in the
        // resource are dropped.
        showToast(Utils.getApp().getResources().getText(resId).toString(), duration);
    }

    private static void showToast(final CharSequence message, final int duration) {
        // Posting lets callers on any thread use this class, because building and showing the
        // toast happen on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps at most one toast from this class on screen. The new
                // toast then replaces the old one in both references.
                cancel();
                Toast toast = Toast.makeText(Utils.getApp(), message, duration);
                if (toast.getView() == null) {
                    // Text toasts have no view from target SDK 30 on; the message gets one.
                    TextView text = new TextView(Utils.getApp());
                    text.setId(android.R.id.message);
                    text.setText(message);
                    toast.setView(text);
                }
                toastRef = new WeakReference<>(toast);
                shownToast = toast;
                // The overrides depend on finding a TextView with id android.R.id.message, which
                // is why the substitute view above is given that id.
                final TextView tvMessage = toast.getView().findViewById(android.R.id.message);
                if (textColor != 0xFEFFFFFF) {
                    tvMessage.setTextColor(textColor);
                }
                if (textSize != -1) {
                    tvMessage.setTextSize(textSize);
                }
                // Setting any one of the three values applies all three, so an unset offset or
                // gravity is passed through as -1.
                if (gravity != -1 || xOffset != -1 || yOffset != -1) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                applyBackground(toast, tvMessage);
                toast.show();
            }
        });
    }

    private static void applyBackground(final Toast toast, final TextView tvMessage) {
        final View toastView = toast.getView();
        // backgroundRes takes precedence over tintColor. With neither set, the platform background
        // is left untouched.
        if (backgroundRes != -1) {
            toastView.setBackgroundResource(backgroundRes);
            tvMessage.setBackgroundColor(Color.TRANSPARENT);
        } else if (tintColor != 0xFEFFFFFF) {
            Drawable toastDrawable = toastView.getBackground();
            Drawable messageDrawable = tvMessage.getBackground();
            // When both drawables exist, only the toast background is tinted, and the message
            // background is made transparent so the tinted one shows through.
            if (toastDrawable != null && messageDrawable != null) {
                toastDrawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
                tvMessage.setBackgroundColor(Color.TRANSPARENT);
            } else if (toastDrawable != null) {
                toastDrawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
            } else if (messageDrawable != null) {
                messageDrawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
            } else {
                // When there is no drawable to filter, the tint becomes a flat background colour
                // on the toast view.
                toastView.setBackgroundColor(tintColor);
            }
        }
    }
}
