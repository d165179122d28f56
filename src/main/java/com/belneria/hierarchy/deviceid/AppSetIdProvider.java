/*
 * Requests the App Set ID from Play Services and answers the listener through task callbacks.
 * fetch registers three listeners on one task. Success passes the ID through, while failure and
 * cancellation both report an empty string, so the caller gets an empty string rather than no
 * answer on those paths.
 */
package com.belneria.hierarchy.deviceid;

import android.content.Context;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;
import com.ralsatec.global.listener.IResultListener;

public class AppSetIdProvider extends IdProvider {

    public static void onAppSetIdSuccess(IResultListener listener, AppSetIdInfo info) {
        int scope = info.getScope();
        String id = info.getId();
        listener.onRet(id);
    }

    public static void onAppSetIdFailure(IResultListener listener, Exception exception) {
        listener.onRet("");
    }

    public static void onAppSetIdCanceled(IResultListener listener) {
        listener.onRet("");
    }

    @Override
    public void fetch(Context context, IResultListener listener) {
        AppSetIdClient client = AppSet.getClient(context);
        Task<AppSetIdInfo> task = client.getAppSetIdInfo();

        // No thread hop is made here, unlike the advertising ID provider; these listener overloads
        // deliver on the main thread.
        task.addOnSuccessListener(info -> onAppSetIdSuccess(listener, info));
        task.addOnFailureListener(exception -> onAppSetIdFailure(listener, exception));
        task.addOnCanceledListener(() -> onAppSetIdCanceled(listener));
    }
}
