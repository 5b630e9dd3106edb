// Stand-in server (see LocalServer): the card payment provider. GenerateToken opens a transaction
// for the form parameters; the card form (assets/simplepayform_*.html) posts the card to
// ExecutePayment;jsessionid=<token> (number, redirectUrl), which keeps its brand and last four
// digits and redirects to the callback URL; GetStatus;jsessionid=<token> answers ACK with them
// once a card was posted.
package com.selriria.stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class PaymentProviderApi {

    private static final String BASE = "/frontend/";

    static class Transaction {
        String token;
        Map<String, String> parameters;
        String brand;
        String last4Digits;
        String uniqueId;
    }

    private final Map<String, Transaction> mTransactions = new HashMap<>();

    /**
     * The provider's form URL, as the store's PSP reference names it.
     */
    static String formUrl(String base) {
        return base + BASE + "GenerateToken";
    }

    /**
     * Whether a card was registered under this identification.
     */
    synchronized boolean knowsCard(String uniqueId) {
        for (Transaction transaction : mTransactions.values()) {
            if (uniqueId != null && uniqueId.equals(transaction.uniqueId)) {
                return true;
            }
        }
        return false;
    }

    synchronized void handle(Request request) throws IOException {
        String path = request.path();
        if (path.equals(BASE + "GenerateToken") && "POST".equals(request.method())) {
            Map<String, String> parameters = Request.decodeFields(request.body());
            if (!parameters.containsKey("USER.LOGIN") || !parameters.containsKey("SECURITY.SENDER")) {
                request.reply(400, "application/json", "{\"transaction\":{\"processing\":{\"result\":\"NOK\"}}}");
                return;
            }
            Transaction transaction = new Transaction();
            transaction.token = UUID.randomUUID().toString().replace("-", "");
            transaction.parameters = parameters;
            mTransactions.put(transaction.token, transaction);
            JsonObject token = new JsonObject();
            token.addProperty("token", transaction.token);
            JsonObject answer = new JsonObject();
            answer.add("transaction", token);
            request.reply(200, "application/json", answer.toString());
        } else if (path.startsWith(BASE + "ExecutePayment;jsessionid=") && "POST".equals(request.method())) {
            pay(request, path.substring((BASE + "ExecutePayment;jsessionid=").length()));
        } else if (path.startsWith(BASE + "GetStatus;jsessionid=")) {
            Transaction transaction = mTransactions.get(path.substring((BASE + "GetStatus;jsessionid=").length()));
            if (transaction == null) {
                request.reply(404, "application/json", "{\"error\":\"unknown token\"}");
                return;
            }
            JsonObject processing = new JsonObject();
            processing.addProperty("result", transaction.brand != null ? "ACK" : "NOK");
            JsonObject body = new JsonObject();
            body.add("processing", processing);
            body.addProperty("response", "SYNC");
            if (transaction.brand != null) {
                JsonObject identification = new JsonObject();
                identification.addProperty("uniqueId", transaction.uniqueId);
                body.add("identification", identification);
                JsonObject account = new JsonObject();
                account.addProperty("brand", transaction.brand);
                account.addProperty("last4Digits", transaction.last4Digits);
                body.add("account", account);
            }
            JsonObject answer = new JsonObject();
            answer.add("transaction", body);
            request.reply(200, "application/json", answer.toString());
        } else {
            request.reply(404, "text/plain", "Not found");
        }
    }

    private void pay(Request request, String token) throws IOException {
        Map<String, String> form = Request.decodeFields(request.body());
        Transaction transaction = mTransactions.get(token);
        String number = form.containsKey("number") ? form.get("number").replaceAll("[\\s-]", "") : "";
        String brand = brand(number);
        String redirect = form.get("redirectUrl");
        if (transaction == null || brand == null || !luhn(number)) {
            request.reply(400, "text/html", "<html><body>Card refused</body></html>");
            return;
        }
        transaction.brand = brand;
        transaction.last4Digits = number.substring(number.length() - 4);
        transaction.uniqueId = UUID.randomUUID().toString().replace("-", "");
        if (redirect != null) {
            request.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "id=" + transaction.token);
        } else {
            request.reply(200, "text/html", "<html><body>Card registered</body></html>");
        }
    }

    /**
     * Card brand from the number's first digits, or null for an unknown brand.
     */
    private static String brand(String number) {
        if (!number.matches("\\d{13,19}")) {
            return null;
        } else if (number.startsWith("34") || number.startsWith("37")) {
            return "AMEX";
        } else if (number.startsWith("4")) {
            return "VISA";
        } else if (number.charAt(0) == '5' && number.charAt(1) >= '1' && number.charAt(1) <= '5') {
            return "MASTER";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
