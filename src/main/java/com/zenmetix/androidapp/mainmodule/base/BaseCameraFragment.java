/*
 * Gets images from the camera or from an in-app picker and hands their file paths to the subclass
 * through onImagesChosen. For the camera, checkPermissionsAndCapture asks for storage write
 * access, then camera access, one at a time. Each grant calls it again until launchCamera runs,
 * and request 145 reports the captured file. For the picker, selectImages keeps its intent in
 * pendingIntent, asks for read access if needed (112), and starts it with request 7. photoFile and
 * pendingIntent carry state from the launch to the later callback.
 */
package com.zenmetix.androidapp.mainmodule.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activitys.SelectImageActivity;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * <p>
 * Remark: 拍摄图片基类
 */
public abstract class BaseCameraFragment extends BaseFragment {
    /**
     * Set by launchCamera and read when request 145 returns, so it must still hold the target file
     * when the result arrives.
     */
    private File photoFile;
    /**
     * Kept so the permission callback for request 112 can start the same picker once read access
     * is granted.
     */
    private Intent pendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives absolute paths: one entry for a camera shot, or the whole list the picker returns
     * under "data".
     */
    public abstract void onImagesChosen(ArrayList<String> images);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从相册选择
        if (requestCode == 7 && resultCode == 8 && data.hasExtra("data")) {
            onImagesChosen(data.getStringArrayListExtra("data"));
        }// 拍照回调
        else if (requestCode == 145 && resultCode == -1) {
            ArrayList<String> list = new ArrayList<>();
            list.add(photoFile.getAbsolutePath());
            onImagesChosen(list);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 110:
            // Both requests re-enter the check from the start, so granting storage (110) leads to
            // the camera request (111); a denial simply ends the flow.
            case 111: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionsAndCapture();
                }
                break;
            }
            case 112: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reuses the saved intent, so the count given to selectImages survives the
                    // permission round trip.
                    startActivityForResult(pendingIntent, 7);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Asks for at most one permission per call. With neither granted, the first call requests
     * storage, its grant requests camera, and the second grant reaches launchCamera.
     */
    public void checkPermissionsAndCapture() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale_write_storage), 110);
        } else if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.CAMERA,
                    getString(R.string.mis_permission_rationale_camera), 111);
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        photoFile = new File(Environment.getExternalStorageDirectory().getPath(),
                System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24 a file URI may not be handed to another app, so a FileProvider content URI
        // is passed with write permission for the camera app.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(activity, "com.zenmetix.androidapp.provider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        startActivityForResult(intent, 145);
    }

    private void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        // After an earlier denial a dialog explains the need first; the request is sent only on
        // OK, while Cancel ends the flow with no callback.
        if (shouldShowRequestPermissionRationale(permission)) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public void selectImages(int count) {
        // The count goes to SelectImageActivity as the "sum" extra.
        pendingIntent = new Intent(activity, SelectImageActivity.class)
                .putExtra("sum", count);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale), 112);
        } else {
            startActivityForResult(pendingIntent, 7);
        }
    }

}
