/*
 * Receives the resolved file path and stores it in the given activity's filePath.
 */
package com.zenmetix.androidapp.mainmodule.activities

import unnamed.Logger

class FilePathCallback(private val activity: CreatePostActivity): (String) -> Unit {
    override fun invoke(filePath: String) {
        activity.filePath = filePath
        Logger.v("文件位置——》$filePath")

    }

}
