/*
 * Builds the replies for the bank card, phone book, suggestion, term, score, academic progress,
 * salary and school bus requests, and attaches each one to the SchoolServer by service name and
 * method in register. Each handler reads request parameters, looks up rows in the server's
 * in-memory JSON tables through where and first, and puts the picked fields into new objects. Most
 * replies are wrapped as abc(...), but the salary reply uses the request's jsoncallback and the
 * bus replies are bare JSON. Three handlers change tables: insertbankcard drops the user's earlier
 * card before adding the new one, save appends a suggestion with the id from nextId, and plusAgree
 * records the like in suggestlikes before raising the suggestion's agree count. The helpers card,
 * account and scores match the user's card, account or score rows by account or number and then by
 * school. The plain helper prints the BigDecimal sums without trailing zeros.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bank card, phone book, suggestions, scores, progress, salary, school bus.
 * Tables: "banks", "bankcards" (one per account and school), "deptunits" (a department's sub-units,
 * by "FatheID"), "suggestions" and "suggestlikes", "terms", "scores" (by the student's number),
 * "requiredcredits", "salaries" (by the employee's number, year and month), "busroutes".
 */
class OfficeRoutes {
    static void register(SchoolServer server) {
        // BankCrad.ashx querybank: every bank, abc([{"bankid","bankname","iconurl"}])
        server.route("BankCrad.ashx", "querybank", request -> "abc(" + server.table("banks") + ")");

        // currentbankcard: the user's card, or abc([]) when there is none
        server.route("BankCrad.ashx", "currentbankcard", request -> {
            JsonArray reply = new JsonArray();
            JsonObject card = card(server, request);
            if (card != null) {
                JsonObject bank = server.first("banks", "bankid", card.get("bankid").getAsString());
                reply.add(SchoolServer.object("Bankcardid", card.get("cardid").getAsString(),
                        "bankname", bank.get("bankname").getAsString(), "iconurl", bank.get("iconurl").getAsString()));
            }
            return "abc(" + reply + ")";
        });

        // insertbankcard: sets the user's card (replacing the one before), abc([{"result":"True"|"False"}])
        server.route("BankCrad.ashx", "insertbankcard", request -> {
            JsonObject user = server.user(request);
            if (user == null || request.get("cardid").isEmpty() || server.first("banks", "bankid", request.get("bankid")) == null) {
                return "abc([{\"result\":\"False\"}])";
            }
            JsonObject card = card(server, request);
            if (card != null) {
                server.table("bankcards").remove(card);
            }
            server.table("bankcards").add(SchoolServer.object("account", user.get("account").getAsString(),
                    "schoolId", user.get("schoolId").getAsString(), "bankid", request.get("bankid"), "cardid", request.get("cardid")));
            return "abc([{\"result\":\"True\"}])";
        });

        // dept.ashx GetDeptInforBySearchCondition with jsoncallback (phone book, suggestions): the
        // school's departments (empty FatheID), or the sub-units of department FatheID, a page of
        // "rows" when it is asked for; without it (registration) the departments as StartRoutes gives them
        server.route("dept.ashx", "GetDeptInforBySearchCondition", request -> {
            if (request.get("jsoncallback").isEmpty()) {
                return StartRoutes.departments(server, request.get("SchoolID"), false);
            }
            JsonArray reply = new JsonArray();
            if (request.get("FatheID").isEmpty()) {
                for (JsonObject dept : server.where("depts", "SchoolID", request.get("SchoolID"))) {
                    reply.add(SchoolServer.object("DeptID", dept.get("DeptID").getAsString(),
                            "DeptName", dept.get("DeptName").getAsString(), "Tel", dept.get("Tel").getAsString()));
                }
            } else {
                List<JsonObject> units = server.where("deptunits", "FatheID", request.get("FatheID"));
                for (JsonObject unit : SchoolServer.page(units, request, 0)) {
                    reply.add(SchoolServer.object("DeptName", unit.get("DeptName").getAsString(), "Tel", unit.get("Tel").getAsString()));
                }
            }
            return "abc(" + reply + ")";
        });

        // suggest.ashx query: a department's suggestions, newest first, a page at a time
        server.route("suggest.ashx", "query", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : server.where("suggestions", "dept", request.get("dept"))) {
                if (row.get("schoolID").getAsString().equals(request.get("schoolID"))) {
                    rows.add(0, row);
                }
            }
            JsonArray list = new JsonArray();
            int number = (Math.max(1, SchoolServer.number(request.get("page"), 0)) - 1) * SchoolServer.number(request.get("rows"), 0);
            for (JsonObject row : SchoolServer.page(rows, request, 0)) {
                JsonObject item = row.deepCopy();
                item.addProperty("rownumber", String.valueOf(++number));
                item.remove("schoolID");
                item.remove("dept");
                item.remove("account");
                list.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("rows", list);
            return "abc(" + reply + ")";
        });

