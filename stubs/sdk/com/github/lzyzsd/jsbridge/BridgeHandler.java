// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, served only by JitPack): the members the app calls.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
