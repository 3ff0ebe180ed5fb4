package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;

/**
 * Off-campus location: the school's position, its grades, classes and students (under
 * URL_SCHOOL), and the location service (under URL_LOCATION): the positions that the students' cards
 * reported ("tracks": day as an offset from the day the server starts, clock, flag 0 on the way to
 * school and 1 on the way back, x longitude, y latitude). Lists reply {"data":[...]}; an empty grade
 * or class list is [{}], and the location service answers {"data":null} for a card it doesn't know.
 */
class LocationRoutes {
    static void register(SchoolServer server) {
        LocalDate today = LocalDate.now();
        for (JsonElement row : server.table("tracks")) {
            JsonObject track = row.getAsJsonObject();
            LocalDateTime at = LocalDateTime.of(today.plusDays(track.get("day").getAsInt()), LocalTime.parse(track.get("clock").getAsString()));
            track.addProperty("time", at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }

        // schoollocation.ashx: the school's latitude and longitude
        server.route("schoollocation.ashx", request -> {
            JsonObject school = server.first("schoollocations", "SchoolId", request.get("SchoolId"));
            if (school == null) {
                request.status = 404;
                return "no school " + request.get("SchoolId");
            }
            JsonArray rows = new JsonArray();
            rows.add(school);
            return SchoolServer.data(rows).toString();
        });

        // grade_list.ashx: the school's grades
        server.route("grade_list.ashx", request -> {
            JsonArray grades = new JsonArray();
            for (JsonObject grade : server.where("grades", "SchoolId", request.get("SchoolId"))) {
                JsonObject row = new JsonObject();
                row.add("GradeId", grade.get("GradeId"));
                row.add("GradeName", grade.get("GradeName"));
                grades.add(row);
            }
            return grades.isEmpty() ? "[{}]" : SchoolServer.data(grades).toString();
        });

        // class_list.ashx: the classes of a grade of the school
        server.route("class_list.ashx", request -> {
            JsonArray classes = new JsonArray();
            JsonObject grade = server.first("grades", "GradeId", request.get("GradeId"));
            if (grade != null && grade.get("SchoolId").getAsString().equals(request.get("SchoolId"))) {
                for (JsonObject klass : server.where("classes", "SchoolId", request.get("SchoolId"))) {
                    if (klass.get("GradeName").equals(grade.get("GradeName"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("ClassId", klass.get("ClassId").getAsInt());
                        row.addProperty("ClassName", klass.get("GradeName").getAsString() + klass.get("ClassName").getAsString());
                        classes.add(row);
                    }
                }
            }
            return classes.isEmpty() ? "[{}]" : SchoolServer.data(classes).toString();
        });

        // student_list.ashx: MessageRoutes serves it (the students table), for the student-grades screen too

        // location/position: the last position the card reported
        server.route("position", request -> {
            List<JsonObject> tracks = tracks(server, request);
            if (tracks == null || tracks.isEmpty()) {
                return SchoolServer.data(JsonNull.INSTANCE).toString();
            }
            JsonArray last = new JsonArray();
            last.add(point(tracks.get(tracks.size() - 1)));
            return SchoolServer.data(last).toString();
        });

        // location/school: the positions the card reported on a day (time: that day's first ms) on the
        // way to school (flag 0) or back (flag 1), in order
        server.route("school", request -> {
            List<JsonObject> tracks = tracks(server, request);
            if (tracks == null) {
                return SchoolServer.data(JsonNull.INSTANCE).toString();
            }
            LocalDate day = Instant.ofEpochMilli(Long.parseLong(request.get("time"))).atZone(ZoneId.systemDefault()).toLocalDate();
            JsonArray points = new JsonArray();
            for (JsonObject track : tracks) {
                LocalDate at = Instant.ofEpochMilli(track.get("time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
                if (at.equals(day) && track.get("flag").getAsString().equals(request.get("flag"))) {
                    points.add(point(track));
                }
            }
            return SchoolServer.data(points).toString();
        });
    }

    /** The card's reported positions in time order, or null for a card the school doesn't know. */
    private static List<JsonObject> tracks(SchoolServer server, SchoolServer.Request request) {
        JsonObject card = server.first("cards", "CardId", request.get("card"));
        if (card == null || !card.get("SchoolId").getAsString().equals(request.get("SchoolID"))) {
            return null;
        }
        List<JsonObject> tracks = server.where("tracks", "card", request.get("card"));
        tracks.sort(Comparator.comparingLong(track -> track.get("time").getAsLong()));
        return tracks;
    }

    private static JsonObject point(JsonObject track) {
        JsonObject point = new JsonObject();
        point.add("x", track.get("x"));
        point.add("y", track.get("y"));
        point.add("time", track.get("time"));
        return point;
    }
}
