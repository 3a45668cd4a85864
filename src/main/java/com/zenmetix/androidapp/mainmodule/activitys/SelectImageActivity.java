/*
 * Grid picker over the device's JPEG and PNG images; the user selects up to a maximum count and
 * the chosen file paths are returned. readIntent takes the maximum and any preselected paths, and
 * initViews builds a two-column grid over the images list. initLoader then starts a MediaStore
 * query whose results refill images and selectedImages, marking rows whose paths were preselected.
 * Taps toggle selection and keep selectedCount and the title in step; the confirm action returns
 * the paths with result code 8 and finishes.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.vo.ImageVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import androidx.loader.content.CursorLoader;
import unnamed.EventParams;
import unnamed.ImageAdapter;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

/**
 * 图片选择页
 */
public class SelectImageActivity extends BaseActivity implements View.OnClickListener {

    private MSTitleBar titleBar;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private List<ImageVo> images = new ArrayList<>();
    private List<ImageVo> selectedImages = new ArrayList<>();
    /**
     * Kept equal to selectedImages.size() by the tap handler and by onLoadFinished; before the
     * first load it holds the number of preselected paths.
     */
    private int selectedCount;
    /**
     * Paths to mark as selected on the next load; null when the caller passed none and nothing has
     * loaded yet.
     */
    private ArrayList<String> selectedPaths;
    private int maxCount = 1;

    private void readIntent() {
        Intent intent = getIntent();
        // "sum" sets the maximum, defaulting to 1, so a caller that omits it allows a single
        // image.
        maxCount = intent.getIntExtra("sum", 1);
        if (intent.hasExtra("selecteds")) {
            selectedPaths = intent.getStringArrayListExtra("selecteds");
            selectedCount = selectedPaths.size();
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        private final String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.MediaColumns._ID
        };

        // Loader 0: all JPEG/PNG images; loader 1: images whose path contains args' "path"
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only loader 0 is started in this class. Loader 1 reads "path" from args, so it needs
            // a non-null Bundle; an unknown id gets null.
            if (id == 0) {
                return new CursorLoader(SelectImageActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        projection[4] + ">0 AND (" + projection[3] + "=? OR " + projection[3] + "=?) ",
                        new String[]{"image/jpeg", "image/png"},
                        projection[2] + " DESC");
            } else if (id == 1) {
                return new CursorLoader(SelectImageActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        projection[4] + ">0 AND " + projection[0] + " like ?",
                        new String[]{"%" + args.getString("path") + "%"},
                        projection[2] + " DESC");
            }
            return null;
        }

        // Rows whose path is empty or no longer exists on disk are skipped, so images only holds
        // files that are present.
        private boolean fileExists(String path) {
            if (!TextUtils.isEmpty(path)) {
                return new File(path).exists();
            }
            return false;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // On a reload, images is already filled, so the current picks are saved as paths
            // before the lists are cleared and those selections survive the rebuild. On the first
            // load the paths from the intent are used instead.
            if (!images.isEmpty()) {
                selectedPaths = new ArrayList<>();
                for (ImageVo selected : selectedImages) {
                    selectedPaths.add(selected.getPath());
                }
            }
            images.clear();
            selectedImages.clear();
            // Rows are walked only when the cursor has any. Each kept row becomes an ImageVo,
            // which is also marked and added to selectedImages when its path is in selectedPaths.
            if (data != null && (data.getCount() > 0)) {
                data.moveToFirst();
                do {
                    String path = data.getString(data
                            .getColumnIndexOrThrow(projection[0]));//文件的绝对路径(includes the file's name)
                    String name = data.getString(data
                            .getColumnIndexOrThrow(projection[1]));//文件的名字(with extension)
                    long time = data.getLong(data
                            .getColumnIndexOrThrow(projection[2]));//文件的添加时间
                    if (fileExists(path) && !TextUtils.isEmpty(name)) {
                        ImageVo imageVo = new ImageVo(path, name, time);
                        if (selectedPaths != null && selectedPaths.contains(path)) {
                            imageVo.setSelect(true);
                            selectedImages.add(imageVo);
                        }
                        images.add(imageVo);
                    }

                } while (data.moveToNext());
            }
            // Recounting from selectedImages drops preselected paths that were not found; for
            // example, 3 paths passed in with only 2 present gives a count of 2.
            selectedCount = selectedImages.size();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    private void initLoader() {
        getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        // The right-hand ok text routes taps to this activity's onClick.
        titleBar.showBackButton().setSubtitle(R.string.pleasechooseanimage).setTitleColor(getResources().getColor(R.color.title_bar_title_text)).setRightTextClickListener(R.string.ok, this);
        recyclerView = findViewById(R.id.listview);
        adapter = new ImageAdapter(R.layout.item_select_image, images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a selected image always deselects it. A tap on an unselected one is
                // refused with a toast once selectedCount reaches maxCount; with the default of 1,
                // a second pick needs the first removed.
                if (images.get(position).isSelect()) {
                    images.get(position).setSelect(false);
                    selectedImages.remove(images.get(position));
                    selectedCount--;
                    if (selectedCount == 0) {
                        titleBar.setSubtitle(getString(R.string.pleasechooseanimage));
                    } else {
                        titleBar.setSubtitle(getString(R.string.num_selected, selectedCount + ""));
                    }
                } else if (selectedCount >= maxCount) {
                    ToastUtils.showShort("最多选择" + maxCount + "张");
                } else {
                    selectedImages.add(images.get(position));
                    images.get(position).setSelect(true);
                    selectedCount++;
                    titleBar.setSubtitle(getString(R.string.num_selected, selectedCount + ""));
                }
                // Only the tapped cell is redrawn, since only its selection state changed.
                SelectImageActivity.this.adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action) {
            // With nothing selected the screen finishes without setResult, so the caller gets
            // Android's default cancelled result; otherwise the list of paths goes under data with
            // result code 8.
            if (selectedCount != 0) {
                ArrayList<String> paths = new ArrayList<>();
                for (ImageVo imageVo : selectedImages) {
                    paths.add(imageVo.getPath());
                }
                setResult(8, new Intent().putExtra("data", paths));
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        readIntent();
        initViews();
        initLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, EventParams.Screen.SELECT_IMAGE, null);
    }
}
