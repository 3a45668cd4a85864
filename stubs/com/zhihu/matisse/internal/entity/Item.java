// Stand-in for Matisse by Zhihu (com.zhihu.matisse.internal.entity.Item): one media item of the picker.
package com.zhihu.matisse.internal.entity;

/**
 * A media item shown by the picker.
 */
public class Item {
}
