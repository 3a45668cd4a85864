// Stand-in for Matisse by Zhihu (com.zhihu.matisse.MimeType): the media types a selection may offer.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Media types offered by the picker, each with its MIME type pattern.
 */
public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    private final String pattern;

    MimeType(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
