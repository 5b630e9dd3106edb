// Stand-in for the servers the app calls, none of which can be reached here: the store (accounts,
// orders, tickets, payment accounts, trademark, events, version page), the analytics backend,
// Google Directions and Places text search, the card payment provider and the ticket code service.
// One small HTTP server on a loopback port answers them all from its own state and the data files
// beside this class (a few parkings, streets, meters, events and addresses of central Paris, and
// the deployment countries). The app reaches it when the system property "selriria.server" holds
// its address, e.g. "http://127.0.0.1:8080/".
package com.selriria.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static volatile boolean sBillingPaid;

    private LocalServer() {
    }

    /**
     * Starts the server on the loopback port given (0 for any free one) and returns its port.
     */
    public static synchronized int start(int port) throws IOException {
        if (sServer != null) {
            return sServer.getAddress().getPort();
        }
        Data data = Data.load();
        final StoreApi store = new StoreApi(data);
        final PaymentProviderApi provider = new PaymentProviderApi();
        final AnalyticsApi analytics = new AnalyticsApi(data);
        final GoogleApi google = new GoogleApi(data);
        store.setPaymentProvider(provider);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Request request = new Request(exchange);
                try {
                    String path = request.path();
                    if (path.startsWith("/store/") || path.startsWith("/api/ticketCode/")) {
                        store.handle(request);
                    } else if (path.startsWith("/analytics/")) {
                        analytics.handle(request);
                    } else if (path.startsWith("/maps/api/")) {
                        google.handle(request);
                    } else if (path.startsWith("/frontend/")) {
                        provider.handle(request);
                    } else {
                        request.reply(404, "text/plain", "Not found: " + path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    request.reply(500, "text/plain", String.valueOf(e));
                }
            }
        });
        sExecutor = Executors.newCachedThreadPool();
        server.setExecutor(sExecutor);
        server.start();
        sServer = server;
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
            sExecutor = null;
        }
    }

    /**
     * The billing step (order confirmation) answers unpaid unless this is set; only test code sets
     * it.
     */
    public static void setBillingPaid(boolean paid) {
        sBillingPaid = paid;
    }

    static boolean isBillingPaid() {
        return sBillingPaid;
    }

    /**
     * Runs the server until the process ends: java ... com.selriria.stubs.server.LocalServer [port]
     */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("selriria.server=http://127.0.0.1:" + port + "/");
    }
}
