/*
 * Counts app launches and records the first-launch time in the "adsfree" shared preferences, then
 * decides whether to prompt for an update. app_launched is the entry point: it updates the
 * counters through one editor and may show two prompts. One is a custom dialog built by
 * showRateDialog, which receives that same editor. The other is a non-cancelable alert once enough
 * time has passed since first launch. APP_PNAME is read from MainActivity.ma when the class is
 * first loaded, so that activity must already exist before Songs is first used.
 */
package com.jalreza.kenyafmradiostations.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreza.kenyafmradiostations.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Songs {


    /**
     * Used as a count of days: 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, so the update alert
     * starts appearing three days after the stored first launch.
     */
    private static final long one_month = 3;
    private static final String AFO_TITLE = "Update Application";
    private static SharedPreferences Newstationamepref;
    private static final String APP_PNAME = MainActivity.ma.getApplication().getResources().getString(R.string.applicationname);



    public static void app_launched(final Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("adsfree", 0);
        // Returns before counting this launch, so nothing is written or committed while the flag
        // is set.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Each setting is read with its default and written back, so the first commit stores the
        // defaults (0 days, 1 launch).
        int days_until_prompt = prefs.getInt("days_until_prompt", 0);
        editor.putInt("days_until_prompt", days_until_prompt);

        int launches_until_prompt = prefs.getInt("launches_until_prompt", 1);
        editor.putInt("launches_until_prompt", launches_until_prompt);

        // Example: on a fresh install the stored count is 0, so this launch becomes 1.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.get(Calendar.DAY_OF_WEEK);

        // A value of 0 means no first launch was recorded yet; the current time is stamped and
        // stored once.
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= launches_until_prompt) {
            // With the default days_until_prompt of 0 the added delay is 0, so on a fresh install
            // (count 1 >= 1) the dialog shows on the very first launch.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (days_until_prompt * 24 * 60 * 60 * 1000)) {
                // The dialog gets the uncommitted editor; "Remind Me Later" writes its overrides
                // into it and commits again.
                showRateDialog(mContext, editor);
            }
        }
        // This check is independent of the one above, so both the dialog and this alert can appear
        // on the same launch.
        if ((date_firstLaunch + (one_month * 24 * 60 * 60 * 1000)) <= System.currentTimeMillis()) {
            // Not cancelable, so the user must choose one of the two buttons.
            new AlertDialog.Builder(mContext)
                    .setIcon(R.mipmap.ic_action_warning)
                    .setTitle(AFO_TITLE)
                    .setMessage("Please update this application.")
                    .setCancelable(false)
                    .setPositiveButton(AFO_TITLE,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                        }
                    })
                    .setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining closes MainActivity.ma rather than just dismissing the
                            // alert.
                            MainActivity.ma.finish();

                        }
                    })

                    .show();
        }

        // Runs right after any dialogs are shown, because show() does not wait for a choice. The
        // counters are therefore saved whatever the user picks.
        editor.commit();
    }

    /**
     * Builds a vertical layout in code with a message and two buttons. The editor passed in is
     * only committed if "Remind Me Later" is pressed.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle(AFO_TITLE);
        Newstationamepref = PreferenceManager.getDefaultSharedPreferences(MainActivity.ma);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("A Newer Version Of This Application is Available. Please visit Google Play Store to update this application");
        tv.setWidth(240);
        tv.setPadding(8,8,8,10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText("Update Now");
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Remind Me Later");
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the counter and raises the threshold. The next launch counts 1 < 2 and
                // shows no dialog; the launch after reaches 2 and shows it again.
                editor.putInt("launches_until_prompt", 2);
                editor.putLong("launch_count", 0);
                editor.commit();
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        dialog.setContentView(ll);
        dialog.show();
    }


}
