/*
 * Lists blogs fetched from the server and lets the user pick one, choose an image from the album
 * or camera, and go on to a publish screen that carries both. loadBlogs fills the list shared with
 * the adapter, an item tap stores selectedBlog and opens the dialog, and the dialog's buttons
 * start the image pick whose result arrives in onImagesPicked.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.BlogsBean;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiObserver;
import unnamed.BaseAdapter2;
import unnamed.ImageLoadUtils;
import unnamed.StatusDialog;
import unnamed.ViewHolder;

public class BlogsActivity extends BaseImageActivity implements BaseAdapter2.OnItemClickListener, View.OnClickListener {
    private MSTitleBar titleBar;
    private RecyclerView recyclerView;
    private BlogsAdapter blogsAdapter;
    /**
     * The same list instance is handed to the adapter, so loadBlogs appends in place and then
     * notifies.
     */
    private ArrayList<BlogsBean> blogs = new ArrayList<>();
    private StatusDialog shareDialog;
    /**
     * Set on item tap and serialized into the publish intent, so it has to be set before images
     * are picked.
     */
    private BlogsBean selectedBlog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blogs);
        initViews();
        loadBlogs();
    }


    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this,"blog_detial_v {博客详情页}",null);
    }

    private void loadBlogs() {
        // Items are parsed from the "blogslist" array in the response; an error leaves the list
        // empty and shows no message.
        ApiClient.loadBlogs(new ApiObserver(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject json) {
                Gson gson = new Gson();
                List<BlogsBean> list = gson.fromJson(json.get("blogslist").toString(), new TypeToken<List<BlogsBean>>() {
                }.getType());
                blogs.addAll(list);
                blogsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {

            }
        }));
    }


    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recycler_view);
        blogsAdapter = new BlogsAdapter(R.layout.item_blogs, blogs);
        titleBar.withTitle(R.string.blogs).build();
        blogsAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(blogsAdapter);
        // Only makes sure a temp folder exists under external storage; the file itself is not
        // created here.
        File f = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        shareDialog = new StatusDialog(this, 1);
        shareDialog.setButtonClickListener(this);
    }

    @Override
    public void onItemClick(BaseAdapter2 adapter, View view, int position) {
        selectedBlog = blogs.get(position);
        shareDialog.show();
    }


    @Override
    public void onClick(View view) {
        // Both choices start the pick and then close the dialog; other view ids are ignored.
        switch (view.getId()) {
            case R.id.album_view:
                pickImages(1, false);
                shareDialog.dismiss();
                break;
            case R.id.camera_view:
                requestCamera(false);
                shareDialog.dismiss();
                break;
        }
    }

    @Override
    public void onImagesPicked(ArrayList<String> imagePaths) {
        startActivity(new Intent(this, PublishActivity.class)
                .putExtra("type", 291)
                .putExtra("imageUrl", imagePaths.get(0))
                .putExtra("blog", new Gson().toJson(selectedBlog)));
        finish();
    }

    /**
     * Binds each blog's title to the label and loads its banner into the image view.
     */
    class BlogsAdapter extends BaseAdapter2<BlogsBean, ViewHolder> {

        public BlogsAdapter(int layoutResId, List<BlogsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(ViewHolder helper, BlogsBean item) {
            helper.setText(R.id.label, item.getTitle());
            ImageLoadUtils.loadImage(context, (ImageView) helper.itemView.findViewById(R.id.image), item.getBanner());
        }
    }
}
