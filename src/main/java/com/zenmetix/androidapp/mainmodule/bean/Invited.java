/*
 * A mutable invitation record holding an invitation id, an invited-on time as a string, the
 * invitee's email and username, the inviter's id and a sent flag. Field names use the snake_case
 * form, and each has a plain getter and setter with no checks or conversion.
 */
package com.zenmetix.androidapp.mainmodule.bean;

public class Invited {
    private int iid;
    private String invited_on;
    private String invitee_email;
    private String invitee_uname;
    private int invitor_id;
    private boolean isSend;

    public int getIid() {
        return iid;
    }

    public String getInvited_on() {
        return invited_on;
    }

    public String getInvitee_email() {
        return invitee_email;
    }

    public String getInvitee_uname() {
        return invitee_uname;
    }

    public int getInvitor_id() {
        return invitor_id;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public void setInvited_on(String invited_on) {
        this.invited_on = invited_on;
    }

    public void setInvitee_email(String invitee_email) {
        this.invitee_email = invitee_email;
    }

    public void setInvitee_uname(String invitee_uname) {
        this.invitee_uname = invitee_uname;
    }

    public void setInvitor_id(int invitor_id) {
        this.invitor_id = invitor_id;
    }

    public void setSend(boolean send) {
        isSend = send;
    }
}
