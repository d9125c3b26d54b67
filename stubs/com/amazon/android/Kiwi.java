// Stand-in for Amazon's Kiwi DRM: its licence server can't be had here, so the licence check
// always refuses. No key, setting, date or flag passes it. The game's build brings the real Kiwi.
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

public class Kiwi {
    /** Kiwi's own dialog id, out of the way of the game's ids. */
    public static final int LICENSE_DIALOG_ID = 0x4B697769;

    public static void onCreate(Activity activity, boolean checkLicense) {
        if (checkLicense) {
            activity.showDialog(LICENSE_DIALOG_ID);
        }
    }

    public static Dialog onCreateDialog(final Activity activity, int id) {
        if (id != LICENSE_DIALOG_ID) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("This copy is not licensed.")
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
    }

    /** Kiwi starts no activity here, so it handles no result. */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
