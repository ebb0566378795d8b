/*
 * Wraps a list of TrainingDataTag entries. The list is null until set, and the setter keeps the
 * caller's reference.
 */
package ixdevia.dsnetwork.request;

import java.util.List;

public class DeleteTrainingData {
    private List<TrainingDataTag> sportDeleteList;

    public List<TrainingDataTag> getSportDeleteList() {
        return sportDeleteList;
    }

    public void setSportDeleteList(List<TrainingDataTag> sportDeleteList) {
        this.sportDeleteList = sportDeleteList;
    }
}
