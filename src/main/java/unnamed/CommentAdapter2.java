package unnamed;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean2vo.CommentVo;

import java.util.List;

/**
 * Rows of the older look comment screen: avatar, name, comment and time, with the reply button,
 * the name and the avatar reported as child clicks. The name's tag holds "@" + name, the user the
 * name leads to.
 */
public class CommentAdapter2 extends BaseQuickAdapter<CommentVo, BaseViewHolder> {

    public CommentAdapter2(int layoutResId, List<CommentVo> data) {
        super(layoutResId, data);
        addChildClickViewIds(R.id.img_reply, R.id.tv_name, R.id.commentUsrImage);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommentVo item) {
        holder.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_comment, item.getComment())
                .setText(R.id.tv_time, item.getTime());
        holder.getView(R.id.tv_name).setTag(item.getName() == null ? null : "@" + item.getName());
        ImageLoader.loadAvatar(getContext(), (ImageView) holder.getView(R.id.commentUsrImage), item.getImageUrl());
    }
}
