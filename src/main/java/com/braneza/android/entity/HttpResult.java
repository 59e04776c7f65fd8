/*
 * Read by HomeActivity.request and MyAccountInfoFragment.logout after ObjectJsonMapper parses a
 * response. Fields have getters only, so the envelope offers no way to change them once built.
 */
package com.braneza.android.entity;

/**
 * Response envelope: {"success": ..., "errorCode": ..., "message": ...}. message holds the data on
 * success and the error on failure.
 */
public class HttpResult {

    private boolean success;

    private String errorCode;

    private Object message;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object getMessage() {
        return message;
    }
}
