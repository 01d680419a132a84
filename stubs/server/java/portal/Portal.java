// Server replacement for the app's backend (http://portal.service.example/v1/mobile, which can't be had): its state and rules.
package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The state and rules of the server replacement: users and sessions, the served area, the
 * postal-code table, rates, FAQ, technicians and attendances. The technicians' side is played by
 * the server's clock, whose minute lasts minuteMillis real milliseconds.
 */
final class Portal {

    static final long MINUTE = 60000L;

    static final class User {
        long id;
        String name, email, passwordHash, phone, cpf, pictureUrl, socialId, fcmToken, resetToken;
    }

    static final class Tech {
        long id;
        String name, email, cpf, phone, type;
        double latitude, longitude;
    }

    static final class Attendance {
        long id;
        User user;
        String status, type, description, cardNumber, price, evaluation;
        JSONObject address;
        Tech tech;
        long created, searchStart, searchMinutes, arrival, start, finish, fee;
        Double rating;
    }

    private long minuteMillis;
    private long clockBase = System.currentTimeMillis();
    private long realBase = clockBase;
    private final JSONArray servedArea = new JSONArray(read("served-area.json"));
    private final List<String[]> postalCodes = csv("postal-codes.csv");
    private final JSONObject rates = new JSONObject(read("rates.json"));
    private final JSONArray faq = new JSONArray(read("faq.json"));
    private final List<Tech> techs = new ArrayList<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<Attendance> attendances = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long lastId;

    Portal(long minuteMillis) throws JSONException {
        this.minuteMillis = minuteMillis;
        for (String[] row : csv("technicians.csv")) {
            Tech tech = new Tech();
            tech.id = Long.parseLong(row[0]);
            tech.name = row[1];
            tech.email = row[2];
            tech.cpf = row[3];
            tech.phone = row[4];
            tech.type = row[5];
            tech.latitude = Double.parseDouble(row[6]);
            tech.longitude = Double.parseDouble(row[7]);
            techs.add(tech);
        }
    }

    /** The server's clock: each minuteMillis of real time counts as one minute. */
    long now() {
        return clockBase + (System.currentTimeMillis() - realBase) * MINUTE / minuteMillis;
    }

    /** From now on, each minuteMillis of real time counts as one minute. */
    void setMinuteMillis(long minuteMillis) {
        clockBase = now();
        realBase = System.currentTimeMillis();
        this.minuteMillis = minuteMillis;
    }

    // Users and sessions

    User session(String token) {
        return token != null ? sessions.get(token) : null;
    }

