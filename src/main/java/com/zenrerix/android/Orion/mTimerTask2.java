package com.zenrerix.android.Orion;

import java.util.TimerTask;

public class mTimerTask2 extends TimerTask {

	@Override
	public void run() {
		UnityPlayerActivity.my.UpdatePlayTime();
	}

}
