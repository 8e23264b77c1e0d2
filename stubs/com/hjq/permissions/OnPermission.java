/*
 * Callback that receives the granted and the denied permissions.
 */
package com.hjq.permissions;

import java.util.List;

/** Replacement for XXPermissions' old API, which can't be had here: the answer to a request. */
public interface OnPermission {
    void hasPermission(List<String> granted, boolean all);

    void noPermission(List<String> denied, boolean never);
}
