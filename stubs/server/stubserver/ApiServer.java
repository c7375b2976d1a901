// Stands in for the app's backend (the server the code names at 203.0.113.10:8093), which can't be
// had: a small HTTP server on this machine that serves every ApiService call over data it keeps in
// memory. Health rules, the published version and the default device come from the JSON files
// beside this class (loaded from the classpath as /stubserver/NAME.json).
//
// Run alone: java -cp target/test-classes:<gson jar> stubserver.ApiServer [port]   (default 8093)
// and point the app at it with -Dahy.server=http://127.0.0.1:PORT/amj.api/
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** Messages per familyMsg page. */
    private static final int PAGE_SIZE = 10;

    /** A device and its profile. bound maps each device it bound to the alias given ("" = none). */
    public static class Device {
        public final String id;
        public final int seq;
        public String type = "";
        public String headImgAdd = "";
        public String nickName = "";
        public String gender = "";
        public String age = "";
        public final Map<String, String> bound = new LinkedHashMap<>();

        Device(String id, int seq) {
            this.id = id;
            this.seq = seq;
        }
    }

    public static class Message {
        public final int id;
        public final String from;
        public final String to;
        public final String content;
        public final long time;

        Message(int id, String from, String to, String content, long time) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.content = content;
            this.time = time;
        }
    }

    public static class DayRecord {
        public final String date;
        public final String oneDayJson;
        public final String dayDuration;
        public final String dayScreenOnCount;

        DayRecord(String date, String oneDayJson, String dayDuration, String dayScreenOnCount) {
            this.date = date;
            this.oneDayJson = oneDayJson;
            this.dayDuration = dayDuration;
            this.dayScreenOnCount = dayScreenOnCount;
        }
    }

    public static class BugReport {
        public final String deviceId;
        public final String text;
        public final String deviceInfo;
        public final String time;

        BugReport(String deviceId, String text, String deviceInfo, String time) {
            this.deviceId = deviceId;
            this.text = text;
            this.deviceInfo = deviceInfo;
            this.time = time;
        }
    }

    /** A refused call: its status and message go back in the reply. */
    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final int port;
    private HttpServer server;

    private final JsonObject healthRule;
    private final JsonObject version;

    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** Bind code -> device id; a device's code is its id, the default device's comes from its file. */
    private final Map<String, String> codes = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, List<JsonObject>> operations = new HashMap<>();
    private final Map<String, Map<String, DayRecord>> days = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<BugReport> bugReports = new ArrayList<>();
    private int nextId = 1;

    public ApiServer(int port) {
        this.port = port;
        healthRule = load("health_rule.json");
        version = load("version.json");
        JsonObject defaultDevice = load("default_device.json");
        Device device = register(defaultDevice.get("deviceId").getAsString());
        device.type = defaultDevice.get("type").getAsString();
        device.nickName = defaultDevice.get("nickName").getAsString();
        device.headImgAdd = defaultDevice.get("headImgAdd").getAsString();
        device.gender = defaultDevice.get("gender").getAsString();
        device.age = defaultDevice.get("age").getAsString();
        codes.put(defaultDevice.get("code").getAsString(), device.id);
    }

    /** Starts serving on localhost and returns the bound port (a free one when the port is 0). */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app as ahy.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/amj.api/";
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        apiServer.start();
        System.out.println("serving, ahy.server=" + apiServer.baseUrl());
    }

    // ---- read accessors for tests ----

    public synchronized Device getDevice(String id) {
        return devices.get(id);
    }

    public synchronized List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized List<JsonObject> getOperations(String deviceId) {
        List<JsonObject> list = operations.get(deviceId);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    public synchronized Map<String, DayRecord> getDayRecords(String deviceId) {
        Map<String, DayRecord> map = days.get(deviceId);
        return map == null ? new HashMap<String, DayRecord>() : new HashMap<>(map);
    }

    public synchronized List<BugReport> getBugReports() {
        return new ArrayList<>(bugReports);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        byte[] body = readAll(exchange.getRequestBody());

        if (path.substring(0, slash + 1).endsWith("/files/")) {
            byte[] file;
            synchronized (this) {
                file = files.get(name);
            }
            if (file == null) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = URLConnection.guessContentTypeFromName(name);
                send(exchange, 200, type == null ? "application/octet-stream" : type, file);
            }
            return;
        }

        JsonObject reply;
        try {
            synchronized (this) {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    reply = upload(name, exchange, path.substring(0, slash + 1), body, contentType);
                } else {
                    reply = call(name, parseForm(new String(body, StandardCharsets.UTF_8)));
                }
            }
        } catch (Refusal refusal) {
            reply = reply(refusal.status, refusal.getMessage(), null);
        }
        if (reply == null) {
            send(exchange, 404, "text/plain", ("no such call: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject call(String name, Map<String, String> p) throws Refusal {
        switch (name) {
            case "versionInfo":
                return ok(version);
            case "healthRule":
                return healthRule(language(p));
            case "scSuggest":
                return scSuggest();
            case "uploadDeviceInfo": {
                Device device = register(need(p, "deviceId"));
                device.type = need(p, "type");
                return ok(null);
            }
            case "bind": {
                Device device = register(need(p, "deviceId"));
                String target = codes.get(need(p, "code"));
                if (target == null) {
                    throw new Refusal(404, "二维码无效，找不到该设备");
                }
                if (!device.bound.containsKey(target)) {
                    device.bound.put(target, "");
                }
                return ok(null);
            }
            case "unbind": {
                Device device = known(need(p, "deviceId"));
                String mac = known(need(p, "mac")).id;
                if (device.bound.remove(mac) == null) {
                    throw new Refusal(404, "未绑定该设备");
                }
                return ok(null);
            }
            case "changeFamilyAlias": {
                Device device = known(need(p, "deviceId"));
                String mac = known(need(p, "mac")).id;
                if (!device.bound.containsKey(mac)) {
                    throw new Refusal(404, "未绑定该设备");
                }
                device.bound.put(mac, need(p, "alias"));
                return ok(null);
            }
            case "getUserinfo":
                return ok(profile(known(need(p, "deviceId"))));
            case "setUserinfo": {
                Device device = register(need(p, "deviceId"));
                if (p.containsKey("headImgUrl")) device.headImgAdd = p.get("headImgUrl");
                if (p.containsKey("nickName")) device.nickName = p.get("nickName");
                if (p.containsKey("gender")) device.gender = p.get("gender");
                if (p.containsKey("age")) device.age = p.get("age");
                return ok(null);
            }
            case "sendMsg": {
                Device device = known(need(p, "deviceId"));
                Device to = known(need(p, "mac"));
                messages.add(new Message(nextId++, device.id, to.id, need(p, "msg"), System.currentTimeMillis()));
                return ok(null);
            }
            case "removeMsg": {
                // The second argument names the member whose messages to me are removed.
                Device device = known(need(p, "deviceId"));
                Device from = known(need(p, "mac"));
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Message m = messages.get(i);
                    if (m.from.equals(from.id) && m.to.equals(device.id)) {
                        messages.remove(i);
                    }
                }
                return ok(null);
            }
            case "familyMsg":
                return familyMsg(known(need(p, "deviceId")), need(p, "page"));
            case "followMe":
                return followMe(known(need(p, "deviceId")));
            case "getFamilyData":
                return familyData(known(need(p, "deviceId")), language(p));
            case "synData": {
                Device device = register(need(p, "deviceId"));
                JsonObject operation;
                try {
                    operation = gson.fromJson(need(p, "operationJson"), JsonObject.class);
                } catch (JsonSyntaxException e) {
                    throw new Refusal(400, "operationJson 格式错误");
                }
                if (operation == null) {
                    throw new Refusal(400, "operationJson 格式错误");
                }
                listOf(operations, device.id).add(operation);
                return ok(null);
            }
            case "updateStatistics": {
                Device device = register(need(p, "deviceId"));
                String date = need(p, "date");
                Map<String, DayRecord> records = days.get(device.id);
                if (records == null) {
                    records = new HashMap<>();
                    days.put(device.id, records);
                }
                records.put(date, new DayRecord(date, need(p, "oneDayJson"), need(p, "dayDuration"),
                        need(p, "dayScreenOnCount")));
                return ok(null);
            }
            case "uploadBug": {
                Device device = register(need(p, "deviceId"));
                bugReports.add(new BugReport(device.id, need(p, "text"), p.get("deviceInfo"), p.get("time")));
                return ok(null);
            }
            default:
                return null;
        }
    }

    private JsonObject upload(String name, HttpExchange exchange, String prefix, byte[] body, String contentType)
            throws Refusal {
        if (!name.equals("uploadAvatar") && !name.equals("uploadImg")) {
            return null;
        }
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundary.find()) {
            throw new Refusal(400, "缺少 boundary");
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // Prepending CRLF lets the first delimiter be found like the others.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);

        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int headStart = at + delimiter.length + 2;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(data, delimiter, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (filename.find()) {
                String stored = (nextId++) + "_" + filename.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                byte[] file = new byte[next - headEnd - 4];
                System.arraycopy(data, headEnd + 4, file, 0, file.length);
                files.put(stored, file);
                String host = exchange.getRequestHeaders().getFirst("Host");
                JsonObject reply = ok(null);
                reply.addProperty("response", "http://" + host + prefix + "files/" + stored);
                return reply;
            }
            at = next;
        }
        throw new Refusal(400, "没有收到文件");
    }

    // ---- replies built from the stored data ----

    private JsonObject profile(Device device) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(device.seq));
        o.addProperty("mac", device.id);
        o.addProperty("headImgAdd", device.headImgAdd);
        o.addProperty("nickName", device.nickName);
        o.addProperty("gender", device.gender);
        o.addProperty("age", device.age);
        return o;
    }

    private JsonObject familyMsg(Device device, String page) throws Refusal {
        int pageNo;
        try {
            pageNo = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            throw new Refusal(400, "page 格式错误");
        }
        List<Message> toMe = new ArrayList<>();
        for (Message m : messages) {
            if (m.to.equals(device.id)) {
                toMe.add(m);
            }
        }
        Collections.reverse(toMe);
        JsonArray list = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = Math.max(0, (pageNo - 1) * PAGE_SIZE); i < toMe.size() && i < pageNo * PAGE_SIZE; i++) {
            Message m = toMe.get(i);
            Device from = devices.get(m.from);
            JsonObject o = new JsonObject();
            o.addProperty("userName", nameFor(device, from));
            o.addProperty("img", from.headImgAdd);
            o.addProperty("sendTime", format.format(new Date(m.time)));
            o.addProperty("content", m.content);
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject followMe(Device device) {
        JsonArray list = new JsonArray();
        for (Device other : devices.values()) {
            if (!other.bound.containsKey(device.id)) {
                continue;
            }
            Message latest = latestMessage(other.id, device.id);
            JsonObject today = todayFigures(other.id);
            JsonObject o = new JsonObject();
            o.addProperty("nickName", nameFor(device, other));
            o.addProperty("headImgAdd", other.headImgAdd);
            o.addProperty("msgcontent", latest == null ? "" : latest.content);
            o.addProperty("todayDuration", today.get("todayDuration").getAsString());
            o.addProperty("todayCount", today.get("todayCount").getAsString());
            o.addProperty("status", device.bound.containsKey(other.id) ? "1" : "0");
            o.addProperty("rMaced", other.id);
            o.addProperty("msgid", latest == null ? "" : String.valueOf(latest.id));
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject familyData(Device device, String language) {
        JsonObject user = new JsonObject();
        user.addProperty("headImgAdd", device.headImgAdd);
        user.addProperty("userName", device.nickName);
        JsonArray relateList = new JsonArray();
        for (String mac : device.bound.keySet()) {
            Device member = devices.get(mac);
            Message latest = latestMessage(mac, device.id);
            JsonObject today = todayFigures(mac);
            JsonObject o = new JsonObject();
            o.addProperty("mac", mac);
            o.addProperty("msgId", latest == null ? "" : String.valueOf(latest.id));
            o.addProperty("userName", nameFor(device, member));
            o.addProperty("msg", latest == null ? "" : latest.content);
            o.addProperty("img", member.headImgAdd);
            o.addProperty("operate", today.get("operate").getAsString());
            o.addProperty("todayDuration", today.get("todayDuration").getAsString());
            o.addProperty("todayCount", today.get("todayCount").getAsString());
            o.addProperty("suggest", suggest(mac, language));
            relateList.add(o);
        }
        JsonObject response = new JsonObject();
        response.add("userjson", user);
        response.add("relateList", relateList);
        return ok(response);
    }

    /** Average day duration and screen-on count over every stored day of every device. */
    private JsonObject scSuggest() {
        Map<String, long[]> figures = new HashMap<>();
        for (Map.Entry<String, List<JsonObject>> e : operations.entrySet()) {
            for (JsonObject op : e.getValue()) {
                figures.put(e.getKey() + " " + text(op, "operateDate"),
                        new long[]{number(text(op, "todayDuration")), number(text(op, "todayCount"))});
            }
        }
        for (Map.Entry<String, Map<String, DayRecord>> e : days.entrySet()) {
            for (DayRecord day : e.getValue().values()) {
                figures.put(e.getKey() + " " + day.date,
                        new long[]{number(day.dayDuration), number(day.dayScreenOnCount)});
            }
        }
        long duration = 0;
        long count = 0;
        for (long[] f : figures.values()) {
            duration += f[0];
            count += f[1];
        }
        int n = Math.max(1, figures.size());
        JsonObject response = new JsonObject();
        response.addProperty("useDuration", String.valueOf(duration / n));
        response.addProperty("openCount", String.valueOf(Math.round((double) count / n)));
        return ok(response);
    }

    private JsonObject healthRule(String language) {
        JsonArray data = new JsonArray();
        data.add(rules("workday", language));
        data.add(rules("holiday", language));
        JsonObject response = new JsonObject();
        response.add("version", healthRule.get("version"));
        response.add("data", data);
        return ok(response);
    }

    /** The rules of a kind of day, one entry per hour and rule, remarks in the given language. */
    private JsonArray rules(String kind, String language) {
        JsonArray out = new JsonArray();
        JsonObject ruleSets = healthRule.getAsJsonObject("ruleSets");
        for (JsonElement groupElement : healthRule.getAsJsonArray(kind)) {
            JsonObject group = groupElement.getAsJsonObject();
            JsonArray hours = group.getAsJsonArray("hours");
            for (int h = hours.get(0).getAsInt(); h <= hours.get(1).getAsInt(); h++) {
                for (JsonElement setName : group.getAsJsonArray("ruleSets")) {
                    for (JsonElement ruleElement : ruleSets.getAsJsonArray(setName.getAsString())) {
                        JsonObject rule = ruleElement.getAsJsonObject();
                        JsonObject remarks = rule.getAsJsonObject("remark");
                        JsonElement remark = remarks.has(language) ? remarks.get(language) : remarks.get("1");
                        JsonObject o = new JsonObject();
                        o.addProperty("nowHour", h);
                        o.add("healthType", rule.get("healthType"));
                        o.add("limValue", rule.get("limValue"));
                        o.add("level", rule.get("level"));
                        o.add("remark", remark);
                        out.add(o);
                    }
                }
            }
        }
        return out;
    }

    /**
     * The level remark for a member's latest hour of use today, rated by the health rules the way
     * the app rates an hour (per kind the lowest level whose limit holds; the highest of those).
     */
    private String suggest(String deviceId, String language) {
        List<JsonObject> today = todayOperations(deviceId);
        if (today.isEmpty()) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(today.get(today.size() - 1).get("operateTime").getAsLong());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        long[] values = new long[3]; // use time, screen-ons, longest use in that hour
        for (JsonObject op : today) {
            calendar.setTimeInMillis(op.get("operateTime").getAsLong());
            if (calendar.get(Calendar.HOUR_OF_DAY) != hour) {
                continue;
            }
            if ("1".equals(text(op, "operate"))) {
                values[1]++;
            } else {
                long duration = number(text(op, "duration"));
                values[0] += duration;
                values[2] = Math.max(values[2], duration);
            }
        }
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        boolean holiday = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
        List<JsonObject> hourRules = new ArrayList<>();
        for (JsonElement e : rules(holiday ? "holiday" : "workday", language)) {
            if (e.getAsJsonObject().get("nowHour").getAsInt() == hour) {
                hourRules.add(e.getAsJsonObject());
            }
        }
        int[] levels = {4, 4, 4};
        for (JsonObject rule : hourRules) {
            int type = rule.get("healthType").getAsInt();
            int level = rule.get("level").getAsInt();
            if (type >= 1 && type <= 3 && values[type - 1] <= rule.get("limValue").getAsLong()
                    && levels[type - 1] >= level) {
                levels[type - 1] = level;
            }
        }
        int level = Math.max(levels[0], Math.max(levels[1], levels[2]));
        String remark = "";
        for (JsonObject rule : hourRules) {
            if (rule.get("healthType").getAsInt() == 4 && rule.get("level").getAsInt() == level) {
                remark = rule.get("remark").getAsString();
            }
        }
        return remark;
    }

    // ---- helpers over the stored data ----

    private List<JsonObject> todayOperations(String deviceId) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject op : listOf(operations, deviceId)) {
            if (today.equals(text(op, "operateDate"))) {
                list.add(op);
            }
        }
        return list;
    }

    /** operate, todayDuration and todayCount of the device's latest synData today ("0" without). */
    private JsonObject todayFigures(String deviceId) {
        List<JsonObject> today = todayOperations(deviceId);
        JsonObject figures = new JsonObject();
        JsonObject latest = today.isEmpty() ? null : today.get(today.size() - 1);
        figures.addProperty("operate", latest == null ? "0" : text(latest, "operate"));
        figures.addProperty("todayDuration", latest == null ? "0" : text(latest, "todayDuration"));
        figures.addProperty("todayCount", latest == null ? "0" : text(latest, "todayCount"));
        return figures;
    }

    private Message latestMessage(String from, String to) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.from.equals(from) && m.to.equals(to)) {
                return m;
            }
        }
        return null;
    }

    /** How viewer sees other: the alias viewer gave it, else its nickname. */
    private static String nameFor(Device viewer, Device other) {
        String alias = viewer.bound.get(other.id);
        return alias == null || alias.isEmpty() ? other.nickName : alias;
    }

    private Device register(String id) {
        Device device = devices.get(id);
        if (device == null) {
            device = new Device(id, nextId++);
            devices.put(id, device);
            codes.put(id, id);
        }
        return device;
    }

    private Device known(String id) throws Refusal {
        Device device = devices.get(id);
        if (device == null) {
            throw new Refusal(404, "设备不存在: " + id);
        }
        return device;
    }

    private static String need(Map<String, String> p, String name) throws Refusal {
        String value = p.get(name);
        if (value == null) {
            throw new Refusal(400, "缺少参数 " + name);
        }
        return value;
    }

    private static String language(Map<String, String> p) {
        return p.containsKey("language") ? p.get("language") : "1";
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonElement response) {
        return reply(200, "成功", response);
    }

    private static JsonObject reply(int status, String message, JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (response != null) {
            o.add("response", response);
        }
        return o;
    }

    private JsonObject load(String name) {
        InputStream in = ApiServer.class.getResourceAsStream("/stubserver/" + name);
        if (in == null) {
            throw new IllegalStateException("data file not on the classpath: /stubserver/" + name);
        }
        try {
            return gson.fromJson(new String(readAll(in), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> p = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
