/*
 * Handles choices from the more-actions sheet opened for a look in FootCollectProductRecyclerView.
 * The chosen option is matched by its displayed text against localized strings: edit loads the
 * look and hands the result to EditorLoadCallback, and delete sends a delete request and drops the
 * item from the feed at once. Dismissing the sheet does nothing.
 */
package com.zenmetix.androidapp.view;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean;
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo;

import unnamed.BagItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.LookApi;
import unnamed.MoreActionsSheet;
import unnamed.ResponseCallback;
import unnamed.UserApi;

class SheetOptionListener implements MoreActionsSheet.OptionSheetListener {
    final FootCollectProductRecyclerView recyclerView;
    final SheetOptionBean sheetBean;
    final BagItem item;
    final BaseQuickAdapter adapter;

    SheetOptionListener(FootCollectProductRecyclerView recyclerView, SheetOptionBean postOptionBean, BagItem item, BaseQuickAdapter adapter1) {
        this.recyclerView = recyclerView;
        this.sheetBean = postOptionBean;
        this.item = item;
        this.adapter = adapter1;
    }

    @Override
    public void onOptionSelected(SheetOptionBean.OptionBean optionBean) {
        // The data is cast to LookBeanVo, which holds because the sheet is only built for type 0
        // items.
        LookBeanVo lookBeanVo = (LookBeanVo) this.sheetBean.getData();
        // Options are told apart by comparing their text with current-locale strings, so the
        // option labels must come from these same resources.
        if(optionBean.getTxt().equals(recyclerView.getResources().getString(R.string.sheet_option_edit))){
            LookApi.loadSingleLook(lookBeanVo.getUmid(), new ResponseCallback<>(new EditorLoadCallback(this)));
        }else if(optionBean.getTxt().equals(recyclerView.getResources().getString(R.string.sheet_option_delete))){
            // The item leaves the feed right away, without waiting for the delete response.
            UserApi.deleteMedia(lookBeanVo.getUmid(), new ResponseCallback<>());
            recyclerView.items.remove(this.item);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss() {

    }
}
