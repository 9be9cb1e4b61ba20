/*
 * Each tick asks the game screen, through UnityPlayerActivity.my, to send UpdatePlayTime to Unity.
 */
package com.zenrerix.android.Orion;

import java.util.TimerTask;

public class PlayTimeTimerTask extends TimerTask {

	@Override
	public void run() {
		UnityPlayerActivity.my.UpdatePlayTime();
	}

}
