/*
 * Holds goal settings: a sport goal that defaults to 10000, a sleep goal kept as text, and a
 * body-fat goal that defaults to 60.
 */
package ixdevia.dsnetwork.response;

public class AimSetdata {
    private int sportAim=10000;
    /**
     * Has no default, so getSleepAim returns null until it is set.
     */
    private  String sleepAim;
    private int bodyfatAim=60;

    public AimSetdata() {
    }

    public int getBodyfatAim() {
        return bodyfatAim;
    }

    public String getSleepAim() {
        return sleepAim;
    }

    public int getSportAim() {
        return sportAim;
    }

    public void setBodyfatAim(int bodyfatAim) {
        this.bodyfatAim = bodyfatAim;
    }

    public void setSleepAim(String sleepAim) {
        this.sleepAim = sleepAim;
    }

    public void setSportAim(int sportAim) {
        this.sportAim = sportAim;
    }
}
