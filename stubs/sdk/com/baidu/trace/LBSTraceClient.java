// Stand-in for the Baidu trace SDK (not served by any registry): the app only declares a client.
package com.baidu.trace;

public class LBSTraceClient {
}
