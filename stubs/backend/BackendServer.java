/*
 * Stand-in for the app's server, the fleet-tracking service that cannot be had here. It answers
 * what the app asks (app.config.ApiPaths) from the data in backend-data.json (BackendData), over
 * HTTP on 127.0.0.1:
 *   GET  /gps/rest/time             the server clock, epoch milliseconds
 *   POST /gps/rest/login            form signed with md5 of the password (app.sign.SignUtils)
 *   POST /gps/rest/command          form signed with the session's conn_cert: RESOURCE_COMMAND,
 *                                   LATEST_NEWS, LATLNG_COMMAND, VEHICLE_CONTROL, SYSTEM_STATUS
 *   GET  /gps/rest/deverr/{code}    a fault code's text
 *   GET  /m/help/{page}.html        the help pages
 *   POST /gps/rest/ocr              a photo the web page has the app send: what the image holds
 * A user sees the vehicles of their groups and sub-groups and those listed for them.
 */
package backend;

import app.proto.ProtoJsonConverter;
import app.sign.SignUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sytaro.lib.proto.ResourceProto.BaseResource;
import com.sytaro.lib.proto.ResourceProto.Daybrief;
import com.sytaro.lib.proto.ResourceProto.Groupinfo;
import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.lib.proto.ResourceProto.Resource;
import com.sytaro.lib.proto.ResourceProto.ResourceOperator;
import com.sytaro.lib.proto.ResourceProto.Users;
import com.sytaro.lib.proto.ResourceProto.Vehicledelivery;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class BackendServer {
    static final long CLOCK_TOLERANCE = 5 * 60 * 1000L;
    static final long SESSION_IDLE = 30 * 60 * 1000L;
    static final int SYNTAX_ERROR = 1, TIME_ERROR = 6, PASSWORD_ERROR = 8, REJECTED = 9,
            NOT_AUTHORISED = 12, USER_OUT = 29, KICKED = 30, USER_MODIFIED = 40;

    private HttpServer http;
    private BackendData data = new BackendData();
    /** by conn_string */
    private final Map<String, Session> sessions = new HashMap<>();
    /** CONNECT_CERTIFY decisions, by conn_cert */
    private final Map<String, Boolean> certifications = new HashMap<>();
    /** how many commands of each kind came, by command name */
    private final Map<String, Integer> commandCounts = new HashMap<>();

    static final class Session {
        final BackendData.User user;
        final String cert = token();
        /** 0 while valid, else the err_code it answers: KICKED or USER_MODIFIED */
        int state;
        long lastUse = System.currentTimeMillis();
        /** LATEST_NEWS: the record last handed on, by vehicle id */
        final Map<Integer, Realtimeinfo> sent = new HashMap<>();

        Session(BackendData.User user) {
            this.user = user;
        }
    }

    /** Listens on 127.0.0.1 at port, 0 for a free one (getPort). */
    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the data file, with no sessions or decisions. */
    public synchronized void reset() {
        data = new BackendData();
        sessions.clear();
        certifications.clear();
        commandCounts.clear();
    }

    /** Ends the user's sessions, as a logout or an expiry does: their next command answers 29. */
    public synchronized void endSessions(String logName) {
        sessions.values().removeIf(session -> session.user.logName.equals(logName));
    }

    /** Sets the user's password as an administrator does elsewhere: their sessions answer 40. */
    public synchronized void changePassword(String logName, String password) {
        data.users.get(logName).password1 = SignUtils.md5(password);
        for (Session session : sessions.values()) {
            if (session.user.logName.equals(logName) && session.state == 0) {
                session.state = USER_MODIFIED;
            }
        }
    }

    /** The vehicle reports where it is now, as its terminal does: that becomes its newest record. */
    public synchronized void report(int vehicleId, double lat, double lng) {
        data.realtime.put(vehicleId, data.realtime.get(vehicleId).toBuilder()
                .setPositiony((int) Math.round(lat * 1e6)).setPositionx((int) Math.round(lng * 1e6))
                .setDtime(data.timeFormat.format(System.currentTimeMillis())).setDescsummary(data.address(lat, lng)).build());
    }

    /** How many commands of that name (RESOURCE_COMMAND, LATEST_NEWS, ...) came since the reset. */
    public synchronized int commandCount(String command) {
        return commandCounts.getOrDefault(command, 0);
    }

    /** The CONNECT_CERTIFY decision recorded for conn_cert, null while there is none. */
    public synchronized Boolean getCertification(String connCert) {
        return certifications.get(connCert);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        String body = null;
        if (path.equals("/gps/rest/time")) {
            type = "text/plain";
            body = String.valueOf(System.currentTimeMillis());
        } else if (path.equals("/gps/rest/login")) {
            body = login(form(exchange), exchange.getRemoteAddress().getAddress().getHostAddress()).toString();
        } else if (path.equals("/gps/rest/command")) {
            body = command(form(exchange)).toString();
        } else if (path.equals("/gps/rest/ocr")) {
            try (InputStream in = exchange.getRequestBody()) {
                body = ocr(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()).toString();
            }
        } else if (path.startsWith("/gps/rest/deverr/")) {
            body = deviceError(path.substring("/gps/rest/deverr/".length()));
        } else if (path.matches("/m/help/[a-z_]+\\.html")) {
            type = "text/html; charset=utf-8";
            body = page(path.substring("/m/help/".length()));
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    /** The app's sign rule over every field but sign. */
    private static boolean signed(Map<String, String> form, String key) {
        TreeMap<String, String> params = new TreeMap<>(form);
        String sign = params.remove("sign");
        return sign != null && sign.equals(SignUtils.sign(params, key));
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject status(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", success ? "ES_EXIT_SUCCESS" : "EXIT_SYNTAX_ERROR");
        return answer;
    }

    private static JsonObject error(int code, String description) {
        JsonObject message = new JsonObject();
        message.addProperty("err_code", code);
        message.addProperty("description", description);
        JsonObject answer = status(false);
        answer.add("error_message", message);
        return answer;
    }

    private JsonObject login(Map<String, String> form, String address) {
        long now = System.currentTimeMillis();
        try {
            if (Math.abs(now - Long.parseLong(form.get("t"))) > CLOCK_TOLERANCE) {
                return error(TIME_ERROR, "时间不同步");
            }
        } catch (NumberFormatException e) {
            return error(TIME_ERROR, "时间不同步");
        }
        BackendData.User user = data.users.get(form.get("u"));
        if (user == null || !signed(form, user.password1)) {
            return error(PASSWORD_ERROR, "用户名或密码错误");
        }
        if (user.rejected) {
            return error(REJECTED, "该用户已被禁止登录");
        }
        // one session a user: a new login kicks the others
        for (Session other : sessions.values()) {
            if (other.user == user && other.state == 0) {
                other.state = KICKED;
            }
        }
        Session session = new Session(user);
        String connString = token();
        sessions.put(connString, session);

        JsonObject login = new JsonObject();
        login.addProperty("conn_cert", session.cert);
        login.addProperty("conn_string", connString);
        login.addProperty("last_log_pos", user.lastLogPos);
        login.addProperty("last_log_time", user.lastLogTime);
        login.add("user_info", user.info.deepCopy());
        user.lastLogPos = address;
        user.lastLogTime = data.timeFormat.format(now);
        JsonObject systemStatus = new JsonObject();
        systemStatus.addProperty("command", "LOGIN");
        systemStatus.add("login", login);
        JsonObject answer = status(true);
        answer.add("system_status", systemStatus);
        return answer;
    }

    private JsonObject command(Map<String, String> form) {
        Session session = sessions.get(form.get("u"));
        if (session != null && System.currentTimeMillis() - session.lastUse > SESSION_IDLE) {
            sessions.remove(form.get("u"));
            session = null;
        }
        if (session == null) {
            return error(USER_OUT, "登录已失效");
        }
        if (!signed(form, session.cert)) {
            return error(NOT_AUTHORISED, "签名错误");
        }
        if (session.state != 0) {
            return error(session.state, session.state == KICKED ? "账号已在其他设备登录" : "用户信息已修改");
        }
        session.lastUse = System.currentTimeMillis();
        try {
            JsonObject command = JsonParser.parseString(form.get("command")).getAsJsonObject();
            commandCounts.merge(command.get("command").getAsString(), 1, Integer::sum);
            switch (command.get("command").getAsString()) {
                case "RESOURCE_COMMAND":
                    return resource(session, parse(command));
                case "LATEST_NEWS":
                    return latestNews(session, parse(command));
                case "LATLNG_COMMAND":
                    return latlng(command.getAsJsonObject("latlng_command"));
                case "VEHICLE_CONTROL":
                    return vehicleControl(session, command.getAsJsonObject("vehicle_control"));
                case "SYSTEM_STATUS":
                    return systemStatus(command.getAsJsonObject("system_status"));
                default:
                    return error(SYNTAX_ERROR, "未知命令");
            }
        } catch (RuntimeException | ProtoJsonConverter.MergeException | ParseException e) {
            return error(SYNTAX_ERROR, "命令格式错误: " + e.getMessage());
        }
    }

    private static Resource parse(JsonObject command) throws ProtoJsonConverter.MergeException {
        Resource.Builder resource = Resource.newBuilder();
        ProtoJsonConverter.mergeJson(command.get("resource").toString(), resource);
        return resource.build();
    }

    private static JsonObject answer(Resource resource) {
        JsonObject answer = status(true);
        answer.add("resource", JsonParser.parseString(ProtoJsonConverter.toJson(resource)));
        return answer;
    }

    private JsonObject resource(Session session, Resource request) throws ParseException {
        String name = request.getResourceName();
        Resource.Builder answer = Resource.newBuilder().setResourceName(name).setOperator(request.getOperator());
        BackendData.User user = session.user;
        if (name.equals("users") && request.getOperator() == ResourceOperator.PUT) {
            Users change = request.getUsersCount() > 0 ? request.getUsers(0) : Users.getDefaultInstance();
            if (change.getId() != user.id) {
                return error(NOT_AUTHORISED, "只能修改本人信息");
            }
            if (change.hasPassword1()) {
                user.password1 = change.getPassword1();
            }
            user.certimathod = (user.certimathod | change.getLoginopton()) & ~change.getLoginoptoff();
            return answer(answer.addUsers(Users.newBuilder().setId(user.id).setCertimathod(user.certimathod)).build());
        }
        if (name.equals("vehicledelivery") && request.getOperator() == ResourceOperator.POST) {
            Vehicledelivery share = request.getVehicledeliveryCount() > 0 ? request.getVehicledelivery(0) : Vehicledelivery.getDefaultInstance();
            if (!user.vehicles.contains(share.getVehicleid()) || !user.may("ctrl_vehicle_share")) {
                return error(NOT_AUTHORISED, "没有权限分享该车辆");
            }
            if (data.timeFormat.parse(share.getValidatetime()).getTime() <= System.currentTimeMillis()) {
                return error(SYNTAX_ERROR, "有效期已过");
            }
            return answer(answer.addVehicledelivery(share.toBuilder().setUrl("http://127.0.0.1:" + getPort() + "/m/share/" + token())).build());
        }
        if (request.getOperator() != ResourceOperator.GET) {
            return error(SYNTAX_ERROR, "不支持的操作");
        }
        List<Message> rows = new ArrayList<>();
        String list = name;
        switch (name) {
            case "groupinfo":
                for (Groupinfo group : data.groups) {
                    if (user.groups.contains(group.getId())) {
                        rows.add(group);
                    }
                }
                break;
            case "realtimeinfo":
            case "position_history":
                list = "realtimeinfo";
                Realtimeinfo wanted = request.getRealtimeinfoCount() > 0 ? request.getRealtimeinfo(0) : Realtimeinfo.getDefaultInstance();
                for (Realtimeinfo newest : data.realtime.values()) {
                    if (!user.vehicles.contains(newest.getVehicleid())
                            || wanted.hasVehicleid() && wanted.getVehicleid() != newest.getVehicleid()) {
                        continue;
                    }
                    if (name.equals("realtimeinfo")) {
                        rows.add(newest);
                    } else {
                        rows.addAll(data.history(newest.getVehicleid()));
                    }
                }
                break;
            case "daybrief":
                for (Daybrief brief : data.daybriefs()) {
                    if (user.vehicles.contains(brief.getVehicleid())) {
                        rows.add(brief);
                    }
                }
                break;
            case "users":
                rows.add(Users.newBuilder().setId(user.id).setUsername(user.logName).setPassword1(user.password1)
                        .setCertimathod(user.certimathod).setDonglecode(user.donglecode).build());
                break;
            default:
                return error(SYNTAX_ERROR, "未知资源 " + name);
        }
        FieldDescriptor listField = Resource.getDescriptor().findFieldByName(list);
        Message filter = request.getRepeatedFieldCount(listField) > 0 ? (Message) request.getRepeatedField(listField, 0) : null;
        List<Message> found = select(rows, filter, name.equals("daybrief"));
        BaseResource base = request.getBase();
        order(found, base.getOrderBy());
        int begin = Math.min(base.getBegin(), found.size());
        int end = base.hasLimit() ? Math.min(found.size(), begin + base.getLimit()) : found.size();
        for (Message row : found.subList(begin, end)) {
            answer.addRepeatedField(listField, pick(row, base.getFieldList()));
        }
        answer.setBase(base.toBuilder().clearField().setEnd(end).setTotal(found.size()));
        return answer(answer.build());
    }

    private static Object get(Message row, String field) {
        FieldDescriptor descriptor = row.getDescriptorForType().findFieldByName(field);
        return descriptor == null ? null : row.getField(descriptor);
    }

    /**
     * The rows that match every field set in filter: licence contains, dtime equals and dtimegt /
     * dtimelt bound dtime inclusively (to the day for day briefs), alarmstatusne excludes and
     * alarmstatusand asks for alarmstatus bits, remark "filter" keeps located records only,
     * dtimegroup keeps one record per that many minutes of each vehicle; others equal.
     */
    private List<Message> select(List<Message> rows, Message filter, boolean byDay) throws ParseException {
        List<Message> found = new ArrayList<>();
        Map<Object, Long> kept = new HashMap<>();
        for (Message row : rows) {
            if (filter != null && !matches(row, filter, byDay)) {
                continue;
            }
            if (filter instanceof Realtimeinfo && ((Realtimeinfo) filter).getDtimegroup() > 0) {
                long time = data.timeFormat.parse((String) get(row, "dtime")).getTime();
                Long last = kept.get(get(row, "vehicleid"));
                if (last != null && time < last + ((Realtimeinfo) filter).getDtimegroup() * 60000L) {
                    continue;
                }
                kept.put(get(row, "vehicleid"), time);
            }
            found.add(row);
        }
        return found;
    }

    private static boolean matches(Message row, Message filter, boolean byDay) {
        for (Map.Entry<FieldDescriptor, Object> condition : filter.getAllFields().entrySet()) {
            String field = condition.getKey().getName();
            Object value = condition.getValue();
            boolean match;
            switch (field) {
                case "licence":
                    match = String.valueOf(get(row, "licence")).contains((String) value);
                    break;
                case "dtime":
                    match = compareTime(row, (String) value, byDay) == 0;
                    break;
                case "dtimegt":
                    match = compareTime(row, (String) value, byDay) >= 0;
                    break;
                case "dtimelt":
                    match = compareTime(row, (String) value, byDay) <= 0;
                    break;
                case "alarmstatusne":
                    match = !value.equals(get(row, "alarmstatus"));
                    break;
                case "alarmstatusand":
                    match = ((Integer) get(row, "alarmstatus") & (Integer) value) != 0;
                    break;
                case "dtimegroup":
                    match = true;
                    break;
                case "remark":
                    match = value.equals("filter")
                            ? !Integer.valueOf(0).equals(get(row, "positionx")) && !Integer.valueOf(0).equals(get(row, "positiony"))
                            : value.equals(get(row, "remark"));
                    break;
                default:
                    match = value.equals(get(row, field));
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    /** dtime against a "yyyy-MM-dd HH:mm:ss" bound, or only their days. */
    private static int compareTime(Message row, String bound, boolean byDay) {
        String dtime = (String) get(row, "dtime");
        return byDay ? dtime.substring(0, 10).compareTo(bound.substring(0, Math.min(10, bound.length()))) : dtime.compareTo(bound);
    }

    /** order_by: field names, comma-separated, ascending; unknown names are left out. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void order(List<Message> rows, String orderBy) {
        Comparator<Message> comparator = null;
        for (String field : orderBy.split(",")) {
            String name = field.trim();
            if (rows.isEmpty() || get(rows.get(0), name) == null) {
                continue;
            }
            Comparator<Message> next = Comparator.comparing(row -> (Comparable) get(row, name));
            comparator = comparator == null ? next : comparator.thenComparing(next);
        }
        if (comparator != null) {
            rows.sort(comparator);
        }
    }

    /** Only the named fields that row has; all of them when no field is named. */
    private static Message pick(Message row, List<String> fields) {
        if (fields.isEmpty()) {
            return row;
        }
        Message.Builder picked = row.newBuilderForType();
        for (String field : fields) {
            FieldDescriptor descriptor = row.getDescriptorForType().findFieldByName(field);
            if (descriptor != null && row.hasField(descriptor)) {
                picked.setField(descriptor, row.getField(descriptor));
            }
        }
        return picked.build();
    }

    /** The newest record of each listed id that this session has not been handed yet. */
    private JsonObject latestNews(Session session, Resource request) {
        Resource.Builder answer = Resource.newBuilder().setResourceName("realtimeinfo").setOperator(request.getOperator());
        for (Realtimeinfo wanted : request.getRealtimeinfoList()) {
            Realtimeinfo newest = data.realtime.get(wanted.getId());
            if (newest != null && session.user.vehicles.contains(newest.getVehicleid())
                    && !newest.equals(session.sent.get(newest.getId()))) {
                session.sent.put(newest.getId(), newest);
                answer.addRealtimeinfo(newest);
            }
        }
        return answer(answer.build());
    }

    /** latlng: "positiony|positionx" in millionths of a degree; result: the nearest place of each. */
    private JsonObject latlng(JsonObject request) {
        JsonArray result = new JsonArray();
        for (JsonElement latlng : request.getAsJsonArray("latlng")) {
            String[] yx = latlng.getAsString().split("\\|");
            result.add(data.address(Integer.parseInt(yx[0]) / 1e6, Integer.parseInt(yx[1]) / 1e6));
        }
        JsonObject command = request.deepCopy();
        command.add("result", result);
        JsonObject answer = status(true);
        answer.add("latlng_command", command);
        return answer;
    }

    /** command 22 sets (lock true) or clears relay bit relay_number - 1; command 19 calls online vehicles only. */
    private JsonObject vehicleControl(Session session, JsonObject control) {
        List<Realtimeinfo> vehicles = new ArrayList<>();
        for (JsonElement id : control.getAsJsonArray("vehicle_ids")) {
            if (!session.user.vehicles.contains(id.getAsInt())) {
                return error(NOT_AUTHORISED, "没有权限控制该车辆");
            }
            vehicles.add(data.realtime.get(id.getAsInt()));
        }
        int command = control.get("command").getAsInt();
        if (command == 22) {
            if (!session.user.may("ctrl_lock") && !session.user.may("ctrl_terminalparameter")) {
                return error(NOT_AUTHORISED, "没有锁车权限");
            }
            JsonObject lock = control.getAsJsonObject("lock");
            int bit = 1 << (lock.get("relay_number").getAsInt() - 1);
            for (Realtimeinfo vehicle : vehicles) {
                int relay = lock.get("lock").getAsBoolean() ? vehicle.getRelay() | bit : vehicle.getRelay() & ~bit;
                data.realtime.put(vehicle.getId(), vehicle.toBuilder().setRelay(relay).build());
            }
        } else if (command == 19) {
            for (Realtimeinfo vehicle : vehicles) {
                if ((vehicle.getAntennastatus() & 4) == 0) {
                    return error(SYNTAX_ERROR, vehicle.getLicence() + " 不在线");
                }
            }
        } else {
            return error(SYNTAX_ERROR, "未知控制命令 " + command);
        }
        JsonObject answer = status(true);
        answer.add("vehicle_control", control);
        return answer;
    }

    /** CONNECT_CERTIFY (under the app's key "connnect_certify"): records the decision for conn_cert. */
    private JsonObject systemStatus(JsonObject status) {
        JsonObject certify = status.getAsJsonObject("connnect_certify");
        if (!"CONNECT_CERTIFY".equals(status.get("command").getAsString()) || certify == null || !certify.has("conn_cert")) {
            return error(SYNTAX_ERROR, "命令格式错误");
        }
        certifications.put(certify.get("conn_cert").getAsString(), certify.get("succeeded").getAsBoolean());
        return status(true);
    }

    /**
     * An image sent for recognition by a logged-in user (token: conn_string): {token, type, image in
     * base64}. There is no text recognition here: the answer says what was received, the type and
     * the image's format, size in pixels and bytes.
     */
    private JsonObject ocr(JsonObject request) throws IOException {
        if (!request.has("token") || !sessions.containsKey(request.get("token").getAsString())) {
            return error(USER_OUT, "登录已失效");
        }
        byte[] bytes = Base64.getMimeDecoder().decode(request.get("image").getAsString());
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return error(SYNTAX_ERROR, "无法识别的图片");
            }
            ImageReader reader = readers.next();
            reader.setInput(in);
            JsonObject answer = status(true);
            answer.addProperty("type", request.get("type").getAsString());
            answer.addProperty("format", reader.getFormatName().toLowerCase());
            answer.addProperty("width", reader.getWidth(0));
            answer.addProperty("height", reader.getHeight(0));
            answer.addProperty("bytes", bytes.length);
            return answer;
        }
    }

    private String deviceError(String code) {
        try {
            JsonObject fault = data.faults.get(Integer.parseInt(code));
            if (fault != null) {
                return fault.toString();
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("message", "未知故障码 " + code);
        return unknown.toString();
    }

    private static String page(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("help/" + name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
