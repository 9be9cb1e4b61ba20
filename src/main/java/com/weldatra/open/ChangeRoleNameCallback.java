package com.weldatra.open;

/**
 * Handed in by the game; result is "0" when the server took the name and "1" when it did not.
 */
public interface ChangeRoleNameCallback {
    void callback(String result);
}
