/*
 * A mutable record for one entry in a follow or fan list, holding a user id, an image URL, a name,
 * two integer codes and a follow flag. It can be built empty and filled through setters, or built
 * in one step with the all-fields constructor; toString prints every field.
 */
package com.zenmetix.androidapp.mainmodule.bean;

public class FollowFans {
    private String usrId;
    private String imageUrl;
    private int type;
    private int typeId;
    private String name;
    private boolean isFollow;

    public FollowFans() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getUsrId() {
        return usrId;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    @Override
    public String toString() {
        return "FollowFans{" +
                "usrId='" + usrId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", typeId=" + typeId +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", isFollow=" + isFollow +
                '}';
    }

    /**
     * type comes before typeId in this argument list, while toString prints typeId first, so read
     * logged values by their labels.
     */
    public FollowFans(String usrId, String imageUrl, int type, int typeId, String name, boolean isFollow) {
        this.usrId = usrId;
        this.imageUrl = imageUrl;
        this.type = type;
        this.typeId = typeId;
        this.name = name;
        this.isFollow = isFollow;
    }
}
