// Stand-in for the recharge web service (not served): answers getifsc.aspx, addbene.aspx and
// getsender2.aspx from the few rows of data below. Run: java stubs/server/RechargeServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeServer {
    /** The port of the service URL in stubs/firestore.properties. */
    static final int DEFAULT_PORT = 8090;

    /** User name and password of each account. */
    private static final String[][] ACCOUNTS = {{"9000000001", "retail@123"}, {"9000000002", "distri@123"}};

    /** Id, name and IFSC of each bank. */
    private static final String[][] BANKS = {
            {"1", "State Bank of India", "SBIN0000001"}, {"2", "South Indian Bank", "SIBL0000001"},
            {"3", "HDFC Bank", "HDFC0000001"}, {"4", "ICICI Bank", "ICIC0000001"},
            {"5", "Punjab National Bank", "PUNB0000100"}, {"6", "Axis Bank", "UTIB0000001"}};

    private final HttpServer http;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, String>> pending = new HashMap<>();
    private final List<Map<String, String>> beneficiaries = new ArrayList<>();
    private int lastId = 1000;

    /** A server on this machine's loopback at the port (0 takes a free one); OTPs are printed to out. */
    public RechargeServer(int port, PrintStream out) throws IOException {
        this.out = out;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        RechargeServer server = new RechargeServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, System.out);
        server.start();
        System.out.println("Recharge service stand-in at http://localhost:" + server.port() + "/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String page = exchange.getRequestURI().getPath().substring(1);
        if (!List.of("getifsc.aspx", "addbene.aspx", "getsender2.aspx").contains(page)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String answer;
        if (!signedIn(query.get("UserName"), query.get("Password"))) {
            answer = data("Failed", "Invalid UserName or Password", "");
        } else if (page.equals("getifsc.aspx")) {
            StringBuilder banks = new StringBuilder("<NewDataSet>");
            for (String[] bank : BANKS) {
                banks.append("<Recharge><Id>").append(bank[0]).append("</Id><Bank>").append(bank[1])
                        .append("</Bank><IFSCode>").append(bank[2]).append("</IFSCode></Recharge>");
            }
            answer = banks.append("</NewDataSet>").toString();
        } else if (page.equals("addbene.aspx")) {
            String id = String.valueOf(++lastId);
            String otp = String.format("%06d", random.nextInt(1_000_000));
            Map<String, String> beneficiary = new HashMap<>(query);
            beneficiary.put("OTP", otp);
            pending.put(id, beneficiary);
            out.println("OTP " + otp + " for " + query.get("mobile"));
            answer = data("Success", "OTP sent", "<id>" + id + "</id>");
        } else {
            Map<String, String> beneficiary = pending.get(query.get("senderid"));
            if (beneficiary != null && beneficiary.get("OTP").equals(query.get("OTP"))) {
                pending.remove(query.get("senderid"));
                beneficiaries.add(beneficiary);
                answer = data("Success", "Beneficiary added", "");
            } else {
                answer = data("Failed", "Invalid OTP", "");
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(body);
        }
    }

    private static boolean signedIn(String userName, String password) {
        for (String[] account : ACCOUNTS) {
            if (account[0].equals(userName) && account[1].equals(password)) {
                return true;
            }
        }
        return false;
    }

    private static String data(String status, String message, String more) {
        return "<data><status>" + status + "</status><message>" + message + "</message>" + more + "</data>";
    }
}
