// Stand-in for the AdMob SDK: the game's build brings the real one. No ad server is asked; a
// placeholder banner shows and a load answers from the device's network state.
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    static final long ANSWER_DELAY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private Runnable pending;

    /**
     * The publisher id and AdSize width are ignored here, whereas the real AdView uses the id to
     * request ads; only the height is applied, scaled by display density.
     */
    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        setGravity(Gravity.CENTER);
        setHeight((int) (size.height * activity.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd " + request);
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener == null) return;
                if (online) {
                    listener.onReceiveAd(AdView.this);
                } else {
                    listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
                }
            }
        };
        handler.postDelayed(pending, ANSWER_DELAY_MS);
    }

    public void stopLoading() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void destroy() {
        stopLoading();
        listener = null;
    }
}