        // save: stores a suggestion under the account's name; "0" for an unknown account or no text
        server.route("suggest.ashx", "save", request -> {
            JsonObject user = account(server, request);
            if (user == null || request.get("suggestion").trim().isEmpty() || request.get("deptid").isEmpty()) {
                return "abc({\"rslt\":\"0\"})";
            }
            Date now = new Date();
            JsonObject row = SchoolServer.object("id", String.valueOf(server.nextId("suggestions", "id")),
                    "schoolID", request.get("schoolID"), "dept", request.get("deptid"),
                    "account", user.get("account").getAsString(), "name", user.get("name").getAsString(),
                    "suggestion", request.get("suggestion"), "addTime", new SimpleDateFormat("MM-dd HH:mm").format(now),
                    "addTimeActual", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            row.addProperty("agree", 0);
            server.table("suggestions").add(row);
            return "abc({\"rslt\":\"1\"})";
        });

        // plusAgree: one like per account; "1" counted, "0" no such suggestion, "2" liked before
        server.route("suggest.ashx", "plusAgree", request -> {
            JsonObject user = account(server, request);
            JsonObject row = server.first("suggestions", "id", request.get("id"));
            if (user == null || row == null) {
                return "abc({\"rslt\":\"0\"})";
            }
            for (JsonObject like : server.where("suggestlikes", "id", request.get("id"))) {
                if (like.get("account").getAsString().equals(user.get("account").getAsString())) {
                    return "abc({\"rslt\":\"2\"})";
                }
            }
            server.table("suggestlikes").add(SchoolServer.object("id", request.get("id"), "account", user.get("account").getAsString()));
            row.addProperty("agree", row.get("agree").getAsInt() + 1);
            return "abc({\"rslt\":\"1\"})";
        });

        // Common.ashx term: the school's terms in order, abc([{"Term","DefaultTerm"}])
        server.route("Common.ashx", "term", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject term : server.where("terms", "SchoolId", request.get("SchoolId"))) {
                reply.add(SchoolServer.object("Term", term.get("Term").getAsString(), "DefaultTerm", term.get("DefaultTerm").getAsString()));
            }
            return "abc(" + reply + ")";
        });

        // Student_Score.ashx queryscore: the student's scores of a term (username is the student's number)
        server.route("Student_Score.ashx", "queryscore", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject score : scores(server, request.get("username"))) {
                if (score.get("term").getAsString().equals(request.get("term"))) {
                    reply.add(SchoolServer.object("C_code", score.get("C_code").getAsString(),
                            "C_name", score.get("C_name").getAsString(), "Totalscore", score.get("Totalscore").getAsString()));
                }
            }
            return "abc(" + reply + ")";
        });

        // queryfullinfor: one course's score of a term
        server.route("Student_Score.ashx", "queryfullinfor", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject score : scores(server, request.get("username"))) {
                if (score.get("term").getAsString().equals(request.get("term"))
                        && score.get("C_code").getAsString().equals(request.get("coursecode"))) {
                    reply.add(SchoolServer.object("C_name", score.get("C_name").getAsString(), "Scoreterm", request.get("term"),
                            "C_code", score.get("C_code").getAsString(), "credit", score.get("credit").getAsString(),
                            "Normalscore", score.get("Normalscore").getAsString(), "Examscore", score.get("Examscore").getAsString()));
                }
            }
            return "abc(" + reply + ")";
        });

        // _academicprogress.ashx: credits of the passed courses (60 and up), credits still needed, and
        // every course with its total score and credit
        server.route("_academicprogress.ashx", request -> {
            BigDecimal earned = BigDecimal.ZERO;
            JsonArray courses = new JsonArray();
            for (JsonObject score : scores(server, request.get("studentnumber"))) {
                if (new BigDecimal(score.get("Totalscore").getAsString()).compareTo(BigDecimal.valueOf(60)) >= 0) {
                    earned = earned.add(new BigDecimal(score.get("credit").getAsString()));
                }
                courses.add(SchoolServer.object("coursename", score.get("C_name").getAsString(),
                        "score", score.get("Totalscore").getAsString(), "credit", score.get("credit").getAsString()));
            }
            JsonObject required = server.first("requiredcredits", "SchoolId", request.get("SchoolId"));
            BigDecimal need = required == null ? BigDecimal.ZERO : new BigDecimal(required.get("credit").getAsString());
            JsonArray credit = new JsonArray();
            credit.add(SchoolServer.object("alreadycredit", plain(earned), "needcredit", plain(need.subtract(earned).max(BigDecimal.ZERO))));
            JsonObject reply = new JsonObject();
            reply.add("credit", credit);
            reply.add("coursescorecredit", courses);
            return "abc(" + reply + ")";
        });

        // employeesalary.ashx: the month's salary items of an employee (userName is the number) and their total
        server.route("employeesalary.ashx", request -> {
            BigDecimal total = BigDecimal.ZERO;
            JsonArray list = new JsonArray();
            for (JsonObject item : server.where("salaries", "number", request.get("userName"))) {
                if (item.get("year").getAsString().equals(request.get("year")) && item.get("month").getAsString().equals(request.get("month"))) {
                    total = total.add(new BigDecimal(item.get("wage").getAsString()));
                    list.add(SchoolServer.object("name", item.get("name").getAsString(), "wage", item.get("wage").getAsString()));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total", plain(total));
            reply.add("list", list);
            return request.get("jsoncallback") + "(" + reply + ")";
        });

        // schoolcar.ashx queryPoints: the school's routes, once per start and end point
        server.route("schoolcar.ashx", "queryPoints", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject route : server.where("busroutes", "schoolID", request.get("schoolID"))) {
                JsonObject pair = SchoolServer.object("startPoint", route.get("startPoint").getAsString(), "endPoint", route.get("endPoint").getAsString());
                if (!data.contains(pair)) {
                    data.add(pair);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply.toString();
        });

        // queryTimetable: the timetables of one route
        server.route("schoolcar.ashx", "queryTimetable", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject route : server.where("busroutes", "schoolID", request.get("schoolID"))) {
                if (route.get("startPoint").getAsString().equals(request.get("startPoint"))
                        && route.get("endPoint").getAsString().equals(request.get("endPoint"))) {
                    data.add(SchoolServer.object("weekType", route.get("weekType").getAsString(), "timeTable", route.get("timeTable").getAsString()));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply.toString();
        });
    }

    private static JsonObject card(SchoolServer server, SchoolServer.Request request) {
        JsonObject user = server.user(request);
        if (user != null) {
            for (JsonObject card : server.where("bankcards", "account", user.get("account").getAsString())) {
                if (card.get("schoolId").getAsString().equals(user.get("schoolId").getAsString())) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The user that suggest.ashx names by "account" and "schoolID". */
    private static JsonObject account(SchoolServer server, SchoolServer.Request request) {
        for (JsonObject user : server.where("users", "account", request.get("account"))) {
            if (user.get("schoolId").getAsString().equals(request.get("schoolID"))) {
                return user;
            }
        }
        return null;
    }

    private static List<JsonObject> scores(SchoolServer server, String number) {
        return server.where("scores", "number", number);
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }
}
