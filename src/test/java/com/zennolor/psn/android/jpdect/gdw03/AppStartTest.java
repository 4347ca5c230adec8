package com.zennolor.psn.android.jpdect.gdw03;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseUnitSearchActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.Eula;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PrivacyNoticeActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void firstStartReachesTheBaseSearch() {
		AppHost host = new AppHost().launch();
		host.waitForActivity(Eula.class, 5000);
		host.click(R.id.ButtonAgree);
		host.waitForActivity(PrivacyNoticeActivity.class, 5000);
		host.click(R.id.privacynotice_ok);
		host.waitForActivity(BaseUnitSearchActivity.class, 10000);
		host.run(3000);
	}
}
