// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): a Weibo post.
package com.sina.weibo.sdk.api;

/**
 * A post with text and image parts.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
