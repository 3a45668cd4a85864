// Stand-in for Matisse by Zhihu (com.zhihu.matisse.internal.entity.CaptureStrategy): where a photo taken from
// the picker is stored.
package com.zhihu.matisse.internal.entity;

/**
 * Storage of captured photos: the FileProvider authority that shares the file with the camera,
 * and the directory name; public storage puts it under the app's external pictures directory.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
