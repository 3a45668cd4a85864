/*
 * Runs a barcode scanning screen that decodes codes from a live camera preview, from a picked
 * album image or from typed input, and looks each one up as products. The lifecycle drives the
 * camera: onResume builds a new CameraManager and starts it as soon as the preview surface exists,
 * surfaceCreated covers the case where the surface doesn't exist yet, and onPause drops the decode
 * handler and closes the driver. Every path ends in queryProduct, whose ProductListCallback opens
 * the product screens, restarts preview through decodeHandler and may call reportBarcode. The
 * capture button's Boolean tag is the shared mode flag: false means scan mode and true means photo
 * mode, where live results are ignored.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.qrcode.CameraManager;
import com.zenmetix.androidapp.alltools.qrcode.CaptureHandler;
import com.zenmetix.androidapp.alltools.qrcode.InactivityTimer;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiObserver;
import unnamed.BarcodeInputDialog;
import unnamed.ConfigManager;
import unnamed.ImageLoadUtils;
import unnamed.ProductApi;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements SurfaceHolder.Callback to learn when the preview surface exists, and the dialog
 * listener to receive typed codes.
 */
public class BarCodeActivity extends BaseActivity implements SurfaceHolder.Callback, BarcodeInputDialog.OnBarcodeInputListener {

    /**
     * Torch state last requested by the toggle button; it flips on each tap and picks the button
     * icon.
     */
    private boolean flashOn = false;

    private ImageView flashToggleButton;
    private ImageView captureButton;
    private ImageView scanModeButton;

    /**
     * Inactivity helper that is told about each pause, resume and decoded result, and is shut down
     * in onDestroy.
     */
    private InactivityTimer scanHelper;

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Recreated on every onResume, so a reference kept from an earlier resume cycle points at a
     * closed driver.
     */
    private CameraManager cameraManager;

    /**
     * Package-visible so ProductListCallback can post restart_preview to it; it is null until
     * startCamera succeeds and again after onPause.
     */
    CaptureHandler decodeHandler;

    /**
     * Exposes the decode handler as a plain Handler, which may be null between onPause and the
     * next successful startCamera.
     */
    public Handler getHandler() {
        return decodeHandler;
    }

    private SurfaceView surfaceView;
    /**
     * True from surfaceCreated until surfaceDestroyed; it decides whether onResume starts the
     * camera now or waits for the callback.
     */
    private boolean surfaceReady;

    private SensorManager sensorManager;
    /**
     * For TYPE_LIGHT, values[0] is in lux and 300 is the cut-off, so a reading of 120 shows the
     * flash toggle and 450 hides it.
     */
    private SensorEventListener lightSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            Sensor sensor = event.sensor;
            if (sensor.getType() == Sensor.TYPE_LIGHT) {
                Log.e(BarCodeActivity.this.className, "lux : " + event.values[0]);
                // Offer the flash toggle only in low light
                if (event.values[0] < 300) {
                    flashToggleButton.setVisibility(View.VISIBLE);
                } else {
                    flashToggleButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 7 && resultCode == 8 && data.hasExtra("data")) {

            String picPath = data.getStringArrayListExtra("data").get(0);
            // The picked image is decoded at reduced size and turned into a luminance buffer that
            // covers the whole frame with no crop, so ZXing searches the entire picture.
            Bitmap bitmap = ImageLoadUtils.decodeSampledBitmap(picPath);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(bitmapToYuv(bitmap), bitmap.getWidth(), bitmap.getHeight(), 0, 0, bitmap.getWidth(), bitmap.getHeight(), false);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();
            Log.e(className, "Result: " + System.currentTimeMillis());
            try {
                // A hit goes straight to queryProduct with the picked image and the format name,
                // while NotFoundException only logs and shows the no-products toast.
                Result result = reader.decode(binaryBitmap);
                queryProduct(result.getText(), bitmap, result.getBarcodeFormat().name());

            } catch (NotFoundException e) {
                e.printStackTrace();
                Log.e(className, "onActivityResult: " + e.toString());
                ToastUtils.showShort(R.string.no_products);
            }
        }
    }

