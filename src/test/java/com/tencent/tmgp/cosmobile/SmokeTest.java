package com.tencent.tmgp.cosmobile;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest { @Test public void app() { assertEquals("COS Mobile", RuntimeEnvironment.getApplication().getString(R.string.app_name)); } }
