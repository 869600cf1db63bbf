// Stand-in for StartAd's SADView (ad service, not rebuilt): a plain placeholder view that answers
// loadAd through its SADListener. A load without an application id reports an error.
package com.startad.lib;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class SADView extends TextView {

    public enum ErrorCode { NO_APP_ID, NO_INTERNET, UNKNOWN }

    public interface SADListener {
        void onReceiveAd();

        void onShowedAd();

        void onError(ErrorCode errorCode);

        void noAdFound();

        void onAdClicked();
    }

    private final String applicationId;
    private SADListener listener;

    public SADView(Context context, String applicationId) {
        super(context);
        this.applicationId = applicationId;
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdListener(SADListener listener) {
        this.listener = listener;
    }

    public void loadAd(String placement, String language) {
        if (listener == null) return;
        if (applicationId == null || applicationId.isEmpty()) {
            listener.onError(ErrorCode.NO_APP_ID);
            return;
        }
        listener.onReceiveAd();
        listener.onShowedAd();
    }
}
