/*
 * Stand-in for the school's server, for running and testing the Vikas parent app here. It is not the
 * school's code. It answers the app's REST calls (api/...), its SOAP operations (MCBMobileAppService.asmx),
 * the report-card and school-list pages, the web pages and the files the data names, all computed from the seed data
 * (stubs/schoolserver/seed.json) that it loads at start and keeps in memory.
 * Calls that change things change that data for the rest of the run; nothing is written back.
 * Start: java -cp <classes>:<gson.jar> schoolserver.SchoolServer  (port 8765, or -Dschoolserver.port).
 * Tests: SchoolServer.start(port), register(op, handler) to replace an operation, data(), tickets(), otp(userId), stop().
 */
package schoolserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class SchoolServer {

    /** One SOAP operation: the request's arguments (names case-insensitive) to the text of its Result. */
    public interface Op {
        String call(Map<String, String> args) throws Exception;
    }

    /** A parent concern saved by Save_ServiceTicket_New, with its decoded attachment. */
    public static final class Ticket {
        public final Map<String, String> fields;
        public final byte[] attachment;

        Ticket(Map<String, String> fields, byte[] attachment) {
            this.fields = fields;
            this.attachment = attachment;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String EMAIL = "[^@\\s*]+@[^@\\s*]+\\.[^@\\s*]+";

    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Op> ops = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<Ticket> tickets = new ArrayList<>();
    private final Map<Integer, String> otps = new HashMap<>();
    private final Random random = new SecureRandom();
    private final String base;

    public static void main(String[] args) throws Exception {
        SchoolServer server = start(Integer.getInteger("schoolserver.port", 8765));
        System.out.println("[schoolserver] stand-in school server listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port);
    }

    private SchoolServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/schoolserver/seed.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        registerOperations();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return base;
    }

    /** Adds or replaces the handler of a SOAP operation (tests replace Process_FeePayment). */
    public synchronized void register(String operation, Op handler) {
        ops.put(operation, handler);
    }

    public synchronized List<Ticket> tickets() {
        return new ArrayList<>(tickets);
    }

    /** The live data (the loaded seed as changed by the calls so far). */
    public JsonObject data() {
        return data;
    }

    /** The one-time code last issued to the parent account userId, or null. */
    public synchronized String otp(int userId) {
        return otps.get(userId);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private Reply text(int code, String type, String body) {
        return new Reply(code, type + "; charset=utf-8", body.replace("{HOST}/", base).getBytes(StandardCharsets.UTF_8));
    }

    private Reply json(int code, JsonElement body) {
        return text(code, "application/json", GSON.toJson(body));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            form(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            System.out.println("[schoolserver] " + ex.getRequestMethod() + " " + path);
            synchronized (this) {
                reply = route(path, params, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, "text/plain", "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String path, Map<String, String> params, byte[] body) throws Exception {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.equals("/mcbmobileappservice.asmx")) return soap(body);
        if (lower.startsWith("/api/")) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{"))
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet())
                    params.put(e.getKey(), e.getValue().getAsString());
            JsonElement answer = rest(lower.substring(5), params);
            return answer == null ? json(404, obj("Message", "No such call")) : json(200, answer);
        }
        if (lower.equals("/cce/ccereportcard_app_new")) return reportCard(params);
        if (lower.equals("/getschoolsbygps")) return schools(num(params, "OrganisationID"));
        if (lower.equals("/app")) return text(200, "text/html", page("Vikas Parent App",
                "<h1>Vikas Parent App</h1><p>App page stand-in for " + esc(params.getOrDefault("id", "com.dalbenia.vikas")) + ".</p>"));
        if (lower.startsWith("/pages/") && lower.endsWith(".html")) {
            String name = path.substring(7, path.length() - 5);
            JsonObject pages = data.getAsJsonObject("pages");
            return pages.has(name) ? text(200, "text/html", page(name, s(pages, name))) : text(404, "text/plain", "No such page");
        }
        if (lower.startsWith("/files/") && path.length() > 7) return file(path.substring(7));
        return text(404, "text/plain", "Not found");
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data helpers

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static List<JsonObject> list(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    private static boolean contains(JsonElement array, int value) {
        if (array == null || !array.isJsonArray()) return false;
        for (JsonElement e : array.getAsJsonArray()) if (e.getAsInt() == value) return true;
        return false;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }

    private static void put(JsonObject o, String key, Object v) {
        if (v instanceof JsonElement) o.add(key, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(key, (Number) v);
        else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
        else o.addProperty(key, v == null ? "" : v.toString());
    }

    private static JsonObject status(int status, String message) {
        return obj("Status", status, "Message", message);
    }

    private List<JsonObject> all(String key) {
        return list(data.get(key));
    }

    private JsonObject find(String key, String field, int value) {
        for (JsonObject o : all(key)) if (i(o, field) == value) return o;
        return null;
    }

    private JsonObject student(int enrollmentId) {
        return find("students", "StudentEnrollmentId", enrollmentId);
    }

    private JsonObject branch(int id) {
        return find("branches", "BranchID", id);
    }

    private JsonObject org(int id) {
        return find("organisations", "OrganisationID", id);
    }

    private JsonArray siblingsOf(int main) {
        JsonObject links = data.getAsJsonObject("siblings");
        if (!links.has(String.valueOf(main))) links.add(String.valueOf(main), new JsonArray());
        return links.getAsJsonArray(String.valueOf(main));
    }

    /** The main enrollment followed by every sibling linked to it. */
    private List<Integer> family(int main) {
        List<Integer> ids = new ArrayList<>();
        ids.add(main);
        JsonElement linked = data.getAsJsonObject("siblings").get(String.valueOf(main));
        if (linked != null) for (JsonElement e : linked.getAsJsonArray()) if (!ids.contains(e.getAsInt())) ids.add(e.getAsInt());
        return ids;
    }

    /** The parent account of a user id: the parent's own id, or the id of one of the account's students. */
    private JsonObject accountFor(int userId) {
        for (JsonObject acc : all("accounts")) if (i(acc, "UserID") == userId) return acc;
        JsonObject st = find("students", "UserID", userId);
        if (st == null) return null;
        for (JsonObject acc : all("accounts"))
            if (family(i(acc, "StudentEnrollmentID")).contains(i(st, "StudentEnrollmentId"))) return acc;
        return null;
    }

    private boolean owns(int userId, int enrollmentId) {
        JsonObject acc = accountFor(userId);
        return acc != null && (family(i(acc, "StudentEnrollmentID")).contains(enrollmentId)
                || i(find("students", "UserID", userId), "StudentEnrollmentId") == enrollmentId);
    }

    /** A student as the sign-in answers and the student lists give it: own fields, branch and organisation joined in. */
    private JsonObject studentJson(JsonObject st) {
        JsonObject out = new JsonObject();
        JsonObject br = branch(i(st, "BranchID"));
        for (Map.Entry<String, JsonElement> e : br.entrySet())
            if (!e.getKey().matches("VisitorManagement|LanguageIDs|TermsAndConditionsUrl")) out.add(e.getKey(), e.getValue().deepCopy());
        JsonObject org = org(i(br, "OrganisationID"));
        for (String k : new String[]{"OrganisationID", "OrganisationName", "OrganisationGUID"}) out.add(k, org.get(k));
        for (String k : "AadhaarNumber GurdianName GuardianRelationship GurdianPhone GurdianEmailID GurdianPhoto".split(" "))
            out.addProperty(k, "");
        out.addProperty("FeeDue", true);
        out.addProperty("Status", 1);
        for (Map.Entry<String, JsonElement> e : st.entrySet()) out.add(e.getKey(), e.getValue().deepCopy());
        out.addProperty("StudentEnrollmentId", s(st, "StudentEnrollmentId"));
        out.addProperty("Email", s(st, "FatherEmailID"));
        out.addProperty("MobileNumber", s(st, "FatherPhone"));
        return out;
    }

    /** The language to answer in: the one asked for when the organisation has it, else its first. */
    private String language(int orgId, int languageId) {
        List<JsonObject> languages = list(org(orgId).get("languages"));
        for (JsonObject l : languages) if (i(l, "LanguageID") == languageId) return String.valueOf(languageId);
        return s(languages.get(0), "LanguageID");
    }

    /** The menus of an organisation, user type and branch, by module, with texts in one language (seed texts are {"LanguageID": text}). */
    private JsonArray modules(int orgId, int userTypeId, int branchId, String language) {
        JsonArray out = new JsonArray();
        JsonObject br = branch(branchId);
        if (br == null || i(br, "OrganisationID") != orgId) return out;
        for (JsonObject m : all("modules")) {
            if (i(m, "OrganisationID") != orgId || i(m, "UserTypeID") != userTypeId) continue;
            JsonArray menus = new JsonArray();
            for (JsonObject menu : list(m.get("menus"))) {
                if (menu.has("BranchIDs") && !contains(menu.get("BranchIDs"), branchId)) continue;
                menus.add(obj("MobileAppMenuID", i(menu, "MobileAppMenuID"), "MenuName", s(menu, "MenuName"),
                        "MenuTitle", s(menu.getAsJsonObject("MenuTitle"), language), "RedirectURL", s(menu, "RedirectURL"),
                        "WebViewURL", s(menu, "WebViewURL"), "IconURL", s(menu, "IconURL"), "FavouriteIconURL", s(menu, "FavouriteIconURL")));
            }
            if (menus.size() > 0) out.add(obj("ModuleID", i(m, "ModuleID"), "ModuleName", s(m.getAsJsonObject("ModuleName"), language),
                    "isvisitormngt_enable", i(br, "VisitorManagement"), "data", menus));
        }
        return out;
    }

    private static String arg(Map<String, String> args, String name) {
        return args.get(name) == null ? "" : args.get(name);
    }

    private static int num(Map<String, String> args, String name) {
        return Integer.parseInt(arg(args, name).trim());
    }

    /** True when version is below minimum, comparing dotted numbers. */
    private static boolean older(String version, String minimum) {
        String[] v = version.split("\\."), m = minimum.split("\\.");
        for (int k = 0; k < Math.max(v.length, m.length); k++) {
            int a = k < v.length ? Integer.parseInt(v[k]) : 0, b = k < m.length ? Integer.parseInt(m[k]) : 0;
            if (a != b) return a < b;
        }
        return false;
    }

    private static String mask(String contact) {
        if (contact.contains("@")) return contact.charAt(0) + "****" + contact.substring(contact.indexOf('@'));
        return "******" + contact.substring(contact.length() - 4);
    }

    // ---------------------------------------------------------------- sign-in (REST and SOAP)

    /** Checks a sign-in: {Status 0 | -1 | 2 (notice) | 1, Message, account}. */
    private JsonObject login(String user, String password, String version, String orgId) {
        if (older(version, s(data, "MinAppVersion")))
            return status(-1, "A newer version of the app is available. Please update the app to continue.");
        JsonObject found = null;
        for (JsonObject acc : all("accounts")) if (s(acc, "UserName").equalsIgnoreCase(user.trim())) found = acc;
        JsonObject main = found == null ? null : student(i(found, "StudentEnrollmentID"));
        int accountOrg = main == null ? 0 : i(branch(i(main, "BranchID")), "OrganisationID");
        if (found == null || !s(found, "Password").equals(password)
                || (!orgId.trim().isEmpty() && !orgId.trim().equals(String.valueOf(accountOrg))))
            return status(0, "Invalid username or password");
        JsonObject result = s(found, "Notice").isEmpty() ? status(1, "") : status(2, s(found, "Notice"));
        result.add("account", found);
        return result;
    }

    private JsonElement restLogin(Map<String, String> p) {
        JsonObject r = login(arg(p, "username"), arg(p, "pwd"), arg(p, "usercurrentversion"), arg(p, "OrganisationID"));
        JsonObject acc = (JsonObject) r.remove("account");
        if (acc == null) return r;
        JsonObject st = student(i(acc, "StudentEnrollmentID"));
        JsonObject br = branch(i(st, "BranchID"));
        JsonObject d = obj("UserID", i(acc, "UserID"), "StudentEnrollmentID", i(acc, "StudentEnrollmentID"),
                "OrganisationID", i(br, "OrganisationID"), "OrganisationName", s(org(i(br, "OrganisationID")), "OrganisationName"),
                "BranchID", i(br, "BranchID"), "BranchName", s(br, "BranchName"), "UserTypeID", i(acc, "UserTypeID"),
                "BranchLogo_App", s(br, "BranchLogo_App"), "ischangepwd", i(acc, "ischangepwd"), "LastDate", s(acc, "LastDate"));
        for (String k : new String[]{"IsOTPSecurityEnabled", "MaskEmail", "MaskMobile"}) d.add(k, acc.get(k));
        for (String k : new String[]{"FatherName", "FatherPhone", "FatherEmailID", "MotherName", "MotherPhone", "MotherEmailID"}) d.add(k, st.get(k));
        r.add("data", d);
        return r;
    }

    private String soapLogin(Map<String, String> a) {
        JsonObject r = login(arg(a, "UserName"), arg(a, "Password"), arg(a, "AppVersion"), "");
        JsonObject acc = (JsonObject) r.remove("account");
        if (acc == null) return GSON.toJson(r);
        JsonArray students = new JsonArray();
        for (int id : family(i(acc, "StudentEnrollmentID"))) students.add(studentJson(student(id)));
        return GSON.toJson(status(1, GSON.toJson(students)));
    }

    // ---------------------------------------------------------------- REST

    private JsonElement rest(String call, Map<String, String> p) {
        JsonArray out = new JsonArray();
        switch (call) {
            case "parentlogin":
                return restLogin(p);
            case "getstudentsiblingaccounts": {
                int main = num(p, "MainStudentEnrollmentID"), user = num(p, "UserID");
                if (student(main) == null || (user != 0 && accountFor(user) == null)) return out;
                for (int id : family(main)) out.add(studentJson(student(id)));
                return out;
            }
            case "getstudentinactivemenus": {
                JsonElement menus = data.getAsJsonObject("inactiveMenus").get(String.valueOf(num(p, "StudentEnrollmentID")));
                return menus == null ? out : menus.deepCopy();
            }
            case "getstudentprofile": {
                JsonObject st = find("students", "UserID", num(p, "UserID"));
                if (st != null) out.add(studentJson(st));
                return out;
            }
            case "getmenulist": {
                int orgId = num(p, "OrganisationID");
                if (org(orgId) == null) return out;
                return modules(orgId, num(p, "UserTypeID"), num(p, "BranchID"), language(orgId, num(p, "LanguageID")));
            }
            case "getfeedues":
                return feeDues(num(p, "StudentEnrollmentID"), num(p, "AcademicYearID"), num(p, "ClassID"));
            default:
                return null;
        }
    }

    /** Unpaid installments; a fine applies once the due date has passed. */
    private JsonArray feeDues(int enrollmentId, int yearId, int classId) {
        JsonArray out = new JsonArray();
        JsonObject st = student(enrollmentId);
        if (st == null || yearId != i(st, "AcademicYearID") || classId != i(st, "ClassID")) return out;
        JsonElement installments = data.getAsJsonObject("fees").get(String.valueOf(enrollmentId));
        for (JsonObject inst : list(installments)) {
            boolean late = LocalDateTime.now().isAfter(LocalDateTime.parse(s(inst, "DueDate")));
            double total = 0, paid = 0, balance = 0;
            JsonArray lines = new JsonArray();
            for (JsonObject line : list(inst.get("lines"))) {
                double bal = d(line, "Amount") - d(line, "Paid") - d(line, "Concession");
                double fine = late && bal > 0 ? d(line, "Fine") : 0;
                total += d(line, "Amount");
                paid += d(line, "Paid");
                if (bal <= 0) continue;
                balance += bal + fine;
                JsonObject o = line.deepCopy();
                o.remove("Amount");
                o.remove("Fine");
                for (Object[] kv : new Object[][]{{"FeeTypeAmmount", d(line, "Amount")}, {"Paid", d(line, "Paid")},
                        {"Concession", d(line, "Concession")}, {"Balance", bal}, {"FineAmount", fine}, {"FineStatus", fine > 0},
                        {"GST_Percentage", d(line, "GST_Percentage")}, {"IsTransportFee", line.has("IsTransportFee") && line.get("IsTransportFee").getAsBoolean()},
                        {"chk1", false}, {"InstallmentName", s(inst, "InstallmentName")}, {"DueDate1", s(inst, "DueDate")},
                        {"StudentEnrollmentID", enrollmentId}})
                    put(o, (String) kv[0], kv[1]);
                lines.add(o);
            }
            if (lines.size() > 0) out.add(obj("InstallmentName", s(inst, "InstallmentName"), "DueDate1", s(inst, "DueDate"),
                    "TotalAmount", total, "TotalPaid", paid, "TotalBalance", balance, "FeeDescription", s(inst, "FeeDescription"),
                    "freezebit", 0, "data", lines));
        }
        return out;
    }

    // ---------------------------------------------------------------- SOAP

    private Reply soap(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element op = firstElement(doc.getElementsByTagNameNS("*", "Body").item(0).getFirstChild());
        Map<String, String> args = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Element e = firstElement(op.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
            boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
            args.put(e.getLocalName(), nil ? null : e.getTextContent());
        }
        String name = op.getLocalName();
        String shown = args.toString();
        System.out.println("[schoolserver]   SOAP " + name + " " + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown));
        String result = ops.get(name).call(args);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escXml(result)
                + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
        return text(200, "text/xml", xml);
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static String escXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String esc(String s) {
        return escXml(s).replace("\"", "&quot;");
    }

    private void registerOperations() {
        // Operations of sign-in, the students, the home, the profile, the details, the store, concerns and learning.
        register("CHK_Parentlogin_Latest", this::soapLogin);
        register("Get_Languages", a -> {
            JsonArray out = new JsonArray();
            JsonObject org = org(num(a, "OrganisationID")), br = branch(i(student(num(a, "StudentEnrollmentID")), "BranchID"));
            if (org != null) for (JsonObject l : list(org.get("languages")))
                if (contains(br.get("LanguageIDs"), i(l, "LanguageID"))) out.add(l);
            return GSON.toJson(out);
        });
        register("Remove_Student_SiblingAccount", a -> {
            int main = num(a, "MainStudentEnrollmentID"), sibling = num(a, "SiblingStudentEnrollmentID");
            if (student(main) == null || student(sibling) == null) return "Student not found.";
            if (main == sibling) return "The main student of the account cannot be removed.";
            JsonArray linked = siblingsOf(main);
            if (!linked.remove(new JsonPrimitive(sibling))) return "This student is not linked to the account.";
            return "Sibling removed successfully.";
        });
        register("Add_Student_SiblingAccount", a -> {
            int main = num(a, "MainStudentEnrollmentID"), sibling = num(a, "SiblingStudentEnrollmentID");
            if (student(main) == null || student(sibling) == null) return "Student not found.";
            if (main == sibling) return "A student cannot be linked to itself.";
            if (family(main).contains(sibling)) return "This student is already linked to the account.";
            siblingsOf(main).add(sibling);
            return "Sibling added successfully.";
        });
        register("Get_MobileApp_FavouriteMenuList", a -> {
            int orgId = num(a, "OrganisationID"), userType = num(a, "UserTypeID"), branchId = num(a, "BranchID");
            JsonArray out = new JsonArray();
            if (org(orgId) == null) return "[]";
            JsonArray modules = modules(orgId, userType, branchId, language(orgId, 0));
            for (JsonObject fav : all("favourites"))
                if (i(fav, "OrganisationID") == orgId && i(fav, "UserTypeID") == userType && i(fav, "BranchID") == branchId)
                    for (JsonElement id : fav.getAsJsonArray("MenuIDs"))
                        for (JsonObject m : list(modules)) for (JsonObject menu : list(m.get("data")))
                            if (i(menu, "MobileAppMenuID") == id.getAsInt()) out.add(menu);
            return GSON.toJson(out);
        });
        register("GET_StudentBadgeCounts", a -> {
            JsonObject st = student(num(a, "StudentEnrollmentID"));
            JsonObject counts = obj("UnreadAnnouncemntCount", 0, "UnreadMessagesCount", 0, "UnreadAssignmentCount", 0, "UnreadDairyCount", 0, "UnreadGalleryCount", 0);
            if (st == null) return GSON.toJson(counts);
            JsonElement seeded = data.getAsJsonObject("badges").get(s(st, "StudentEnrollmentId"));
            if (seeded != null) for (Map.Entry<String, JsonElement> e : seeded.getAsJsonObject().entrySet()) counts.add(e.getKey(), e.getValue());
            int unread = 0;
            for (JsonObject an : all("announcements"))
                if (i(an, "BranchID") == i(st, "BranchID") && !contains(an.get("ReadBy"), i(st, "UserID"))) unread++;
            counts.addProperty("UnreadAnnouncemntCount", unread);
            return GSON.toJson(counts);
        });
        register("Get_BranchSettings", a -> {
            JsonObject br = branch(num(a, "BranchID"));
            return GSON.toJson(br == null ? obj("Message", "Branch not found")
                    : obj("BranchID", i(br, "BranchID"), "BranchName", s(br, "BranchName"), "TermsAndConditionsUrl", s(br, "TermsAndConditionsUrl")));
        });
        register("UpdateParentdetails_App", a -> {
            int enrollmentId = num(a, "StudentEnrollmentID");
            JsonObject st = student(enrollmentId);
            if (st == null || !owns(num(a, "UserID"), enrollmentId)) return "0";
            String who = num(a, "IsFather") == 1 ? "Father" : "Mother";
            String phone = arg(a, who + "Phone").trim(), mail = arg(a, who + "Email").trim();
            // Masked or "-NA-" texts are what the screen shows, not new values: only real ones are kept.
            if (phone.matches("\\d{10}")) st.addProperty(who + "Phone", phone);
            if (mail.matches(EMAIL)) st.addProperty(who + "EmailID", mail);
            return "1";
        });
        register("Get_StudentEditSettings", a -> {
            JsonArray out = new JsonArray();
            JsonObject st = student(num(a, "StudentEnrollmentID"));
            if (st != null) for (JsonObject c : editSettings(st, num(a, "OrganisationID"))) {
                JsonObject row = c.deepCopy();
                row.remove("OrganisationID");
                row.remove("BranchIDs");
                row.addProperty("ActualData", s(st, s(c, "ColumnName")));
                out.add(row);
            }
            return GSON.toJson(out);
        });
        register("Get_AnnouncementMessageByID", a -> {
            JsonObject an = find("announcements", "AnnouncementID", num(a, "AnnouncementID"));
            int user = num(a, "UserID");
            JsonObject reader = find("students", "UserID", user);
            if (an == null || (reader != null && i(reader, "BranchID") != i(an, "BranchID")))
                return GSON.toJson(status(0, "Announcement not found"));
            if (!contains(an.get("ReadBy"), user)) an.getAsJsonArray("ReadBy").add(user);
            JsonObject out = an.deepCopy();
            out.remove("ReadBy");
            return GSON.toJson(out);
        });
        register("GET_SchoolStoreItemCategoriesByKit", a -> {
            JsonArray out = new JsonArray();
            int enrollmentId = num(a, "StudentEnrollmentID");
            JsonObject kit = kit(num(a, "SchoolStoreItemGroupID"));
            if (kit != null && student(enrollmentId) != null) for (JsonObject c : list(kit.get("categories"))) {
                int qty = 0, count = 0;
                for (JsonObject v : list(c.get("vendorCats"))) for (JsonObject item : list(v.get("items"))) {
                    qty += i(item, "SaleQuantity");
                    count++;
                }
                out.add(obj("SchoolStoreSubCategoryID", i(c, "SchoolStoreSubCategoryID"), "SchoolStoreSubCategoryName", s(c, "SchoolStoreSubCategoryName"),
                        "ItemQty", qty, "ItemsCount", count, "IsPurchased", sale(enrollmentId, i(kit, "SchoolStoreItemGroupID")) == null ? 0 : 1));
            }
            return GSON.toJson(out);
        });
        register("GET_SMSToStudent_SchoolStore", a ->
                GSON.toJson(messages(list(data.getAsJsonObject("store").get("notifications")), num(a, "StudentEnrollmentID"), null)));
        register("Get_ServiceRequests_New", a -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : all("concernCategories"))
                if (i(c, "OrganisationID") == num(a, "OrganisationID") && i(c, "ConcernTypeCategoryID") == num(a, "ConcernTypeCategoryID"))
                    out.add(obj("ServiceRequestID", i(c, "ServiceRequestID"), "ServiceName", s(c, "ServiceName")));
            return GSON.toJson(out);
        });
        register("Save_ServiceTicket_New", this::saveTicket);
        register("Get_SubjectChapters", a -> {
            JsonArray out = new JsonArray();
            String enrollmentId = String.valueOf(num(a, "StudentEnrollmentID")), subject = arg(a, "SubjectGUID").trim();
            for (JsonObject c : all("chapters")) {
                if (!s(c, "SubjectGUID").equalsIgnoreCase(subject)) continue;
                int read = i(c.getAsJsonObject("ReadTopics"), enrollmentId), topics = i(c, "TotalTopics");
                out.add(obj("SubjectSyllabusID", i(c, "SubjectSyllabusID"), "SequenceNo", i(c, "SequenceNo"), "Chapters", s(c, "Chapters"),
                        "TotalTopics", topics, "ReadTopics", read, "TotFiles", i(c, "TotFiles"), "TotLinks", i(c, "TotLinks"),
                        "TotVideos", i(c, "TotVideos"), "Notes", i(c.getAsJsonObject("Notes"), enrollmentId),
                        "TopicReadPercentage", Math.round(read * 1000.0 / topics) / 10.0));
            }
            return GSON.toJson(out);
        });

        // Operations of the other screens: store kits and items, passwords, profile edits, one-time codes, reviews, notifications, payment.
        register("GET_SchoolStoreKits", a -> {
            JsonArray out = new JsonArray();
            int enrollmentId = num(a, "StudentEnrollmentID"), branchId = num(a, "BranchID"), classId = num(a, "ClassID");
            for (JsonObject kit : list(data.getAsJsonObject("store").get("kits"))) {
                if (i(kit, "BranchID") != branchId || !contains(kit.get("ClassIDs"), classId)) continue;
                int items = 0, qty = 0;
                double amount = 0;
                for (JsonObject c : list(kit.get("categories"))) for (JsonObject v : list(c.get("vendorCats")))
                    for (JsonObject item : list(v.get("items"))) {
                        items++;
                        qty += i(item, "SaleQuantity");
                        amount += d(item, "SalePrice") * i(item, "SaleQuantity");
                    }
                JsonObject sale = sale(enrollmentId, i(kit, "SchoolStoreItemGroupID"));
                out.add(obj("SchoolStoreItemGroupID", i(kit, "SchoolStoreItemGroupID"), "ItemGroupName", s(kit, "ItemGroupName"),
                        "totalItems", items, "kitwiseItemQuantity", qty, "otherKitAmount", amount, "IsPurchased", sale == null ? 0 : 1,
                        "AssignedLeval", i(kit, "AssignedLeval"), "SaleDate", s(sale, "SaleDate"), "MCBTransactionID", s(sale, "MCBTransactionID"),
                        "PaymentModeID", i(sale, "PaymentModeID"), "SchoolStoreSaleID", i(sale, "SchoolStoreSaleID"), "KitDescription", s(kit, "KitDescription")));
            }
            return GSON.toJson(out);
        });
        register("GET_SchoolStoreVendorCatItems", a -> {
            JsonArray out = new JsonArray();
            JsonObject kit = kit(num(a, "SchoolStoreItemGroupID"));
            int category = num(a, "SchoolStoreSubCategoryID");
            if (kit != null && student(num(a, "StudentEnrollmentID")) != null)
                for (JsonObject c : list(kit.get("categories"))) if (i(c, "SchoolStoreSubCategoryID") == category)
                    for (JsonObject v : list(c.get("vendorCats")))
                        out.add(obj("SchoolStoreCategoryName", s(v, "SchoolStoreCategoryName"), "SchoolStoreVendorCatItems", v.get("items").deepCopy()));
            return GSON.toJson(out);
        });
        register("Change_Password", a -> {
            JsonObject acc = accountFor(num(a, "UserID"));
            String oldPassword = arg(a, "OldPassword"), newPassword = arg(a, "NewPassword");
            if (acc == null) return GSON.toJson(status(0, "User not found."));
            if (!s(acc, "Password").equals(oldPassword)) return GSON.toJson(status(0, "The current password is incorrect."));
            if (newPassword.trim().length() < 4) return GSON.toJson(status(0, "The new password must have at least 4 characters."));
            if (newPassword.equals(oldPassword)) return GSON.toJson(status(0, "The new password must differ from the current one."));
            acc.addProperty("Password", newPassword);
            acc.addProperty("ischangepwd", 0);
            return GSON.toJson(status(1, "Your password has been changed."));
        });
        register("Forgot_Password", a -> {
            for (JsonObject acc : all("accounts")) if (s(acc, "UserName").equalsIgnoreCase(arg(a, "UserName").trim())) {
                String to = s(student(i(acc, "StudentEnrollmentID")), "FatherEmailID");
                return GSON.toJson(status(1, "A password reset link has been sent to " + mask(to) + "."));
            }
            return GSON.toJson(status(0, "No user was found with the username " + arg(a, "UserName").trim() + "."));
        });
        register("Forgot_Username", a -> {
            String contact = arg(a, "MobileOrEmail").trim();
            if (contact.isEmpty()) return GSON.toJson(status(0, "Please enter your registered mobile number or e-mail address."));
            List<String> names = new ArrayList<>();
            for (JsonObject acc : all("accounts")) for (int id : family(i(acc, "StudentEnrollmentID")))
                for (String k : new String[]{"FatherPhone", "MotherPhone", "FatherEmailID", "MotherEmailID"})
                    if (s(student(id), k).equalsIgnoreCase(contact) && !names.contains(s(acc, "UserName"))) names.add(s(acc, "UserName"));
            return GSON.toJson(names.isEmpty() ? status(0, "No account is registered with " + contact + ".")
                    : status(1, "Your username " + String.join(", ", names) + " has been sent to " + mask(contact) + "."));
        });
        register("Save_StudentEditProfile", this::saveEditProfile);
        register("Send_LoginOTP", a -> {
            JsonObject acc = accountFor(num(a, "UserID"));
            String to = arg(a, "SendTo").trim();
            if (acc == null) return GSON.toJson(status(0, "User not found."));
            if (to.isEmpty()) return GSON.toJson(status(0, "Please choose where to send the code."));
            String code = String.format("%06d", random.nextInt(1000000));
            otps.put(i(acc, "UserID"), code);
            System.out.println("[schoolserver] one-time code for " + s(acc, "UserName") + " (user " + i(acc, "UserID") + ") to " + to + ": " + code);
            return GSON.toJson(status(1, "A one-time code has been sent to " + mask(to) + "."));
        });
        register("Verify_LoginOTP", a -> {
            JsonObject acc = accountFor(num(a, "UserID"));
            String code = acc == null ? null : otps.get(i(acc, "UserID"));
            if (code == null || !code.equals(arg(a, "OTP").trim())) return GSON.toJson(status(0, "The code is incorrect or has expired."));
            otps.remove(i(acc, "UserID"));
            return GSON.toJson(status(1, "Verified."));
        });
        register("Save_AppReview", a -> {
            int rating = num(a, "Rating");
            if (rating < 1 || rating > 5) return GSON.toJson(status(0, "Please give a rating of 1 to 5 stars."));
            if (accountFor(num(a, "UserID")) == null) return GSON.toJson(status(0, "User not found."));
            data.getAsJsonArray("reviews").add(obj("UserID", num(a, "UserID"), "StudentEnrollmentID", num(a, "StudentEnrollmentID"),
                    "Rating", rating, "Comment", arg(a, "Comment"), "CreatedDate", LocalDateTime.now().withNano(0).toString()));
            return GSON.toJson(status(1, "Thank you for your feedback."));
        });
        register("Get_StudentNotifications", a -> GSON.toJson(messages(all("notifications"), num(a, "StudentEnrollmentID"),
                num(a, "Attendance") == 1 ? "Attendance" : null)));
        register("Get_TransportNotifications", a -> GSON.toJson(messages(all("transportNotifications"), num(a, "StudentEnrollmentID"), null)));
        // The billing stand-in: never takes money, so every payment stays unpaid. Only a test replaces it.
        register("Process_FeePayment", a -> GSON.toJson(status(0, "Payment not completed")));
    }

    private JsonObject kit(int id) {
        for (JsonObject k : list(data.getAsJsonObject("store").get("kits"))) if (i(k, "SchoolStoreItemGroupID") == id) return k;
        return null;
    }

    private JsonObject sale(int enrollmentId, int kitId) {
        for (JsonObject s : list(data.getAsJsonObject("store").get("sales")))
            if (i(s, "StudentEnrollmentID") == enrollmentId && i(s, "SchoolStoreItemGroupID") == kitId) return s;
        return null;
    }

    /** A student's messages, newest first, with the NotificationType given (or all when type is null). */
    private static JsonArray messages(List<JsonObject> from, int enrollmentId, String type) {
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject n : from)
            if (i(n, "StudentEnrollmentID") == enrollmentId && (type == null || type.equalsIgnoreCase(s(n, "NotificationType")))) {
                JsonObject o = n.deepCopy();
                o.remove("StudentEnrollmentID");
                picked.add(o);
            }
        picked.sort((x, y) -> s(y, "CreatedDate").compareTo(s(x, "CreatedDate")));
        JsonArray out = new JsonArray();
        for (JsonObject o : picked) out.add(o);
        return out;
    }

    private List<JsonObject> editSettings(JsonObject st, int orgId) {
        List<JsonObject> out = new ArrayList<>();
        int studentOrg = i(branch(i(st, "BranchID")), "OrganisationID");
        for (JsonObject c : all("editSettings"))
            if (i(c, "OrganisationID") == studentOrg && orgId == studentOrg
                    && (!c.has("BranchIDs") || contains(c.get("BranchIDs"), i(st, "BranchID")))) out.add(c);
        return out;
    }

    private String saveEditProfile(Map<String, String> a) {
        int enrollmentId = num(a, "StudentEnrollmentID");
        JsonObject st = student(enrollmentId);
        if (st == null || !owns(num(a, "UserID"), enrollmentId)) return GSON.toJson(status(0, "Student not found."));
        JsonObject columns;
        try {
            columns = new JsonParser().parse(arg(a, "ColumnsJson")).getAsJsonObject();
        } catch (RuntimeException e) {
            return GSON.toJson(status(0, "The profile data could not be read."));
        }
        if (columns.size() == 0) return GSON.toJson(status(0, "Nothing to save."));
        Map<String, String> changes = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : columns.entrySet()) {
            JsonObject setting = null;
            for (JsonObject c : editSettings(st, i(branch(i(st, "BranchID")), "OrganisationID")))
                if (s(c, "ColumnName").equalsIgnoreCase(e.getKey())) setting = c;
            if (setting == null) return GSON.toJson(status(0, e.getKey() + " cannot be edited."));
            String value = e.getValue().isJsonNull() ? "" : e.getValue().getAsString().trim(), label = s(setting, "ColumnDisplayText");
            String column = s(setting, "ColumnName");
            String error = value.isEmpty() ? label + " cannot be empty."
                    : value.length() > i(setting, "character_maximum_length") ? label + " must have at most " + s(setting, "character_maximum_length") + " characters."
                    : column.endsWith("Phone") && !value.matches("\\d{10}") ? label + " must have 10 digits."
                    : column.endsWith("EmailID") && !value.matches(EMAIL) ? label + " is not a valid e-mail address." : null;
            if (error != null) return GSON.toJson(status(0, error));
            changes.put(column, value);
        }
        for (Map.Entry<String, String> c : changes.entrySet()) st.addProperty(c.getKey(), c.getValue());
        return GSON.toJson(status(1, "Your profile has been updated."));
    }

    private String saveTicket(Map<String, String> a) {
        int user = num(a, "UserID"), enrollmentId = num(a, "StudentEnrollmentID"), orgId = num(a, "OrganisationID");
        int categoryId = num(a, "ServiceRequestID");
        String details = arg(a, "Description").trim(), fileName = arg(a, "FileName").trim();
        String base64 = arg(a, "FileData").replaceAll("\\s", "");
        JsonObject category = null;
        for (JsonObject c : all("concernCategories"))
            if (i(c, "ServiceRequestID") == categoryId && i(c, "OrganisationID") == orgId) category = c;
        String error = student(enrollmentId) == null || !owns(user, enrollmentId) ? "Unknown student or user."
                : category == null ? "Please select a valid category."
                : details.isEmpty() ? "Please enter the details of your concern."
                : !fileName.isEmpty() && !fileName.toLowerCase(Locale.ROOT).matches(".*\\.(doc|docx|pdf|png|jpg|jpeg)") ? "This file type is not allowed."
                : !fileName.isEmpty() && base64.isEmpty() ? "The attachment is empty." : null;
        if (error != null) return GSON.toJson(obj("status", 0, "message", error));
        Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        fields.putAll(a);
        fields.remove("FileData");
        tickets.add(new Ticket(Collections.unmodifiableMap(fields), Base64.getDecoder().decode(base64)));
        return GSON.toJson(obj("status", 1, "message", "Your concern has been submitted. Ticket number " + tickets.size() + "."));
    }

    // ---------------------------------------------------------------- pages and files

    /** The page a scanned school code opens: the organisation's schools (its branches) with their addresses. */
    private Reply schools(int organisationId) {
        String name = s(org(organisationId), "OrganisationName");
        StringBuilder html = new StringBuilder("<h1>").append(esc(name)).append("</h1><ul>");
        for (JsonObject br : all("branches"))
            if (i(br, "OrganisationID") == organisationId)
                html.append("<li><b>").append(esc(s(br, "BranchName"))).append("</b><br>").append(esc(s(br, "BranchAddress"))).append("</li>");
        return text(200, "text/html", page(name + " schools", html.append("</ul>").toString()));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String grade(double percent) {
        String[] grades = {"A1", "A2", "B1", "B2", "C1", "C2", "D"};
        int[] from = {91, 81, 71, 61, 51, 41, 33};
        for (int k = 0; k < from.length; k++) if (percent >= from[k]) return grades[k];
        return "E";
    }

    /**
     * The term report card (the app always asks with Head=1&WithScholastic=-1: header, marks and co-scholastic
     * grades): the marks as HTML, and a PDF of them that the page hands over as a blob:
     * download (ReportCardActivity catches it in onDownloadStart and reads it through its "app" bridge).
     */
    private Reply reportCard(Map<String, String> p) {
        int enrollmentId = num(p, "StudentEnrollmentID"), yearId = num(p, "AcademicYearID"), termId = num(p, "TermID");
        JsonObject st = student(enrollmentId), card = null;
        // TermID 0 (no term chosen) is the year's latest report card: the highest term held.
        for (JsonObject c : all("reportCards"))
            if (i(c, "StudentEnrollmentID") == enrollmentId && i(c, "AcademicYearID") == yearId
                    && (i(c, "TermID") == termId || termId == 0 && (card == null || i(c, "TermID") > i(card, "TermID")))) card = c;
        if (card == null) return text(200, "text/html", page("Report Card", "<p>No report card is available for this term.</p>"));
        List<String> lines = new ArrayList<>();
        StringBuilder html = new StringBuilder();
        JsonObject br = branch(i(st, "BranchID"));
        String head = s(org(i(br, "OrganisationID")), "OrganisationName") + ", " + s(br, "BranchName");
        String who = s(st, "FullName") + "  Class " + s(st, "ClassName") + " " + s(st, "Section") + "  Admission No. " + s(st, "StudentReferencesCode");
        String term = "Report card " + s(card, "TermName") + ", " + s(st, "AcademicYear");
        html.append("<h2>").append(esc(head)).append("</h2><p>").append(esc(who)).append("</p><h3>").append(esc(term)).append("</h3>");
        lines.add(head);
        lines.add(who);
        lines.add(term);
        lines.add("");
        double total = 0, max = 0;
        html.append("<table border=\"1\" id=\"marks\"><tr><th>Subject</th><th>Marks</th><th>Max</th><th>Grade</th></tr>");
        for (JsonObject m : list(card.get("marks"))) {
            total += d(m, "Marks");
            max += d(m, "MaxMarks");
            String g = grade(d(m, "Marks") * 100 / d(m, "MaxMarks"));
            html.append("<tr><td>").append(esc(s(m, "Subject"))).append("</td><td>").append(s(m, "Marks")).append("</td><td>")
                    .append(s(m, "MaxMarks")).append("</td><td>").append(g).append("</td></tr>");
            lines.add(s(m, "Subject") + ": " + s(m, "Marks") + " / " + s(m, "MaxMarks") + "  " + g);
        }
        double percent = Math.round(total * 1000 / max) / 10.0;
        String summary = "Total " + (int) total + " / " + (int) max + "  (" + percent + "%)  Grade " + grade(percent);
        html.append("</table><p id=\"total\">").append(summary).append("</p>");
        lines.add(summary);
        if (list(card.get("coScholastic")).size() > 0) {
            html.append("<table border=\"1\"><tr><th>Co-scholastic area</th><th>Grade</th></tr>");
            lines.add("");
            for (JsonObject c : list(card.get("coScholastic"))) {
                html.append("<tr><td>").append(esc(s(c, "Area"))).append("</td><td>").append(esc(s(c, "Grade"))).append("</td></tr>");
                lines.add(s(c, "Area") + ": " + s(c, "Grade"));
            }
            html.append("</table>");
        }
        String fileName = "ReportCard_" + enrollmentId + "_" + s(card, "TermName").replaceAll("\\W", "") + ".pdf";
        html.append("<p><a id=\"download\" href=\"#\" download=\"").append(fileName).append("\">Download PDF</a></p>")
                .append("<script>var reportCardPdf = \"").append(Base64.getEncoder().encodeToString(pdf(lines))).append("\";\n")
                .append("function downloadReportCard() { var bin = atob(reportCardPdf), bytes = new Uint8Array(bin.length);\n")
                .append("  for (var k = 0; k < bin.length; k++) bytes[k] = bin.charCodeAt(k);\n")
                .append("  var link = document.getElementById('download');\n")
                .append("  if (link.getAttribute('href') == '#') link.href = URL.createObjectURL(new Blob([bytes], {type: 'application/pdf'}));\n")
                .append("  link.click(); }\nwindow.onload = downloadReportCard;</script>");
        return text(200, "text/html", page("Report Card", html.toString()));
    }

    /** A one-page PDF with the given lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder c = new StringBuilder("BT /F1 12 Tf 16 TL 50 800 Td\n");
        for (String l : lines)
            c.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        c.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int k = 0; k < objects.length; k++) {
            offsets[k] = out.length();
            out.append(k + 1).append(" 0 obj\n").append(objects[k]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A placeholder for any file name: a small image (png, jpg), a PDF, a few bytes of MP4, or text. */
    private Reply file(String name) throws IOException {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.matches("png|jpg")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, (name.hashCode() & 0xFFFFFF) ^ (x * y % 32));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            boolean jpeg = ext.equals("jpg");
            ImageIO.write(img, jpeg ? "jpg" : "png", out);
            return new Reply(200, jpeg ? "image/jpeg" : "image/png", out.toByteArray());
        }
        if (ext.equals("pdf")) return new Reply(200, "application/pdf", pdf(Collections.singletonList("Placeholder file " + name)));
        if (ext.equals("mp4")) {
            byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            return new Reply(200, "video/mp4", ftyp);
        }
        return text(200, "text/plain", "Placeholder file " + name + " of the stand-in school server.\n");
    }
}
