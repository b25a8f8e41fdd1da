/*
 * LitePal row for one offered app, where select records whether the user ticked it. Unlike the
 * other rows, its id has a setter, so it can take the id of a LocalAppInfo.
 */
package multipleaccounts.cloneapp.model;

import org.litepal.crud.DataSupport;

/**
 * An app offered on the first-run recommendation screen; id is its LocalAppInfo id.
 */
public class RecommendInfo extends DataSupport {

    private long id;
    private String packageName;
    private String appName;
    private byte[] appIcon;
    private boolean select;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
     * Takes the icon bytes as given; there is no Bitmap overload as the other rows have.
     */
    public void setAppIcon(byte[] appIcon) {
        this.appIcon = appIcon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
