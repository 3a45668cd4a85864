package unnamed;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.vo.ImageVo;

import java.util.List;

/**
 * Grid adapter of the image picker (SelectImageActivity): shows each device image from its file
 * path and marks the ones the user has picked.
 */
public class ImageAdapter extends BaseQuickAdapter<ImageVo, BaseViewHolder> {

    public ImageAdapter(int layoutResId, List<ImageVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageVo item) {
        ImageView imageView = holder.getView(R.id.iv_image);
        ImageLoader.loadCover(getContext(), imageView, item.getPath());
        holder.setGone(R.id.iv_select, !item.isSelect());
    }
}
