/*
 * Part of the stand-in for the app's server (see BackendServer): its data, read from
 * backend-data.json, with the records that file does not list generated from it, deterministically
 * and relative to the load time: the newest realtime record of each vehicle, its position history
 * over the last HISTORY_DAYS days and its day briefs over the last BRIEF_DAYS days; the fleet's
 * vehicles are copies of one of them.
 */
package backend;

import app.proto.ProtoJsonConverter;
import app.sign.SignUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytaro.lib.proto.ResourceProto.Daybrief;
import com.sytaro.lib.proto.ResourceProto.Groupinfo;
import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class BackendData {
    static final int HISTORY_DAYS = 35;
    static final int HISTORY_STEP_MINUTES = 15;
    static final int BRIEF_DAYS = 62;
    static final int[] ALARM_BITS = {0x01, 0x02, 0x04, 0x10, 0x20, 0x40, 0x100, 0x200};

    final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final long loadTime = System.currentTimeMillis();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Groupinfo> groups = new ArrayList<>();
    /** The newest realtime record of each vehicle, by vehicle id (which is also the record's id). */
    final Map<Integer, Realtimeinfo> realtime = new LinkedHashMap<>();
    final Map<Integer, JsonObject> faults = new LinkedHashMap<>();
    /** named places: name, and lat and lng by index */
    final List<String> placeNames = new ArrayList<>();
    final List<double[]> placePositions = new ArrayList<>();
    private final Map<Integer, List<Realtimeinfo>> history = new HashMap<>();
    private List<Daybrief> daybriefs;

    static final class User {
        final int id;
        final String logName;
        /** user_info of the login answer, in UserInfo's field names */
        final JsonObject info;
        final Set<String> functions = new HashSet<>();
        /** the user's groups and all their sub-groups */
        final Set<Integer> groups = new HashSet<>();
        /** the vehicles of those groups and the ones listed for the user */
        final Set<Integer> vehicles = new HashSet<>();
        String password1;
        int certimathod;
        String donglecode;
        boolean rejected;
        String lastLogTime = "";
        String lastLogPos = "";

        User(JsonObject data) {
            info = data.deepCopy();
            id = data.get("user_id").getAsInt();
            logName = data.get("log_name").getAsString();
            info.addProperty("username", logName);
            password1 = SignUtils.md5(info.remove("password").getAsString());
            certimathod = info.remove("certimathod").getAsInt();
            donglecode = info.remove("donglecode").getAsString();
            rejected = info.remove("rejected").getAsBoolean();
            info.remove("vehicles");
            for (JsonElement f : data.getAsJsonArray("function_id")) {
                functions.add(f.getAsString());
            }
        }

        boolean may(String function) {
            return functions.contains("all") || functions.contains(function);
        }
    }

    BackendData() {
        JsonObject data;
        try (InputStream in = BackendData.class.getResourceAsStream("backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement p : data.getAsJsonArray("places")) {
            JsonObject place = p.getAsJsonObject();
            placeNames.add(place.get("name").getAsString());
            placePositions.add(new double[] {place.get("lat").getAsDouble(), place.get("lng").getAsDouble()});
        }
        for (JsonElement g : data.getAsJsonArray("groups")) {
            groups.add((Groupinfo) merge(g, Groupinfo.newBuilder()));
        }
        for (JsonElement f : data.getAsJsonArray("faults")) {
            faults.put(f.getAsJsonObject().get("code").getAsInt(), f.getAsJsonObject());
        }
        for (JsonElement v : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = v.getAsJsonObject();
            Realtimeinfo.Builder record = ((Realtimeinfo) merge(vehicle.get("record"), Realtimeinfo.newBuilder())).toBuilder();
            double lat = vehicle.get("lat").getAsDouble();
            double lng = vehicle.get("lng").getAsDouble();
            JsonObject rawdata = vehicle.getAsJsonObject("rawdata");
            Calendar end = midnight(0);
            end.add(Calendar.DAY_OF_MONTH, vehicle.get("end_days").getAsInt());
            record.setVehicleid(record.getId())
                    .setPositionx((int) Math.round(lng * 1e6))
                    .setPositiony((int) Math.round(lat * 1e6))
                    .setDtime(timeFormat.format(loadTime - vehicle.get("seen_minutes").getAsLong() * 60000))
                    .setEnddate(timeFormat.format(end.getTime()))
                    .setRawdata(rawdata.toString())
                    .setDescsummary(address(lat, lng));
            int er = rawdata.get("er").getAsInt();
            record.setErrorcode(er);
            if (faults.containsKey(er)) {
                record.setRemark(faults.get(er).get("remark").getAsString());
            }
            realtime.put(record.getId(), record.build());
        }
        JsonObject fleet = data.getAsJsonObject("fleet");
        JsonArray fleetGroups = fleet.getAsJsonArray("groups");
        for (int i = 0; i < fleet.get("count").getAsInt(); i++) {
            int id = fleet.get("first").getAsInt() + i;
            realtime.put(id, realtime.get(fleet.get("like").getAsInt()).toBuilder().setId(id).setVehicleid(id)
                    .setLicence(fleet.get("licence").getAsString() + id).setGroupid(fleetGroups.get(i % fleetGroups.size()).getAsInt()).build());
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            User user = new User(u.getAsJsonObject());
            for (JsonElement g : u.getAsJsonObject().getAsJsonArray("group_id")) {
                addGroup(user, g.getAsInt());
            }
            for (Realtimeinfo record : realtime.values()) {
                if (user.groups.contains(record.getGroupid())) {
                    user.vehicles.add(record.getVehicleid());
                }
            }
            for (JsonElement id : u.getAsJsonObject().getAsJsonArray("vehicles")) {
                user.vehicles.add(id.getAsInt());
            }
            users.put(user.logName, user);
        }
    }

    private void addGroup(User user, int groupId) {
        user.groups.add(groupId);
        for (Groupinfo group : groups) {
            if (group.getParentid() == groupId) {
                addGroup(user, group.getId());
            }
        }
    }

    private static com.google.protobuf.Message merge(JsonElement json, com.google.protobuf.Message.Builder builder) {
        try {
            ProtoJsonConverter.mergeJson(json.toString(), builder);
        } catch (ProtoJsonConverter.MergeException e) {
            throw new IllegalStateException(e);
        }
        return builder.build();
    }

    /** Local midnight, daysAgo days before the load day. */
    Calendar midnight(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(loadTime);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return day;
    }

    /** The nearest named place within 50 km, with the distance when it is 100 m or more; else "". */
    String address(double lat, double lng) {
        String nearest = "";
        double best = 50000;
        for (int i = 0; i < placeNames.size(); i++) {
            double distance = distance(lat, lng, placePositions.get(i)[0], placePositions.get(i)[1]);
            if (distance < best) {
                best = distance;
                nearest = placeNames.get(i);
            }
        }
        return nearest.isEmpty() || best < 100 ? nearest : nearest + "附近" + Math.round(best) + "米";
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * A vehicle's position history, made on first use, ordered by dtime: every
     * HISTORY_STEP_MINUTES back from its newest record, which ends it. At work from 8 to 17 (not
     * at noon) the vehicle moves about its place, draws current and now and then reports a fault,
     * from 18 to 6 it charges; sometimes it has no fix or an alarm. Record ids are vehicle id *
     * 100000 + index.
     */
    List<Realtimeinfo> history(int vehicleId) {
        List<Realtimeinfo> records = history.get(vehicleId);
        if (records == null) {
            Realtimeinfo newest = realtime.get(vehicleId);
            records = new ArrayList<>();
            history.put(vehicleId, records);
            List<JsonObject> faultList = new ArrayList<>(faults.values());
            Calendar time = Calendar.getInstance();
            Random random = new Random(vehicleId);
            long last;
            try {
                last = timeFormat.parse(newest.getDtime()).getTime();
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            double dLat = 0, dLng = 0;
            for (int step = HISTORY_DAYS * 24 * 60 / HISTORY_STEP_MINUTES; step > 0; step--) {
                time.setTimeInMillis(last - step * HISTORY_STEP_MINUTES * 60000L);
                int hour = time.get(Calendar.HOUR_OF_DAY);
                boolean working = hour >= 8 && hour < 17 && hour != 12;
                boolean charging = hour >= 18 || hour < 6;
                JsonObject fault = working && random.nextInt(30) == 0 ? faultList.get(random.nextInt(faultList.size())) : null;
                boolean located = random.nextInt(60) != 0;
                if (working) {
                    dLat = Math.max(-0.003, Math.min(0.003, dLat + (random.nextDouble() - 0.5) * 0.001));
                    dLng = Math.max(-0.003, Math.min(0.003, dLng + (random.nextDouble() - 0.5) * 0.001));
                } else {
                    dLat = 0;
                    dLng = 0;
                }
                double lat = newest.getPositiony() / 1e6 + dLat;
                double lng = newest.getPositionx() / 1e6 + dLng;
                int st = working ? 1 + random.nextInt(10) : 0;
                String rawdata = "{\"st\":" + st + ",\"er\":" + (fault == null ? 0 : fault.get("code").getAsInt())
                        + ",\"cc\":" + (charging ? 30 + random.nextInt(20) : 0) + ",\"dc\":" + (working ? 15 + random.nextInt(35) : 0)
                        + ",\"vac\":" + (charging ? 108 + random.nextInt(5) : 0)
                        + ",\"ec\":" + (charging ? 1 + random.nextInt(40) : working ? -1 - random.nextInt(40) : 0) + "}";
                records.add(newest.toBuilder()
                        .setId(vehicleId * 100000 + records.size() + 1)
                        .setDtime(timeFormat.format(time.getTime()))
                        .setPositionx(located ? (int) Math.round(lng * 1e6) : 0)
                        .setPositiony(located ? (int) Math.round(lat * 1e6) : 0)
                        .setDescsummary(located ? address(lat, lng) : "")
                        .setAntennastatus(located ? 5 : 4)
                        .setSpeed(working ? random.nextInt(60) : 0)
                        .setAzimuth(random.nextInt(360))
                        .setAlarmstatus(random.nextInt(40) == 0 ? ALARM_BITS[random.nextInt(ALARM_BITS.length)] : 0)
                        .setSwitch((working ? 0x21 : 0) | (charging ? 0x30 : 0))
                        .setBatteryquantity(38 + random.nextInt(5))
                        .setOilusage(charging ? 262 + random.nextInt(15) : working ? 238 + random.nextInt(12) : 250)
                        .setTemperature(18 + random.nextInt(working ? 20 : 8))
                        .setField1(working ? 1200 + random.nextInt(600) : 0)
                        .setErrorcode(fault == null ? 0 : fault.get("code").getAsInt())
                        .setRemark(fault == null ? "" : fault.get("remark").getAsString())
                        .setRawdata(rawdata)
                        .build());
            }
            records.add(newest.toBuilder().setId(vehicleId * 100000 + records.size() + 1).build());
        }
        return records;
    }

    /**
     * One brief a vehicle a day, dtime the day's midnight. mileage (m), runtime, chargetime and
     * powertime (s) and field1 (energy) are cumulative counters at the end of the day, their d-
     * fields the counters at its start; they stand still and online is 0 on days after the
     * vehicle's newest record. Ordered by vehicle, then dtime.
     */
    List<Daybrief> daybriefs() {
        if (daybriefs != null) {
            return daybriefs;
        }
        daybriefs = new ArrayList<>();
        List<JsonObject> faultList = new ArrayList<>(faults.values());
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        for (Realtimeinfo vehicle : realtime.values()) {
            Random random = new Random(vehicle.getVehicleid() * 31L);
            int mileage = 50000 + random.nextInt(500000);
            int runtime = 3600 * (200 + random.nextInt(2000));
            int chargetime = 3600 * (300 + random.nextInt(2000));
            int powertime = runtime + 3600 * (100 + random.nextInt(500));
            int energy = 1000 + random.nextInt(20000);
            String lastDay = vehicle.getDtime().substring(0, 10);
            for (int daysAgo = BRIEF_DAYS - 1; daysAgo >= 0; daysAgo--) {
                String day = dayFormat.format(midnight(daysAgo).getTime());
                boolean online = day.substring(0, 10).compareTo(lastDay) <= 0;
                Daybrief.Builder brief = Daybrief.newBuilder()
                        .setId(daybriefs.size() + 1)
                        .setVehicleid(vehicle.getVehicleid())
                        .setGroupid(vehicle.getGroupid())
                        .setIconid(vehicle.getIconid())
                        .setLicence(vehicle.getLicence())
                        .setAutono(vehicle.getAutono())
                        .setDeviceno(vehicle.getDeviceno())
                        .setEnddate(vehicle.getEnddate())
                        .setDtime(day)
                        .setOnline(online ? 1 : 0)
                        .setDmileage(mileage)
                        .setDruntime(runtime)
                        .setDchargetime(chargetime)
                        .setDpowertime(powertime)
                        .setDfield1(energy);
                int overspeed = 0, card = 0, other = 0;
                String lastErr = "", lastErrType = "";
                if (online) {
                    int run = 3600 * (2 + random.nextInt(6)) + random.nextInt(3600);
                    mileage += 300 + random.nextInt(4000);
                    runtime += run;
                    chargetime += 3600 * (3 + random.nextInt(5)) + random.nextInt(3600);
                    powertime += run + random.nextInt(7200);
                    energy += 20 + random.nextInt(80);
                    overspeed = random.nextInt(4) == 0 ? 1 + random.nextInt(3) : 0;
                    card = random.nextInt(6) == 0 ? 1 : 0;
                    other = random.nextInt(5) == 0 ? 1 : 0;
                    if (random.nextInt(8) == 0) {
                        JsonObject fault = faultList.get(random.nextInt(faultList.size()));
                        lastErr = fault.get("cn").getAsString();
                        lastErrType = fault.get("remark").getAsString();
                    }
                }
                daybriefs.add(brief.setMileage(mileage)
                        .setRuntime(runtime)
                        .setChargetime(chargetime)
                        .setPowertime(powertime)
                        .setField1(energy)
                        .setField2(80 + random.nextInt(20))
                        .setOsalarmcount(overspeed)
                        .setCalarmcount(card)
                        .setTalarmcount(overspeed + card + other)
                        .setLastalarm(overspeed > 0 ? "超速报警" : card > 0 ? "换卡报警" : "")
                        .setLasterr2(lastErr)
                        .setLasterr3(lastErrType)
                        .build());
            }
        }
        return daybriefs;
    }
}
