/*
 * Stand-in for the publisher's web pages that the SDK opens in a WebView: the agreements
 * (helpInfo.userAgrUrl / privacyAgrUrl / ruleAgrUrl), the account-deletion page (logoutUrl,
 * CustomWebActivity), customer service (kfUrl, KFActivity), the web shop (orderUrl,
 * XsollaWebDialog / PayWebLayout) and, in place of Discord's, GameWith's and X's own sign-in pages,
 * a sign-in page whose token the server's third login accepts (ThirdWebLoginDialog; X's returns to the
 * app through the browser). Small HTML pages served by StubServer under /web/. Also the Xsolla
 * store (getStoreUrl, XsollaIndexDialog).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

class WebPages {

    final StubServer s;

    WebPages(StubServer s) {
        this.s = s;
    }

    /** Calls the SDK's JS handler (SdkMethodHandler: method_name "cancelSuccess" / "close"). */
    static final String BRIDGE_JS = "<script>function sdk(m){var p=JSON.stringify({method_name:m,params:{}});"
            + "var n=['invokeSdkMethod'];for(var k in window){if(/invokeSdkMethod$/.test(k)&&k!=='invokeSdkMethod')n.push(k);}"
            + "for(var i=0;i<n.length;i++){var o=window[n[i]];if(o&&o.task){try{o.task(p);}catch(e){try{o.task('',p);}catch(e2){}}return true;}}"
            + "return false;}</script>";

    void handle(HttpExchange ex, String path, String query, String body) throws IOException {
        Map<String, String> q = StubServer.parseQuery(query);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            q.putAll(StubServer.parseQuery(body));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + s.getPort() : host) + "/";
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        String html;
        synchronized (s.lock) {
            switch (path) {
                case "":
                    html = page("Account and pay server (stand-in)", "<p>Stand-in for the publisher's account and pay server.</p>");
                    break;
                case "web/agreement/user":
                    html = page("User Agreement", "<p>User Agreement of the test game (stand-in text).</p>");
                    break;
                case "web/agreement/privacy":
                    html = page("Privacy Policy", "<p>Privacy Policy of the test game (stand-in text).</p>");
                    break;
                case "web/agreement/rule":
                    html = page("Game Rules", "<p>Game management rules of the test game (stand-in text).</p>");
                    break;
                case "web/logout":
                    html = post ? deletionConfirm(q) : deletionPage(q);
                    break;
                case "web/kf":
                    html = post ? kfMessage(q) : kfPage(q);
                    break;
                case "web/pay":
                    html = payPage(base, q);
                    break;
                case "web/store":
                    html = storePage(base, q);
                    break;
                case "web/pay/exit":
                case "web/pay/done":
                case "web/pay/failed":
                    html = page("Payment", "<p>Order " + esc(q.get("order")) + ": not paid. You can close this page.</p>");
                    break;
                case "web/login":
                    if (post) {
                        String token = webLogin(q);
                        if (token == null) {
                            html = loginPage(q, "Please enter a user name.");
                            break;
                        }
                        ex.getResponseHeaders().set("Location", exit(base, q) + "access_token=" + token);
                        StubServer.send(ex, 302, "text/html; charset=utf-8", "");
                        return;
                    }
                    html = loginPage(q, "");
                    break;
                case "web/login/exit":
                    html = page("Signed in", "<p>Signed in. Returning to the game.</p>");
                    break;
                default:
                    StubServer.send(ex, 404, "text/html; charset=utf-8", page("Not found", "<p>No such page.</p>"));
                    return;
            }
        }
        StubServer.send(ex, 200, "text/html; charset=utf-8", html);
    }

    StubServer.Session session(Map<String, String> q) {
        String token = q.containsKey("accessToken") ? q.get("accessToken") : q.get("token");
        StubServer.Session ses = token == null ? null : s.sessions.get(token);
        return ses != null && s.accounts.containsKey(ses.suid) ? ses : null;
    }

    /** logoutUrl: the account-deletion request (opened with ?accessToken=...). */
    String deletionPage(Map<String, String> q) {
        StubServer.Session ses = session(q);
        if (ses == null) {
            return page("Delete account", "<p>Your session has expired. Please log in again.</p>"
                    + "<button id=\"close\" onclick=\"sdk('close')\">Close</button>" + BRIDGE_JS);
        }
        StubServer.Account a = s.accounts.get(ses.suid);
        return page("Delete account", "<p>Account " + esc(a.suid) + " (" + esc(a.nickName) + ").</p>"
                + "<p>After the request the account is deleted in 7 days. Logging in again within that time lets you undo it.</p>"
                + "<form method=\"post\" action=\"logout\"><input type=\"hidden\" name=\"accessToken\" value=\"" + esc(ses.token) + "\">"
                + "<button id=\"confirm\" type=\"submit\">Delete my account</button></form>"
                + "<button id=\"close\" onclick=\"sdk('close')\">Cancel</button>" + BRIDGE_JS);
    }

    String deletionConfirm(Map<String, String> q) {
        StubServer.Session ses = session(q);
        if (ses == null) {
            return page("Delete account", "<p>Your session has expired. Please log in again.</p>"
                    + "<button id=\"close\" onclick=\"sdk('close')\">Close</button>" + BRIDGE_JS);
        }
        s.requestDeletion(s.accounts.get(ses.suid));
        return page("Delete account", "<p>Your deletion request has been received.</p>"
                + "<button id=\"close\" onclick=\"sdk('close')\">Close</button>" + BRIDGE_JS
                + "<script>sdk('cancelSuccess');</script>");
    }

    /** kfUrl: opened with lang and data (SignUtils.encodePayload of the role, uid and product). */
    String kfPage(Map<String, String> q) {
        String info = "";
        String data = q.get("data");
        if (data != null && !data.isEmpty()) {
            String d = data.replace(' ', '+');
            try {
                if (d.length() > 51) d = StubServer.unswap(d);
                info = "<pre>" + esc(new String(Base64.getDecoder().decode(d), StandardCharsets.UTF_8)) + "</pre>";
            } catch (RuntimeException e) {
                info = "<p>(unreadable data)</p>";
            }
        }
        return page("Customer service", "<p>Customer service (stand-in). Language: " + esc(q.get("lang")) + "</p>" + info
                + "<form method=\"post\" action=\"kf\"><input type=\"hidden\" name=\"data\" value=\"" + esc(data) + "\">"
                + "<textarea id=\"message\" name=\"message\"></textarea><button id=\"send\" type=\"submit\">Send</button></form>");
    }

    String kfMessage(Map<String, String> q) {
        System.out.println("[stub] customer service message: " + q.get("message"));
        return page("Customer service", "<p>Thank you, your message has been received.</p>");
    }

    /** orderUrl of a web order: shows the order; there is no payment provider here, so it stays unpaid. */
    String payPage(String base, Map<String, String> q) {
        StubServer.Order o = s.orders.get(q.get("order"));
        if (o == null) return page("Payment", "<p>Unknown order.</p>");
        String back = base + "web/pay/exit?r=code:[success:exit]&status=" + o.status + "&order=" + o.hgOrderNum;
        return page("Payment", "<p>Order " + esc(o.hgOrderNum) + "</p><p>" + esc(o.goods.name) + ": "
                + o.goods.amount + " " + esc(o.goods.currency) + "</p>"
                + "<p>No payment provider is available on this stand-in server; the order stays unpaid.</p>"
                + "<a id=\"back\" href=\"" + esc(back) + "\">Return to the game</a>");
    }

    /** The store of getStoreUrl: the goods on sale; with no payment provider here, nothing is paid. */
    String storePage(String base, Map<String, String> q) {
        StubServer.Session ses = session(q);
        if (ses == null) return page("Store", "<p>Your session has expired. Please log in again.</p>");
        StringBuilder goods = new StringBuilder("<ul>");
        for (StubServer.Goods g : StubServer.GOODS.values()) {
            goods.append("<li>").append(esc(g.name)).append(": ").append(g.amount).append(' ').append(esc(g.currency)).append("</li>");
        }
        return page("Store", "<p>Account " + esc(ses.suid) + ", role " + esc(q.get("role")) + " on server " + esc(q.get("area"))
                + "</p>" + goods + "</ul><p>No payment provider is available on this stand-in server; nothing is paid.</p>"
                + "<a id=\"back\" href=\"" + esc(base + "web/pay/exit?r=code:[success:exit]&status=unpaid") + "\">Return to the game</a>");
    }

    /** In place of a platform's own sign-in: the user name becomes the platform identity. */
    String loginPage(Map<String, String> q, String error) {
        int type = parse(q.get("userType"));
        String name = StubServer.WEB_LOGIN_NAMES.get(type);
        if (name == null) return page("Sign in", "<p>No sign-in for this platform.</p>");
        return page("Sign in with " + name, "<p>Sign in with " + esc(name) + " (stand-in sign-in page).</p>"
                + "<p style=\"color:red\">" + esc(error) + "</p>"
                + "<form method=\"post\" action=\"login\"><input type=\"hidden\" name=\"userType\" value=\"" + type + "\">"
                + "<input id=\"name\" name=\"name\" placeholder=\"user name\"><button id=\"signin\" type=\"submit\">Sign in</button></form>"
                + "<a href=\"" + (type == X ? X_RETURN : "login/exit?r=code:[error:exit]") + "\">Cancel</a>");
    }

    /**
     * X's page opens in the phone's browser (ThirdX), which hands the app its return URI
     * (XLoginActivity); the other pages run in the SDK's own WebView (ThirdWebLoginDialog).
     */
    static final int X = 5;
    static final String X_RETURN = "hgsdkx://login";

    static String exit(String base, Map<String, String> q) {
        return parse(q.get("userType")) == X ? X_RETURN + "?" : base + "web/login/exit?r=code:[success:exit]&";
    }

    String webLogin(Map<String, String> q) {
        int type = parse(q.get("userType"));
        String name = q.get("name") == null ? "" : q.get("name").trim();
        if (!StubServer.WEB_LOGIN_NAMES.containsKey(type) || name.isEmpty()) return null;
        StubServer.ThirdId id = new StubServer.ThirdId();
        id.userType = type;
        id.uid = type + ":" + name.toLowerCase();
        id.nickName = name;
        String token = s.newToken();
        s.webLoginTokens.put(token, id);
        return token;
    }

    static int parse(String v) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String v) {
        if (v == null) return "";
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
