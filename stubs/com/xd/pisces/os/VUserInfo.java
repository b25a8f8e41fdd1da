/*
 * Stand-in for the virtual-app engine's user record (com.xd.pisces): one virtual user (id 0 is the first).
 */
package com.xd.pisces.os;

public class VUserInfo {
    public int id;
    public String name;
    public int flags;

    public VUserInfo(int id, String name, int flags) {
        this.id = id;
        this.name = name;
        this.flags = flags;
    }
}
