package com.weldatra.paysdk.http.request;

import android.os.Handler;

/**
 * Posts a role name change; the server's reply is the same as for a level change (85 taken,
 * 86 refused or failed).
 */
public class ChangeRoleNameRequest extends ChangePlayerLevelRequest {
    public ChangeRoleNameRequest(Handler handler, String roleName) {
        super(handler, roleName);
    }
}
