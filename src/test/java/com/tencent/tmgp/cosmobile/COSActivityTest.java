/*
 * Boots the game from its launcher through Start and checks the result. U8SDK holds the activity
 * as its context with channel 701, the engine files pass their check, and the GL view replaces the
 * loading view. The second test deletes the package-version marker and one copied resource, then
 * builds COSActivity again. The assets must be copied back, and the marker must be rewritten with
 * the app's version name.
 */
package com.tencent.tmgp.cosmobile;

import android.app.Activity;
import android.view.View;

import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class COSActivityTest {

	@Test
	public void launcherStartsU8AndRunsBootFlowToTheEngine() throws Exception {
		Activity activity = Start.launch();

		assertTrue(activity instanceof COSActivity);
		assertSame(activity, U8SDK.getInstance().getContext());
		assertEquals(701, U8SDK.getInstance().getCurrChannel());
		// the files pass the engine's integrity check, the engine loads and its GL view replaces the loading view
		assertTrue(COSActivity.LOAD_ALL_SO_SUCC);
		assertSame(((COSActivity) activity).getGLView(), ((COSActivity) activity).mRootLayout.getChildAt(0));
		assertEquals(View.GONE, activity.findViewById(R.id.llloading).getVisibility());
	}

	@Test
	public void aNewPackageVersionCopiesTheAssetResourcesFirst() throws Exception {
		// The first launch fills the work dir. It is finished so that the deletions below act on
		// its files before a second COSActivity boots.
		Start.launch().finish();
		File packageVer = new File(ConstUtil.mStrWorkDir, "packagever");
		packageVer.delete();
		new File(ConstUtil.mStrWorkDir, "res/config.ini").delete();
		Robolectric.buildActivity(COSActivity.class).setup();
		Start.settle(3000);
		// the assets' resources are copied into the work dir, marked with the package version
		assertTrue(new File(ConstUtil.mStrWorkDir, "res/config.ini").exists());
		// The marker file holds exactly the version name as UTF-8 text, with nothing around it.
		assertEquals(Utils.getLocalVerName(RuntimeEnvironment.getApplication()),
				new String(Files.readAllBytes(packageVer.toPath()), "UTF-8"));
	}
}
