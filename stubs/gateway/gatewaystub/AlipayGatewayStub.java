/*
 * Stand-in for Alipay's gateways, a billing service that can't be reached here; no rebuild of it.
 * The tests start it on a free port of 127.0.0.1 and point AlipayConfig's gateway settings at it.
 * It answers:
 * - /gateway.do, service=notify_verify: "true" only for a partner and notify_id registered with
 *   registerNotifyId, else "false";
 * - /gateway.do, service=query_timestamp: an encrypt_key made from the current time;
 * - /service/rest.htm, service=alipay.wap.trade.create.direct: a URL-encoded reply whose res_data
 *   holds a fresh request_token, or res_error when req_data is missing.
 */
package gatewaystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.StreamUtils;

public class AlipayGatewayStub {
    private final HttpServer server;
    private final Set<String> notifyIds = ConcurrentHashMap.newKeySet();
    private volatile String lastToken;
    private volatile String lastTimestampKey;

    public AlipayGatewayStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gateway.do", ex -> reply(ex, mapi(params(ex))));
        server.createContext("/service/rest.htm", ex -> reply(ex, wap(params(ex))));
        server.start();
    }

    public String mapiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway.do?";
    }

    public String wapUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/service/rest.htm?";
    }

    public void registerNotifyId(String partner, String notifyId) {
        notifyIds.add(partner + "|" + notifyId);
    }

    public String getLastToken() {
        return lastToken;
    }

    public String getLastTimestampKey() {
        return lastTimestampKey;
    }

    public void stop() {
        server.stop(0);
    }

    private String mapi(Map<String, String> params) {
        if ("notify_verify".equals(params.get("service")))
            return String.valueOf(notifyIds.contains(params.get("partner") + "|" + params.get("notify_id")));
        if ("query_timestamp".equals(params.get("service"))) {
            lastTimestampKey = "KEY" + Long.toString(System.currentTimeMillis(), 36);
            return "<alipay><is_success>T</is_success><response><timestamp><encrypt_key>" + lastTimestampKey
                + "</encrypt_key></timestamp></response></alipay>";
        }
        return "<alipay><is_success>F</is_success><error>ILLEGAL_SERVICE</error></alipay>";
    }

    private String wap(Map<String, String> params) throws IOException {
        String head = "partner=" + params.get("partner") + "&req_id=" + params.get("req_id") + "&service=" + params.get("service")
            + "&v=2.0&sec_id=" + params.get("sec_id");
        // This stub checks no sign or partner, unlike Alipay's gateway, which refuses a request
        // whose sign does not verify.
        if (!"alipay.wap.trade.create.direct".equals(params.get("service")) || params.get("req_data") == null)
            return head + "&res_error=" + URLEncoder.encode("<err><code>0005</code><msg>req_data missing</msg></err>", "UTF-8");
        lastToken = UUID.randomUUID().toString().replace("-", "");
        return head + "&res_data=" + URLEncoder.encode(
            "<direct_trade_create_res><request_token>" + lastToken + "</request_token></direct_trade_create_res>", "UTF-8");
    }

    /** The parameters of the query and of a form-encoded body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String body = StreamUtils.copyToString(ex.getRequestBody(), StandardCharsets.UTF_8);
        for (String pair : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
