/*
 * Serves the day's recipes under todayrecipes.ashx and takes new ones through uploadv1.ashx, with
 * the rows kept in the tables recipes, recipe_publishers, recipe_praises and recipe_replies. The
 * recipe helper resolves the requested Id only inside the calling user's school. The publisher
 * helper checks that the request's username is listed in recipe_publishers for that school, and
 * edit, delete and upload all require it. getlist sorts recipes by day, newest first, then by Id,
 * pages them by entry count, and groups each page by day in a LinkedHashMap so that order
 * survives. For each recipe, entry adds live praise and comment counts, picture URLs prefixed with
 * the server root unless they already start with http, and the comments. Delete also removes the
 * recipe's praises and comments, so the counts stay consistent.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Today's recipes: todayrecipes.ashx (list by day, publishers, praise, comments, delete,
 * edit) and the recipe upload (uploadv1.ashx, method TodayRecipes). Tables: recipes, recipe_publishers,
 * recipe_praises, recipe_replies.
 */
class RecipeRoutes {
    private static final String SERVICE = "todayrecipes.ashx";

    static void register(SchoolServer server) {
        // getlist: the school's recipes, newest day first, paged by entries; each day stacks its meal types
        server.route(SERVICE, "getlist", request -> {
            int rows = Math.max(1, SchoolServer.number(request.get("rows"), 10));
            int page = Math.max(1, SchoolServer.number(request.get("page"), 1));
            JsonObject user = server.user(request);
            List<JsonObject> recipes = user == null ? new ArrayList<>()
                    : server.where("recipes", "schoolId", user.get("schoolId").getAsString());
            recipes.sort((a, b) -> {
                int byDay = b.get("time").getAsString().compareTo(a.get("time").getAsString());
                return byDay != 0 ? byDay : Integer.compare(a.get("Id").getAsInt(), b.get("Id").getAsInt());
            });
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject recipe : recipes.subList(Math.min(recipes.size(), (page - 1) * rows),
                    Math.min(recipes.size(), page * rows))) {
                days.computeIfAbsent(recipe.get("time").getAsString(), day -> new JsonArray()).add(entry(server, recipe));
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> day : days.entrySet()) {
                JsonObject row = SchoolServer.object("time", day.getKey());
                row.add("recipestypelist", day.getValue());
                data.add(row);
            }
            JsonObject reply = SchoolServer.object("page", String.valueOf(page), "rows", String.valueOf(rows));
            reply.add("data", data);
            return reply.toString();
        });

        // getpublishingsettings: the accounts of the user's school that may publish, edit and delete
        server.route(SERVICE, "getpublishingsettings", request -> {
            JsonObject user = server.user(request);
            JsonArray reply = new JsonArray();
            for (JsonObject publisher : server.where("recipe_publishers", "schoolId", user == null ? "" : user.get("schoolId").getAsString())) {
                reply.add(SchoolServer.object("account", publisher.get("account").getAsString()));
            }
            return reply.toString();
        });

        // prise: one praise per account; "1" when already praised; the count either way
        server.route(SERVICE, "prise", request -> {
            JsonObject recipe = recipe(server, request);
            if (recipe == null) {
                return "{\"returnvalue\":\"-1\",\"prisecount\":\"0\"}";
            }
            String id = recipe.get("Id").getAsString();
            String value = "0";
            if (praised(server, id, request.get("username"))) {
                value = "1";
            } else {
                server.table("recipe_praises").add(SchoolServer.object("recipeId", id, "account", request.get("username")));
            }
            return SchoolServer.object("returnvalue", value, "prisecount", String.valueOf(server.where("recipe_praises", "recipeId", id).size())).toString();
        });

        // reply: stores the comment under the user's nickname; "-1" when empty, "1" when the user said it already
        server.route(SERVICE, "reply", request -> {
            JsonObject recipe = recipe(server, request);
            JsonObject user = server.user(request);
            String content = request.get("content").trim();
            String value = "0";
            if (recipe == null || user == null || content.isEmpty()) {
                value = "-1";
            } else {
                for (JsonObject reply : server.where("recipe_replies", "recipeId", recipe.get("Id").getAsString())) {
                    if (reply.get("account").getAsString().equals(user.get("account").getAsString())
                            && reply.get("content").getAsString().equals(content)) {
                        value = "1";
                    }
                }
                if (value.equals("0")) {
                    server.table("recipe_replies").add(SchoolServer.object("recipeId", recipe.get("Id").getAsString(),
                            "account", user.get("account").getAsString(), "nickName", user.get("nickname").getAsString(), "content", content));
                }
            }
            String count = recipe == null ? "0" : String.valueOf(server.where("recipe_replies", "recipeId", recipe.get("Id").getAsString()).size());
            return SchoolServer.object("returnvalue", value, "replycount", count).toString();
        });

