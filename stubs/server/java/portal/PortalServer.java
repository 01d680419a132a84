// Server replacement for the app's backend (http://portal.service.example/v1/mobile, which can't be had): its HTTP side and main.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Server replacement for the app's backend, http://portal.service.example/v1/mobile, which can't
 * be had: the 20 endpoints the client calls, working on the state and data files of Portal. It
 * answers plain requests and the absolute-URI requests that reach it as a proxy (the JVM settings
 * http.proxyHost and http.proxyPort). Every answer is HTTP 200 with responseStatus and, where there
 * is one, responseMessage.
 *
 * Alone: main PORT [MINUTE_MILLIS]; the clock's minute lasts MINUTE_MILLIS real milliseconds
 * (default: the system property portal.minuteMillis, else 60000).
 */
public final class PortalServer implements HttpHandler {

    private static final String BASE = "/v1/mobile";
    private static final String FILES_URL = "http://portal.service.example" + BASE + "/files/";

    private final HttpServer http;
    private final Portal portal;

    private PortalServer(HttpServer http, Portal portal) {
        this.http = http;
        this.portal = portal;
    }

    public static PortalServer start(int port, long minuteMillis) throws IOException, JSONException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PortalServer server = new PortalServer(http, new Portal(minuteMillis));
        http.createContext("/", server);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The clock's setting: from now on, a minute lasts minuteMillis real milliseconds. */
    public void setMinuteMillis(long minuteMillis) {
        synchronized (portal) {
            portal.setMinuteMillis(minuteMillis);
        }
    }

    /** The push token registered for the user with that e-mail, or null. */
    public String pushTokenOf(String email) {
        synchronized (portal) {
            Portal.User user = portal.userByEmail(email);
            return user != null ? user.fcmToken : null;
        }
    }

    public static void main(String[] args) throws Exception {
        long minuteMillis = args.length > 1 ? Long.parseLong(args[1]) : Long.getLong("portal.minuteMillis", Portal.MINUTE);
        PortalServer server = start(Integer.parseInt(args[0]), minuteMillis);
        System.out.println("Portal server on http://127.0.0.1:" + server.port() + BASE + " (one minute = " + minuteMillis + " ms)");
    }

    /** One answer: its JSON body, and the session token when it opens one. */
    private static final class Reply {
        final JSONObject json;
        String token;

