/*
 * Data object for a user record in Firebase Realtime Database, which maps it through its public
 * getters and setters. Property names follow bean naming: isSave and setSave give "save",
 * isCanReceive gives "canReceive", isNotifyDegree gives "notifyDegree". With
 * @IgnoreExtraProperties, stored properties with no match here are skipped instead of reported
 * when a record is read.
 */
package multipleaccounts.cloneapp.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Date;

/**
 * No constructor is declared, so the implicit no-argument one exists, which the database needs to
 * create instances when reading.
 */
@IgnoreExtraProperties
public class User {

    String sid;
    String sharedId;
    int degree;
    boolean notifyDegree;
    boolean shared;
    boolean canReceive;
    Date finishInviteDate;
    Date yearDate;
    /**
     * Its getter isSave maps to the database property "save", not "isSave".
     */
    boolean isSave;

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public Date getFinishInviteDate() {
        return finishInviteDate;
    }

    public void setFinishInviteDate(Date finishInviteDate) {
        this.finishInviteDate = finishInviteDate;
    }

    public Date getYearDate() {
        return yearDate;
    }

    public void setYearDate(Date yearDate) {
        this.yearDate = yearDate;
    }

    public String getSharedId() {
        return sharedId;
    }

    public void setSharedId(String sharedId) {
        this.sharedId = sharedId;
    }


    public boolean isNotifyDegree() {
        return notifyDegree;
    }

    public void setNotifyDegree(boolean notifyDegree) {
        this.notifyDegree = notifyDegree;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isCanReceive() {
        return canReceive;
    }

    public void setCanReceive(boolean canReceive) {
        this.canReceive = canReceive;
    }

    @Override
    public String toString() {
        // The text labels notifyDegree as "isNotifyDegree", which differs from its database
        // property name.
        return "User{" +
                "sid='" + sid + '\'' +
                ", sharedId='" + sharedId + '\'' +
                ", degree=" + degree +
                ", isNotifyDegree=" + notifyDegree +
                ", shared=" + shared +
                ", canReceive=" + canReceive +
                ", finishInviteDate=" + finishInviteDate +
                ", yearDate=" + yearDate +
                ", isSave=" + isSave +
                '}';
    }
}
