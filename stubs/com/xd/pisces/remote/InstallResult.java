/*
 * Stand-in for the virtual-app engine's install result (com.xd.pisces): whether the package went in.
 */
package com.xd.pisces.remote;

public class InstallResult {
    public boolean isSuccess;
}
