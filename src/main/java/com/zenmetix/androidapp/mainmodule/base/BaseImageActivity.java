/*
 * Base activity for screens that take or pick images: subclasses call requestCamera or pickImages
 * and receive file paths in onImagesPicked. onActivityResult tells each flow apart by its request
 * code. 0x07 is a plain pick and 0x10 a pick that goes on to cropping. 0x91 is a photo that goes
 * on to cropping and 0x09 a photo that is compressed. 0x70 is the crop result, which is saved as a
 * JPEG. The captured photo's file is held in photoFile, which onSaveInstanceState and onCreate
 * carry across recreation so the result handlers can still find it.
 */
package com.zenmetix.androidapp.mainmodule.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.PermissionUtils;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activitys.SelectImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class BaseImageActivity extends BaseActivity {

    /**
     * Folder for captured, compressed and cropped images: DCIM/Camera on external storage.
     */
    private String cameraDir = Environment.getExternalStorageDirectory() + File.separator +
            Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

    abstract public void onImagesPicked(ArrayList<String> selectedImages);

    /**
     * Target of the last camera capture, read back when its result arrives.
     */
    private File photoFile;

    private void takePhoto(boolean shouldCrop) {
        // Named by the current time in milliseconds, so each capture gets a new file in cameraDir.
        photoFile = new File(cameraDir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this,"com.zenmetix.androidapp.provider",photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        // The request code records whether the photo goes on to cropping (0x91) or to compression
        // (0x09).
        if (shouldCrop) {
            startActivityForResult(intent, 0x91);
        } else {
            startActivityForResult(intent, 0x09);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SelectImageActivity answers with result code 0x08 and the chosen paths in the data
        // extra; the list is passed on unchanged.
        if (requestCode == 0x07 && resultCode == 0x08 && data.hasExtra("data")) {
            onImagesPicked(data.getStringArrayListExtra("data"));
        } else if (requestCode == 0x10 && resultCode == 0x08 && data.hasExtra("data")) {
            // Only the first picked path is cropped, wrapped in a content URI from Android N on,
            // as in takePhoto.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cropImage(FileProvider.getUriForFile(this,"com.zenmetix.androidapp.provider",
                        new File(data.getStringArrayListExtra("data").get(0))));
            } else {
                cropImage(Uri.fromFile(new File(data.getStringArrayListExtra("data").get(0))));
            }
        } else if (requestCode == 0x91 && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cropImage(FileProvider.getUriForFile(this,"com.zenmetix.androidapp.provider",photoFile));
            } else {
                cropImage(Uri.fromFile(photoFile));
            }
        } else if (requestCode == 0x09 && resultCode == Activity.RESULT_OK) {
            // Compression reports through onImagesPicked with a one-element list, whether it
            // succeeds or fails.
            final ArrayList<String> compressed = new ArrayList<>();
            Luban.Builder engine = Luban.with(this);
            engine.load(photoFile.getAbsolutePath());
            // Luban leaves files under 100 KB uncompressed; the filter also skips empty paths and
            // GIFs, and the output goes into cameraDir.
            engine.ignoreBy(100);
            engine.setTargetDir(cameraDir);
            engine.filter(new CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                }
            });
            engine.setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    // The compressed file is added to the gallery before its path is reported.
                    insertImageToGallery(BitmapFactory.decodeFile(file.getAbsolutePath()),file.getAbsolutePath(),file);
                    compressed.add(file.getAbsolutePath());
                    onImagesPicked(compressed);
                }

                @Override
                public void onError(Throwable throwable) {
                    // Falls back to the uncompressed capture.
                    compressed.add(photoFile.getAbsolutePath());
                    onImagesPicked(compressed);
                }
            });
            engine.launch();
        } else if (requestCode == 0x70 && resultCode == Activity.RESULT_OK) {
            // The cropper returns the bitmap itself in the data extra, because cropImage asks for
            // return-data. It is saved as a JPEG named by the current time; if saving fails, the
            // list passed on holds null.
            Bundle extras = data.getExtras();
            if (extras != null) {
                // get the cropped bitmap
                Bitmap thePic = extras.getParcelable("data");
                String savePath = saveBitmap("" + System.currentTimeMillis(), thePic);
                ArrayList<String> images = new ArrayList<>();
                images.add(savePath);
                onImagesPicked(images);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path saved in onSaveInstanceState, so a camera result that arrives
        // after recreation still finds the file.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into cameraDir as name.jpg and returns its
     * absolute path, or null if writing throws IOException. mkdir creates only the last folder
     * level.
     */
    public String saveBitmap(String name, Bitmap mBitmap) {
        File dir = new File(cameraDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        String saveString = name + ".jpg";
        File f = new File(dir, saveString);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);

            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing again in finally releases the stream when compress or flush throws; a second
            // close on the same stream does nothing.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f.getAbsolutePath();
    }


    /**
     * Sends the image to the system crop action with read and write grants. The result comes back
     * as a bitmap in the extras under request code 0x70, where onActivityResult saves it.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 0x70);
    }

    public void requestCamera(final boolean shouldCrop) {
        // When the permission is not yet granted, a rationale dialog lets the user ask again, and
        // a permanent denial opens the app's settings page. The photo is taken only when the
        // granted list holds exactly one entry.
        if (!PermissionUtils.isGranted(new String[]{"android.permission-group.CAMERA"})) {
            PermissionUtils.permission("android.permission-group.CAMERA")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        new AlertDialog.Builder(BaseImageActivity.this)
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
                        if (permissionsGranted.size() == 1) {
                            takePhoto(shouldCrop);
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
            takePhoto(shouldCrop);
        }
    }

    /**
     * Both branches open the same picker with the maximum count in sum. Only the request code
     * differs: 0x10 sends the first pick to cropping, and 0x07 returns all picks.
     */
    public void pickImages(int maxImage, boolean shouldCrop) {
        if (shouldCrop) {
            startActivityForResult(
                new Intent(this, SelectImageActivity.class)
                    .putExtra("sum", maxImage),
                0x10
            );
        } else {
            startActivityForResult(
                new Intent(this, SelectImageActivity.class)
                    .putExtra("sum", maxImage),
                0x07
            );
        }
    }

    /**
     * Reopens the picker with the current selection in selecteds and a maximum of 9, returning
     * through the plain pick code 0x07.
     */
    public void pickImagesWithSelected(ArrayList<String> selectedImages) {
        startActivityForResult(
            new Intent(this, SelectImageActivity.class)
                .putExtra("selecteds", selectedImages)
                .putExtra("sum", 9),
            0x07
        );
    }

    /**
     * Inserts the bitmap into MediaStore with its path as title, then broadcasts a media scan for
     * the file so gallery apps list it.
     */
    private void insertImageToGallery(Bitmap bitmap,String title,File file) {
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title , null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }
}
