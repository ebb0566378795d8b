/*
 * Stand-in for the Realtek DFU SDK (obfuscated names; no registry serves it): its logging
 * configuration, built with a.b_2.
 */
package f.e.a.b;

public class a {
    boolean debug;
    boolean printLog;
    String tag = "RTK";

    public static class b_2 {
        private final a config = new a();

        public b_2 b(boolean debug) { config.debug = debug; return this; }
        public b_2 d(boolean printLog) { config.printLog = printLog; return this; }
        public b_2 c(String tag) { config.tag = tag; return this; }
        public a a() { return config; }
    }
}
