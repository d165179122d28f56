// Stand-in for Google's User Messaging Platform (com.google.android.ump, not served by any Maven
// registry here): ConsentForm, only its dismiss listener.
package com.google.android.ump;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
