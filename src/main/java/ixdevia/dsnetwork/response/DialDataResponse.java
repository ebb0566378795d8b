/*
 * Wraps a list of ServerDial entries as watch faces. The list starts empty, so it stays non-null
 * unless null is set.
 */
package ixdevia.dsnetwork.response;

import ixdevia.desaypatterns.patterns.ServerDial;

import java.util.ArrayList;
import java.util.List;

public class DialDataResponse {
    private List<ServerDial> watchfaceList=new ArrayList<>();

    public List<ServerDial> getWatchfaceList() {
        return watchfaceList;
    }

    public void setWatchfaceList(List<ServerDial> watchfaceList) {
        this.watchfaceList = watchfaceList;
    }

    public DialDataResponse() {
    }
}
