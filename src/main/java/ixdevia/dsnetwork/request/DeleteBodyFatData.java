/*
 * Wraps a list of BodyDataTag entries. The list is null until set, and the setter keeps the
 * caller's reference.
 */
package ixdevia.dsnetwork.request;

import java.util.List;

public class DeleteBodyFatData {
    private List<BodyDataTag> bodyfatDeleteList;

    public List<BodyDataTag> getBodyfatDeleteList() {
        return bodyfatDeleteList;
    }

    public void setBodyfatDeleteList(List<BodyDataTag> bodyfatDeleteList) {
        this.bodyfatDeleteList = bodyfatDeleteList;
    }
}
