/*
 * Stand-in for the Cocos2d-x engine's activity. The engine (GL view, native library) is not here:
 * this is a plain Activity so that the game's activities run on their host.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public boolean isMultipleTouch() {
		return false;
	}
}
