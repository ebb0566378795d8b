// Stand-in for the Baidu trace SDK (not served by any registry): the order of track points.
package com.baidu.trace.model;

public enum SortType {
    asc, desc
}
