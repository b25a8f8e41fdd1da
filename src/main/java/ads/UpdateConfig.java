/*
 * Mutable holder for a target version string, a forced-update flag and update text; AdManager3
 * fills it from JSON, and UpdateManager copies it into its result when the version checker reports
 * no version code.
 */
package ads;

public class UpdateConfig {
    private String mCurrentVersion;

    private boolean mIsForceUpdate;

    private String mUpdateContent;

    public String getCurrentVersion() {
        return mCurrentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.mCurrentVersion = currentVersion;
    }

    public boolean isForced() {
        return mIsForceUpdate;
    }

    public void setForced(boolean forced) {
        this.mIsForceUpdate = forced;
    }

    public String getContent() {
        return mUpdateContent;
    }

    public void setContent(String content) {
        this.mUpdateContent = content;
    }

    @Override
    public String toString() {
        return "UpdateConfig{" + "mCurrentVersion='" + mCurrentVersion + '\'' + ", mIsForceUpdate=" + mIsForceUpdate + ", mUpdateContent='" + mUpdateContent + '\'' + '}';
    }
}
