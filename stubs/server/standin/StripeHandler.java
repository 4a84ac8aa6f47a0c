/*
 * Stand-in for Stripe's charge API (billing), for the real stripe-java client pointed here with
 * Stripe.overrideApiBase: POST /v1/charges takes the form-encoded amount (smallest currency unit),
 * currency, source and description with a Bearer API key, and answers a charge object. The charge is
 * unpaid ("pending") unless a test set StandInServer.stripePaid ("succeeded").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class StripeHandler implements HttpHandler {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/v1/charges") || !exchange.getRequestMethod().equals("POST")) {
            error(exchange, 404, "Unrecognized request URL (" + exchange.getRequestMethod() + ": "
                    + exchange.getRequestURI().getPath() + ").", null);
            return;
        }
        // the API key: "Bearer KEY", or "Basic" with KEY as the user name (curl -u KEY:)
        String auth = exchange.getRequestHeaders().getFirst("Authorization"), key = "";
        if (auth != null && auth.startsWith("Bearer ")) {
            key = auth.substring(7).trim();
        } else if (auth != null && auth.startsWith("Basic ")) {
            key = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            key = key.substring(0, key.indexOf(':') < 0 ? key.length() : key.indexOf(':'));
        }
        // Any non-empty key is accepted, unlike Stripe, which answers 401 for a key it does not
        // know.
        if (key.isEmpty()) {
            error(exchange, 401, "You did not provide an API key.", null);
            return;
        }
        Map<String, String> form = StandInServer.form(StandInServer.body(exchange));
        StandInServer.lastCharge = form;
        long amount;
        try {
            amount = Long.parseLong(form.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            error(exchange, 400, "Invalid positive integer", "amount");
        } else if (form.get("currency") == null || form.get("currency").isEmpty()) {
            error(exchange, 400, "Missing required param: currency.", "currency");
        } else if (form.get("source") == null || form.get("source").isEmpty()) {
            error(exchange, 400, "Must provide source or customer.", "source");
        } else {
            // The outcome comes only from StandInServer.stripePaid, not from the source, which
            // Stripe uses to decide it.
            boolean paid = StandInServer.stripePaid;
            String id = "ch_standin" + count.incrementAndGet();
            StandInServer.lastChargeId = id;
            // Here "livemode" is always false, while Stripe sets it from whether a live or test
            // key made the charge.
            StandInServer.send(exchange, 200, "application/json", StandInServer.json(
                    "id", id, "object", "charge",
                    "amount", amount, "amount_captured", paid ? amount : 0,
                    "currency", form.get("currency").toLowerCase(), "description", form.get("description"),
                    "payment_method", form.get("source"), "status", paid ? "succeeded" : "pending",
                    "paid", paid, "captured", paid, "created", System.currentTimeMillis() / 1000, "livemode", false));
        }
    }

    private static void error(HttpExchange exchange, int code, String message, String param) throws IOException {
        StandInServer.send(exchange, code, "application/json", "{\"error\":" + StandInServer.json(
                "type", "invalid_request_error", "message", message, "param", param) + "}");
    }
}
