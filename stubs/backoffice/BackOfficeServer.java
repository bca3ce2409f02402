/*
 * Stand-in for the back office, the web service that the app's web tasks (AuthenticatedJsonTask)
 * talk to: a plain JDK HTTP server on the loopback interface that keeps memberships and which
 * customer each pet tag belongs to in memory.
 * Each endpoint is a Handler in a map from path to handler. A request needs a session key; a
 * request for any other path, or one a handler refuses, gets an error status and
 * {"message": "..."}.
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=backoffice.BackOfficeServer -Dexec.arguments=8080
 */
package backoffice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackOfficeServer {

    public static final String SESSION_KEY_HEADER = "X-Session-Key";
    public static final String ACTIVE = "Active";
    public static final String CANCELLED = "Cancelled";

    /** One endpoint: reads the query and the JSON body, answers a JSON object or throws a Refusal. */
    public interface Handler {
        JsonObject handle(Map<String, String> query, JsonObject body) throws Refusal;
    }

    /** A refused request: its HTTP status and the message the app shows. */
    public static class Refusal extends Exception {
        final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final Map<Integer, JsonObject> mMemberships = new HashMap<>();
    private int mNextMembershipId = 1;
    private final Map<String, Integer> mTagCustomers = new HashMap<>();
    private final HttpServer mServer;

    /** Starts serving on the loopback interface; port 0 takes a free one. */
    public BackOfficeServer(int port) throws IOException {
        mHandlers.put("/memberships/edit", (query, body) -> editMembership(body));
        mHandlers.put("/memberships/cancel", (query, body) -> cancelMembership(body));
        mHandlers.put("/memberships/resume", (query, body) -> resumeMembership(query.get("membershipId")));
        mHandlers.put("/customers/pets/tags/register", (query, body) -> registerPetTag(body));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        BackOfficeServer server = new BackOfficeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back office stand-in at http://127.0.0.1:" + server.getPort() + "/ (Ctrl+C stops it)");
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** A copy of the membership as kept here, or null. */
    public synchronized JsonObject getMembership(int membershipId) {
        JsonObject membership = mMemberships.get(membershipId);
        return membership == null ? null : membership.deepCopy();
    }

    /** The customer the pet tag belongs to, or null. */
    public synchronized Integer getTagCustomer(String token) {
        return mTagCustomers.get(token);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = mHandlers.get(path);
            if (handler == null) {
                throw new Refusal(404, "Unknown endpoint " + path);
            }
            String sessionKey = exchange.getRequestHeaders().getFirst(SESSION_KEY_HEADER);
            if (sessionKey == null || sessionKey.isEmpty()) {
                throw new Refusal(401, "Not signed in");
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            reply = handler.handle(query(exchange.getRequestURI().getRawQuery()), body);
        } catch (Refusal refusal) {
            status = refusal.status;
            reply = message(refusal.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = message("Bad request: " + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Creates the membership (a new id when none is given) or updates it; a new one is active. */
    private JsonObject editMembership(JsonObject body) {
        JsonElement idElement = body.remove("membershipId");
        int id = idElement == null || idElement.isJsonNull() ? mNextMembershipId : idElement.getAsInt();
        mNextMembershipId = Math.max(mNextMembershipId, id + 1);
        body.remove("status");
        JsonObject membership = mMemberships.computeIfAbsent(id, key -> {
            JsonObject created = new JsonObject();
            created.addProperty("membershipId", key);
            created.addProperty("status", ACTIVE);
            return created;
        });
        body.entrySet().forEach(field -> membership.add(field.getKey(), field.getValue()));
        return membership;
    }

    private JsonObject cancelMembership(JsonObject body) throws Refusal {
        JsonObject membership = membership(required(body, "membershipId"), ACTIVE);
        membership.addProperty("cancellationDate", required(body, "cancellationDate"));
        membership.addProperty("stopReason", required(body, "stopReason"));
        membership.addProperty("status", CANCELLED);
        return membership;
    }

    private JsonObject resumeMembership(String id) throws Refusal {
        JsonObject membership = membership(id, CANCELLED);
        membership.remove("cancellationDate");
        membership.remove("stopReason");
        membership.addProperty("status", ACTIVE);
        return membership;
    }

    /** Gives the tag to the customer; a tag of another customer, or no customer, is refused. */
    private JsonObject registerPetTag(JsonObject body) throws Refusal {
        String token = required(body, "token");
        JsonElement customer = body.get("customerId");
        if (customer == null || customer.isJsonNull()) {
            throw new Refusal(400, "A customer is required to register a tag");
        }
        int customerId = customer.getAsInt();
        Integer owner = mTagCustomers.putIfAbsent(token, customerId);
        if (owner != null && owner != customerId) {
            throw new Refusal(409, "Tag " + token + " already belongs to another customer");
        }
        return body;
    }

    private JsonObject membership(String id, String status) throws Refusal {
        JsonObject membership = mMemberships.get(Integer.valueOf(id));
        if (membership == null) {
            throw new Refusal(404, "Membership " + id + " not found");
        }
        if (!status.equals(membership.get("status").getAsString())) {
            throw new Refusal(409, "Membership " + id + " is not " + status.toLowerCase());
        }
        return membership;
    }

    private static String required(JsonObject body, String name) throws Refusal {
        JsonElement value = body.get(name);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new Refusal(400, name + " is required");
        }
        return value.getAsString();
    }

    private static JsonObject message(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("message", text);
        return json;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