    /**
     * Registers the light listener at normal rate only when the device has a light sensor;
     * otherwise the flash toggle keeps its layout visibility.
     */
    private void registerLightSensor() {
        sensorManager = (SensorManager) getApplicationContext().getSystemService(
                Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            sensorManager.registerListener(lightSensorListener, lightSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initViews();
    }

    /**
     * Wires the controls, then prepares the preview surface, the inactivity helper and the light
     * sensor. It must run before onResume and onPause, which use surfaceView and scanHelper.
     */
    private void initViews() {
        flashToggleButton = findViewById(R.id.flash_toggle_button);
        flashToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOn = !flashOn;
                setFlashEnabled(flashOn);
                flashToggleButton.setImageResource(flashOn ? R.drawable.ic_light_on : R.drawable.ic_light_off);
            }
        });
        captureButton = findViewById(R.id.camera_view);
        captureButton.setOnClickListener(captureClickListener);
        scanModeButton = findViewById(R.id.scan_mode_button);
        scanModeButton.setOnClickListener(scanModeClickListener);
        // Starts in scan mode; the tag has to hold a Boolean before any click or decode result
        // casts it.
        captureButton.setTag(false);
        // Photo capture is offered only when the remote config has loaded and enables it.
        if (ConfigManager.isConfigLoaded() && ConfigManager.getInstance().getConfig2().isEnableOrcSearch()) {
            captureButton.setVisibility(View.VISIBLE);
        } else {
            captureButton.setVisibility(View.GONE);
        }
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One dialog is reused for every help tap, and typed codes come back through
        // onBarcodeInput.
        final BarcodeInputDialog dialog = new BarcodeInputDialog(this);
        dialog.setOnBarcodeInputListener(this);
        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        findViewById(R.id.from_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With storage already granted the picker opens directly. Otherwise a request runs
                // with a rationale dialog whose OK asks again, and a permanent denial sends the
                // user to the app settings.
                if (!PermissionUtils.isGranted(new String[]{PermissionConstants.STORAGE})) {
                    PermissionUtils.permission(PermissionConstants.STORAGE)
                            .rationale(new PermissionUtils.OnRationaleListener() {
                                @Override
                                public void rationale(UtilsTransActivity activity, final PermissionUtils.OnRationaleListener.ShouldRequest request) {
                                    new AlertDialog.Builder(BarCodeActivity.this)
                                            .setTitle(R.string.warning)
                                            .setMessage(R.string.package_storage_prompt)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    request.again(true);
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, null)
                                            .create()
                                            .show();
                                }
                            })
                            .callback(new PermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> granted) {
                                    // From this path the picker opens only when the granted list
                                    // holds exactly two entries.
                                    if (granted.size() == 2) {
                                        startActivityForResult(new Intent(BarCodeActivity.this, SelectImageActivity.class).putExtra("sum", 1), 7);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> deniedForever, List<String> denied) {
                                    if (deniedForever.size() > 0) {
                                        PermissionUtils.launchAppDetailsSettings();
                                    }
                                }
                            })
                            .request();
                } else {
                    startActivityForResult(new Intent(BarCodeActivity.this, SelectImageActivity.class).putExtra("sum", 1), 7);
                }
            }
        });
        findViewById(R.id.help_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewOfBrowserActivity.Companion.launch(BarCodeActivity.this, "https://shop.example/barcode/help/");
            }
        });

        surfaceView = findViewById(R.id.preview_view);
        surfaceReady = false;
        scanHelper = new InactivityTimer(this);
        // With readAgain false, preference defaults are written only if they have not been set
        // before.
        PreferenceManager.setDefaultValues(this, R.xml.preference, false);

        registerLightSensor();
    }


    @Override
    protected void onDestroy() {
        // Stops the inactivity helper and detaches the light listener so the sensor service no
        // longer calls into this activity.
        scanHelper.shutdown();

        if (lightSensorListener != null) {
            sensorManager.unregisterListener(lightSensorListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The decode handler is stopped and dropped before the driver closes; startCamera creates
        // a new one after the next resume.
        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }
        scanHelper.onPause();
        cameraManager.closeDriver();
        // If the surface never came up, the callback added in onResume is removed so the next
        // onResume doesn't add a second one. A live surface keeps the callback so it still
        // receives surfaceDestroyed.
        if (!surfaceReady) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "barcode_scan_v {扫码页}",null);
        // A fresh CameraManager is made on each resume because onPause closed the previous driver.
        cameraManager = new CameraManager(getApplication());
        decodeHandler = null;

        scanHelper.onResume();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera starts now; otherwise surfaceCreated
        // starts it once the surface exists.
        if (surfaceReady) {
            startCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(className, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag makes this start the camera only on the first callback after the surface
        // appears.
        if (!surfaceReady) {
            surfaceReady = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }


    /**
     * Writes the bitmap as a JPEG at quality 70 to a file named by the current time in
     * milliseconds plus .jpg, deleting any existing file of that name first. Write errors are only
     * logged and the File is returned anyway, so a caller may get a missing or partial file.
     */
    public File saveBitmapToFile(Bitmap bitmap) {
        File f = new File("/sdcard/", System.currentTimeMillis() + ".jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    @Override
    public void onBarcodeInput(String str) {
        queryProduct(str, null, "");
    }


    /**
     * Returns null, meaning no image part, when there is no bitmap or write permission is missing;
     * otherwise it saves the bitmap and wraps it as the "img" form field.
     */
    private MultipartBody.Part buildImagePart(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        File file = saveBitmapToFile(bitmap);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return MultipartBody.Part.createFormData("img", file.getName(), requestFile);
    }


    /**
     * Called with each live decode. It first marks activity for the inactivity helper and then
     * queries only in scan mode, so results in photo mode are dropped.
     */
    public void onBarcodeResult(Result result, Bitmap barcode, float scaleFactor) {
        scanHelper.onActivity();
        boolean isPhotoMode = (boolean) captureButton.getTag();
        if (!isPhotoMode) {
            queryProduct(result.toString(), barcode, result.getBarcodeFormat().name());
        }
    }

    /**
     * All three entry paths end here. The callback carries the code, image and format so it can
     * restart preview and report the scan later.
     */
    private void queryProduct(String txt, final Bitmap bitmap, final String format) {
        ProductApi.loadProductsByBarcode(txt, new ApiObserver(new ProductListCallback(this, txt, bitmap, format)));
    }

    /**
     * Throws on a null holder, returns early if the camera is already open, and creates the decode
     * handler only once per resume. I/O and runtime failures while opening are logged and shown as
     * a toast, and decodeHandler stays null.
     */
    private void startCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (decodeHandler == null) {
                decodeHandler = new CaptureHandler(this, cameraManager);
            }

        } catch (IOException ioe) {
            Log.e(className, "startCamera: " + ioe.toString());
            ToastUtils.showShort("Unable to open the camera");
        } catch (RuntimeException e) {
            Log.e(className, "startCamera: " + e.toString());
            ToastUtils.showShort("Unable to open the camera");
        }
    }


    /**
     * Does nothing unless the camera is open. Torch mode keeps the light on during preview.
     */
    public void setFlashEnabled(boolean enabled) {
        if (!cameraManager.isOpen()) {
            return;
        }
        Camera camera = cameraManager.getOpenCamera().getCamera();
        // The parameters are read, changed and written back as a whole, and a change to the copy
        // has no effect until setParameters.
        Camera.Parameters parameters = camera.getParameters();
        if (enabled) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        camera.setParameters(parameters);
    }


    // Builds a YUV buffer for ZXing; only the luminance plane is filled in.
    public byte[] bitmapToYuv(Bitmap bmp) {
        int inputWidth = bmp.getWidth();
        int inputHeight = bmp.getHeight();

        int[] argb = new int[inputWidth * inputHeight];

        bmp.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        // Sized for a 4:2:0 frame, width*height*3/2, so 4x2 pixels give 12 bytes. Only the first
        // width*height bytes, the Y plane, are written, and those are what
        // PlanarYUVLuminanceSource reads here.
        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];

        for (int j = 0; j < inputHeight; j++) {
            for (int i = 0; i < inputWidth; i++) {
                // The channels come from packed ARGB ints, and alpha is ignored.
                int R = (argb[j * inputWidth + i] & 0xff0000) >> 16;
                int G = (argb[j * inputWidth + i] & 0x00ff00) >> 8;
                int B = (argb[j * inputWidth + i] & 0x0000ff);

                // Integer studio-range luma: black (0,0,0) gives (128>>8)+16 = 16, and white gives
                // (220*255+128)>>8 = 219, plus 16 = 235.
                int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                int U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // Clamped into 16..255 before narrowing to a byte.
                yuv[j * inputWidth + i] = (byte) ((Y < 16) ? 16 : ((Y > 255) ? 255 : Y));
            }
        }
        return yuv;
    }

    /**
     * Posts the scan as multipart fields: the format, the code, the comma-joined product ids, a
     * fixed platform value and the version name, which falls back to an empty string if the
     * package lookup fails. An image part is attached only when buildImagePart returns one, and
     * the response is not handled.
     */
    final void reportBarcode(String txt, Bitmap bitmap, String format, final String reportPids) {
        PackageManager manager = this.getPackageManager();
        String versionName;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }

        HashMap<String, RequestBody> params = new HashMap<>();

        params.put("typ", RequestBody.create(MediaType.parse("multipart/form-data"), format));
        params.put("code", RequestBody.create(MediaType.parse("multipart/form-data"), txt));
        params.put("pids", RequestBody.create(MediaType.parse("multipart/form-data"), reportPids));
        params.put("platform", RequestBody.create(MediaType.parse("multipart/form-data"), "2"));
        params.put("version", RequestBody.create(MediaType.parse("multipart/form-data"), versionName));
        ApiClient.postBarInfo2(buildImagePart(bitmap), params, new ApiObserver());

    }

    /**
     * The first tap switches to photo mode, and later taps in photo mode take a picture. Preview
     * is restarted after the shot because takePicture stops it.
     */
    private View.OnClickListener captureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((boolean) captureButton.getTag()) {
                cameraManager.getOpenCamera().getCamera().takePicture(new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {

                    }
                }, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        bitmap = ImageLoadUtils.rotateBitmap(bitmap, cameraManager.getOpenCamera().getOrientation());
                        cameraManager.getOpenCamera().getCamera().startPreview();
                    }
                });
            } else {
                scanModeButton.setImageResource(R.drawable.ic_scan_mode_default);
                captureButton.setImageResource(R.drawable.ic_capture_mode_selected);
                captureButton.setTag(true);
            }
        }
    };

    /**
     * Returns to scan mode, so live decode results are queried again.
     */
    private View.OnClickListener scanModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            scanModeButton.setImageResource(R.drawable.ic_scan_mode_selected);
            captureButton.setImageResource(R.drawable.ic_scan_mode_default);
            captureButton.setTag(false);
        }
    };
}
