/*
 * Hosts a banner ad over the game's view and lets the game drive it. Setters record targeting
 * options, requestAd builds a request from them, and the ad listener callbacks report the result
 * by name to a listener object with UnitySendMessage. View changes are posted to the UI thread.
 * The fields _requesting, _age and _requestTime track the last request so its state can be polled.
 */
package com.mibevio.admob;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class AdMobFacadeActivity extends UnityPlayerActivity implements AdListener {

    private AdView _adView;
    private LinearLayout _layout;
    private boolean _testing = false;
    private boolean _useLocation = false;
    /**
     * Name of the receiving object passed to every UnitySendMessage call here; a change applies to
     * later callbacks only.
     */
    private String _listenerName = "AdMobListener";
    /**
     * Birthday as yyyyMMdd digits, built by setUseBirthday and sent only while _useBirthday is
     * true.
     */
    private String _birthday = "";
    private boolean _useBirthday = false;
    private Gender _gender = Gender.MALE;
    private boolean _useGender = false;
    /**
     * True from the moment the posted load starts until onReceiveAd or onFailedToReceiveAd clears
     * it.
     */
    private boolean _requesting = false;
    /**
     * Time in ms when the last ad arrived, or -1 if none has arrived or the last request failed;
     * getAge turns it into elapsed time.
     */
    private long _age = -1;
    /**
     * Time in ms when the latest load was started, or -1 before the first request has run.
     */
    private long _requestTime = -1;

    /**
     * Posted to the UI thread because the ad view may only be touched there; stopLoading does not
     * itself reset _requesting.
     */
    public void cancelAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("AdMobFacade", "Canceling ad");
                _adView.stopLoading();
            }
        });
    }

    /**
     * Milliseconds since the shown ad was received, e.g. received at 10000 and called at 13500
     * gives 3500; -1 when no ad has arrived or the last request failed.
     */
    public long getAge() {
        if (_age == -1)
            return -1;

        return System.currentTimeMillis() - _age;
    }

    public String getListenerName() {
        return _listenerName;
    }

    /**
     * Milliseconds since the last load began, or -1 before any request has run on the UI thread.
     */
    public long getRequestAge() {
        if (_requestTime == -1)
            return -1;

        return System.currentTimeMillis() - _requestTime;
    }

    public boolean getRequesting() {
        return _requesting;
    }

    /**
     * Only hides the banner; the loaded ad and the timing fields are kept.
     */
    public void hideAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _adView.setVisibility(android.view.View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call sets up the player's own content first, and the layout is then laid over
        // it with addContentView. The layout fills the screen with gravity BOTTOM, so the banner
        // sits at the bottom edge.
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams lParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
        addContentView(layout, lParams);
        _layout = layout;

        _adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        layout.addView(_adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Starts hidden so a request can load without showing until showAd is called; the activity
        // itself receives the ad callbacks.
        _adView.setVisibility(android.view.View.GONE);
        _adView.setAdListener(this);
    }

    @Override
    public void onDestroy() {
        // Stops any load and releases the ad view before super.onDestroy tears the activity down.
        _adView.stopLoading();
        _adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onDismissScreen(Ad ad) {
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, ErrorCode code) {
        // Clears the request state and _age, then maps the error code to a short lowercase string,
        // any other code giving unknown, and reports it as AdFailed.
        _requesting = false;
        _age = -1;
        String errorString = "unknown";

        if (code == ErrorCode.INTERNAL_ERROR) {
            errorString = "internal_error";
        } else if (code == ErrorCode.INVALID_REQUEST) {
            errorString = "invalid_request";
        } else if (code == ErrorCode.NETWORK_ERROR) {
            errorString = "network_error";
        } else if (code == ErrorCode.NO_FILL) {
            errorString = "no_fill";
        }

        UnityPlayer.UnitySendMessage(_listenerName, "AdFailed", errorString);
    }

    @Override
    public void onLeaveApplication(Ad ad) {
    }

    @Override
    public void onPresentScreen(Ad ad) {
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Marks the request done and stamps _age so getAge measures from this moment; the success
        // message carries an empty argument.
        _requesting = false;
        _age = System.currentTimeMillis();
        UnityPlayer.UnitySendMessage(_listenerName, "AdSucceeded", "");
    }

    public void requestAd() {
        // The option fields are read when the runnable runs on the UI thread, not when requestAd
        // is called, so setters called just after may still apply.
        runOnUiThread(new Runnable() {

            public void run() {
                AdRequest request = new AdRequest();

                if (_testing) {
                    Log.v("AdMobFacade", "Testing on");
                    request.setTesting(true);
                }

                // Location is added only when the network provider is enabled, using its last
                // known fix with no fresh lookup.
                if (_useLocation) {
                    // A SecurityException, raised when the location permission is absent, is
                    // swallowed so the request goes ahead without a location.
                    try {
                        LocationManager locationManager;
                        locationManager =
                                (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                        if (locationManager != null
                                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            Log.v("AdMobFacade", "Using location");
                            request.setLocation(locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
                        }
                    } catch (SecurityException ex) {
                        // No location permission
                    }
                }

                if (_useBirthday) {
                    Log.v("AdMobFacade", "Using birthday");
                    request.setBirthday(_birthday);
                }

                if (_useGender) {
                    Log.v("AdMobFacade", "Using gender");
                    request.setGender(_gender);
                }

                Log.v("AdMobFacade", "Requesting ad");
                // Stopping first cancels any load still in progress before the new request starts.
                _adView.stopLoading();
                _adView.loadAd(request);
                // The timestamp and flag are set after loadAd, inside the runnable, so
                // getRequesting can still read false for a moment after requestAd returns.
                _requestTime = System.currentTimeMillis();
                _requesting = true;
            }
        });
    }

    /**
     * Moves the banner between top and bottom edges by changing the container's gravity on the UI
     * thread.
     */
    public void setAnchorTop(boolean top) {
        if (top) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _layout.setGravity(Gravity.TOP);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _layout.setGravity(Gravity.BOTTOM);
                }
            });
        }
    }

    public void setListenerName(String name) {
        _listenerName = name;
    }

    public void setTesting(boolean testing) {
        _testing = testing;
    }

    /**
     * Builds yyyyMMdd digits with zero-padded month and day, e.g. day 3, month 7, year 1990 gives
     * 19900703, and day 25, month 12 gives 19901225. Values are not range-checked, and when
     * disabled the previous string stays in place but is not sent.
     */
    public void setUseBirthday(boolean useBirthday, int day, int month, int year) {
        _useBirthday = useBirthday;

        if (_useBirthday) {
            _birthday = "" + year;
            if (month < 10) {
                _birthday += "0" + month;
            } else {
                _birthday += month;
            }

            if (day < 10) {
                _birthday += "0" + day;
            } else {
                _birthday += day;
            }
        }
    }

    public void setUseGender(boolean useGender, boolean male) {
        _useGender = useGender;
        // _gender is updated even when disabled, but requestAd sends it only while _useGender is
        // true.
        _gender = male ? Gender.MALE : Gender.FEMALE;
    }

    public void setUseLocation(boolean useLocation) {
        _useLocation = useLocation;
    }

    public void showAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Makes the banner visible whether or not an ad has loaded yet.
                _adView.setVisibility(android.view.View.VISIBLE);
            }
        });
    }
}
