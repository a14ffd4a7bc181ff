package com.tencent.tmgp.cosmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class COSActivityTest {

	@Test
	public void launcherStartsU8AndRunsBootFlowUntilEngineCheck() throws Exception {
		Activity activity = Start.launch();

		assertTrue(activity instanceof COSActivity);
		assertSame(activity, U8SDK.getInstance().getContext());
		assertEquals(701, U8SDK.getInstance().getCurrChannel());
		// the assets' resources were copied into the work dir, marked with the package version
		assertTrue(new File(ConstUtil.mStrWorkDir, "res/config.ini").exists());
		assertTrue(new File(ConstUtil.mStrWorkDir, "packagever").exists());
		// without the engine the integrity check fails: the loading view and a fix dialog say so
		assertFalse(COSActivity.LOAD_ALL_SO_SUCC);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llloading).getVisibility());
		assertEquals(activity.getString(R.string.verify_fail),
				((TextView) activity.findViewById(R.id.tv_loading)).getText().toString());
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}
}
