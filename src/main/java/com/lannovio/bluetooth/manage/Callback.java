/*
 * Declares an empty interface in the manage package.
 */
package com.lannovio.bluetooth.manage;

public interface Callback {
}
