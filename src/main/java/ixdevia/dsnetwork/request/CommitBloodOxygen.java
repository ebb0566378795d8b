/*
 * Carries a username and a list of nested entries, each holding an int bo, a String gt and an int
 * type, as plain get/set fields with no checks or defaults.
 */
package ixdevia.dsnetwork.request;

import java.util.ArrayList;

public class CommitBloodOxygen {
    String username;
    /**
     * Typed by the nested class below even though it shares that class's name. It stays null until
     * setBloodOxygen, which keeps the caller's list rather than a copy.
     */
    ArrayList<bloodOxygen> bloodOxygen;

    public ArrayList<CommitBloodOxygen.bloodOxygen> getBloodOxygen() {
        return bloodOxygen;
    }

    public String getUsername() {
        return username;
    }

    public void setBloodOxygen(ArrayList<CommitBloodOxygen.bloodOxygen> bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static class bloodOxygen{
        int bo;
        String gt;
        int type;

        public int getBo() {
            return bo;
        }

        public String getGt() {
            return gt;
        }

        public int getType() {
            return type;
        }

        public void setBo(int bo) {
            this.bo = bo;
        }

        public void setGt(String gt) {
            this.gt = gt;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
