/*
 * Turns a single-look API response into a LookEditorVo and opens LookPhotoAddTagActivity with it
 * as JSON. SheetOptionListener creates it when its edit option is chosen, and the stored listener
 * supplies the view whose Context starts the activity. An error response, an empty look list or a
 * failed call opens nothing.
 */
package com.zenmetix.androidapp.view;

import android.content.Intent;

import com.google.gson.Gson;
import com.zenmetix.androidapp.mainmodule.activities.LookPhotoAddTagActivity;
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean;
import com.zenmetix.androidapp.mainmodule.bean.LookBean;
import com.zenmetix.androidapp.vo.LookEditorPhotoVo;
import com.zenmetix.androidapp.vo.LookEditorVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.LooksPresenter;

class EditorLoadCallback implements ApiCallback<ApiResponseBean<List<LookBean>>> {
    final SheetOptionListener sheetListener;

    EditorLoadCallback(SheetOptionListener sheetListener) {
        this.sheetListener = sheetListener;
    }

    @Override
    public void onSuccess(ApiResponseBean<List<LookBean>> listApiResponseBean) {
        // A non-empty error string means no editor is opened.
        if (!listApiResponseBean.getError().isEmpty()) {
            return;
        }
        List<LookBean> looks = listApiResponseBean.getSingleLook();
        if (looks == null || looks.isEmpty()) {
            return;
        }
        // Only the first returned look is edited; its linked looks are added as extra photos.
        LookBean look = looks.get(0);
        LookEditorVo editorVo = new LookEditorVo();
        // umid is parsed as an int, so a non-numeric value throws NumberFormatException.
        editorVo.setUserMediaId(Integer.parseInt(look.getUmid()));
        editorVo.setTitle(look.getTitle());
        editorVo.setMessage(look.getDescription());
        // The editor stores the published flag as 1 or 0.
        editorVo.setPublished(look.isPublished() ? 1 : 0);
        ArrayList<LookEditorPhotoVo> photos = new ArrayList<>();
        LookEditorPhotoVo lookMainPhoto = LooksPresenter.Companion.MediaToLookEditor(look);
        // The main photo goes first and linked photos follow in their list order.
        photos.add(lookMainPhoto);
        List<LookBean> linkedLooks = look.getLinked();
        if (linkedLooks != null && !linkedLooks.isEmpty()) {
            for (LookBean linkedLook : linkedLooks
            ) {
                LookEditorPhotoVo linkedlookPhoto = LooksPresenter.Companion.MediaToLookEditor(linkedLook);
                photos.add(linkedlookPhoto);
            }
        }

        editorVo.setPhotos(photos);

        Intent intent = new Intent(sheetListener.recyclerView.getContext(), LookPhotoAddTagActivity.class);
        // The editor is passed as Gson JSON; the receiving activity must read the same extra key.
        intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", new Gson().toJson(editorVo));
        sheetListener.recyclerView.getContext().startActivity(intent);
    }

    /**
     * Failures are ignored, so the user sees no editor and no message.
     */
    @Override
    public void onError(int i, String s) {
    }
}
