/*
 * Describes one app entry and lets it pass between components as a Parcelable. Only packageName,
 * path, name and fastOpen are written, in that order, and the Parcel constructor reads them back
 * in the same order, so the two must stay in step. context, icon, hidden and useId keep their
 * defaults on the receiving side.
 */
package multipleaccounts.cloneapp.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class AppModel implements Parcelable {

    public String packageName;
    public String path;
    public boolean fastOpen;
    public Context context;

    public String name;
    public byte[] icon;
    private boolean hidden;
    private int useId;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setUseId(int useId) {
        this.useId = useId;
    }

    public AppModel() {

    }


    /**
     * A parcel carries no field names, so this read order must match writeToParcel exactly;
     * fastOpen travels as one byte, nonzero meaning true.
     */
    protected AppModel(Parcel in) {
        this.packageName = in.readString();
        this.path = in.readString();
        this.name = in.readString();
        this.fastOpen = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeByte((byte) (fastOpen ? 1 : 0));
    }

    public static final Creator<AppModel> CREATOR = new Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel in) {
            return new AppModel(in);
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };

    @Override
    public String toString() {
        // Prints the icon bytes in full via Arrays.toString, so a large icon gives a very long
        // string.
        return "AppModel{" +
                "context=" + context +
                ", packageName='" + packageName + '\'' +
                ", path='" + path + '\'' +
                ", fastOpen=" + fastOpen +
                ", useId=" + useId +
                ", name='" + name + '\'' +
                ", icon=" + Arrays.toString(icon) +
                '}';
    }
}
