/*
 * Stand-in for the pay SDK's server, which is not part of this project. jby_order builds an
 * order from the posted title, price and game app id, and refuses one without a title, app id or
 * positive price; change_level_name takes a level (type 2) or role name (type 1) when the user id
 * and the value are present. Replies are {"status":1,...} or {"status":0,"msg":...}.
 * Run on its own: java -cp target/classes standin.PaySdkServer PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

public class PaySdkServer implements HttpHandler {
    private int orders;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new PaySdkServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("pay SDK server on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = RealNameServer.form(exchange);
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("jby_order")) {
            RealNameServer.reply(exchange, order(form));
        } else if (path.endsWith("change_level_name")) {
            String value = form.get("2".equals(form.get("type")) ? "role_level" : "role_name");
            RealNameServer.reply(exchange, isEmpty(form.get("user_id")) || isEmpty(value)
                    ? "{\"status\":0,\"msg\":\"参数不完整\"}" : "{\"status\":1}");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private String order(Map<String, String> form) {
        String appId = form.get("game_appid");
        if (isEmpty(form.get("title")) || isEmpty(appId)) {
            return "{\"status\":0,\"msg\":\"商品或游戏信息缺失\"}";
        }
        try {
            if (Double.parseDouble(form.get("price")) <= 0) {
                throw new NumberFormatException();
            }
        } catch (RuntimeException e) {
            return "{\"status\":0,\"msg\":\"商品价格不正确\"}";
        }
        orders++;
        return "{\"status\":1,\"pay_id\":\"JBY" + System.currentTimeMillis() + orders + "\",\"appid\":\"" + quote(appId)
                + "\",\"player_id\":\"" + quote(form.get("user_id")) + "\"}";
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String quote(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
