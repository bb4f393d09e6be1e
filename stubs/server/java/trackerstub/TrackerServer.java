// Stand-in for the tracker server (api.tracker.example/api/) and for the Google reverse-geocode service the app calls.
package trackerstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;
import static trackerstub.Store.coord;
import static trackerstub.Store.parse;
import static trackerstub.Store.parseTime;
import static trackerstub.Store.time;

/**
 * Answers the app's JSON POSTs under /api/, the geocode GET under /maps/api/geocode/json and the avatars it
 * stores under /files/avatar/. State codes: 0 ok; 100 ok but nothing found (history, trips, fences, commands,
 * alarms); 10 refused (unknown token, or an object the token may not see or that does not exist); 1000 unknown
 * login name; 1002 wrong login password; 1001 register name taken; 1004 wrong old password; 1800 command to an
 * offline device; 1802 command the device refuses (a code its model lacks, or a value not allowed);
 * 3800 register or user edit with an email that another account holds.
 */
public class TrackerServer {
    static final int OK = 0, NO_DATA = 100, REFUSED = 10, UNKNOWN_ACCOUNT = 1000, NAME_TAKEN = 1001,
            WRONG_PASSWORD = 1002, OLD_PASSWORD_WRONG = 1004, OFFLINE = 1800, REFUSED_COMMAND = 1802,
            EMAIL_IN_USE = 3800;
    static final List<String> OPEN = List.of("user/login", "user/register", "user/unbindthirdparty");
    static final List<String> TOKEN = List.of("user/userinfo", "user/edituserinfo", "user/changepassword",
            "user/subusers", "device/devicelistformap", "device/devicelistforgroup", "device/getdeviceinfo",
            "device/editdevice", "location/tracking", "location/history", "location/address",
            "geofence/geofencelist", "geofence/creategeofence", "geofence/editgeofence", "geofence/deletegeofence",
            "geofence/changefencestatus", "command/commandlist", "command/sendcommand",
            "exception/excdeptionlistwhitoutcode", "obd/obdtravellist", "obd/singletravel");
    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private volatile Store store;

    private TrackerServer(HttpServer http) {
        this.http = http;
        reset();
        http.createContext("/", this::handle);
    }

