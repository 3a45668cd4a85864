/*
 * Builds the display model for one row of a comment thread: either the head row, made from a
 * look's own description or title, or a single comment. Both constructors fill the same fields: a
 * badge icon resource, the formatted time, counts, and text with clickable @ and # spans. Replies
 * and the parent comment are attached later through setters. Equality and hashing use msgCid,
 * which stays 0 for head rows.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo;

import android.text.SpannableStringBuilder;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.bean.CommentBean;
import com.zenmetix.androidapp.mainmodule.bean.LookBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ClickableLinkSpan;
import unnamed.DateUtils;

public class MessageVo {
    private CommentBean comment;
    private String userIconUrl;
    private int userType;
    private int userId;
    private String username;
    private String timeFormat;
    private int likeCount;
    private boolean isLiked;
    private int commentCount;
    private int targetId;
    private SpannableStringBuilder commentTextSpanBuilder;
    private boolean isLookHeadMessage = false;
    private boolean isShowComments = false;

    /**
     * Starts as an empty list so callers can read it before any replies are set; the setter
     * replaces the list itself.
     */
    private List<CommentBean> repliedMessages = new ArrayList<>();
    private CommentBean parentMessage;

    /**
     * Holds the comment id that equals and hashCode rely on; head rows keep 0.
     */
    private int msgCid = 0;

    /**
     * Builds the head row from the look's author. The description is preferred, and the title is
     * used only when the description is empty. When both are empty, commentTextSpanBuilder stays
     * null.
     */
    public MessageVo(LookBean look) {
        this.isLookHeadMessage = true;
        this.userIconUrl = look.getLsicon();
        this.username = look.getLsuname();
        // The author id arrives as a string; Integer.parseInt throws NumberFormatException if it
        // is not a plain integer.
        this.userId = Integer.parseInt(look.getLsuid());
        if (look.isLsmstar()) {
            this.userType = R.mipmap.ic_user_badge_star;
        } else if (look.isLsofficial()) {
            this.userType = R.mipmap.ic_user_badge_official;
        }

        if (!look.getDescription().isEmpty()) {
            this.commentTextSpanBuilder = getSpanStrBuilder(new StringBuilder()
                    .append(look.getDescription()));
        } else if (!look.getTitle().isEmpty()) {
            this.commentTextSpanBuilder = getSpanStrBuilder(new StringBuilder()
                    .append(look.getTitle()));
        }
        this.timeFormat = DateUtils.formatTime(look.getCreateDatetime() * 1000L);
    }

    public MessageVo(CommentBean comment) {
        this.comment = comment;

        this.userIconUrl = comment.getLsuicon();
        if (comment.isLsmstar()) {
            this.userType = R.mipmap.ic_user_badge_star;
        } else if (comment.getLsofficial()) {
            this.userType = R.mipmap.ic_user_badge_official;
        }
        this.userId = comment.getLsuid();
        this.username = comment.getLsuname();
        // The time is rebuilt by going back from now by the comment's age in minutes. For example,
        // 90 minutes gives now - 90*60*1000 = now - 5,400,000 ms.
        long timeInMillisecond = (long) (Math.ceil(System.currentTimeMillis()) - comment.getMinutes() * 60.0 * 1000);
        this.timeFormat = DateUtils.formatTime(timeInMillisecond);

        this.likeCount = comment.getSupports();
        // A support count of 0 gives not liked and 1 gives liked; any larger count leaves the flag
        // at its default of false, while likeCount still holds the full count.
        if (comment.getSupports() == 0) {
            this.isLiked = false;
        } else if (comment.getSupports() == 1) {
            this.isLiked = true;
        }

        this.commentCount = comment.getCommented();
        this.msgCid = comment.getCid();
        // The comment text must be non-null; it gets token spans only, with no emphasis ranges.
        this.commentTextSpanBuilder = getSpanStrBuilder(new StringBuilder()
                .append(comment.getTxt()));
    }

    private SpannableStringBuilder getSpanStrBuilder(StringBuilder stringBuilder) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder);
        // Same token rule as the look item, but no fixed emphasis ranges are applied here.
        String regex = "([@#])[\\p{L}0-9_〜ー.'-]+"; //Start with "@" or "#", or use support for multiple languages
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(stringBuilder);
        while (matcher.find()) {
            spannableStringBuilder.setSpan(new ClickableLinkSpan(stringBuilder.substring(matcher.start(),
                    matcher.end())),
                    matcher.start(), matcher.end(), 0);
        }
        return spannableStringBuilder;
    }

    @Override
    public boolean equals(Object obj) {
        MessageVo commentVo = (MessageVo) obj;
        if (commentVo == null) {
            return false;
        }
        // Rows are equal when their msgCid values match, so any two head rows, both with msgCid 0,
        // compare as equal.
        if (msgCid == commentVo.getMsgCid()) {
            return true;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals, so equal rows share a hash code.
        return msgCid;
    }

    @Override
    public String toString() {
        return "CommentVo{" +
                "comment=" + comment +
                ", userIconUrl='" + userIconUrl + '\'' +
                ", userType=" + userType +
                ", userId=" + userId +
                ", username='" + username + '\'' +
                ", timeFormat='" + timeFormat + '\'' +
                ", likeCount=" + likeCount +
                ", isLiked=" + isLiked +
                ", targetId=" + targetId +
                ", commentTextSpanBuilder=" + commentTextSpanBuilder +
                '}';
    }

    public boolean isLookHeadMessage() {
        return isLookHeadMessage;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public SpannableStringBuilder getCommentTextSpanBuilder() {
        return commentTextSpanBuilder;
    }

    public CommentBean getComment() {
        return comment;
    }

    public boolean isShowComments() {
        return isShowComments;
    }

    public void setShowComments(boolean showComments) {
        isShowComments = showComments;
    }

    public List<CommentBean> getRepliedMessages() {
        return repliedMessages;
    }

    public void setRepliedMessages(List<CommentBean> repliedMessages) {
        this.repliedMessages = repliedMessages;
    }

    public CommentBean getParentMessage() {
        return parentMessage;
    }

    public void setParentMessage(CommentBean parentMessage) {
        this.parentMessage = parentMessage;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getMsgCid() {
        return msgCid;
    }

    /**
     * Changing the id also changes equality and the hash; a row already stored in a hash-based
     * collection stays filed under its old hash.
     */
    public void setMsgCid(int msgCid) {
        this.msgCid = msgCid;
    }
}
