package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.view.looksview.TagCallback;
import com.zenmetix.androidapp.vo.LooksDraftVo;
import com.zenmetix.androidapp.view.looksview.TagVo;

import java.util.List;

/**
 * Pages of the tagging screen: each draft photo with its tags laid over it at their relative
 * positions (a tap on a tag goes to the tag callback), and, for a new look, a last page that
 * asks for more photos through the edit listener.
 */
public class LooksPagerAdapter extends PagerAdapter {

    public interface OnEditListener {
        void edit();
    }

    private final Context context;
    private final List<LooksDraftVo> drafts;
    private final TagCallback tagCallback;
    private final boolean fromLooks;
    private OnEditListener onEditListener;

    public LooksPagerAdapter(Context context, List<LooksDraftVo> drafts, TagCallback tagCallback, boolean fromLooks) {
        this.context = context;
        this.drafts = drafts;
        this.tagCallback = tagCallback;
        this.fromLooks = fromLooks;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    /**
     * Redraws every page after the drafts or their tags changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An existing look keeps its photos, so only a new look gets the add page.
        return fromLooks ? drafts.size() : drafts.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page;
        if (position == drafts.size()) {
            page = LayoutInflater.from(context).inflate(R.layout.item_edit_tag_add_page, container, false);
            page.setOnClickListener(v -> {
                if (onEditListener != null) {
                    onEditListener.edit();
                }
            });
        } else {
            LooksDraftVo draft = drafts.get(position);
            page = LayoutInflater.from(context).inflate(R.layout.item_edit_tag_page, container, false);
            ImageLoadUtils.loadImage(context, (ImageView) page.findViewById(R.id.image), draft.getImageUrl());
            final FrameLayout tagLayer = page.findViewById(R.id.tag_layer);
            tagLayer.post(() -> {
                for (TagVo tag : draft.getTags()) {
                    TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_edit_tag_label, tagLayer, false);
                    tagView.setText(tag.getLabel());
                    tagView.setX(tag.getPositionX() * tagLayer.getWidth());
                    tagView.setY(tag.getPositionY() * tagLayer.getHeight());
                    tagView.setOnClickListener(v -> tagCallback.onTagClick(tag));
                    tagLayer.addView(tagView);
                }
            });
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
