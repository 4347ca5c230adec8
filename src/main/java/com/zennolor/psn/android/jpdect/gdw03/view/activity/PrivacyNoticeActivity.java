/*
 * Shows the privacy policy page in a WebView that fills its layout, with an OK button that
 * relaunches the start-up screen in a fresh task. The screen-update hooks from the base activity
 * do nothing here.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennolor.psn.android.jpdect.gdw03.R;

/**
 * Privacy Notice Activity
 *
 */
public class PrivacyNoticeActivity extends BaseActivity {

   /**
    * Views are built and wired before the base onCreate runs. The WebViewClient keeps page loads
    * inside this view rather than handing them to a browser.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      setContentView(R.layout.activity_privacy_notice);

      LinearLayout layout=(LinearLayout)findViewById(R.id.privacynotice_layout);

      WebView webView = new WebView(this);
      webView.setWebViewClient(new WebViewClient());
      webView.loadUrl(getBaseContext().getString(R.string.PrivacyPolicy_URL));
      webView.getSettings().setJavaScriptEnabled(true);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
      layout.addView(webView, params);
      Button button = (Button) findViewById(R.id.privacynotice_ok);
      button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              startStartUpBlankActivity();
          }
      });

      super.onCreate(savedInstanceState);
   }

      /**
       * StartUpBlankActivity
       */
      protected void startStartUpBlankActivity() {
          Intent intent = new Intent();
          intent.setClassName("com.zennolor.psn.android.jpdect.gdw03",
                  "com.zennolor.psn.android.jpdect.gdw03.view.activity.StartUpBlankActivity");
          // Clearing the task leaves the start-up activity alone in a new task, so back does not
          // return to this notice.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                  Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
      }

   /**
    * Update screen
    */
   @Override
   public void refleshView() {
   }

   /**
    * Set UI
    */
   @Override
   public void setToast() {
   }

   /**
    * Set dialog
    */
   @Override
   public void setDialog() {
   }

   /**
    * Set Instruction
    */
   @Override
   public void setIns() {
   }
}
