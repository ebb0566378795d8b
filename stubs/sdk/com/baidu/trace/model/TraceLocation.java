// Stand-in for the Baidu trace SDK (not served by any registry): one point of a track.
package com.baidu.trace.model;

public class TraceLocation {
}
