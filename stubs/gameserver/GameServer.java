// Stand-in for the game's server, which can't be had here: it answers HttpURL's three URLs on loopback
// from what it is sent, with the Android classes' org.json beside it.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {

    public final List<String> userData = new CopyOnWriteArrayList<String>();
    private final Map<String, String> userTypes = new ConcurrentHashMap<String, String>();
    private final AtomicLong orders = new AtomicLong();
    private final HttpServer server;

    // on loopback at port, or at any free port for 0
    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/service/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JSONObject answer = new JSONObject().put("code", 0);
            if (path[2].equals("pay")) {
                answer = pay(new JSONObject(body));
            } else if (path[2].equals("prevent_discount")) {
                // .../channel/device/userType: 0 for a new device or its known user type, else 1
                String known = userTypes.putIfAbsent(path[3] + "/" + path[4], path[5]);
                answer.put("code", known == null || known.equals(path[5]) ? 0 : 1);
            } else {
                userData.add(body);
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject pay(JSONObject request) throws JSONException {
        if (request.optString("openid").isEmpty() || request.optString("roleid").isEmpty()) {
            return new JSONObject().put("code", 1).put("msg", "openid or roleid is empty");
        }
        String order = request.optString("serverid") + "-" + request.getString("roleid") + "-" + orders.incrementAndGet();
        String money = request.optString("money");
        return new JSONObject().put("cp_order", order)
                .put("cp_extra", request.optString("channel") + ":" + money)
                .put("cpSign", Integer.toHexString((order + money).hashCode()));
    }
}
