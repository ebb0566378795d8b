/*
 * Stand-in for the MoYoung watch-face SDK (no registry serves it): one page of the watch-face
 * store.
 */
package com.caltenex.sdk.wf.bean;

import java.util.ArrayList;
import java.util.List;

public class CRPWatchFaceInfo {
    int total;
    int prePage;
    int pageIndex;
    final List<WatchFaceBean> list = new ArrayList<WatchFaceBean>();

    public int getTotal() { return total; }
    public int getPrePage() { return prePage; }
    public int getPageIndex() { return pageIndex; }
    public List<WatchFaceBean> getList() { return list; }

    public static class WatchFaceBean {
        int id;
        String preview;
        String file;

        public int getId() { return id; }
        public String getPreview() { return preview; }
        public String getFile() { return file; }
    }
}
