package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** What the host stand-ins share: an HTTP server on 127.0.0.1 that hands each exchange to serve. */
public abstract class LocalHost<T extends LocalHost<T>> {

    private HttpServer http;

    protected abstract void serve(HttpExchange ex) throws IOException;

    /** Listens on 127.0.0.1 at port (0: any free port). */
    @SuppressWarnings("unchecked")
    public synchronized T start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return (T) this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }
}
