/*
 * Upload callback that saves a returned URL on its photo; errors and null results leave it
 * unchanged.
 */
package com.zenmetix.androidapp.mainmodule.activities

import com.zenmetix.androidapp.vo.LookEditorPhotoVo

import unnamed.UploadCallback

class PhotoUrlCallback(private val photo: LookEditorPhotoVo) : UploadCallback {

    override fun onError(i: Int) {
    }

    override fun onResult(i: Int, str: String?) {
        if (null != str) photo.photoUrl = str
    }

}
