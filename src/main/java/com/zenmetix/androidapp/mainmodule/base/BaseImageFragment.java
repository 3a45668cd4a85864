/*
 * Fragment counterpart of the image base: subclasses call requestTakePhoto or pickImages and
 * receive paths in onImagesPicked. Both entry points first ask for runtime permissions through
 * PermissionUtils, showing a rationale dialog and opening app settings after a permanent denial.
 * Only two request codes are handled: 0x07 for picks from SelectImageActivity and 0x91 for a
 * camera capture. The capture is passed on as taken, with no cropping or compression. photoFile is
 * saved and restored across recreation so a capture result can still be resolved.
 */
package com.zenmetix.androidapp.mainmodule.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activitys.SelectImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseImageFragment extends BaseFragment {
    abstract public void onImagesPicked(ArrayList<String> selectedImages);

    /**
     * Path of the last capture; restored in onCreate if the fragment is recreated while the camera
     * is open.
     */
    private File photoFile;

    private void takePhoto() {
        // Saved in the root of external storage, named by the current time in milliseconds.
        photoFile = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // activity is set in BaseFragment.onCreate, so this needs the fragment to be created
            // first. From Android N on, a content URI replaces the file URI.
            Uri uri = FileProvider.getUriForFile(activity,"com.zenmetix.androidapp.provider",photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        startActivityForResult(intent, 0x91);
    }

    public void requestTakePhoto() {
        String[] permissions = {
                PermissionConstants.CAMERA,
                PermissionConstants.STORAGE
        };
        // Asks for the camera and storage groups together; a permanent denial of either opens the
        // app's settings.
        if (!PermissionUtils.isGranted(permissions)) {
            PermissionUtils.permission(permissions)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity activity, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.request_runtime_permission_title)
                                .setMessage(R.string.request_runtime_permission_message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        shouldRequest.again(true);
                                    }
                                })
                                .setNegativeButton(R.string.not_now, null)
                                .create()
                                .show();
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // The photo is taken only when the granted list has exactly three entries.
                        if (permissionsGranted.size() == 3) {
                            takePhoto();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        if (permissionsDeniedForever.size() > 0) {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                })
                .request();
        } else {
            takePhoto();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0x08 with a data extra comes from SelectImageActivity; a successful capture
        // reports the single photoFile path.
        if (requestCode == 0x07 && resultCode == 0x08 && data.hasExtra("data")) {
            onImagesPicked(data.getStringArrayListExtra("data"));
        } else if (requestCode == 0x91 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> images = new ArrayList<>();
            images.add(photoFile.getAbsolutePath());
            onImagesPicked(images);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    /**
     * Held in a field so the permission callback can start the same intent once the request
     * completes.
     */
    private Intent pickIntent;

    public void pickImages(int maxImage) {
        pickIntent = new Intent(activity, SelectImageActivity.class)
                .putExtra("sum", maxImage);
        if (!PermissionUtils.isGranted(new String[]{PermissionConstants.STORAGE})) {
            PermissionUtils.permission(PermissionConstants.STORAGE)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity activity, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.request_runtime_permission_title)
                                .setMessage(R.string.request_phtoto_library_permission_message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        shouldRequest.again(true);
                                    }
                                })
                                .setNegativeButton(R.string.not_now, null)
                                .create()
                                .show();
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // Starts the picker only when exactly two permissions come back granted;
                        // when storage is already granted, the picker opens at once.
                        if (permissionsGranted.size() == 2) {
                            startActivityForResult(pickIntent, 0x07);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        if (permissionsDeniedForever.size() > 0) {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                })
                .request();
        } else {
            startActivityForResult(pickIntent, 0x07);
        }
    }
}