    /** Binds the loopback address on the port, loads the seed and starts serving. */
    public static TrackerServer start(int port) {
        try {
            TrackerServer s = new TrackerServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops every change: a fresh store from the seed, stubs/server/seed.json. */
    public void reset() {
        store = Store.load("stubs/server/seed.json");
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("Tracker server stand-in on port " + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out = null;
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort());
            Store s = store;
            Object reply = null;
            synchronized (s) {
                if (path.startsWith("/api/")) {
                    String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
                    JsonObject q = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                    reply = api(s, path.substring(5).toLowerCase(Locale.ROOT), q, base);
                } else if (path.equals("/maps/api/geocode/json")) {
                    reply = geocode(s, ex.getRequestURI().getRawQuery());
                } else if (path.startsWith("/files/avatar/")) {
                    Store.User u = s.user((int) parse(path.substring(14).split("-")[0]));
                    if (u != null && u.avatar != null) {
                        out = u.avatar;
                        type = (u.avatar[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
                    }
                }
            }
            if (out == null && reply == null) {
                code = 404;
                reply = m("State", REFUSED, "Message", "no such path: " + path);
            }
            if (out == null) out = GSON.toJson(reply).getBytes(UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            out = GSON.toJson(m("State", REFUSED, "Message", String.valueOf(e.getMessage()))).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object api(Store s, String action, JsonObject q, String base) {
        if (!OPEN.contains(action) && !TOKEN.contains(action)) return null;
        Object who = s.tokens.get(str(q, "Token"));
        if (who == null && TOKEN.contains(action)) return state(REFUSED);
        switch (action) {
            case "user/login": return login(s, q, base);
            case "user/register": return register(s, q, base);
            case "user/unbindthirdparty": return unbind(s, q);
            case "user/userinfo": return userInfo(s, who, q, base);
            case "user/edituserinfo": return editUserInfo(s, who, q);
            case "user/changepassword": return changePassword(s, who, q);
            case "user/subusers": return subUsers(s, who, q);
            case "device/devicelistformap": return deviceListForMap(s, who, q);
            case "device/devicelistforgroup": return deviceListForGroup(s, who, q);
            case "geofence/creategeofence": return saveFence(s, who, q, true);
            case "geofence/editgeofence": return saveFence(s, who, q, false);
            case "geofence/deletegeofence": return changeFence(s, who, q, true);
            case "geofence/changefencestatus": return changeFence(s, who, q, false);
            case "location/address": return address(s, q);
            case "exception/excdeptionlistwhitoutcode": return alarms(s, who, q);
            case "obd/singletravel": return singleTravel(s, who, q);
        }
        Store.Device d = s.device(num(q, "DeviceId", -1));
        if (!s.sees(who, d)) return state(REFUSED);
        switch (action) {
            case "device/getdeviceinfo": return deviceInfo(s, d);
            case "device/editdevice": return editDevice(d, q);
            case "location/tracking": return tracking(d);
            case "location/history": return history(d, q);
            case "geofence/geofencelist": return fences(s, d);
            case "command/commandlist": return commandList(s, d);
            case "command/sendcommand": return sendCommand(s, d, q);
            default: return travelList(s, d, q);
        }
    }

    // --- User ---

    private Object login(Store s, JsonObject q, String base) {
        String name = str(q, "Name").trim(), pass = str(q, "Pass");
        for (Store.User u : s.Users) {
            if (!u.LoginName.equalsIgnoreCase(name)) continue;
            if (!u.Password.equals(pass)) return state(WRONG_PASSWORD);
            return m("State", OK, "LoginType", 0, "AccessToken", u.AccessToken, "Item", info(s, u, u.AccessToken, base));
        }
        for (Store.Device d : s.Devices) {
            if (d.Password == null || !d.SerialNumber.equalsIgnoreCase(name)) continue;
            if (!d.Password.equals(pass)) return state(WRONG_PASSWORD);
            Store.User owner = s.user(d.UserId);
            return m("State", OK, "LoginType", 1, "AccessToken", d.AccessToken, "Item", m("DeviceId", d.Id,
                    "DeviceName", d.Name, "LoginName", d.SerialNumber, "Timezone", owner == null ? "0" : owner.Timezone));
        }
        return state(UNKNOWN_ACCOUNT);
    }

    private Object register(Store s, JsonObject q, String base) {
        String name = str(q, "LoginName").trim(), username = str(q, "Username").trim(), pass = str(q, "Password");
        if (name.isEmpty()) name = username;
        if (s.nameTaken(name)) return state(NAME_TAKEN);
        if (s.emailTaken(str(q, "Email").trim(), null)) return state(EMAIL_IN_USE);
        Store.User u = new Store.User();
        u.UserId = 1;
        for (Store.User x : s.Users) u.UserId = Math.max(u.UserId, x.UserId + 1);
        u.LoginName = name;
        u.Username = username.isEmpty() ? name : username;
        u.Email = str(q, "Email").trim();
        u.Password = pass;
        u.AccessToken = "tok-" + UUID.randomUUID();
        s.Users.add(u);
        s.tokens.put(u.AccessToken, u);
        return m("State", OK, "UserId", u.UserId, "AccessToken", u.AccessToken, "User", info(s, u, u.AccessToken, base));
    }

    /** Unbinds the account bound to ThirdID/ThirdType (or the account UserID, if it is bound to that ThirdID). */
    private Object unbind(Store s, JsonObject q) {
        String third = str(q, "ThirdID");
        for (Store.User u : s.Users) {
            boolean bound = !u.ThirdID.isEmpty() && u.ThirdID.equals(third);
            if (bound && (u.UserId == num(q, "UserID", -1) || u.ThirdType == num(q, "ThirdType", -1))) {
                u.ThirdID = "";
                u.ThirdType = -1;
                return state(OK);
            }
        }
        return state(REFUSED);
    }

    private Object userInfo(Store s, Object who, JsonObject q, String base) {
        int id = num(q, "UserId", -1);
        if (who instanceof Store.Device && id <= 0) {
            Store.Device d = (Store.Device) who;
            return m("State", OK, "UserInfo", m("UserId", -1, "Username", d.Name, "LoginName", d.SerialNumber,
                    "Timezone", "0", "Avatar", "", "Email", "", "CellPhone", d.ContactPhone, "Token", str(q, "Token"),
                    "CodeUrl", "", "DeviceCount", 1, "ThirdID", "", "ThirdType", -1));
        }
        Store.User u = id > 0 ? s.user(id) : who instanceof Store.User ? (Store.User) who : null;
        if (!s.sees(who, u)) return state(REFUSED);
        return m("State", OK, "UserInfo", info(s, u, str(q, "Token"), base));
    }

    private Map<String, Object> info(Store s, Store.User u, String token, String base) {
        return m("UserId", u.UserId, "Username", u.Username, "LoginName", u.LoginName, "Timezone", u.Timezone,
                "Avatar", u.avatar == null ? "" : base + "/files/avatar/" + u.UserId + "-" + u.avatarVersion,
                "Email", u.Email, "CellPhone", u.CellPhone, "Token", token, "CodeUrl", "",
                "DeviceCount", s.devicesOf(u).size(), "ThirdID", u.ThirdID, "ThirdType", u.ThirdType);
    }

    private Object editUserInfo(Store s, Object who, JsonObject q) {
        Store.User u = s.user(num(q, "UserId", -1));
        if (!s.sees(who, u)) return state(REFUSED);
        String username = q.has("Username") ? str(q, "Username").trim() : u.Username;
        String email = q.has("Email") ? str(q, "Email").trim() : u.Email;
        String phone = q.has("CellPhone") ? str(q, "CellPhone").trim() : u.CellPhone;
        String avatar = str(q, "Avatar").trim();
        byte[] image = avatar.isEmpty() || avatar.startsWith("http") ? null : Base64.getMimeDecoder().decode(avatar);
        if (s.emailTaken(email, u)) return state(EMAIL_IN_USE);
        u.Username = username;
        u.Email = email;
        u.CellPhone = phone;
        if (image != null) {
            u.avatar = image;
            u.avatarVersion++;
        }
        return state(OK);
    }

    private Object changePassword(Store s, Object who, JsonObject q) {
        int id = num(q, "Id", -1), type = num(q, "LoginType", -1);
        String old = str(q, "OldPass"), pass = str(q, "NewPass");
        Store.User u = type == 0 ? s.user(id) : null;
        Store.Device d = type == 1 ? s.device(id) : null;
        if (!s.sees(who, u) && !s.sees(who, d)) return state(REFUSED);
        if (!old.equals(u != null ? u.Password : d.Password)) return state(OLD_PASSWORD_WRONG);
        if (u != null) u.Password = pass;
        else d.Password = pass;
        return state(OK);
    }

    private Object subUsers(Store s, Object who, JsonObject q) {
        int id = num(q, "UserId", -1);
        Store.User u = id > 0 ? s.user(id) : who instanceof Store.User ? (Store.User) who : null;
        if (!s.sees(who, u)) return state(REFUSED);
        List<Object> items = new ArrayList<>();
        for (Store.User c : s.children(u.UserId))
            items.add(m("UserId", c.UserId, "Name", c.Username, "AccessToken", c.AccessToken,
                    "SubUsersCount", s.children(c.UserId).size(), "UserType", c.UserType));
        return m("State", OK, "Items", items);
    }

    // --- Device ---

    /** The devices of UserId when the token may see that user, else those of the token; Keyword filters them. */
    private List<Store.Device> devices(Store s, Object who, JsonObject q) {
        Store.User u = s.user(num(q, "UserId", -1));
        List<Store.Device> list = s.devicesOf(s.sees(who, u) ? u : who);
        String k = str(q, "Keyword").trim().toLowerCase(Locale.ROOT);
        list.removeIf(d -> !(d.Name + " " + d.SerialNumber + " " + d.CarNo).toLowerCase(Locale.ROOT).contains(k));
        return list;
    }

    private Object deviceListForMap(Store s, Object who, JsonObject q) {
        List<Object> items = new ArrayList<>();
        for (Store.Device d : devices(s, who, q)) {
            Store.Fix f = last(d);
            items.add(m("Id", d.Id, "Name", d.Name, "SerialNumber", d.SerialNumber, "Sim", d.Sim, "GroupId", d.GroupId,
                    "CarNo", d.CarNo, "Status", d.Status, "Icon", "", "Latitude", coord(f.lat), "Longitude", coord(f.lng),
                    "OLat", coord(f.lat), "OLng", coord(f.lng), "Course", round(f.course), "Speed", round(f.speed),
                    "IsShowAcc", 1, "Acc", d.Acc, "LastCommunication", time(f.time), "DeviceUtcTime", time(f.time),
                    "IsOffSet", false, "IsStop", f.speed < 3 ? 1 : 0, "DataType", f.type, "Type", d.ModelName,
                    "TypeValue", d.Model, "IsCarDevice", 1, "Logo", "", "Model", d.Model));
        }
        return m("State", OK, "DeviceList", items);
    }

    @SuppressWarnings("unchecked")
    private Object deviceListForGroup(Store s, Object who, JsonObject q) {
        Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Store.Device d : devices(s, who, q)) {
            Map<String, Object> g = groups.computeIfAbsent(d.GroupId, id -> {
                String name = "";
                for (Store.Group x : s.Groups) if (x.GroupId == id) name = x.GroupName;
                return m("GroupId", id, "GroupName", name, "Items", new ArrayList<>());
            });
            ((List<Object>) g.get("Items")).add(m("Id", d.Id, "DeviceName", d.Name, "LicensePlateNo", d.CarNo,
                    "Serialnumber", d.SerialNumber, "Status", d.Status));
        }
        return m("State", OK, "DeviceList", new ArrayList<>(groups.values()));
    }

    private Object deviceInfo(Store s, Store.Device d) {
        Store.Fix f = last(d);
        return m("State", OK, "Item", m("DeviceId", d.Id, "Sn", d.SerialNumber, "Name", d.Name, "Avatar", "",
                "ModelName", d.ModelName, "PhoneNum", d.Sim, "Address", s.address(f.lat, f.lng), "CarUsername", d.Contact,
                "CreateTime", d.CreateTime, "ExpireTime", d.ExpireTime, "Model", String.valueOf(d.Model),
                "DataContext", "", "CarNum", d.CarNo, "CellPhone", d.ContactPhone, "SpeedLimit", d.SpeedLimit));
    }

    private Object editDevice(Store.Device d, JsonObject q) {
        if (!str(q, "DeviceName").trim().isEmpty()) d.Name = str(q, "DeviceName").trim();
        if (q.has("Contact")) d.Contact = str(q, "Contact");
        if (q.has("ContactPhone")) d.ContactPhone = str(q, "ContactPhone");
        if (q.has("SpeedLimit")) d.SpeedLimit = str(q, "SpeedLimit");
        if (q.has("PhoneNum")) d.Sim = str(q, "PhoneNum");
        return m("State", OK, "Message", d.Name + " saved");
    }

    // --- Location ---

    private Object tracking(Store.Device d) {
        Store.Fix f = last(d);
        return m("State", OK, "Item", m("DeviceId", d.Id, "DeviceName", d.Name, "Latitude", coord(f.lat),
                "Longitude", coord(f.lng), "OLat", coord(f.lat), "OLng", coord(f.lng), "Speed", round(f.speed),
                "ShowSpeed", 1, "Battery", d.Battery, "Course", round(f.course), "IsStop", f.speed < 3 ? 1 : 0,
                "Acc", d.Acc, "Status", d.Status, "DeviceUtcDate", time(f.time), "LastCommunication", time(f.time),
                "ShowDataType", 1, "DataType", f.type, "Icon", "", "Distance", round(Store.length(d.fixes)),
                "ShowBattery", 1));
    }

    /** Fixes after StartTime up to EndTime, oldest first, at most SelectCount; ShowLbs 0 leaves LBS fixes out. */
    private Object history(Store.Device d, JsonObject q) {
        Long from = parseTime(str(q, "StartTime")), to = parseTime(str(q, "EndTime"));
        int max = num(q, "SelectCount", -1);
        boolean lbs = num(q, "ShowLbs", 0) == 1;
        List<Object> items = new ArrayList<>();
        Store.Fix last = null;
        for (Store.Fix f : d.fixes) {
            if ((from != null && f.time <= from) || (to != null && f.time > to) || (!lbs && f.type != 1)) continue;
            if (max > 0 && items.size() == max) break;
            items.add(m("LocationId", f.id, "Lat", coord(f.lat), "Lng", coord(f.lng), "Time", time(f.time),
                    "Speed", round(f.speed), "Icon", "", "StopTime", f.stopMinutes < 0 ? "" : String.valueOf(f.stopMinutes),
                    "IsStop", f.stopMinutes < 0 ? 0 : 1, "Course", round(f.course), "DataType", String.valueOf(f.type)));
            last = f;
        }
        return m("State", items.isEmpty() ? NO_DATA : OK, "LastDeviceUtcDate", last == null ? "" : time(last.time),
                "LastLocationId", last == null ? 0 : last.id, "Items", items);
    }

    private Object address(Store s, JsonObject q) {
        double lat = parse(str(q, "Lat")), lng = parse(str(q, "Lng"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) return m("State", REFUSED, "Address", "");
        return m("State", OK, "Address", s.address(lat, lng));
    }

    /**
     * Reads only the latlng parameter and ignores any key, language or result_type parameter, so a
     * missing or bad key never gives REQUEST_DENIED as the Google Geocoding API would. A readable
     * point always yields exactly one result holding only formatted_address, taken from
     * Store.address, whereas Google returns a list of results that also carry address_components,
     * geometry, place_id and types. ZERO_RESULTS is never returned here.
     */
    private Object geocode(Store s, String query) {
        for (String part : (query == null ? "" : query).split("&")) {
            if (!part.startsWith("latlng=")) continue;
            String[] ll = URLDecoder.decode(part.substring(7), UTF_8).split(",");
            double lat = parse(ll[0]), lng = ll.length > 1 ? parse(ll[1]) : Double.NaN;
            if (!Double.isNaN(lat) && !Double.isNaN(lng))
                return m("results", List.of(m("formatted_address", s.address(lat, lng))), "status", "OK");
        }
        return m("results", List.of(), "status", "INVALID_REQUEST");
    }

    // --- Geofence ---

    private Object fences(Store s, Store.Device d) {
        List<Object> items = new ArrayList<>();
        for (Store.Fence f : s.Fences) if (f.DeviceId == d.Id) items.add(f);
        return m("State", items.isEmpty() ? NO_DATA : OK, "Items", items);
    }

    private Object saveFence(Store s, Object who, JsonObject q, boolean create) {
        Store.Fence f = GSON.fromJson(q.get("Item"), Store.Fence.class);
        if (f == null) return state(REFUSED);
        Store.Fence old = create ? null : fence(s, f.FenceId);
        if (!create && old == null) return state(REFUSED);
        if (old != null) f.DeviceId = old.DeviceId;
        double lat = parse(f.Latitude), lng = parse(f.Longitude);
        if (!s.sees(who, s.device(f.DeviceId)) || Double.isNaN(lat) || Double.isNaN(lng) || f.Radius <= 0)
            return state(REFUSED);
        if (f.Address == null || f.Address.trim().isEmpty()) f.Address = s.address(lat, lng);
        if (create) {
            f.FenceId = 1;
            for (Store.Fence x : s.Fences) f.FenceId = Math.max(f.FenceId, x.FenceId + 1);
            s.Fences.add(f);
        } else {
            s.Fences.set(s.Fences.indexOf(old), f);
        }
        return m("State", OK, "FenceId", f.FenceId);
    }

    private Object changeFence(Store s, Object who, JsonObject q, boolean delete) {
        Store.Fence f = fence(s, num(q, "FenceId", -1));
        if (f == null || !s.sees(who, s.device(f.DeviceId)) || (!delete && !(q.get("InUse") instanceof JsonPrimitive)))
            return state(REFUSED);
        if (delete) s.Fences.remove(f);
        else f.InUse = q.get("InUse").getAsBoolean();
        return state(OK);
    }

    private static Store.Fence fence(Store s, int id) {
        for (Store.Fence f : s.Fences) if (f.FenceId == id) return f;
        return null;
    }

    // --- Command ---

    private Object commandList(Store s, Store.Device d) {
        List<Object> items = new ArrayList<>();
        for (Store.Command c : s.commands(d))
            items.add(m("Code", c.Code, "Name", c.Name, "CmdValue", d.Values.getOrDefault(c.Code, c.Value),
                    "SMSType", c.SMSType, "SMSContent", c.SMSContent));
        return m("State", items.isEmpty() ? NO_DATA : OK, "Items", items);
    }

    /** 1802 a code the model lacks or a value its Pattern/Min/Max refuse, 1800 an offline device (Status not 1 or 2). */
    private Object sendCommand(Store s, Store.Device d, JsonObject q) {
        String code = str(q, "CmdCode"), value = str(q, "Params");
        Store.Command c = null;
        for (Store.Command x : s.commands(d)) if (x.Code.equals(code)) c = x;
        if (c == null) return state(REFUSED_COMMAND);
        if (d.Status != 1 && d.Status != 2) return state(OFFLINE);
        if (!c.Pattern.isEmpty() && !value.matches(c.Pattern)) return state(REFUSED_COMMAND);
        if (c.Min != null || c.Max != null) {
            double v = parse(value);
            if (Double.isNaN(v) || (c.Min != null && v < c.Min) || (c.Max != null && v > c.Max)) return state(REFUSED_COMMAND);
        }
        d.Values.put(code, value);
        return state(OK);
    }

    // --- Alarms ---

    /** TypeID 1: the alarms of device Id; otherwise those of user Id's devices (or the token's). Newest first, paged. */
    private Object alarms(Store s, Object who, JsonObject q) {
        int id = num(q, "Id", -1), page = Math.max(1, num(q, "PageNo", 1)), size = num(q, "PageCount", 10);
        if (size <= 0) size = 10;
        List<Store.Device> devices;
        if (num(q, "TypeID", -1) == 1) {
            Store.Device d = s.device(id);
            if (!s.sees(who, d)) return state(REFUSED);
            devices = List.of(d);
        } else {
            Store.User u = s.user(id);
            devices = s.devicesOf(s.sees(who, u) ? u : who);
        }
        List<Store.Event> all = s.events(devices);
        List<Object> items = new ArrayList<>();
        for (Store.Event e : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) {
            Store.Fix f = e.fix != null ? e.fix : new Store.Fix();
            Store.Device d = e.device;
            items.add(m("ExceptionID", e.id, "DeviceID", d.Id, "DeviceName", d.Name, "SerialNumber", d.SerialNumber,
                    "ModelName", d.ModelName, "NotificationType", e.type, "ExceptionName", e.name, "Message", e.message,
                    "DeviceDate", time(e.time), "Lat", coord(f.lat), "Lng", coord(f.lng), "OLat", coord(f.lat),
                    "OLng", coord(f.lng), "Address", s.address(f.lat, f.lng), "Deleted", 0, "CreateDate", time(e.time),
                    "GeoName", "", "GeoFenceID", 0, "Avatar", "", "Nickname", d.Contact, "FenceNo", 0));
        }
        return m("State", all.isEmpty() ? NO_DATA : OK, "Items", items, "Page", page, "Total", all.size());
    }

    // --- OBD trips ---

    /** Trips of the device that start between Start and End. */
    private Object travelList(Store s, Store.Device d, JsonObject q) {
        Long from = parseTime(str(q, "Start")), to = parseTime(str(q, "End"));
        List<Object> items = new ArrayList<>();
        for (Store.Trip t : s.Trips) {
            List<Store.Fix> fx = t.DeviceId == d.Id ? s.tripFixes(t) : List.of();
            if (fx.isEmpty()) continue;
            Store.Fix a = fx.get(0), b = fx.get(fx.size() - 1);
            if ((from != null && a.time < from) || (to != null && a.time > to)) continue;
            items.add(m("TravelId", t.TravelId, "Distance", round(Store.length(fx)), "StartTime", time(a.time),
                    "EndTime", time(b.time), "StartLat", coord(a.lat), "StartLng", coord(a.lng), "StartOLat", coord(a.lat),
                    "StartOLng", coord(a.lng), "StartAddress", s.address(a.lat, a.lng), "EndLat", coord(b.lat),
                    "EndLng", coord(b.lng), "EndOLat", coord(b.lat), "EndOLng", coord(b.lng),
                    "EndAddress", s.address(b.lat, b.lng)));
        }
        return m("State", items.isEmpty() ? NO_DATA : OK, "Items", items);
    }

    /** Track, speed/fuel samples (at most MaxCount), speed bands (idle < 3, speeding > SpeedLimit, low < 40, middle < 80, high) and bad-driving counts. */
    private Object singleTravel(Store s, Object who, JsonObject q) {
        Store.Trip t = null;
        for (Store.Trip x : s.Trips) if (x.TravelId == num(q, "TravelId", -1)) t = x;
        Store.Device d = t == null ? null : s.device(t.DeviceId);
        if (!s.sees(who, d)) return state(REFUSED);
        List<Store.Fix> fx = s.tripFixes(t);
        if (fx.isEmpty()) return state(NO_DATA);
        double limit = parse(d.SpeedLimit), litres = 0;
        double[] meters = new double[5], seconds = new double[5];
        for (int i = 1; i < fx.size(); i++) {
            Store.Fix a = fx.get(i - 1), b = fx.get(i);
            double m = Store.meters(a.lat, a.lng, b.lat, b.lng);
            int band = a.speed < 3 ? 0 : a.speed > limit ? 4 : a.speed < 40 ? 1 : a.speed < 80 ? 2 : 3;
            meters[band] += m;
            seconds[band] += (b.time - a.time) / 1000.0;
            litres += m / 100000 * Store.oil(t, a.speed);
        }
        double km = 0, hours = 0;
        for (int i = 0; i < 5; i++) {
            km += meters[i] / 1000;
            hours += seconds[i] / 3600;
        }
        int max = num(q, "MaxCount", 50), step = (int) Math.ceil(fx.size() / (double) (max > 0 ? max : fx.size()));
        List<Object> details = new ArrayList<>(), track = new ArrayList<>();
        for (int i = 0; i < fx.size(); i += step) {
            Store.Fix f = fx.get(i);
            details.add(m("Time", time(f.time), "Speed", (float) f.speed, "Oil", (float) Store.oil(t, f.speed)));
        }
        for (Store.Fix f : fx) track.add(m("Lat", coord(f.lat), "Lng", coord(f.lng), "OLat", coord(f.lat), "OLng", coord(f.lng)));
        return m("State", OK,
                "TravelOilData", m("TotalOil", fmt(litres), "AvgOil", fmt(km > 0 ? litres / km * 100 : 0),
                        "AvgSpeed", fmt(hours > 0 ? km / hours : 0), "DetailItems", details),
                "DabAction", m("FastAccelerate", t.FastAccelerate, "FastLaneChanging", t.FastLaneChanging,
                        "UrgentRefueling", t.UrgentRefueling, "TotalBadAction", t.FastAccelerate + t.FastLaneChanging + t.UrgentRefueling),
                "TravelInfo", m("TotalDistance", round(km * 1000), "TotalTime", round(hours * 3600),
                        "IdlingDistance", round(meters[0]), "IdlingTime", round(seconds[0]),
                        "LowDistance", round(meters[1]), "LowTime", round(seconds[1]),
                        "MiddleDistance", round(meters[2]), "MiddleTime", round(seconds[2]),
                        "HighDistance", round(meters[3]), "HighTime", round(seconds[3]),
                        "SpeedingDistance", round(meters[4]), "SpeedingTime", round(seconds[4])),
                "TravelTrack", m("Items", track));
    }

    // --- helpers ---

    private static Store.Fix last(Store.Device d) {
        return d.fixes.isEmpty() ? new Store.Fix() : d.fixes.get(d.fixes.size() - 1);
    }

    private static Map<String, Object> state(int state) {
        return m("State", state);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key, int def) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String round(double v) {
        return String.valueOf(Math.round(v));
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
