/*
 * Extends the banner-ad activity with a rating prompt, a store link and forwarding of lifecycle
 * events to the Kiwi class. The lifecycle overrides call the superclass first and then the
 * matching Kiwi method. Activity results and dialogs are offered to Kiwi before falling back to
 * the superclass.
 */
package com.mibevio.blocks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.android.Kiwi;
import com.mibevio.admob.AdMobFacadeActivity;

public class BlocksActivity extends AdMobFacadeActivity {

    private Activity mActivity;
    private final String APP_ID = "YOUR_APP_ID";

    public void incrementAppStartCount(final boolean isLite) {
        // AppPackage is set on the calling thread before the runnable is posted, so the rating
        // dialog links to the chosen edition.
        AppRater.AppPackage = isLite ? AppRater.APP_PNAME_LITE : AppRater.APP_PNAME;

        runOnUiThread(new Runnable() {

            public void run() {
                AppRater.app_launched(mActivity);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Kiwi gets first claim on the result; the superclass sees it only when Kiwi returns
        // false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs the ad activity setup and stores mActivity before Kiwi.onCreate, so the banner
        // layout already exists at that point.
        this.onCreateBlocksActivity(savedInstanceState);

        Kiwi.onCreate(this, true);
    }

    public void onCreateBlocksActivity(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is this activity, kept so the posted runnables can pass a context and start
        // activities.
        this.mActivity = this;
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        final Dialog result = Kiwi.onCreateDialog(this, id);
        // A null result means Kiwi does not handle this id, so the superclass creates the dialog.
        return result != null ? result : super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        Kiwi.onStop(this);
    }

    public void openAppStore(final boolean isLite) {
        // Besides opening the store page on the UI thread, this also changes AppPackage for later
        // rating dialogs.
        AppRater.AppPackage = isLite ? AppRater.APP_PNAME_LITE : AppRater.APP_PNAME;

        runOnUiThread(new Runnable() {

            public void run() {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + AppRater.AppPackage)));
            }
        });
    }

}
