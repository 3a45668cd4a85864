package com.zenmetix.androidapp.mainmodule.bean2vo;

/**
 * One row of a look's comment list: the look's own text (the subject row, isSubject true) or a
 * comment under it, with the writer's name, icon, badge type and display time.
 */
public class CommentVo {
    private String commentId;
    private String comment;
    private boolean subject;
    private String imageUrl;
    private String name;
    private String time;
    private int usrType;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isSubject() {
        return subject;
    }

    public void setSubject(boolean subject) {
        this.subject = subject;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUsrType() {
        return usrType;
    }

    public void setUsrType(int usrType) {
        this.usrType = usrType;
    }
}
