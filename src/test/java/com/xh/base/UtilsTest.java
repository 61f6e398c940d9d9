/*
 * Checks Utils.getFetchHttpAsString against a local JDK HttpServer. A 200 body comes back as its
 * lines joined with the line breaks dropped. A 404, a stopped server or a malformed URL each give
 * an empty string.
 */
package com.xh.base;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UtilsTest {
    private static HttpServer serve() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "第一行\nsecond line\n".getBytes(StandardCharsets.UTF_8);
            // The length is counted in bytes, not characters, because each Chinese character takes
            // three UTF-8 bytes.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/cfg") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void fetchJoinsTheLinesOfAnOkBody() throws Exception {
        HttpServer server = serve();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cfg";
            assertEquals("第一行second line", Utils.getFetchHttpAsString(url));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fetchGivesEmptyForOtherStatusBadUrlOrNoServer() throws Exception {
        HttpServer server = serve();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        assertEquals("", Utils.getFetchHttpAsString(base + "/missing"));
        server.stop(0);
        // The server is stopped, so this request to the same URL cannot connect.
        assertEquals("", Utils.getFetchHttpAsString(base + "/cfg"));
        assertEquals("", Utils.getFetchHttpAsString("not a url"));
    }
}
