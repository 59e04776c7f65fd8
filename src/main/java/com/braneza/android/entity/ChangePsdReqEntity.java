/*
 * Request body pairing the current login password with the new one. Both can only be set, and they
 * are not compared or checked here.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseRequestEntity;

public class ChangePsdReqEntity extends BaseRequestEntity {

    private String oldLoginPassword;
    private String newLoginPassword;

    public void setOldLoginPassword(String oldLoginPassword) {
        this.oldLoginPassword = oldLoginPassword;
    }

    public void setNewLoginPassword(String newLoginPassword) {
        this.newLoginPassword = newLoginPassword;
    }
}
