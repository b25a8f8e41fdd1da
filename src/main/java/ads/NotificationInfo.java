/*
 * Mutable record of a name, a package name, raw icon bytes, a long id, an int type and an open
 * count, with plain accessors. The icon array is stored and returned by reference, so a change
 * made through either side shows in the other.
 */
package ads;

import java.util.Arrays;

public class NotificationInfo {
    private String mName;
    private String mPkgName;
    private byte[] mIcon;
    private long mId;
    private int mType;
    private int mOpenCount;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public byte[] getIcon() {
        return mIcon;
    }

    public void setIcon(byte[] icon) {
        this.mIcon = icon;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getOpenCount() {
        return mOpenCount;
    }

    public void setOpenCount(int openCount) {
        this.mOpenCount = openCount;
    }

    @Override
    public String toString() {
        // Prints every icon byte through Arrays.toString, so the text grows with the icon size; a
        // null icon prints as null.
        return "NotificationInfo{" + "mName='" + mName + '\'' + ", mPkgName='" + mPkgName + '\'' + ", mId=" + mId + ", mType=" + mType + ", mOpenCount=" + mOpenCount + ", mIcon=" + Arrays.toString(mIcon) + '}';
    }
}