        Reply(JSONObject json) {
            this.json = json;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            path = path.startsWith(BASE) ? path.substring(BASE.length()) : path;
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (portal) {
                    file = portal.file(path.substring("/files/".length()));
                }
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                send(exchange, file != null ? 200 : 404, file != null ? file : new byte[0]);
                return;
            }
            Reply reply;
            synchronized (portal) {
                reply = route(exchange, exchange.getRequestMethod() + " " + path, body);
            }
            if (reply.token != null) {
                exchange.getResponseHeaders().set("X-Auth-Token", reply.token);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
            send(exchange, 200, write(reply.json).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Reply route(HttpExchange exchange, String request, byte[] bytes) throws Exception {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JSONObject body = bytes.length > 0 && contentType != null && contentType.startsWith("application/json")
                ? new JSONObject(new String(bytes, StandardCharsets.UTF_8)) : new JSONObject();
        switch (request) {
            case "POST /login":
                return login(body);
            case "POST /restorePass":
                return restorePassword(body);
            case "POST /create":
                return register(body);
            case "POST /loginBySocialProfile":
                return socialLogin(body);
            case "GET /parameters":
                return parameters();
            case "GET /faq":
                return new Reply(ok().put("FAQ", portal.faq()));
            case "GET /address-info":
                return addressInfo(query);
            case "GET /address":
                return billingAddress(query);
            default:
                break;
        }
        Portal.User user = portal.session(exchange.getRequestHeaders().getFirst("X-Auth-Token"));
        if (user == null) {
            return fail("Sessão expirada. Entre novamente.");
        }
        if (request.startsWith("GET /attendance/att/")) {
            Portal.Attendance attendance = portal.attendanceOf(user, number(request.substring("GET /attendance/att/".length())));
            return attendance != null ? new Reply(ok().put("attendance", portal.attendanceJson(attendance))) : notFound();
        }
        switch (request) {
            case "PUT /notification/register/fcm":
                user.fcmToken = exchange.getRequestHeaders().getFirst("X-Auth-Fcm-Token");
                return new Reply(ok());
            case "POST /profile":
                return profile(user, contentType, bytes);
            case "GET /attendance/lastAttendance":
                return lastAttendance(user, false);
            case "GET /attendance/lastAttendanceUser":
            case "GET /attendance/lastAttendanceUserExtended":
                return lastAttendance(user, true);
            case "POST /attendance/verifyAttendance":
                return verifyAddress(body);
            case "POST /attendance/newAttendance":
                return newAttendance(user, body);
            case "POST /attendance/extend_search":
                return extendSearch(user, body);
            case "POST /attendance/cancelAttendance":
                return cancel(user, body);
            case "GET /attendance/getAttendances":
                return history(user);
            case "POST /attendance/rating":
                return rate(user, body);
            default:
                return fail("Serviço não encontrado: " + request);
        }
    }

    // Users

    private Reply login(JSONObject body) throws JSONException {
        Portal.User user = portal.userByEmail(body.optString("login"));
        if (user == null || user.passwordHash == null || !user.passwordHash.equals(Portal.hash(body.optString("pass")))) {
            return fail("E-mail ou senha inválidos.");
        }
        return session(user);
    }

    private Reply restorePassword(JSONObject body) throws JSONException {
        Portal.User user = portal.userByEmail(body.optString("email"));
        if (user == null) {
            return fail("E-mail não cadastrado.");
        }
        user.resetToken = UUID.randomUUID().toString();
        return message("Enviamos para o seu e-mail as instruções para criar uma nova senha.");
    }

    private Reply register(JSONObject body) throws JSONException {
        String email = body.optString("email").trim();
        if (email.isEmpty() || body.optString("name").isEmpty()) {
            return fail("Informe nome e e-mail.");
        }
        if (portal.userByEmail(email) != null) {
            return fail("Este e-mail já está cadastrado.");
        }
        if (body.optString("pass").length() < 6) {
            return fail("A senha deve ter no mínimo 6 caracteres.");
        }
        Portal.User user = portal.newUser(body.optString("name"), email);
        user.passwordHash = Portal.hash(body.optString("pass"));
        user.phone = body.optString("phone");
        user.cpf = body.optString("cpf");
        return session(user);
    }

    /** Finds the user by social id, else by e-mail, else creates one. */
    private Reply socialLogin(JSONObject body) throws JSONException {
        String socialId = body.optString("socialId", null);
        String email = body.isNull("email") ? null : body.optString("email");
        if (socialId == null) {
            return fail("Não foi possível entrar com a rede social.");
        }
        Portal.User user = portal.userBySocialId(socialId);
        if (user == null && email != null) {
            user = portal.userByEmail(email);
        }
        if (user == null) {
            user = portal.newUser(body.isNull("name") ? null : body.optString("name"), email);
        }
        user.socialId = socialId;
        if (user.pictureUrl == null && !body.isNull("pictureUrl")) {
            user.pictureUrl = body.optString("pictureUrl", null);
        }
        return session(user);
    }

    private Reply session(Portal.User user) throws JSONException {
        Reply reply = new Reply(ok().put("user", portal.userJson(user)));
        reply.token = portal.openSession(user);
        return reply;
    }

    /** The phone from the "json" part and, when sent, the photo from the "photoProfile" part. */
    private Reply profile(Portal.User user, String contentType, byte[] bytes) throws JSONException {
        Map<String, byte[]> parts = multipart(contentType, bytes);
        if (parts.containsKey("json")) {
            JSONObject json = new JSONObject(new String(parts.get("json"), StandardCharsets.UTF_8));
            user.phone = json.optString("phone", user.phone);
        }
        if (parts.containsKey("photoProfile")) {
            String name = user.id + "-" + UUID.randomUUID() + ".jpg";
            portal.storeFile(name, parts.get("photoProfile"));
            user.pictureUrl = FILES_URL + name;
        }
        return new Reply(ok().put("responseMessage", "Perfil atualizado com sucesso.").put("user", portal.userJson(user)));
    }

    // Rates, addresses

    private Reply parameters() throws JSONException {
        JSONObject parameters = new JSONObject();
        for (String key : new String[]{"vlHrAnalyst", "vlHrExpert", "vlHrExtraAnalyst", "vlHrExtraExpert"}) {
            parameters.put(key, portal.rates().getString(key));
        }
        return new Reply(ok().put("parameters", parameters));
    }

    private Reply verifyAddress(JSONObject body) throws JSONException {
        String city = body.isNull("city") ? null : body.optString("city");
        if (!portal.serves(body.optString("stateAbreviation"), body.optString("state"), city)) {
            return fail(city != null ? "Ainda não atendemos em " + city + "." : "Ainda não atendemos neste endereço.");
        }
        return new Reply(ok());
    }

    private Reply addressInfo(Map<String, String> query) throws JSONException {
        String[] row = query.containsKey("postalCode") ? portal.byPostalCode(query.get("postalCode")) : portal.byAddress(query.get("address"));
        if (row == null) {
            return fail("Endereço não encontrado.");
        }
        return new Reply(ok().put("location", new JSONObject().put("zip_code", row[0]).put("street", row[1])
                .put("district", row[2]).put("city", row[3]).put("state", row[4]).put("country", "Brasil")
                .put("latitude", row[6]).put("longitude", row[7])));
    }

    /** A billing address for "street,number,city,UF", completed from the postal-code table. */
    private Reply billingAddress(Map<String, String> query) throws JSONException {
        String address = query.containsKey("address") ? query.get("address") : "";
        String[] row = portal.byPostalCode(query.get("postalCode"));
        row = row != null ? row : portal.byAddress(address);
        if (row == null) {
            return fail("Endereço não encontrado.");
        }
        String[] parts = address.split(",");
        return new Reply(ok().put("location", new JSONObject().put("street", row[1])
                .put("number", parts.length > 1 ? parts[1].trim() : "").put("city", row[3]).put("state", row[5])
                .put("postalCode", Portal.maskedPostalCode(row[0]))));
    }

    // Attendances

    private Reply newAttendance(Portal.User user, JSONObject body) throws JSONException {
        JSONObject card = body.optJSONObject("card");
        String refusal = card == null ? "Informe o cartão." : refusal(card);
        if (refusal != null) {
            return fail(refusal);
        }
        JSONObject address = body.optJSONObject("address") != null ? body.optJSONObject("address") : body;
        Portal.Attendance attendance = portal.newAttendance(user, body.optString("type"), body.optString("description"),
                address, card.optString("cardNumber"));
        return new Reply(ok().put("attendance", portal.attendanceJson(attendance)));
    }

    /** Why the card is refused (Luhn check, expiry, security code), or null. */
    private String refusal(JSONObject card) {
        String number = card.optString("cardNumber").replaceAll("[^0-9]", "");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        if (number.length() < 13 || number.length() > 19 || sum % 10 != 0) {
            return "Cartão recusado: número inválido.";
        }
        String[] goodThru = card.optString("goodThru").split("/");
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(portal.now());
        int month = goodThru.length == 2 ? (int) number(goodThru[0]) : 0;
        int year = goodThru.length == 2 ? (int) number(goodThru[1]) : 0;
        year = year < 100 ? 2000 + year : year;
        if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return "Cartão recusado: cartão vencido.";
        }
        if (!card.optString("securityCode").matches("\\d{3,4}")) {
            return "Cartão recusado: código de segurança inválido.";
        }
        return null;
    }

    private Reply lastAttendance(Portal.User user, boolean search) throws JSONException {
        List<Portal.Attendance> attendances = portal.attendancesOf(user);
        JSONObject json = ok();
        if (!attendances.isEmpty()) {
            Portal.Attendance attendance = attendances.get(0);
            json.put("attendance", portal.attendanceJson(attendance));
            if (search && "TEC_NOT_FOUND".equals(attendance.status)) {
                json.put("responseMessage", "Não encontramos nenhum técnico disponível na sua região.");
            } else if (search && ("DESIST".equals(attendance.status) || "CANCELED".equals(attendance.status))) {
                json.put("responseMessage", "O atendimento foi cancelado.");
            }
        }
        return new Reply(json);
    }

    private Reply extendSearch(Portal.User user, JSONObject body) throws JSONException {
        Portal.Attendance attendance = portal.attendanceOf(user, body.optLong("id"));
        if (attendance == null) {
            return notFound();
        }
        if (!"TEC_NOT_FOUND".equals(attendance.status) && !"REQUESTED".equals(attendance.status)) {
            return fail("A busca deste atendimento não pode ser estendida.");
        }
        attendance.status = "PENDING_TECH";
        portal.startSearch(attendance, 30);
        return new Reply(ok());
    }

    /** DESIST during the search, with no fee; CANCELED while the technician is on the way, with the fee. */
    private Reply cancel(Portal.User user, JSONObject body) throws JSONException {
        Portal.Attendance attendance = portal.attendanceOf(user, body.optLong("id"));
        if (attendance == null) {
            return notFound();
        }
        String status = attendance.status;
        if ("DESIST".equals(body.optString("status"))
                && ("REQUESTED".equals(status) || "PENDING_TECH".equals(status) || "TEC_NOT_FOUND".equals(status))) {
            attendance.status = "DESIST";
            return message("Busca cancelada.");
        }
        if ("CANCELED".equals(body.optString("status")) && "SYNCHRONIZED".equals(status)) {
            attendance.status = "CANCELED";
            attendance.fee = portal.rates().optLong("rateCancel");
            return message(String.format("Visita cancelada. Taxa de cancelamento: R$ %d,%02d.", attendance.fee / 100, attendance.fee % 100));
        }
        return fail("Este atendimento não pode mais ser cancelado.");
    }

    private Reply history(Portal.User user) throws JSONException {
        JSONArray list = new JSONArray();
        for (Portal.Attendance attendance : portal.attendancesOf(user)) {
            list.put(portal.attendanceJson(attendance));
        }
        return new Reply(ok().put("attendances", list));
    }

    /** Only a complete attendance not rated yet. */
    private Reply rate(Portal.User user, JSONObject body) throws JSONException {
        Portal.Attendance attendance = portal.attendanceOf(user, body.optLong("idAttendance"));
        if (attendance == null || !"COMPLETE".equals(attendance.status) || attendance.rating != null) {
            return fail("Este atendimento não pode ser avaliado.");
        }
        attendance.rating = body.optDouble("rating");
        attendance.evaluation = body.optString("detailRating");
        return message("Avaliação registrada. Obrigado!");
    }

    // Envelope and encodings

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("responseStatus", true);
    }

    private static Reply message(String message) throws JSONException {
        return new Reply(ok().put("responseMessage", message));
    }

    private static Reply fail(String message) throws JSONException {
        return new Reply(new JSONObject().put("responseStatus", false).put("responseMessage", message));
    }

    private static Reply notFound() throws JSONException {
        return fail("Atendimento não encontrado.");
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * JSON text in which a fractional type keeps its decimal point (a rating 4 reads back as 4.0).
     */
    private static String write(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            StringBuilder json = new StringBuilder("{");
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.append(JSONObject.quote(key)).append(':').append(write(((JSONObject) value).get(key)));
                json.append(keys.hasNext() ? "," : "");
            }
            return json.append('}').toString();
        }
        if (value instanceof JSONArray) {
            StringBuilder json = new StringBuilder("[");
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                json.append(i > 0 ? "," : "").append(write(((JSONArray) value).get(i)));
            }
            return json.append(']').toString();
        }
        if (value instanceof Double || value instanceof Float) {
            return value.toString();
        }
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return query;
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] bytes) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType != null ? contentType.indexOf("boundary=") : -1;
        if (at < 0) {
            return parts;
        }
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + contentType.substring(at + "boundary=".length()).trim())) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
