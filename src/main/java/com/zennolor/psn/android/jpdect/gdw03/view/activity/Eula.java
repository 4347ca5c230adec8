/*
 * Shows the licence text from an asset chosen by the device language and records the user's choice
 * under the general setting "eulaagreed", where 1 means agreed and 0 means not agreed. Agreeing
 * stores 1 and opens PrivacyNoticeActivity as a new task. Declining resets a stored 1 to 0 and
 * closes the screen.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 使用許諾契約書
 * 
 * <p>
 * Activity for EULA display
 */

public class Eula extends Activity {

    /** EULA DATA **/
    static Spannable spannable;

    /**
     * (非 Javadoc)
     *
     * @param savedInstanceState Bundle
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula);

        final TextView wv = (TextView)findViewById(R.id.TextView01);
        Button buttonNotAgree = (Button)findViewById(R.id.ButtonNotAgree);
        Button buttonAgree = (Button)findViewById(R.id.ButtonAgree);

        // readEula returns null when the asset cannot be read, and TextView shows null as empty
        // text.
        wv.setText(readEula(this), TextView.BufferType.SPANNABLE);
        // The movement method lets the long text scroll and lets any link spans in it respond to
        // taps.
        wv.setMovementMethod(LinkMovementMethod.getInstance());
        // Button Not agree
        buttonNotAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuse();
                finish();
            }
        });

        // Button agree
        buttonAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
                startStartUpBlankActivity();
            }
        });
    }

    private Spannable readEula(Context context) {
        BufferedReader in = null;
        try {
            StringBuilder buffer = new StringBuilder();

            // Only the "ja" language gets EULA_JA; every other language, regional variants
            // included, gets EULA. The second constructor argument is the reader's buffer size in
            // characters.
            if (context.getResources().getConfiguration().locale.getLanguage().equals("ja")) {
                in = new BufferedReader(new InputStreamReader(
                        context.getAssets().open("EULA_JA")), 10000000);
            } else {
                in = new BufferedReader(new InputStreamReader(
                        context.getAssets().open("EULA")), 10000000);
            }

            String line;
            // readLine drops line endings, so each line is given back a '\n', and the result
            // always ends with one.
            while ((line = in.readLine()) != null)
                buffer.append(line).append('\n');
            spannable = new SpannableString(buffer);
            return spannable;
        } catch (IOException e) {
            return null;
        } finally {
            // The reader is closed after both success and failure; it is still null if opening the
            // asset failed.
            closeStream(in);
        }
    }

    /**
     * Closes the specified stream.
     *
     * @param stream The stream to close.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    protected void startStartUpBlankActivity() {
        Intent intent = new Intent();
        intent.setClassName("com.zennolor.psn.android.jpdect.gdw03",
        "com.zennolor.psn.android.jpdect.gdw03.view.activity.PrivacyNoticeActivity");

        // NEW_TASK together with CLEAR_TASK clears the current task before the activity starts, so
        // Back does not return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void accept() {
        GeneralSettingsUtility.setInt(getContentResolver(), "eulaagreed", 1);
    }

    private void refuse() {
        // 同意済みの場合は未同意に戻す
        if (1 == GeneralSettingsUtility.getInt(getContentResolver(), "eulaagreed", 0)) {
            GeneralSettingsUtility.setInt(getContentResolver(), "eulaagreed", 0);
        }
    }

}
