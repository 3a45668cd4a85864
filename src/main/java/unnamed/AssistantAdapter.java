/*
 * Binds assistant rows to views. The constructor ties each item type number to a layout and
 * registers the two product buttons for child clicks. For each row, convert reads the bean that
 * matches the type from the AssistantMainEntity behind the item and fills that layout's views;
 * images load through ImageLoadUtils with the adapter's context.
 */
package unnamed;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.AssistantReturnedBean;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.entitys.AssistantMainEntity;

import java.util.List;

/**
 * Rows of the shopping assistant: the pick-a-picture header (0), offers (1), products with their
 * add-to-collection and want buttons (2), page pictures (3) and the page card (4).
 */
public class AssistantAdapter extends BaseMultiItemQuickAdapter<TypedItem, BaseViewHolder> {

    public AssistantAdapter(List<TypedItem> data) {
        super(data);
        // These type numbers must agree with the cases in convert; type 0 has a layout but no
        // case, so its header stays as inflated.
        addItemType(0, R.layout.item_assistant_header);
        addItemType(1, R.layout.item_assistant_offer);
        addItemType(2, R.layout.item_assistant_product);
        addItemType(3, R.layout.item_assistant_photo);
        addItemType(4, R.layout.item_assistant_page);
        // With BRVAH, taps on these views go to the adapter's child click listener rather than to
        // the item click listener.
        addChildClickViewIds(R.id.addtocolect, R.id.dialog_pdt_btn_pos);
    }

    @Override
    protected void convert(BaseViewHolder holder, TypedItem item) {
        // Every row is taken to be an AssistantMainEntity, which holds one bean per row type.
        AssistantMainEntity entity = (AssistantMainEntity) item;
        // Type 0 and any unknown type fall to default and get no binding.
        switch (entity.getItemType()) {
            case 1:
                AssistantReturnedBean.OfferBean offer = entity.getOfferBean();
                holder.setText(R.id.tv_title, offer.getMerchant());
                holder.setText(R.id.tv_message, offer.getTxt());
                holder.setText(R.id.tv_code, offer.getCode());
                break;
            case 2:
                ProductBean product = entity.getPrdBean();
                holder.setText(R.id.tv_title, product.getDesigner());
                holder.setText(R.id.tv_name, product.getName());
                ImageLoadUtils.loadImage(getContext(), (ImageView) holder.getView(R.id.image), product.getImg());
                break;
            case 3:
                ImageLoadUtils.loadImage(getContext(), (ImageView) holder.getView(R.id.image), entity.getPhotoLink());
                break;
            case 4:
                ItemListBean.ItemBean.PageBean page = entity.getPageBean();
                holder.setText(R.id.tv_title, page.getTitle());
                holder.setText(R.id.tv_message, page.getDomain());
                ImageLoadUtils.loadImage(getContext(), (ImageView) holder.getView(R.id.iv_coverimg), page.getCover());
                break;
            default:
                break;
        }
    }
}
