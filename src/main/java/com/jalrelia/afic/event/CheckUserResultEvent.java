/*
 * Wraps a list of chosen users as an event payload. The list reference is stored, not copied, so
 * later changes to the caller's list show through getUserList.
 */
package com.jalrelia.afic.event;

import com.jalrelia.afic.http.res.comm.UserChoseRes;

import java.util.ArrayList;

public class CheckUserResultEvent {
    private ArrayList<UserChoseRes> userList;

    public CheckUserResultEvent(ArrayList<UserChoseRes> userList) {
        this.userList = userList;
    }

    public ArrayList<UserChoseRes> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<UserChoseRes> userList) {
        this.userList = userList;
    }
}
