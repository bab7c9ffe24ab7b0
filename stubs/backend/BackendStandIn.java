/*
 * Backend stand-in (not the real backend): a small HTTP server on 127.0.0.1 that answers the
 * app's /admin/json/ endpoints from its own data (stores, branches, designers with working days
 * and hours, appointments, customers' addresses, shop categories and merchants), computed per
 * request. Schedules run for seven days from today, a day is available while it has a free slot,
 * the free slots are the working hours less the booked ones; cancelling removes a booking and
 * deleting an address removes it. Image fields point at this server, which serves no images.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStandIn {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    record Store(String id, String catId, String name, String index, String address) {}
    record Branch(String id, String storeId, String name) {}
    record Designer(String id, String storeId, String name, String designation, String charge,
                    List<String> services, List<Integer> workingDays, int fromHour, int toHour) {}
    record Booking(String id, String number, String customerId, String designerId, String service,
                   LocalDate date, LocalTime time) {}

    private final HttpServer server;
    private final String[][] categories = {{"1", "salon", "1"}, {"2", "spa", "2"}, {"3", "makeup", "3"}};
    private final List<Store> stores = List.of(
            new Store("1", "1", "glamour studio", "1", "12 rose street, bandra"),
            new Store("2", "1", "mane street", "2", "4 lake road, andheri"),
            new Store("3", "2", "calm waters", "1", "9 palm avenue, juhu"));
    private final List<Branch> branches = List.of(
            new Branch("11", "1", "Bandra West"), new Branch("12", "1", "Khar"),
            new Branch("13", "1", "Santacruz"), new Branch("14", "1", "Vile Parle"),
            new Branch("15", "1", "Juhu"), new Branch("21", "2", "Andheri East"));
    private final List<Designer> designers = List.of(
            new Designer("101", "1", "riya sharma", "senior stylist", "800", List.of("hair cut", "hair spa"),
                    List.of(1, 2, 3, 4, 5, 6, 7), 10, 14),
            new Designer("102", "1", "arjun mehta", "stylist", "500", List.of("hair cut"),
                    List.of(1, 2, 3, 4, 5), 11, 13),
            new Designer("103", "3", "neha rao", "therapist", "1200", List.of("massage"),
                    List.of(1, 2, 3, 4, 5, 6, 7), 9, 17));
    private final List<Booking> bookings = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> addresses = new HashMap<>();
    private int nextBooking = 1;

    public BackendStandIn() throws IOException {
        LocalDate today = LocalDate.now();
        book("C1", "101", "hair cut", today, 12);
        book("C1", "101", "hair cut", today.plusDays(3), 10);
        book("C1", "102", "hair cut", today.minusDays(5), 11);
        // another customer fills riya's fifth day
        for (int hour = 10; hour < 14; hour++) {
            book("C2", "101", "hair spa", today.plusDays(4), hour);
        }
        addresses.put("C1", new ArrayList<>(List.of(
                address("1", "Asha", "Kulkarni", "7", "Hill Road", "", "Bandra", "Mumbai", "Maharashtra", "400050", "9820000001", "1"),
                address("2", "Asha", "Kulkarni", "21", "MG Road", "Near Park", "Camp", "Pune", "Maharashtra", "411001", "9820000001", "0"))));
        addresses.put("C2", new ArrayList<>());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/admin/json/", this::handle);
    }

    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void book(String customer, String designer, String service, LocalDate date, int hour) {
        String id = String.valueOf(nextBooking++);
        bookings.add(new Booking(id, "APT" + (1000 + Integer.parseInt(id)), customer, designer, service, date, LocalTime.of(hour, 0)));
    }

    private static Map<String, String> address(String id, String fname, String lname, String houseNo, String street,
                                               String landmark, String area, String city, String state,
                                               String zipCode, String mobile, String dAddress) {
        Map<String, String> a = new HashMap<>(Map.of("id", id, "fname", fname, "lname", lname, "houseNo", houseNo,
                "Street", street, "Landmark", landmark, "Area", area, "city", city, "state", state, "zipCode", zipCode));
        a.putAll(Map.of("mobile", mobile, "dAddress", dAddress, "email", fname.toLowerCase() + "@example.com"));
        return a;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath().substring("/admin/json/".length());
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        JSONObject answer;
        try {
            answer = answer(path, params, images);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private JSONObject answer(String path, Map<String, String> p, String images) throws JSONException {
        JSONArray results = new JSONArray();
        switch (path) {
            case "fetch_categories.php":
                for (String[] c : categories) {
                    results.put(new JSONObject().put("id", c[0]).put("name", c[1]).put("image", images + "category" + c[0] + ".png").put("index", c[2]));
                }
                return results(results, "No category found");
            case "fetch_stores.php":
                for (Store s : stores) {
                    if (s.catId().equals(p.get("cat_id"))) {
                        results.put(new JSONObject().put("id", s.id()).put("name", s.name()).put("image", images + "store" + s.id() + ".png").put("index", s.index()));
                    }
                }
                return results(results, "No store found");
            case "fetch_all_branches.php":
                for (Branch b : branches) {
                    if (b.storeId().equals(p.get("store_id"))) {
                        results.put(new JSONObject().put("branch_id", b.id()).put("store_id", b.storeId()).put("branch_name", b.name()));
                    }
                }
                return results(results, "No branch found for this store");
            case "fetch_designer_schedule.php":
                for (Designer d : designers) {
                    boolean chosen = p.containsKey("emp_id") ? d.id().equals(p.get("emp_id")) : d.storeId().equals(p.get("store_id"));
                    if (chosen && d.services().contains(p.getOrDefault("service", "").toLowerCase())) {
                        results.put(new JSONObject().put("emp_id", d.id()).put("emp_name", d.name())
                                .put("emp_prof_pic", images + "designer" + d.id() + ".png").put("emp_desig", d.designation())
                                .put("emp_charge", d.charge()).put("schedule", schedule(d)));
                    }
                }
                return results(results, "No designer found for this service");
            case "fetch_datewise_schedule.php": {
                Designer d = designer(p.get("emp_id"));
                if (d == null) {
                    return failure("Designer not found");
                }
                LocalDate date;
                try {
                    date = LocalDate.parse(p.getOrDefault("date", ""), DATE);
                } catch (DateTimeParseException e) {
                    return failure("Invalid date");
                }
                JSONArray slots = new JSONArray();
                for (LocalTime t : freeSlots(d, date)) {
                    slots.put(new JSONObject().put("time", t.toString()));
                }
                return results(results.put(new JSONObject().put("schedule", slots)), "");
            }
            case "fetch_appointments.php":
                for (Booking b : bookings) {
                    if (b.customerId().equals(p.get("customer_id"))) {
                        results.put(appointment(b, images).put("current_date", LocalDate.now().format(DATE)));
                    }
                }
                return results(results, "No appointment found");
            case "fetch_appointment_details.php": {
                Booking b = booking(p.get("appoint_id"));
                return b == null ? failure("Appointment not found") : results(results.put(appointment(b, images)), "");
            }
            case "cancel_booking.php": {
                Booking b = booking(p.get("appoint_id"));
                if (b == null || !b.number().equals(p.get("appoint_no"))) {
                    return failure("Appointment not found");
                }
                bookings.remove(b);
                return new JSONObject().put("status", "success").put("result", "Appointment cancelled");
            }
            case "designer/viewAddress.php": {
                List<Map<String, String>> list = addresses.get(p.get("custId"));
                if (list == null) {
                    return new JSONObject().put("status", "false").put("message", "Customer not found");
                }
                for (Map<String, String> a : list) {
                    results.put(new JSONObject(a));
                }
                return new JSONObject().put("status", "true").put("addressDetails", results);
            }
            case "designer/deleteAddress.php": {
                List<Map<String, String>> list = addresses.getOrDefault(p.get("custId"), new ArrayList<>());
                boolean removed = list.removeIf(a -> a.get("id").equals(p.get("addressId")));
                return new JSONObject().put("status", String.valueOf(removed)).put("message", removed ? "Address deleted" : "Address not found");
            }
            case "designer/filterlist.php": {
                JSONArray merchants = new JSONArray();
                for (Store s : stores) {
                    merchants.put(new JSONObject().put("merchant_id", s.id()).put("merchant_name", s.name()));
                }
                for (String[] c : categories) {
                    results.put(new JSONObject().put("catId", c[0]).put("catName", c[1]));
                }
                return new JSONObject().put("Status", "true").put("category", results).put("merchants", merchants);
            }
            default:
                return null;
        }
    }

    private JSONArray schedule(Designer d) throws JSONException {
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            days.put(new JSONObject().put("day", day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                    .put("date", day.format(DATE)).put("available", freeSlots(d, day).isEmpty() ? "no" : "yes"));
        }
        return days;
    }

    private List<LocalTime> freeSlots(Designer d, LocalDate day) {
        List<LocalTime> free = new ArrayList<>();
        if (d.workingDays().contains(day.getDayOfWeek().getValue())) {
            for (int hour = d.fromHour(); hour < d.toHour(); hour++) {
                LocalTime t = LocalTime.of(hour, 0);
                if (bookings.stream().noneMatch(b -> b.designerId().equals(d.id()) && b.date().equals(day) && b.time().equals(t))) {
                    free.add(t);
                }
            }
        }
        return free;
    }

    private JSONObject appointment(Booking b, String images) throws JSONException {
        Designer d = designer(b.designerId());
        Store s = stores.stream().filter(x -> x.id().equals(d.storeId())).findFirst().get();
        return new JSONObject().put("appoint_id", b.id()).put("appoint_no", b.number()).put("store_id", s.id())
                .put("customer_id", b.customerId()).put("store_name", s.name()).put("logo_img", images + "store" + s.id() + ".png")
                .put("emp_prof_pic", images + "designer" + d.id() + ".png").put("employee_id", d.id())
                .put("service_name", b.service()).put("employee_name", d.name()).put("designation", d.designation())
                .put("appoint_date", b.date().format(DATE)).put("appoint_time", b.time() + ":00")
                .put("venue_address", s.address());
    }

    private Designer designer(String id) {
        return designers.stream().filter(d -> d.id().equals(id)).findFirst().orElse(null);
    }

    private Booking booking(String id) {
        return bookings.stream().filter(b -> b.id().equals(id)).findFirst().orElse(null);
    }

    private static JSONObject results(JSONArray results, String error) throws JSONException {
        return results.length() == 0 ? failure(error) : new JSONObject().put("status", "success").put("results", results);
    }

    private static JSONObject failure(String error) throws JSONException {
        return new JSONObject().put("status", "failure").put("error", error);
    }
}
