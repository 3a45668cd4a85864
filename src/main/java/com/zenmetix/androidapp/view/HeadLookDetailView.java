/*
 * Builds the header of a look detail screen: one inflated layout holding the look's photos, the
 * author row, the caption, comments, tagged products and a follower hint. The constructor inflates
 * the layout and wires most child views to the single click listener supplied by the host, which
 * must then tell taps apart by view. setLook fills every child from a LookBeanVo and may be called
 * again to rebind. Tapped product cards are handled here instead, by opening the product detail
 * screen and logging an analytics event.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activitys.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsBundles;
import unnamed.AppSettings;
import unnamed.BitmapUtils2;
import unnamed.LocaleUtils;
import unnamed.ProductAdapter2;
import unnamed.bu;
import unnamed.qt;

public class HeadLookDetailView extends LinearLayout {
    private View rootView;


    private LookPhotosView photosView;

    private RecyclerView productsView;

    private ImageView userIconView;
    private ImageView userTypeView;
    private TextView userNameView;
    private ImageView editView;
    private TextView followView;
    private TextView followerHintView;
    private AppCompatTextView messageView;
    private TextView timeView;
    private TextView moreView;
    private AppCompatTextView commentView;
    private LookBeanVo lookBean;
    private View.OnClickListener clickListener;

    private ProductAdapter2 productsAdapter;

    private List<ProductBean> products = new ArrayList<>();


    /**
     * The listener is stored before initViews runs because initViews attaches it to the views; in
     * the reverse order those views would get a null listener.
     */
    public HeadLookDetailView(Context context, View.OnClickListener listener) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.head_look_detail_view,this,true);
        clickListener = listener;
        initViews();
    }

    private void initViews() {
        photosView = rootView.findViewById(R.id.photos_view);
        userIconView = rootView.findViewById(R.id.avatar_view);
        userIconView.setOnClickListener(clickListener);
        userTypeView = rootView.findViewById(R.id.user_certified_view);
        userNameView = rootView.findViewById(R.id.username_view);
        userNameView.setOnClickListener(clickListener);
        editView = rootView.findViewById(R.id.edit_view);
        editView.setOnClickListener(clickListener);
        followView = rootView.findViewById(R.id.follow_view);
        followView.setOnClickListener(clickListener);
        TextView lookTitleView = rootView.findViewById(R.id.look_title_view);
        messageView = rootView.findViewById(R.id.message_view);
        messageView.setOnClickListener(clickListener);
        timeView = rootView.findViewById(R.id.time_view);
        productsView = rootView.findViewById(R.id.products_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productsView.setLayoutManager(layoutManager);
        // The adapter is handed the same products list that setLook later refills in place, so the
        // list reference must never be replaced.
        productsAdapter = new ProductAdapter2(R.layout.product_item_layout_h, products);
        productsView.setAdapter(productsAdapter);
        productsAdapter.v0(new bu() {
            @Override
            public void g0(qt adapter, View main, int position) {
                // The tapped position indexes the shared products list, which holds the products
                // from the most recent setLook.
                ProductBean productBean = products.get(position);
                // The look's refinfo is copied into AppSettings only when it is non-empty, so an
                // empty value leaves any earlier refinfo in place.
                if(!lookBean.getLookBean().getRefinfo().isEmpty()){
                    AppSettings.setRefInfo(lookBean.getLookBean().getRefinfo());
                }
                ProductDetailActivity.launch(getContext(), productBean);
                //LooksFeedPage_PrdCardClick
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                firebaseAnalytics.logEvent("look_look",
                        AnalyticsBundles.createActionBundle("OpenProduct","LooksFeedPage_PrdCardClick"));
            }
        });
        commentView = rootView.findViewById(R.id.comment_view);
        commentView.setOnClickListener(clickListener);
        moreView = rootView.findViewById(R.id.load_more_view);
        moreView.setOnClickListener(clickListener);
        followerHintView = rootView.findViewById(R.id.follower_hint_view);
    }

    /**
     * Rebinding reuses the same views, so every branch below sets visibility explicitly rather
     * than relying on the layout defaults.
     */
    public void setLook(LookBeanVo look){
        this.lookBean = look;
        BitmapUtils2.loadPlaceholder(getContext(),userIconView,look.getUserIcon());
        userTypeView.setBackgroundResource(look.getUserType());
        userNameView.setText(look.getUserName());
        if(ZenmeTixApp.getInstance().isLoggedIn()){
            // Prefixing both ids with an empty string compares them as text whatever their
            // declared types, so a userid of 42 matches a uid of 42.
            if((""+look.getLookBean().getUserid()).equals(""+ZenmeTixApp.getInstance().getUser().getUid())){
                editView.setVisibility(VISIBLE);
                followView.setVisibility(GONE);
            }else{
                editView.setVisibility(GONE);
                followView.setText(look.isFollowing()?R.string.Unfollow_CTA:R.string.follow_CTA);
                followView.setSelected(look.isFollowing());
                // When the viewer already follows the author, the button is hidden, so the
                // Unfollow label set above is not shown here.
                followView.setVisibility(look.isFollowing()?GONE:VISIBLE);
            }
        }else{
            editView.setVisibility(GONE);
            followView.setText(look.isFollowing()?R.string.Unfollow_CTA:R.string.follow_CTA);
            followView.setSelected(look.isFollowing());
            followView.setVisibility(look.isFollowing()?GONE:VISIBLE);
        }

        photosView.setLook(look);
        // Runs after photosView.setLook so the play icon reflects the newly bound look.
        photosView.updatePlayIcon();
        timeView.setText(look.getTimeFormat());
        if(look.getCommentCount()>0 || look.getDescription().length()>0){
            if(look.getDescription().length()>0){
                messageView.setText(look.getMessageSpanBuilder());
                messageView.setMovementMethod(SpanClickMovementMethod.getInstance());
                messageView.setVisibility(VISIBLE);
            }else{
                messageView.setVisibility(GONE);
            }

            // With a description but no comments, commentView's visibility is left untouched and
            // keeps its state from the layout or a previous bind.
            if(look.getCommentCount()>0){
                commentView.setText(look.getCommentsSpanBuilder());
                commentView.setMovementMethod(SpanClickMovementMethod.getInstance());
                commentView.setVisibility(VISIBLE);
            }


        }else{
            messageView.setVisibility(GONE);
            commentView.setVisibility(GONE);
        }



        // With no tagged products the old list is not cleared; the list is only hidden.
        if(look.getTaggedProducts().size()>0){
            products.clear();
            products.addAll(look.getTaggedProducts());
            // notifyDataSetChanged is needed because the list was changed in place, and the
            // adapter is not told about changes in any other way.
            productsAdapter.notifyDataSetChanged();
            productsView.setVisibility(VISIBLE);
        }else{
            productsView.setVisibility(GONE);
        }

        // The follower hint is formatted with resources from the saved app locale, inserting the
        // author's name into the person_follower_count string.
        Resources resources = LocaleUtils.applySavedLocale(ZenmeTixApp.getInstance());
        String format = resources.getString(R.string.person_follower_count, look.getUserName());
        followerHintView.setText(format);


    }
}
