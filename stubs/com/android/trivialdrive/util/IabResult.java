/*
 * Stand-in for Cafe Bazaar's in-app billing helper (com.android.trivialdrive.util, the helper
 * classes of Bazaar's TrivialDrive sample), which no Maven registry serves. Written from the calls
 * in ThirdBazaar: the outcome of one helper operation.
 */
package com.android.trivialdrive.util;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Response 0 is success, anything else a failure.
     */
    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
