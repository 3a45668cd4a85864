package unnamed;

import android.text.TextUtils;

import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.CollectionsRetrund;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the signed-in user's collections whose name contains a keyword, and adds a product or a
 * saved web page to one of them. A page without a cover but with a saved picture gets the
 * uploaded picture as its cover.
 */
public class AddToCollectionPresenter {
    private final AddToCollectionView view;

    public AddToCollectionPresenter(AddToCollectionView view) {
        this.view = view;
    }

    /**
     * With a pid the server marks the collections that already hold that product. An empty
     * result, or a failure, shows the empty state.
     */
    public void loadCollections(int amount, int offset, String keyword, String pid) {
        ApiClient api = ApiClient.getInstance();
        api.execute(api.getService().getCollections4Keyword(amount, offset, keyword == null ? "" : keyword, pid),
                new CallbackWrapper<>(new ResultCallback2<CollectionsRetrund>() {
                    @Override
                    public void onSuccess(CollectionsRetrund result) {
                        if (result == null || result.getCollections() == null || result.getCollections().isEmpty()) {
                            view.showEmpty();
                            return;
                        }
                        List<CollectionBean.CollectionsBean> list = new ArrayList<>();
                        for (CollectionBean bean : result.getCollections()) {
                            CollectionBean.CollectionsBean item = new CollectionBean.CollectionsBean();
                            item.setId(bean.getId());
                            item.setName(bean.getName());
                            list.add(item);
                        }
                        view.showCollections(list);
                    }

                    @Override
                    public void onError(String message) {
                        view.showEmpty();
                    }
                }));
    }

    public void addToCollection(String cid, String pid) {
        CollectionApi.addProduct(cid, pid, new CallbackWrapper<>());
    }

    public void addToCollection(final String cid, final ItemListBean.ItemBean.PageBean page) {
        if (TextUtils.isEmpty(page.getCover()) && !TextUtils.isEmpty(page.getFilePath())) {
            ZenmeTixApi.uploadImage(page.getFilePath(), new ZenmeTixApi.UploadCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onComplete(int code, String result) {
                    CollectionApi.addPage(cid, page.getTitle(), result, page.getLink(), new CallbackWrapper<>());
                }
            });
        } else {
            CollectionApi.addPage(cid, page.getTitle(), page.getCover(), page.getLink(), new CallbackWrapper<>());
        }
    }
}