    String openSession(User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    User userBySocialId(String socialId) {
        for (User user : users.values()) {
            if (socialId != null && socialId.equals(user.socialId)) {
                return user;
            }
        }
        return null;
    }

    User newUser(String name, String email) {
        User user = new User();
        user.id = ++lastId;
        user.name = name;
        user.email = email;
        users.put(user.id, user);
        return user;
    }

    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject userJson(User user) throws JSONException {
        JSONObject json = new JSONObject().put("id", user.id).put("name", user.name).put("email", user.email)
                .put("phone", user.phone).put("cpf", user.cpf).put("userType", "CLIENT");
        if (user.pictureUrl != null) {
            json.put("picture", new JSONObject().put("url", user.pictureUrl));
        }
        return json;
    }

    void storeFile(String name, byte[] content) {
        files.put(name, content);
    }

    byte[] file(String name) {
        return files.get(name);
    }

    // Data tables

    JSONObject rates() {
        return rates;
    }

    JSONArray faq() {
        return faq;
    }

    /** Whether the served area holds the city, in the state given by its code or by its name. */
    boolean serves(String state, String stateName, String city) {
        for (int i = 0; i < servedArea.length(); i++) {
            JSONObject area = servedArea.optJSONObject(i);
            boolean sameState = area.optString("state").equalsIgnoreCase(state) || plain(area.optString("name")).equals(plain(stateName));
            JSONArray cities = area.optJSONArray("cities");
            for (int c = 0; sameState && c < cities.length(); c++) {
                if (plain(cities.optString(c)).equals(plain(city))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The table row of a postal code, masked or not; or null. */
    String[] byPostalCode(String postalCode) {
        String digits = postalCode != null ? postalCode.replaceAll("[^0-9]", "") : "";
        for (String[] row : postalCodes) {
            if (row[0].equals(digits)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The table row whose street the text names, e.g. "Avenida Paulista, 1000, Bela Vista, São Paulo",
     * preferring one in the city it names; or null.
     */
    String[] byAddress(String text) {
        String words = plain(text);
        String[] found = null;
        for (String[] row : postalCodes) {
            if (words.contains(plain(row[1])) && (found == null || words.contains(plain(row[3])))) {
                found = row;
            }
        }
        return found;
    }

    static String plain(String text) {
        return text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    static String maskedPostalCode(String digits) {
        return digits.substring(0, 5) + "-" + digits.substring(5);
    }

    // Attendances

    Attendance newAttendance(User user, String type, String description, JSONObject address, String cardNumber) {
        Attendance attendance = new Attendance();
        attendance.id = ++lastId;
        attendance.user = user;
        attendance.type = "EXPERT".equals(type) ? "EXPERT" : "ANALYST";
        attendance.description = description;
        attendance.address = address;
        attendance.cardNumber = cardNumber;
        attendance.created = now();
        attendance.status = "REQUESTED";
        startSearch(attendance, 5);
        attendances.add(attendance);
        return attendance;
    }

    void startSearch(Attendance attendance, long minutes) {
        attendance.searchStart = now();
        attendance.searchMinutes = minutes;
    }

    /** The user's attendances, newest first, each brought up to the server's clock. */
    List<Attendance> attendancesOf(User user) {
        List<Attendance> list = new ArrayList<>();
        for (Attendance attendance : attendances) {
            if (attendance.user == user) {
                advance(attendance);
                list.add(0, attendance);
            }
        }
        return list;
    }

    Attendance attendanceOf(User user, long id) {
        for (Attendance attendance : attendancesOf(user)) {
            if (attendance.id == id) {
                return attendance;
            }
        }
        return null;
    }

    /**
     * The search takes the nearest free technician of the asked type within reach, or ends as
     * TEC_NOT_FOUND when its window has passed; the technician arrives when the ETA has passed and
     * the visit then lasts visitMinutes.
     */
    private void advance(Attendance a) {
        long now = now();
        if ("REQUESTED".equals(a.status) || "PENDING_TECH".equals(a.status)) {
            Tech nearest = null;
            double nearestKm = rates.optDouble("reachKm");
            for (Tech tech : techs) {
                double km = distanceKm(a, tech);
                if (tech.type.equals(a.type) && km <= nearestKm && isFree(tech)) {
                    nearest = tech;
                    nearestKm = km;
                }
            }
            if (nearest != null) {
                a.tech = nearest;
                a.status = "SYNCHRONIZED";
                a.arrival = now + etaMinutes(nearestKm) * MINUTE;
            } else if (now >= a.searchStart + a.searchMinutes * MINUTE) {
                a.status = "TEC_NOT_FOUND";
            }
        }
        if ("SYNCHRONIZED".equals(a.status) && now >= a.arrival) {
            a.status = "ATTENDED";
            a.start = a.arrival;
        }
        long visit = rates.optLong("visitMinutes");
        if ("ATTENDED".equals(a.status) && now >= a.start + visit * MINUTE) {
            a.status = "COMPLETE";
            a.finish = a.start + visit * MINUTE;
            boolean expert = "EXPERT".equals(a.type);
            long hours = (visit + 59) / 60;
            long cents = 3 * rates.optLong(expert ? "vlHrExpert" : "vlHrAnalyst")
                    + Math.max(0, hours - 3) * rates.optLong(expert ? "vlHrExtraExpert" : "vlHrExtraAnalyst");
            a.price = String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
        }
    }

    private boolean isFree(Tech tech) {
        for (Attendance attendance : attendances) {
            if (attendance.tech == tech && ("SYNCHRONIZED".equals(attendance.status) || "ATTENDED".equals(attendance.status))) {
                return false;
            }
        }
        return true;
    }

    private static double distanceKm(Attendance a, Tech tech) {
        double lat = a.address.optDouble("latitude"), lng = a.address.optDouble("longitude");
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(tech.latitude - lat), dLng = Math.toRadians(tech.longitude - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(tech.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Minutes on the way at 30 km/h, at least one. */
    private static long etaMinutes(double km) {
        return Math.max(1, (long) Math.ceil(km * 2));
    }

    JSONObject attendanceJson(Attendance a) throws JSONException {
        JSONObject json = new JSONObject(a.address.toString())
                .put("id", a.id).put("status", a.status).put("type", a.type).put("description", a.description)
                .put("createdToString", format(a.created)).put("rateCancel", rates.optLong("rateCancel"));
        if (a.start > 0) {
            json.put("start", format(a.start));
        }
        if (a.finish > 0) {
            json.put("finish", format(a.finish)).put("price", a.price);
        }
        if ("SYNCHRONIZED".equals(a.status)) {
            json.put("distanceInMin", Math.max(1, (a.arrival - now() + MINUTE - 1) / MINUTE));
        }
        json.put("rating", a.rating).put("evaluation", a.evaluation);
        if (a.tech != null) {
            json.put("techAttendant", new JSONObject().put("id", a.tech.id).put("name", a.tech.name).put("email", a.tech.email)
                    .put("cpf", a.tech.cpf).put("phone", a.tech.phone).put("userType", a.tech.type));
        }
        return json;
    }

    String format(long time) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return format.format(new Date(time));
    }

    // Data files, beside this class

    private static String read(String name) {
        try (InputStream in = Portal.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("Missing data file " + name);
            }
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
            return text.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a ';'-separated file, without its header line. */
    private static List<String[]> csv(String name) {
        List<String[]> rows = new ArrayList<>();
        String[] lines = read(name).split("\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].trim().isEmpty()) {
                rows.add(lines[i].split(";"));
            }
        }
        return rows;
    }
}
