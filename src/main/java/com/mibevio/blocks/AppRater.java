/*
 * Decides when to ask the player to rate the game and shows that request as a dialog. app_launched
 * counts launches and records the first launch time in the apprater shared preferences. Once both
 * thresholds are met it opens showRateDialog, passing the same editor so the opt-out is saved to
 * the same store. A stored dontshowagain flag stops all further counting and prompting.
 */
package com.mibevio.blocks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
	/**
	 * Both thresholds must be met: at least five launches and at least one full day since the
	 * first launch.
	 */
	private final static int DAYS_UNTIL_PROMPT = 1;
	private final static int LAUNCHES_UNTIL_PROMPT = 5;

	private static final String APP_TITLE = "Kona's Crate";// App Name
    /**
     * Store ids for the two editions; AppPackage holds whichever one the store link should open
     * and can be switched at runtime.
     */
    public static final String APP_PNAME_LITE = "com.mibevio.konascratelite";// Package
                                                                               // Name
    public static final String APP_PNAME = "com.mibevio.konascrate";// Package
                                                                                // Name
    public static String AppPackage = APP_PNAME;


	
	/**
	 * Must run on the UI thread, since it may build and show a dialog.
	 */
	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false)) { return ; }
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch is recorded yet, so the current time becomes the start
		// of the waiting period.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		
		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// Example: on the fifth launch with the first launch 30 hours ago, 5 >= 5 and 30 h >=
			// 24 h, so the dialog opens; on the fourth launch, or after only 10 hours, it does
			// not. One day is 86,400,000 ms, which fits in int arithmetic.
			if (System.currentTimeMillis() >= date_firstLaunch + 
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}
		
		// Commit runs after show returns, since show does not wait for the user, so the new count
		// and date are saved whether or not the dialog opened.
		editor.commit();
	}	
	
	/**
	 * The editor may be null, in which case No, thanks only closes the dialog without saving the
	 * opt-out.
	 */
	public static void showRateDialog(final Context mContext, final Editor editor) {
		
      
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + APP_TITLE);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);        
        
        Button b1 = new Button(mContext);
        b1.setText("Rate " + APP_TITLE);
        b1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // AppPackage is read at click time, so the edition chosen last decides which store
                // page opens.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppPackage)));
                dialog.dismiss();
            }
        });        
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        b2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Remind me later saves nothing, so the prompt reappears on every later launch
                // while the thresholds hold.
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText("No, thanks");
        b3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    // Setting dontshowagain makes app_launched return at once on every later call.
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);        
        dialog.show();        
    }
}