        // getreply: the comments of one recipe, oldest first
        server.route(SERVICE, "getreply", request -> {
            JsonArray reply = new JsonArray();
            for (JsonObject comment : server.where("recipe_replies", "recipeId", request.get("Id"))) {
                reply.add(SchoolServer.object("nickName", comment.get("nickName").getAsString(), "content", comment.get("content").getAsString()));
            }
            return reply.toString();
        });

        // delete: a publisher removes a recipe of the school, with its praises and comments
        server.route(SERVICE, "delete", request -> {
            JsonObject recipe = recipe(server, request);
            if (recipe == null || !publisher(server, request)) {
                return "{\"returnvalue\":\"-1\"}";
            }
            String id = recipe.get("Id").getAsString();
            server.table("recipes").remove(recipe);
            server.table("recipe_praises").asList().removeIf(row -> row.getAsJsonObject().get("recipeId").getAsString().equals(id));
            server.table("recipe_replies").asList().removeIf(row -> row.getAsJsonObject().get("recipeId").getAsString().equals(id));
            return "{\"returnvalue\":\"0\"}";
        });

        // edit: a publisher changes a recipe's day, meal type and content
        server.route(SERVICE, "edit", request -> {
            JsonObject recipe = recipe(server, request);
            if (recipe == null || !publisher(server, request) || request.get("content").trim().isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            if (request.get("time").matches("\\d{4}-\\d{2}-\\d{2}")) {
                recipe.addProperty("time", request.get("time"));
            }
            if (!request.get("recipestype").isEmpty()) {
                recipe.addProperty("recipestype", request.get("recipestype"));
            }
            recipe.addProperty("content", request.get("content").trim());
            return "{\"returnvalue\":\"0\"}";
        });

        // uploadv1.ashx TodayRecipes: a publisher adds a recipe for a day, with its pictures
        server.route("uploadv1.ashx", "TodayRecipes", request -> {
            JsonObject user = server.user(request);
            if (user == null || !publisher(server, request) || !request.get("time").matches("\\d{4}-\\d{2}-\\d{2}")
                    || request.get("recipestype").isEmpty() || request.get("content").trim().isEmpty()) {
                return "{\"returnvalue\":\"-1\"}";
            }
            String id = String.valueOf(server.nextId("recipes", "Id"));
            JsonObject recipe = SchoolServer.object("Id", id, "schoolId", user.get("schoolId").getAsString(),
                    "time", request.get("time"), "recipestype", request.get("recipestype"),
                    "content", request.get("content").trim(), "publisher", user.get("name").getAsString());
            JsonArray pictures = new JsonArray();
            for (SchoolServer.Part file : request.files) {
                pictures.add(server.file("recipe" + id + "_" + (pictures.size() + 1) + "_" + file.name, file.data));
            }
            recipe.add("pics", pictures);
            server.table("recipes").add(recipe);
            return "{\"returnvalue\":\"0\"}";
        });
    }

    /** One entry of a day's recipestypelist, with its counts, pictures and comments. */
    private static JsonObject entry(SchoolServer server, JsonObject recipe) {
        String id = recipe.get("Id").getAsString();
        JsonObject entry = SchoolServer.object("Id", id, "recipestype", recipe.get("recipestype").getAsString(),
                "content", recipe.get("content").getAsString(), "publisher", recipe.get("publisher").getAsString(),
                "prisecount", String.valueOf(server.where("recipe_praises", "recipeId", id).size()),
                "replycount", String.valueOf(server.where("recipe_replies", "recipeId", id).size()));
        JsonArray pictures = new JsonArray();
        for (JsonElement picture : recipe.getAsJsonArray("pics")) {
            String url = picture.getAsString();
            pictures.add(SchoolServer.object("URL", url.startsWith("http") ? url : server.root() + "PrimaryAndMiddleSchool_1_1/" + url));
        }
        entry.add("piclist", pictures);
        JsonArray replies = new JsonArray();
        for (JsonObject comment : server.where("recipe_replies", "recipeId", id)) {
            replies.add(SchoolServer.object("nickName", comment.get("nickName").getAsString(), "content", comment.get("content").getAsString()));
        }
        entry.add("replylist", replies);
        return entry;
    }

    /** The recipe that the request's Id names, in the user's school. */
    private static JsonObject recipe(SchoolServer server, SchoolServer.Request request) {
        JsonObject user = server.user(request);
        JsonObject recipe = server.first("recipes", "Id", request.get("Id"));
        return user == null || recipe == null || !recipe.get("schoolId").getAsString().equals(user.get("schoolId").getAsString()) ? null : recipe;
    }

    private static boolean publisher(SchoolServer server, SchoolServer.Request request) {
        JsonObject user = server.user(request);
        for (JsonObject publisher : server.where("recipe_publishers", "account", request.get("username"))) {
            if (user != null && publisher.get("schoolId").getAsString().equals(user.get("schoolId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean praised(SchoolServer server, String id, String account) {
        for (JsonObject praise : server.where("recipe_praises", "recipeId", id)) {
            if (praise.get("account").getAsString().equals(account)) {
                return true;
            }
        }
        return false;
    }
}
