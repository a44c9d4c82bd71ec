// Stand-in for the service platform server (web services, appointment actions, files, version file, weather), for the tests and the README's start: java stubs/server/stubserver/PlatformServer.java [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Answers every request from {@link #data} (loaded from stubs/server/data.json, relative to the
 * working directory) and from the files under stubs/server/files/. Paths are
 * /&lt;Platform&gt;/services/serviceBaseService/&lt;method&gt;, /&lt;Platform&gt;/&lt;name&gt;.action,
 * /&lt;Platform&gt;/servlet/FileDownload, /&lt;Platform&gt;/apk/&lt;file&gt; and /weather; any
 * first path segment is taken as the platform name.
 */
public class PlatformServer {
    static final Path DATA = Paths.get("stubs/server/data.json");
    static final Path FILES = Paths.get("stubs/server/files");
    static final String JSON_TYPE = "application/json;charset=UTF-8";

    /** The loaded data tree (Map / List / String / Number / Boolean), changed by the requests and by tests. */
    public final Map<String, Object> data;
    private final HttpServer server;
    private final Random random = new Random();

    @SuppressWarnings("unchecked")
    private PlatformServer(int port) throws IOException {
        data = (Map<String, Object>) Json.parse(Files.readString(DATA, StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformServer start(int port) {
        try {
            return new PlatformServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Platform stand-in listening on port " + s.port());
    }

    // ---------------------------------------------------------------- routing

    /** A reply: status, content type and bytes. */
    record Reply(int status, String type, byte[] body) {
        static Reply json(Object value) {
            return new Reply(200, JSON_TYPE, Json.write(value).getBytes(StandardCharsets.UTF_8));
        }
        static final Reply NOT_FOUND = new Reply(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String[] seg = path.split("/", 3); // "", platform, rest
            String rest = seg.length == 3 ? seg[2] : "";
            if (path.equals("/weather")) {
                reply = weather(p.get("location"));
            } else if (rest.startsWith("services/serviceBaseService/")) {
                reply = Reply.json(webService(rest.substring("services/serviceBaseService/".length()), p));
            } else if (rest.equals("servlet/FileDownload")) {
                reply = file(p.get("filepath"));
            } else if (rest.equals("apk/version.json")) {
                reply = Reply.json(data.get("version"));
            } else if (rest.startsWith("apk/")) {
                reply = file(rest);
            } else if (rest.endsWith(".action") && !rest.contains("/")) {
                Object answer = action(rest.substring(0, rest.length() - ".action".length()), p);
                reply = answer == null ? Reply.NOT_FOUND : Reply.json(answer);
            } else {
                reply = Reply.NOT_FOUND;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    /** Query string and x-www-form-urlencoded body, both decoded as UTF-8 (the body wins on a clash). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decodeInto(ex.getRequestURI().getRawQuery(), p);
        decodeInto(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decodeInto(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- serviceBaseService

    private Map<String, Object> webService(String method, Map<String, String> p) {
        switch (method) {
            case "getAreaByParentId": {
                String parent = p.getOrDefault("parentId", "");
                return listAnswer(select(list("areas"), a -> parent.equals(a.get("pId"))), "暂无区划", "id", "name", "code", "pId");
            }
            case "getDepartmentsByAreaId":
                return listAnswer(select(list("departments"), d -> eq(d, "districtId", p.get("districtId"))),
                        "暂无部门", "departmentId", "departmentName");
            case "getGuideTypeByType": {
                Object types = map("guideTypes").get(p.get("type"));
                return listAnswer(types == null ? List.of() : cast(types), "暂无类型", "ServerId", "ServerName", "ServerPic");
            }
            case "getGuideList":
                return pagedAnswer(select(list("guides"), g -> eq(g, "typeId", p.get("typeId")) && eq(g, "districtId", p.get("districtId"))),
                        p, "暂无办事指南", GUIDE_FIELDS);
            case "getGuideListByCondition":
                return pagedAnswer(select(list("guides"), g -> given(g, "orgId", p.get("orgId")) && given(g, "typeId", p.get("typeId"))
                                && given(g, "classifyId", p.get("classifyId")) && given(g, "districtId", p.get("districtId"))
                                && (blank(p.get("keyValue")) || str(g.get("guideName")).contains(p.get("keyValue")))),
                        p, "暂无办事指南", GUIDE_FIELDS);
            case "getNoticeList":
                return pagedAnswer(select(list("notices"), n -> eq(n, "districtId", p.get("districtId"))),
                        p, "暂无公告", "noticeid", "title", "date", "picurl", "noticeType", "picname");
            case "getNoticeContent": {
                Map<String, Object> n = first(list("notices"), x -> eq(x, "noticeid", p.get("noticeId")));
                return n == null ? answer(0, "公告不存在", null) : answer(1, "", pick(n, "title", "content"));
            }
            case "getApkVersion": {
                Object path = map("apkTypes").get(p.get("apkType"));
                return path == null ? answer(0, "没有该类型的安装包", null) : answer(1, "", obj("apkVersionPath", path));
            }
            case "checkLogin": {
                Map<String, Object> u = user(p.get("userName"));
                if (u == null || !str(u.get("password")).equalsIgnoreCase(str(p.get("userPassword")))) {
                    return answer(0, "用户名或密码错误", null);
                }
                return answer(1, "登录成功", List.of(pick(u, USER_FIELDS)));
            }
            case "getNewUserValidCode": {
                String tel = p.get("userTel");
                if (first(list("users"), u -> eq(u, "telnum", tel)) != null) return answer(0, "该手机号已注册", null);
                String code = String.format("%06d", random.nextInt(1_000_000));
                map("validCodes").put(tel, code); // sent to the phone by SMS, not in the answer
                return answer(1, "验证码已发送", null);
            }
            case "userReg": {
                String code = p.get("code");
                if (code == null || !code.equals(map("validCodes").get(p.get("userTelNum")))) return answer(0, "验证码错误", null);
                if (user(p.get("userName")) != null) return answer(0, "用户名已存在", null);
                String id = newId("users", "userid", "u");
                list("users").add(obj("userid", id, "userName", p.get("userName"), "password", p.get("password"),
                        "truename", p.get("userTrueName"), "telnum", p.get("userTelNum"), "address", p.get("address"),
                        "email", p.get("userEmail"), "idCard", p.get("userCardno"), "potraitImgAdd", ""));
                Map<String, Object> a = answer(1, "注册成功", null);
                a.put("userid", id);
                return a;
            }
            case "modifyPass": {
                Map<String, Object> u = user(p.get("userName"));
                if (u == null || !str(u.get("password")).equalsIgnoreCase(str(p.get("oldPass")))) return answer(0, "旧密码不正确", null);
                u.put("password", p.get("newPass"));
                return answer(1, "修改成功", null);
            }
            case "getMyDoList":
                return pagedAnswer(select(list("cases"), c -> eq(c, "userid", p.get("userIdStr")) && eq(c, "type", p.get("type"))),
                        p, "暂无办件", "caseId", "serviceName", "organName", "applicantDate", "statusName");
            default:
                return answer(0, "未知方法", null);
        }
    }

    static final String[] GUIDE_FIELDS = {"guideId", "guideName", "typeId", "orgId", "districtId"};
    static final String[] USER_FIELDS = {"userid", "truename", "telnum", "address", "email", "idCard", "potraitImgAdd"};

    private static Map<String, Object> answer(int state, String msg, Object content) {
        Map<String, Object> a = obj("state", state, "msg", msg);
        if (content != null) a.put("content", content);
        return a;
    }

    private static Map<String, Object> listAnswer(List<Map<String, Object>> rows, String noneMsg, String... fields) {
        if (rows.isEmpty()) return answer(0, noneMsg, null);
        Map<String, Object> a = answer(1, "", project(rows, fields));
        a.put("count", rows.size());
        return a;
    }

    /** One page (pageNum from 1, pageSize rows, default 1 and 10) with count = all matches; state 0 only when nothing matches. */
    private static Map<String, Object> pagedAnswer(List<Map<String, Object>> rows, Map<String, String> p, String noneMsg, String... fields) {
        if (rows.isEmpty()) return answer(0, noneMsg, null);
        Map<String, Object> a = answer(1, "", project(page(rows, num(p.get("pageNum"), 1), num(p.get("pageSize"), 10)), fields));
        a.put("count", rows.size());
        return a;
    }

    private Map<String, Object> user(String name) {
        return first(list("users"), u -> eq(u, "userName", name));
    }

    // ---------------------------------------------------------------- appointment actions (null = unknown action)

    private Object action(String name, Map<String, String> p) {
        switch (name) {
            case "initWsyyOrganPage":
                return obj("code", 0, "data", project(select(list("offices"), o -> eq(o, "districtId", p.get("districtId"))), "organId", "organName"));
            case "initOnlineyuyueServicePage": {
                List<Map<String, Object>> rows = select(list("services"), s -> eq(s, "organId", p.get("organId"))
                        && (blank(p.get("districtId")) || first(list("offices"), o -> eq(o, "organId", p.get("organId")) && eq(o, "districtId", p.get("districtId"))) != null));
                return obj("code", 0, "data", obj("resultList",
                        project(page(rows, num(p.get("currentPage"), 1), num(p.get("pagesRows"), 10)), "serviceId", "serviceName")));
            }
            case "getWorkDays": {
                List<Object> holidays = list("holidays");
                List<String> days = new ArrayList<>();
                for (LocalDate d = LocalDate.now().plusDays(1); days.size() < num(p.get("days"), 0); d = d.plusDays(1)) {
                    boolean weekend = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
                    if (!weekend && !holidays.contains(d.toString())) days.add(d.toString());
                }
                return obj("code", 0, "data", days);
            }
            case "initOnlineYuyueSetting": {
                String date = p.get("yuyueDate");
                List<Map<String, Object>> slots = new ArrayList<>();
                for (Map<String, Object> s : select(list("slots"), s -> eq(s, "serviceId", p.get("serviceBase.serviceId")))) {
                    int total = num(s.get("titalNum")), taken = taken(str(s.get("settingId")), date);
                    slots.add(obj("settingId", s.get("settingId"), "yuyueStartTime", s.get("yuyueStartTime"), "yuyueEndTime", s.get("yuyueEndTime"),
                            "titalNum", total, "shengyuNum", total - taken, "yiyuyueNum", taken));
                }
                return obj("code", 0, "data", slots.isEmpty() ? obj("code", 1, "errMsg", "该事项暂无预约时段") : obj("code", 0, "data", slots));
            }
            case "saveYuYueData": {
                Map<String, Object> slot = first(list("slots"), s -> eq(s, "settingId", p.get("yuyueSettingId")));
                if (slot == null) return obj("code", 1, "errMsg", "保存预约数据出错:预约时段不存在");
                if (taken(p.get("yuyueSettingId"), p.get("yuyueDate")) >= num(slot.get("titalNum"))) {
                    return obj("code", 1, "errMsg", "保存预约数据出错:该时间段预约已满");
                }
                Map<String, Object> r = obj("id", newId("reservations", "id", "r"));
                for (String f : RESERVE_FIELDS) r.put(f, p.get(f));
                r.put("yuyueCode", String.format("%06d", random.nextInt(1_000_000)));
                r.put("status", 0);
                list("reservations").add(r);
                return obj("code", 0, "data", r);
            }
            case "initMyYuyuePage": {
                List<Map<String, Object>> rows = select(list("reservations"), r -> eq(r, "netUserId", p.get("netUserId")));
                return obj("code", 0, "data", obj("code", 0, "data", obj("resultList",
                        page(rows, num(p.get("currentPage"), 1), num(p.get("pagesRows"), 10)))));
            }
            case "cancleMyYuyue": {
                Map<String, Object> r = first(list("reservations"), x -> eq(x, "id", p.get("yuyueId")) && eq(x, "netUserId", p.get("netUserId")));
                if (r == null) return obj("code", 0, "data", obj("code", 1, "errMsg", "预约不存在"));
                r.put("status", -1);
                return obj("code", 0, "data", obj("code", 0));
            }
            default:
                return null;
        }
    }

    static final String[] RESERVE_FIELDS = {"netUserId", "quhuaCode", "serviceId", "serviceName", "yuyueDate", "yuyueSettingId",
            "yuyueStartTime", "yuyueEndTime", "bsrname", "bsrPhone", "bsrIdCode", "bsrAddress", "source"};

    /** Reservations still holding a place (status 0) in that slot on that date. */
    private int taken(String settingId, String date) {
        return select(list("reservations"), r -> eq(r, "yuyueSettingId", settingId) && eq(r, "yuyueDate", date)
                && num(r.get("status")) == 0).size();
    }

    // ---------------------------------------------------------------- files and weather

    private static Reply file(String relative) {
        if (blank(relative)) return Reply.NOT_FOUND;
        Path root = FILES.toAbsolutePath().normalize();
        Path f = root.resolve(relative).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) return Reply.NOT_FOUND;
        try {
            return new Reply(200, "application/octet-stream", Files.readAllBytes(f));
        } catch (IOException e) {
            return Reply.NOT_FOUND;
        }
    }

    private Reply weather(String city) {
        Map<String, Object> w = city == null ? null : cast(map("weather").get(city));
        if (w == null && city != null && city.endsWith("市")) w = cast(map("weather").get(city.substring(0, city.length() - 1)));
        if (w == null) return Reply.json(obj("error", -3, "status", "No result available", "results", List.of()));
        LocalDate today = LocalDate.now();
        String date = "周" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1)
                + String.format(" %02d月%02d日", today.getMonthValue(), today.getDayOfMonth());
        Map<String, Object> day = obj("date", date, "weather", w.get("weather"), "wind", w.get("wind"), "temperature", w.get("temperature"));
        return Reply.json(obj("error", 0, "status", "success", "results", List.of(obj("currentCity", city, "weather_data", List.of(day)))));
    }

    // ---------------------------------------------------------------- data helpers

    @SuppressWarnings("unchecked")
    static <T> T cast(Object o) {
        return (T) o;
    }

    private <T> List<T> list(String key) {
        return cast(data.get(key));
    }

    private Map<String, Object> map(String key) {
        return cast(data.computeIfAbsent(key, k -> new LinkedHashMap<>()));
    }

    private static List<Map<String, Object>> select(List<?> rows, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object row : rows) if (keep.test(cast(row))) out.add(cast(row));
        return out;
    }

    private static Map<String, Object> first(List<?> rows, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> all = select(rows, keep);
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T> List<T> page(List<T> rows, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return from >= rows.size() || pageSize <= 0 ? List.of() : rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    private static List<Map<String, Object>> project(List<Map<String, Object>> rows, String... fields) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) out.add(pick(row, fields));
        return out;
    }

    /** The named fields that the row has, in that order. */
    private static Map<String, Object> pick(Map<String, Object> row, String... fields) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : fields) if (row.containsKey(f)) out.put(f, row.get(f));
        return out;
    }

    /** Next id "&lt;prefix&gt;&lt;n&gt;" after the highest number among the existing ids of that list. */
    private String newId(String listKey, String idField, String prefix) {
        int max = 0;
        for (Map<String, Object> row : select(list(listKey), r -> true)) {
            String id = str(row.get(idField));
            if (id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
        }
        return prefix + (max + 1);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean eq(Map<String, Object> row, String field, String value) {
        return value != null && value.equals(str(row.get(field)));
    }

    /** A filter that applies only when given (non-null, non-empty). */
    private static boolean given(Map<String, Object> row, String field, String value) {
        return blank(value) || eq(row, field, value);
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        return o instanceof Number n ? n.intValue() : num(str(o), 0);
    }

    private static int num(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---------------------------------------------------------------- tiny JSON reader / writer

    /** JSON to LinkedHashMap / ArrayList / String / Integer, Long or Double / Boolean / null, and back. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.space();
            if (j.i != text.length()) throw j.error("trailing text");
            return v;
        }

        private Object value() {
            space();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            switch (c) {
                case '{': {
                    Map<String, Object> m = new LinkedHashMap<>();
                    i++;
                    if (peek('}')) return m;
                    do {
                        space();
                        String k = string();
                        expect(':');
                        m.put(k, value());
                    } while (peek(','));
                    expect('}');
                    return m;
                }
                case '[': {
                    List<Object> l = new ArrayList<>();
                    i++;
                    if (peek(']')) return l;
                    do l.add(value()); while (peek(','));
                    expect(']');
                    return l;
                }
                case '"':
                    return string();
                default:
                    if (s.startsWith("true", i)) { i += 4; return true; }
                    if (s.startsWith("false", i)) { i += 5; return false; }
                    if (s.startsWith("null", i)) { i += 4; return null; }
                    return number();
            }
        }

        private String string() {
            if (s.charAt(i) != '"') throw error("string expected");
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(++i);
                switch (c) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: b.append(c); // " \ /
                }
            }
            i++;
            return b.toString();
        }

        private Object number() {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error("value expected");
            if (n.matches("-?\\d+")) {
                long l = Long.parseLong(n);
                return l == (int) l ? (Object) (int) l : (Object) l;
            }
            return Double.parseDouble(n);
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean peek(char c) {
            space();
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw error("'" + c + "' expected");
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at " + i);
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v == null || v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else if (v instanceof Map<?, ?> m) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List<?> l) {
                b.append('[');
                for (int k = 0; k < l.size(); k++) {
                    if (k > 0) b.append(',');
                    write(l.get(k), b);
                }
                b.append(']');
            } else {
                b.append('"');
                for (char c : v.toString().toCharArray()) {
                    switch (c) {
                        case '"': b.append("\\\""); break;
                        case '\\': b.append("\\\\"); break;
                        case '\n': b.append("\\n"); break;
                        case '\r': b.append("\\r"); break;
                        case '\t': b.append("\\t"); break;
                        default:
                            if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                            else b.append(c);
                    }
                }
                b.append('"');
            }
        }
    }
}
