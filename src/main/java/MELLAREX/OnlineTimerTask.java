/*
 * On each timer tick, runs updateOnline on the game screen held in UnityPlayerActivity.my.
 */
package MELLAREX;

import com.zenrerix.android.Orion.UnityPlayerActivity;

import java.util.TimerTask;

public class OnlineTimerTask extends TimerTask
{
 @Override
  public void run()
  {
    UnityPlayerActivity.my.updateOnline();
  }
}
