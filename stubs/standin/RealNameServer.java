/*
 * Stand-in for the real-name (anti-addiction) server, which is not part of this project:
 * SJSBCheck.php checks a name and an 18-digit ID with its check digit and hands out a pi whose
 * first 6 characters are the birth date YYYYMMDD in base 26 (0-9, a-p); SJSBQuery.php answers for
 * an AI that has passed; SJSBOnline.php takes reports for a known AI and pi pair. More than 3
 * checks for one AI in a minute are answered busy (1002). Replies carry the server time in ms.
 * Run on its own: java -cp target/classes standin.RealNameServer PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RealNameServer implements HttpHandler {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";
    private static final String BASE26 = "0123456789abcdefghijklmnop";
    private static final int CHECKS_PER_MINUTE = 3;

    private final Map<String, String> piByAi = new HashMap<>();
    private final Map<String, Deque<Long>> checksByAi = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new RealNameServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("real-name server on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String path = exchange.getRequestURI().getPath();
        String ai = form.get("AI");
        String time = ",\"time\":" + System.currentTimeMillis() + "}";
        if (path.endsWith("SJSBCheck.php")) {
            reply(exchange, check(ai, form.get("Name"), form.get("CardID"), time));
        } else if (path.endsWith("SJSBQuery.php")) {
            String pi = piByAi.get(ai);
            reply(exchange, pi != null ? "{\"error_code\":1000,\"pi\":\"" + pi + "\"" + time
                    : "{\"error_code\":1005,\"error_msg\":\"认证失败，请重新认证。\"" + time);
        } else if (path.endsWith("SJSBOnline.php")) {
            String pi = piByAi.get(ai);
            reply(exchange, pi != null && pi.equals(form.get("PI")) ? "{\"error_code\":1000" + time
                    : "{\"error_code\":1007,\"error_msg\":\"未认证用户\"" + time);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private String check(String ai, String name, String cardId, String time) {
        long now = System.currentTimeMillis();
        Deque<Long> checks = checksByAi.computeIfAbsent(String.valueOf(ai), k -> new ArrayDeque<>());
        while (!checks.isEmpty() && now - checks.peekFirst() >= 60000) {
            checks.removeFirst();
        }
        checks.addLast(now);
        if (checks.size() > CHECKS_PER_MINUTE) {
            return "{\"error_code\":1002,\"error_msg\":\"认证接口繁忙，请1分钟后重试。\"" + time;
        }
        if (name == null || name.isEmpty() || cardId == null || cardId.isEmpty()) {
            return "{\"error_code\":2001,\"error_msg\":\"身份证及姓名不能为空。\"" + time;
        }
        if (!isValidId(cardId)) {
            return "{\"error_code\":1001,\"error_msg\":\"身份证号码不正确，请确认信息重试。\"" + time;
        }
        StringBuilder pi = new StringBuilder();
        for (int birth = Integer.parseInt(cardId.substring(6, 14)), i = 0; i < 6; i++, birth /= 26) {
            pi.insert(0, BASE26.charAt(birth % 26));
        }
        pi.append(UUID.nameUUIDFromBytes((name + cardId).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        piByAi.put(ai, pi.toString());
        return "{\"error_code\":1000,\"pi\":\"" + pi + "\"" + time;
    }

    static boolean isValidId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_DIGITS.charAt(sum % 11) == id.charAt(17);
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
