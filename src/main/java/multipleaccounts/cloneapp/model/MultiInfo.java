/*
 * The setters write fields directly with no checks, so type, install and position hold whatever
 * callers set. toString lists the key fields for logs and leaves out the icon bytes.
 */
package multipleaccounts.cloneapp.model;

import android.graphics.Bitmap;

import org.litepal.crud.DataSupport;

import ads.ImageUtils;

/**
 * One tile of the clone grid: a clone of pkgName run as userId in the engine.
 * type: 1 = add tile, 2 = clone, 3 = ad tile. install false = a placeholder for a further account.
 */
public class MultiInfo extends DataSupport {

    /**
     * Row id assigned by LitePal on save; there is no setter.
     */
    private long id;
    private String appName;
    private String originName;
    private byte[] appIcon;
    private String pkgName;
    private long localId;
    private int userId;
    private int openCount;
    private int type;
    private boolean install;
    private int position;
    // Not stored: only used while the grid is on screen.
    private transient AppModel appModel;

    public long getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public byte[] getAppIcon() {
        return appIcon;
    }

    /**
     * Raw bytes are kept as given, while the Bitmap overload below first turns the image into
     * bytes with ImageUtils.toBytes; either one replaces the earlier icon.
     */
    public void setAppIcon(byte[] appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppIcon(Bitmap icon) {
        this.appIcon = ImageUtils.toBytes(icon);
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Null on a newly made or freshly loaded object until setAppModel is called, since this field
     * is never stored.
     */
    public AppModel getAppModel() {
        return appModel;
    }

    public void setAppModel(AppModel appModel) {
        this.appModel = appModel;
    }

    @Override
    public String toString() {
        // Leaves out originName, the icon bytes, localId, openCount and appModel. For example, a
        // clone tile prints as MultiInfo{id=5, appName='X', pkgName='p', userId=1, type=2,
        // install=true, position=0}.
        return "MultiInfo{" + "id=" + id + ", appName='" + appName + '\'' + ", pkgName='" + pkgName + '\''
                + ", userId=" + userId + ", type=" + type + ", install=" + install + ", position=" + position + '}';
    }
}
