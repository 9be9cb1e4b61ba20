package com.weldatra.open;

/**
 * Handed in by the game; result is "0" when the server took the level and "1" when it did not.
 */
public interface ChangePlayerLevelCallback {
    void callback(String result);
}
