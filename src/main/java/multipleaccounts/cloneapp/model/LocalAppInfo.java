/*
 * LitePal row for one installed app, made of plain fields with getters and setters. The icon is
 * the exception: it is taken as a Bitmap and stored as the bytes ImageUtils.toBytes returns, while
 * getAppIcon hands back those bytes.
 */
package multipleaccounts.cloneapp.model;

import android.graphics.Bitmap;

import org.litepal.crud.DataSupport;

import java.util.Date;

import ads.ImageUtils;

/**
 * One app installed on the phone, kept as a shortcut row (icon as PNG bytes, usage counts).
 */
public class LocalAppInfo extends DataSupport {

    /**
     * Row id assigned by LitePal when the row is saved; there is no setter, so it is only read
     * from saved or loaded rows.
     */
    private long id;
    private String packageName;
    private String appName;
    private byte[] appIcon;
    private int openCount;
    /**
     * Null until setLastOpenTime is called.
     */
    private Date lastOpenTime;
    private boolean install;
    private boolean state;

    public long getId() {
        return id;
    }

    public String getPkg() {
        return packageName;
    }

    public void setPkg(String pkg) {
        this.packageName = pkg;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public byte[] getAppIcon() {
        return appIcon;
    }

    /**
     * Converts on set; getAppIcon returns bytes, not a Bitmap, so callers decode them themselves.
     */
    public void setAppIcon(Bitmap icon) {
        this.appIcon = ImageUtils.toBytes(icon);
    }

    public int getOpenCount() {
        return openCount;
    }

    /**
     * Callers set the whole new count; nothing here increments it.
     */
    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public Date getLastOpenTime() {
        return lastOpenTime;
    }

    public void setLastOpenTime(Date lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
