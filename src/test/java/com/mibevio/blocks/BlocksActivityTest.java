/*
 * Drives BlocksActivity under Robolectric and checks its banner layout, the targeting of ad
 * requests, the answers sent to Unity scripts, the rating prompt and the store links. start builds
 * a fresh, fully set-up activity before each test and finds the banner inside the content view.
 * Tests read results from the log: UnityPlayer.TAG holds each message to the game's scripts, and
 * the "AdView" tag holds each loadAd request. AdView posts its answer on the main looper 500 ms
 * after loadAd, so the answer arrives only when a test idles past that point.
 */
package com.mibevio.blocks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdRequest.ErrorCode;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BlocksActivityTest {
    private ActivityController<BlocksActivity> controller;
    private BlocksActivity activity;
    private LinearLayout layer;
    private View banner;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(BlocksActivity.class).setup();
        activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first test asserts that the content view has exactly two children; the layer is
        // child 1 and the banner is the layer's first child.
        layer = (LinearLayout) content.getChildAt(1);
        banner = layer.getChildAt(0);
    }

    /**
     * Collects, in logging order, each "gameObject.method(message)" line that UnitySendMessage
     * logged, so tests can compare whole sequences.
     */
    private static List<String> messages() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) out.add(item.msg);
        return out;
    }

    /**
     * Returns the newest loadAd line; if none has been logged, size() - 1 is -1 and get throws.
     */
    private static String lastRequest() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdView");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks due by then, which is what lets
     * AdView's delayed answer fire.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void startLaysHiddenBannerOverUnityAndKiwiRefuses() {
        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM, layer.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        // Kiwi shows its refusal dialog from onCreate when the licence check is on, so after setup
        // that dialog is expected to be the latest one.
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal instanceof AlertDialog && refusal.isShowing());
        assertEquals("This copy is not licensed.", shadowOf((AlertDialog) refusal).getMessage());
        assertNull("an id Kiwi does not know goes to the base class", activity.onCreateDialog(7));
    }

    @Test
    public void requestAdSendsTargetingAndAnswersSucceeded() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(1.5);
        fix.setLongitude(2.5);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        activity.setTesting(true);
        activity.setUseLocation(true);
        // The expected birthday=19900305 reads these arguments as day 5, month 3 and year 1990 in
        // yyyyMMdd form; setUseGender(true, false) is expected to send FEMALE.
        activity.setUseBirthday(true, 5, 3, 1990);
        activity.setUseGender(true, false);
        activity.requestAd();
        assertEquals("loadAd AdRequest testing=true location=1.5,2.5 birthday=19900305 gender=FEMALE", lastRequest());
        assertTrue(activity.getRequesting());
        assertEquals(-1, activity.getAge());
        // At 200 ms the request age reads 200 and no answer has come yet, because AdView answers
        // at 500 ms.
        idle(200);
        assertEquals(200, activity.getRequestAge());
        assertTrue(messages().isEmpty());
        idle(1000);
        assertEquals(List.of("AdMobListener.AdSucceeded()"), messages());
        assertFalse(activity.getRequesting());
        // Traced from the request at 0: the answer came at 500 and the clock is now at 4200, so
        // age is about 3700 and the request age is 4200, which the assertion expects.
        idle(3000);
        assertTrue(activity.getAge() >= 3000 && activity.getAge() < activity.getRequestAge());

        activity.setTesting(false);
        activity.setUseLocation(false);
        activity.setUseBirthday(false, 1, 1, 2000);
        activity.setUseGender(false, true);
        activity.requestAd();
        assertEquals("loadAd AdRequest", lastRequest());
    }

    @Test
    public void failedLoadSendsErrorAndClearsAge() {
        activity.requestAd();
        idle(1000);
        assertTrue(activity.getAge() >= 0);
        // With no active network, AdView decides at loadAd time that the answer is NETWORK_ERROR.
        // That answer is expected at index 1, after the first AdSucceeded, written in lowercase,
        // with the age reset to -1.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.requestAd();
        idle(1000);
        assertEquals("AdMobListener.AdFailed(network_error)", messages().get(1));
        assertEquals(-1, activity.getAge());
        assertFalse(activity.getRequesting());

        // Clearing the log drops the earlier messages; each ErrorCode is then fed in declaration
        // order and is expected back as its name in lowercase.
        ShadowLog.clear();
        for (ErrorCode code : ErrorCode.values()) activity.onFailedToReceiveAd(null, code);
        assertEquals(List.of("AdMobListener.AdFailed(internal_error)", "AdMobListener.AdFailed(invalid_request)",
                "AdMobListener.AdFailed(network_error)", "AdMobListener.AdFailed(no_fill)"), messages());
    }

    @Test
    public void showHideAndAnchor() {
        activity.showAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.hideAd();
        assertEquals(View.GONE, banner.getVisibility());
        activity.setAnchorTop(true);
        assertEquals(Gravity.TOP, layer.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        activity.setAnchorTop(false);
        assertEquals(Gravity.BOTTOM, layer.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
    }

    @Test
    public void cancelAndDestroyDropTheAnswer() {
        activity.requestAd();
        // Cancelling before the 500 ms answer, and destroying the activity while a request is
        // pending, are both expected to leave no message at all.
        activity.cancelAd();
        idle(1000);
        activity.requestAd();
        controller.pause().stop().destroy();
        idle(1000);
        assertTrue(messages().isEmpty());
    }

    @Test
    public void answersGoToTheNamedListener() {
        activity.setListenerName("Other");
        assertEquals("Other", activity.getListenerName());
        activity.requestAd();
        idle(1000);
        assertEquals(List.of("Other.AdSucceeded()"), messages());
    }

    /**
     * Index 0 of the shown dialogs is Kiwi's refusal from setup, so rating dialogs start at index
     * 1; an index not yet shown gives null.
     */
    private static Dialog shownDialog(int index) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.size() > index ? shown.get(index) : null;
    }

    private static void click(Dialog dialog, String text) {
        LinearLayout buttons = (LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View v = buttons.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) v.performClick();
        }
    }

    private String startedUri() {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void rateDialogFromFifthStartOnceADayHasPassed() {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
        // Five starts in a row show no rating dialog, because a day has not yet passed since the
        // first launch was recorded.
        for (int i = 0; i < 5; i++) activity.incrementAppStartCount(false);
        assertNull("not before a day", shownDialog(1));
        prefs.edit().clear().commit();

        activity.incrementAppStartCount(false);
        assertTrue(prefs.getLong("date_firstlaunch", 0) > 0);
        idle(Duration.ofDays(1).toMillis());
        for (int i = 0; i < 3; i++) activity.incrementAppStartCount(false);
        assertNull("not on the 4th", shownDialog(1));
        // After a day, starts 2 to 4 show nothing and the fifth shows the dialog, so index 1 is
        // the first rating dialog.
        activity.incrementAppStartCount(true);
        click(shownDialog(1), "Rate Kona's Crate");
        assertEquals("market://details?id=com.mibevio.konascratelite", startedUri());
        assertFalse(shownDialog(1).isShowing());

        activity.incrementAppStartCount(false);
        click(shownDialog(2), "Remind me later");
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.incrementAppStartCount(false);
        click(shownDialog(3), "No, thanks");
        assertTrue(prefs.getBoolean("dontshowagain", false));
        // Counting starts: one at 186, three at 189, then one each at 191, 196 and 199 make 7. The
        // start after "No, thanks" shows nothing and is not counted, so launch_count stays at 7.
        activity.incrementAppStartCount(false);
        assertNull(shownDialog(4));
        assertEquals(7, prefs.getLong("launch_count", 0));
    }

    @Test
    public void openAppStoreViewsLiteOrFullPackage() {
        activity.openAppStore(true);
        assertEquals("market://details?id=com.mibevio.konascratelite", startedUri());
        activity.openAppStore(false);
        assertEquals("market://details?id=com.mibevio.konascrate", startedUri());
    }
}
