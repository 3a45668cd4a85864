/*
 * Shows a paged list of notices for one notice type taken from the launching intent, and opens the
 * related product, user page or look when a row is tapped. onCreate reads the type and unread
 * count, sets the subtitle, wires the list adapter and the refresh and load-more listeners, then
 * requests the first page of 20. Both loaders replace or extend the single shared notices list
 * that the adapter reads directly, then tell the adapter to redraw. The type decides the row
 * layout (product rows for pn, pb, po and pr, notice rows otherwise), the click target and the
 * empty-state hint. The first unreadCount rows carry a red point marker.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.d;
import com.bumptech.glide.Glide;
import com.kingja.loadsir.core.e;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.NoticeBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiObserver;
import unnamed.EmptyCallback;
import unnamed.ImageLoadUtils;
import unnamed.ImageOptions;
import unnamed.LoadCallback;
import unnamed.NoticeApi;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RefreshLayout;
import unnamed.TimeUtils;

public class NoticeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String title;
    private NoticeAdapter adapter;
    private ListView listView;
    private MSTitleBar titleBar;
    /**
     * Built in initLoadService around the refresh layout; the loaders pass it EmptyCallback when
     * the list has no items and call its no-argument form otherwise.
     */
    private com.kingja.loadsir.core.b loadService;
    /**
     * The same list instance is handed to NoticeAdapter, so it must be cleared and refilled in
     * place rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<NoticeBean> notices = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Rows whose position is below this value show the red point, for example 3 marks rows 0, 1
     * and 2.
     */
    private int unreadCount = 0;


    /**
     * Defaults to an empty string so the switches and equals calls on it never see null; an
     * unknown or empty type falls to the default branches.
     */
    private String type = "";

    /**
     * Registers EmptyCallback with the builder, attaches the result to the refresh layout with a
     * retry handler that does nothing, and hooks the empty view so its hint text follows the
     * current type.
     */
    private void initLoadService() {
        com.kingja.loadsir.core.c.b builder = new com.kingja.loadsir.core.c.b();
        builder.a(new EmptyCallback());
        com.kingja.loadsir.core.b temp = builder.a().a(refreshLayout, new LoadCallback.RetryCallback() {
            @Override
            public void onRetry(View view) {

            }
        });

        temp.a(EmptyCallback.class, new e() {
            @Override
            public void a(Context context, View view) {
                // Runs against the empty view, so the hint is looked up by id there instead of in
                // the activity layout.
                TextView textView = (TextView) view.findViewById(R.id.tc_empty_hint);
                textView.setText(getEmptyHint());
            }
        });
        loadService = temp;
    }

    //加载第一页
    private void loadFirstPage() {
        // Page size 20 from offset 0; the observer delivers either the new list or an error
        // message.
        NoticeApi.getNoticeList(20, 0, type, new ApiObserver(new ApiCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(List<NoticeBean> products) {
                //更新界面数据
                if (notices.size() > 0 && products.size() > 0 &&
                        notices.get(0).getNid() == products.get(0).getNid()) {
                    unreadCount = 0;
                }
                notices.clear();
                notices.addAll(products);
                adapter.notifyDataSetChanged();
                refreshLayout.d();
                // An empty result after a successful load switches to the empty state; otherwise
                // the no-argument call is made.
                if (notices.size() == 0) {
                    loadService.a(EmptyCallback.class);
                } else {
                    loadService.a();
                }
            }

            @Override
            public void onError(String message) {
                refreshLayout.d();
                // On failure the old rows stay; the empty state is chosen only when there is
                // nothing to show.
                if (notices.size() == 0) {
                    loadService.a(EmptyCallback.class);
                }
            }
        }));
    }

    /**
     * Product-type codes (pn, pb, po, pr) and unknown codes get the favorite hint, while user and
     * look codes, including the combined "mc;mm", get the notice hint.
     */
    private String getEmptyHint() {
        switch (type) {
            case "pn":
                return getString(R.string.tc_empty_notice_no_favorite);
            case "pb":
                return getString(R.string.tc_empty_notice_no_favorite);
            case "po":
                return getString(R.string.tc_empty_notice_no_favorite);
            case "pr":
                return getString(R.string.tc_empty_notice_no_favorite);
            case "uf":
                return getString(R.string.tc_empty_notice_no_notice);
            case "mn":
                return getString(R.string.tc_empty_notice_no_notice);
            case "ml":
                return getString(R.string.tc_empty_notice_no_notice);
            case "mc;mm":
                return getString(R.string.tc_empty_notice_no_notice);
            case "mc":
                return getString(R.string.tc_empty_notice_no_notice);
            case "mm":
                return getString(R.string.tc_empty_notice_no_notice);
            default:
                return getString(R.string.tc_empty_notice_no_favorite);
        }
    }

    //加载下一页
    private void loadMore() {
        // The offset is the number of rows already held, so after 40 rows the request asks for
        // rows from 40 on.
        NoticeApi.getNoticeList(20, notices.size(), type, new ApiObserver(new ApiCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(List<NoticeBean> products) {
                //更新界面数据
                notices.addAll(products);
                adapter.notifyDataSetChanged();
                // A short page, e.g. 7 of 20, is taken as the end of the data and gets c(); a full
                // page gets b() so more can be requested.
                if (products.size() < 20) {
                    refreshLayout.c();
                } else {
                    refreshLayout.b();
                }
                if (notices.size() == 0) {
                    loadService.a(EmptyCallback.class);
                } else {
                    loadService.a();
                }
            }

            @Override
            public void onError(String message) {
                refreshLayout.b();
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        titleBar = (MSTitleBar) findViewById(R.id.ms_titlebar);
        titleBar.showBackButton();

        // getStringExtra is called twice; the null check keeps the empty default, since a switch
        // on a null String throws NullPointerException.
        if (getIntent().getStringExtra("EXTRA_KEY_NOTICES_TYPE") != null) {
            type = getIntent().getStringExtra("EXTRA_KEY_NOTICES_TYPE");
        }

        unreadCount = getIntent().getIntExtra("EXTRA_KEY_NOTICES_NOTREADCOUNT", 0);

        // Only the listed codes set a title; any other type leaves title null, and that value is
        // also shown as the heading of every product row.
        switch (type) {
            case "pn":
                title = getString(R.string.tc_page_label_notice_pn);
                break;
            case "pb":
                title = getString(R.string.tc_page_label_notice_pb);
                break;
            case "po":
                title = getString(R.string.tc_page_label_notice_po);
                break;
            case "pr":
                title = getString(R.string.tc_page_label_notice_pr);
                break;
            case "uf":
                title = getString(R.string.tc_page_label_notice_uf);
                break;
            case "mn":
                title = getString(R.string.tc_page_label_notice_mn);
                break;
            case "ml":
                title = getString(R.string.tc_page_label_notice_ml);
                break;
            case "mc":
                title = getString(R.string.tc_page_label_notice_mc_hu);
                break;
            case "mm":
                title = getString(R.string.tc_page_label_notice_mc_hu);
                break;
            case "mc;mm":
                title = getString(R.string.tc_page_label_notice_mc_hu);
                break;
            default:
                break;
        }

        titleBar.setSubtitle(title);

        //设置 listView
        listView = (ListView) findViewById(R.id.mslv_notice_list);
        // The adapter is built on the activity's own notices list, so later clear and addAll calls
        // show up after notifyDataSetChanged.
        adapter = new NoticeAdapter(notices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mssrl_refresh_layout);
        // Pull to refresh reloads from offset 0, and load more appends from the current size.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                NoticeListActivity.this.loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                NoticeListActivity.this.loadMore();
            }
        });
        //加载数据
        loadFirstPage();
        initLoadService();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter's getItem returns null, so the bean is read from the list by position.
        NoticeBean temp = notices.get(i);
        // Product types open the product detail for the notice's product; uf opens the follower's
        // user page; every other type opens looks by the look's umid and uname.
        if (type.equals("pn") || type.equals("pr") || type.equals("po") || type.equals("pb")) {
            ProductDetailActivity.start(this, temp.getProductBean());
        } else {
            if (type.equals("uf")) {
                //跳转到关注用户的主页
                Intent intent = new Intent(this, UserClosetActivity.class);
                // The follower's username goes through d.a before being put under the "usrName"
                // extra.
                intent.putExtra("usrName", d.a(temp.getFollower().getUsername()));
                startActivity(intent);
            } else {
                LooksFragmentActivity.startByUser(NoticeListActivity.this, temp.getLook().getUmid(), temp.getLook().getUname());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "update_detail_v {\u66f4\u65b0\u8be6\u60c5\u9875}", null);
    }


    @SuppressLint({"StringFormatMatches", "NewApi"})
    private View getNoticeView(int positon, View convertView, NoticeBean bean) {
        NoticeViewHolder holder;
        // A fresh view is inflated only when there is nothing to reuse; its child views are cached
        // in a holder stored as the view's tag.
        if (convertView == null) {
            holder = new NoticeViewHolder();
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_notice_normal, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.mscv_icon);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.mscv_icon_vip);
            holder.redPoint = (ImageView) convertView.findViewById(R.id.iv_red_point);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.followLabel = (TextView) convertView.findViewById(R.id.mstv_content);
            holder.lookImage = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        //设置内容
        if (bean.getTyp().equals("uf")) {
            holder.lookImage.setVisibility(View.GONE);
            holder.followLabel.setVisibility(View.VISIBLE);
        } else {
            holder.lookImage.setVisibility(View.VISIBLE);
            holder.followLabel.setVisibility(View.GONE);
        }


        if (positon < unreadCount) {
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }

        //显示时间
        holder.time.setText(TimeUtils.formatTime(bean.getCreateDatetime() * 1000L));
        UserBean user = ZenmeTixApp.getInstance().getUser();
        // Both start as empty beans so the later getUsername calls work even when no branch fills
        // them, for example an unmatched type.
        UserBean postUser = new UserBean();
        UserBean targetUser = new UserBean();
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (bean.getTyp().equals("uf")) {
            postUser = bean.getFollower();
            spannable = new SpannableStringBuilder(String.format(getResources().getString(R.string.tc_fmt_notice_uf), postUser.getUsername()));
        } else if (bean.getTyp().equals("mn")) {
            postUser = bean.getOwner();
            // For mn the same owner object is used as both users and is changed in place with the
            // look's official and star flags.
            targetUser = postUser;
            postUser.setIsofficial(bean.getLook().isLsofficial());
            postUser.setIsmstar(bean.getLook().isLsmstar());
            spannable = new SpannableStringBuilder(String.format(getResources().getString(R.string.tc_fmt_notice_mn), postUser.getUsername()));
        } else if (bean.getTyp().equals("ml")) {
            postUser = bean.getLiker();
            targetUser = user;
            spannable = new SpannableStringBuilder(String.format(getResources().getString(R.string.tc_fmt_notice_ml), postUser.getUsername()));
        } else if (bean.getTyp().equals("mc") || bean.getTyp().equals("mm")) {
            postUser.setUid(bean.getLsuid());
            postUser.setUsername(bean.getComment().getLsuname());
            postUser.setIcon(bean.getComment().getLsuicon());
            postUser.setIsofficial(bean.getComment().isLsofficial());
            postUser.setIsmstar(bean.getComment().isLsmstar());

            targetUser.setUid(bean.getLook().getUserid());
            targetUser.setUsername(bean.getLook().getUname());
            targetUser.setIcon(bean.getLook().getLsicon());
            targetUser.setIsofficial(bean.getLook().isLsofficial());
            targetUser.setIsmstar(bean.getLook().isLsmstar());
            // Three cases per type: the viewer owns the look (the me format), the poster owns the
            // look (the for_me format), otherwise a format with both names; the compare uses
            // UserBean.equals.
            if (bean.getTyp().equals("mc") && user.equals(targetUser)) {
                spannable = new SpannableStringBuilder(String.format(getResources().getString(R.string.tc_fmt_notice_mc_me), postUser.getUsername()));
            } else if (bean.getTyp().equals("mc") && targetUser.equals(postUser)) {
                spannable = new SpannableStringBuilder(String.format(getResources().getString(R.string.tc_fmt_notice_mc_for_me), postUser.getUsername()));
            } else if (bean.getTyp().equals("mc")) {
                spannable = new SpannableStringBuilder(String.format(getResources().getString(R.string.tc_fmt_notice_mc), postUser.getUsername(), targetUser.getUsername()));
            } else if (bean.getTyp().equals("mm") && user.equals(targetUser)) {
                spannable = new SpannableStringBuilder(String.format(getResources().getString(R.string.tc_fmt_notice_mm_me), postUser.getUsername()));
            } else if (bean.getTyp().equals("mm") && targetUser.equals(postUser)) {
                spannable = new SpannableStringBuilder(String.format(getResources().getString(R.string.tc_fmt_notice_mm_for_me), postUser.getUsername()));
            } else if (bean.getTyp().equals("mm")) {
                spannable = new SpannableStringBuilder(String.format(getResources().getString(R.string.tc_fmt_notice_mm), postUser.getUsername(), targetUser.getUsername()));
            }
        }

        String temp = spannable.toString();
        String name = targetUser.getUsername();
        String postName = postUser.getUsername();
        // Only the first occurrence is colored; for target name "amy" in "amy liked your look",
        // start is 0 and the span covers 0 to 3.
        if (name != null && temp.indexOf(name) != -1) {
            int start = temp.indexOf(name);
            int end = name.length();
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(convertView.getContext(), R.color.tc_accent)),
                    start, start + end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            //修改 name 为 bold
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The poster's name gets the primary text color and bold; when both names are the same
        // text, as for mn, both span sets land on the same range.
        if (postName != null && temp.indexOf(postName) != -1) {
            int start = temp.indexOf(postName);
            int end = postName.length();
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(convertView.getContext(), R.color.tc_primaryText)), start, start + end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //修改 name 为 bold
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The look picture and the trailing bold text are added only when a look is present; mc
        // and mm append the comment text, the others the look description.
        if (bean.getLook() != null) {
            ImageLoadUtils.loadImage(convertView.getContext(), holder.lookImage, bean.getLook().getLink());

            if (bean.getTyp().equals("mc") || bean.getTyp().equals("mm")) {
                spannable.append(bean.getComment().getTxt(), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.append(bean.getLook().getDsp(), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.content.setText(spannable);
        // The VIP badge and avatar always come from the poster, not the target.
        holder.vipIcon.setImageResource(postUser.getUserVIPIcon());
        ImageLoadUtils.loadAvatar(convertView.getContext(), holder.avatar, postUser.getIcon());
        return convertView;
    }

    /**
     * Builds a product row with the same recycling pattern; the heading is the page title, and
     * price, merchant and sizes come from the notice bean while name, designer and cover come from
     * its product.
     */
    private View getProductView(int position, View convertView, NoticeBean bean) {
        ProductViewHolder holder;
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_notice_product, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.redPoint = (ImageView) convertView.findViewById(R.id.iv_red_point);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.designer = (TextView) convertView.findViewById(R.id.tv_product_designer);
            holder.price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.merchant = (TextView) convertView.findViewById(R.id.tv_merchant);
            holder.sizes = (TextView) convertView.findViewById(R.id.tv_sizes);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        if (position < unreadCount) {
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }
        holder.title.setText(title);
        holder.time.setText(TimeUtils.formatTime(bean.getCreateDatetime() * 1000L));
        holder.name.setText(bean.getProductBean().getName());
        holder.designer.setText(bean.getProductBean().getDesigner());
        holder.price.setText(bean.getProductDisplayPrice());
        holder.merchant.setText(bean.getMerchant());
        holder.sizes.setText(bean.getSizes());
        // Glide loads the product cover with the shared default options into the recycled image
        // view.
        Glide.with(getApplicationContext())
                .load(bean.getProductBean().getCover())
                .apply(ImageOptions.defaults())
                .into(holder.cover);
        return convertView;
    }

    /**
     * Starts this screen with the two extras that onCreate reads; the key strings must match the
     * ones used there.
     */
    public static void start(Context context, String type, int unReadCount) {
        Intent starter = new Intent(context, NoticeListActivity.class);
        starter.putExtra("EXTRA_KEY_NOTICES_TYPE", type);
        starter.putExtra("EXTRA_KEY_NOTICES_NOTREADCOUNT", unReadCount);
        context.startActivity(starter);
    }

    /**
     * Caches the child views of a product row so recycled rows skip findViewById.
     */
    private class ProductViewHolder {
        ImageView cover;//封面
        ImageView redPoint;//新信息
        TextView title;//标题
        TextView time;//时间
        TextView designer;//产品设计师
        TextView name;//产品名
        TextView price;//产品价格
        TextView merchant;//销售商
        TextView sizes;//尺码
    }

    /**
     * Caches the child views of a notice row; lookImage and followLabel are shown one at a time.
     */
    private class NoticeViewHolder {
        ImageView redPoint;//新信息
        ImageView avatar;//头像
        ImageView vipIcon;//vip
        TextView content;//名字 +动作
        TextView time;//时间
        TextView followLabel;//关注通知时显示
        ImageView lookImage;//look 图片
    }

    private class NoticeAdapter extends BaseAdapter {

        /**
         * Same instance as the activity's notices field, so changes there are seen here.
         */
        private List<NoticeBean> notices;

        public NoticeAdapter(List<NoticeBean> dataList) {
            notices = dataList;
        }

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, which is why click handling reads the activity's list directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NoticeBean notice = notices.get(position);
            if (type.equals("pn") || type.equals("pr") || type.equals("po") || type.equals("pb")) {
                return getProductView(position, convertView, notice);
            }
            return NoticeListActivity.this.getNoticeView(position, convertView, notice);
        }
    }
}
