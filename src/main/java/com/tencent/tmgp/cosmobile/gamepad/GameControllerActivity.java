package com.tencent.tmgp.cosmobile.gamepad;

import android.app.Activity;

/**
 * Base activity of the game: the activity that game-controller input reaches.
 */
public class GameControllerActivity extends Activity {
}
