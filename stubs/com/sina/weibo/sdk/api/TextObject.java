// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.TextObject): the text of a Weibo post.
package com.sina.weibo.sdk.api;

/**
 * Text part of a post.
 */
public class TextObject {
    public String text;
    public String title;
}
