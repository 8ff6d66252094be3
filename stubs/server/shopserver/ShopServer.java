// Stand-in for the shop's backend, written for tests and the start of the app: a small working
// server for /api/index.php?act=..&op=.., the files under /data/ and the chat socket, with its state
// in memory, fresh from seed.json on every start. Tests point the app at it with the system
// properties mall.server (url()) and mall.chat (chatUrl()).
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShopServer {

    private static final int DEFAULT_PORT = 8080;
    private static final int DEFAULT_CHAT_PORT = 8090;
    private static final int THREADS = 4;

    private final State state;
    private final Orders orders;
    private final Files files;
    private final Router router;
    private final HttpServer http;
    private final ExecutorService executor;
    private final ChatSocket chat;

    private ShopServer(int port, int chatPort) throws IOException {
        this.state = State.load();
        this.orders = new Orders(state);
        this.files = new Files(state);
        this.router = new Router(state);
        new Content(state).register(router);
        new Account(state, files).register(router);
        new Shopping(state, orders).register(router);
        new Personal(state).register(router);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newFixedThreadPool(THREADS, task -> {
            Thread thread = new Thread(task, "shopserver-http");
            thread.setDaemon(true);
            return thread;
        });
        this.chat = new ChatSocket(state, chatPort);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        state.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        state.chatUrl = "http://127.0.0.1:" + chatPort;
    }

    /** Starts a server with fresh state on the port (0 = any free port). */
    public static ShopServer start(int port) {
        return start(port, freePort());
    }

    private static ShopServer start(int port, int chatPort) {
        try {
            ShopServer server = new ShopServer(port, chatPort);
            server.http.start();
            server.chat.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value for mall.server, e.g. http://127.0.0.1:8080. */
    public String url() {
        return state.baseUrl;
    }

    /** The value for mall.chat. */
    public String chatUrl() {
        return state.chatUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        chat.stop();
    }

    /** The last SMS code sent to the mobile, or null. */
    public String lastCaptcha(String mobile) {
        synchronized (state) {
            return state.lastCaptcha(mobile);
        }
    }

    /** The text of the last SMS sent to the mobile, or null. */
    public String lastSms(String mobile) {
        synchronized (state) {
            return state.lastSms(mobile);
        }
    }

    /** Lets time pass for the SMS codes sent so far (they expire after five minutes). */
    public void passTime(Duration time) {
        synchronized (state) {
            state.clockOffsetMillis += time.toMillis();
        }
    }

    /** Confirms the online payment of an unpaid order, as the payment provider's notice would. */
    public void markPaid(String orderId) {
        synchronized (state) {
            orders.payOnline(anyOrder(orderId));
        }
    }

    /** Ships a paid order, as the seller would. */
    public void ship(String orderId) {
        synchronized (state) {
            orders.ship(anyOrder(orderId));
        }
    }

    /** Lists copies of a goods item under new ids (its id followed by 1, 2, ...), as its seller would. */
    public void listCopies(String goodsId, int copies) {
        synchronized (state) {
            Model.Goods goods = state.goods(goodsId);
            for (int i = 1; i <= copies; i++) {
                Model.Goods copy = Json.GSON.fromJson(Json.GSON.toJson(goods), Model.Goods.class);
                copy.goodsId = goodsId + i;
                state.data.goods.add(copy);
            }
        }
    }

    /** The goods reports kept, one a line: member, goods, subject, content and picture names, split by "|". */
    public List<String> informs() {
        synchronized (state) {
            List<String> lines = new ArrayList<>();
            for (Model.Inform inform : state.data.informs) {
                lines.add(String.join("|", inform.memberId, inform.goodsId, inform.subject, inform.content,
                        String.join(",", inform.pics)));
            }
            return lines;
        }
    }

    /** The refunds asked for on the order, as JSON (recId, refundAmount, goodsNum, returnType, reasonId, pics...). */
    public String refunds(String orderId) {
        synchronized (state) {
            return Json.GSON.toJson(state.data.refunds.stream().filter(r -> r.orderId.equals(orderId)).toArray());
        }
    }

    private Model.Order anyOrder(String orderId) {
        Model.Order order = State.find(state.data.orders, o -> o.orderId.equals(orderId));
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        return order;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api/index.php")) {
                Reply reply = router.dispatch(Request.read(exchange));
                String type = reply.isHtml() ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
                send(exchange, 200, type, reply.text().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Files.Served served;
            synchronized (state) {
                served = files.get(path);
            }
            if (served != null) {
                send(exchange, 200, served.type, served.bytes);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server on the port given (default 8080) and the chat port (default 8090). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int chatPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_CHAT_PORT;
        ShopServer server = start(port, chatPort);
        System.out.println("mall.server=" + server.url());
        System.out.println("mall.chat=" + server.chatUrl());
    }
}
