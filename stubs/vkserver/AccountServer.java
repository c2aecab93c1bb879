/*
 * Stand-in for VK's API server (api.vk.com), which can't be reached here. The VK SDK stand-in
 * (com.vk.sdk.api.VKRequest) hands each call to it. It keeps one account in memory for the life
 * of the process, so each change shows in the next read, and answers in VK's JSON form:
 * {"response": ...}, or {"error": {"error_code", "error_msg"}}. The account is read from the JSON
 * file that the system property vk.account names (by default the sample stubs/account.json); the
 * README describes its form.
 */
package vkserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers every call from one in-memory account under a single current token. Unlike api.vk.com,
 * list methods ignore offset and always page from the first item.
 */
public final class AccountServer {

    public static final String ACCOUNT_PROPERTY = "vk.account";
    private static final String[] ID_LISTS = {"friends", "requests_in", "requests_out", "followers", "banned"};
    private static final String[] OBJECT_LISTS = {"groups", "wall", "photos", "videos", "conversations"};
    private static final long CHAT_PEER = 2000000000L;

    private static JSONObject me;
    private static final Map<Long, JSONObject> users = new HashMap<>();
    private static final Map<String, List<Long>> idLists = new HashMap<>();
    private static final Map<String, List<JSONObject>> objectLists = new HashMap<>();
    private static final Set<String> denied = new HashSet<>();
    private static String token;
    private static int signIns;

    private AccountServer() {
    }

    /** Signs in to the account: a new access token, or null when no account can be read. */
    public static synchronized String signIn() {
        if (me == null && !load()) {
            return null;
        }
        token = "token" + (++signIns);
        return token;
    }

    public static synchronized boolean accepts(String accessToken) {
        return accessToken != null && accessToken.equals(token);
    }

    /** Forgets the account, so that the next sign-in reads the file that vk.account names again. */
    public static synchronized void reset() {
        me = null;
        token = null;
    }

    private static boolean load() {
        try {
            String path = System.getProperty(ACCOUNT_PROPERTY, "stubs/account.json");
            JSONObject account = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            users.clear();
            JSONArray userArray = account.getJSONArray("users");
            for (int i = 0; i < userArray.length(); i++) {
                users.put(userArray.getJSONObject(i).getLong("id"), userArray.getJSONObject(i));
            }
            for (String name : ID_LISTS) {
                List<Long> ids = new ArrayList<>();
                JSONArray array = account.getJSONArray(name);
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getLong(i));
                }
                idLists.put(name, ids);
            }
            for (String name : OBJECT_LISTS) {
                List<JSONObject> objects = new ArrayList<>();
                JSONArray array = account.getJSONArray(name);
                for (int i = 0; i < array.length(); i++) {
                    objects.add(array.getJSONObject(i));
                }
                objectLists.put(name, objects);
            }
            denied.clear();
            JSONArray deniedArray = account.optJSONArray("denied");
            for (int i = 0; deniedArray != null && i < deniedArray.length(); i++) {
                denied.add(deniedArray.getString(i));
            }
            me = account.getJSONObject("me");
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /** Answers one API call made with the given access token. */
    public static synchronized String call(String method, Map<String, Object> params, String accessToken) {
        try {
            try {
                if (!accepts(accessToken)) {
                    throw new ApiException(5, "User authorization failed: no access token passed");
                }
                if (denied.contains(method)) {
                    throw new ApiException(15, "Access denied: " + method);
                }
                return new JSONObject().put("response", answer(method, params)).toString();
            } catch (ApiException e) {
                return new JSONObject().put("error", new JSONObject().put("error_code", e.code)
                        .put("error_msg", e.getMessage())).toString();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object answer(String method, Map<String, Object> p) throws JSONException, ApiException {
        // users.get ignores user_ids and fields and answers only with the signed-in user, whereas
        // VK answers for each id passed.
        long myId = me.getLong("id");
        switch (method) {
            case "users.get":
                return new JSONArray().put(me);
            case "friends.get":
                return users(idLists.get("friends"), p);
            case "users.getFollowers":
                return users(idLists.get("followers"), p);
            case "account.getBanned":
                return users(idLists.get("banned"), p);
            case "friends.getRequests": {
                List<Long> ids = idLists.get("1".equals(String.valueOf(p.get("out"))) ? "requests_out" : "requests_in");
                JSONArray items = new JSONArray();
                for (long id : ids) {
                    JSONObject user = users.get(id);
                    if (items.length() < count(p) && user != null) {
                        items.put(new JSONObject().put("user_id", id).put("first_name", user.getString("first_name"))
                                .put("last_name", user.getString("last_name")).put("photo_50", user.getString("photo_50")));
                    }
                }
                return page(ids.size(), items);
            }
            // Answers only 1 (request sent) or 2 (request approved); VK also answers 4 when a
            // request is sent again.
            case "friends.add": {
                long id = knownUser(p, "user_id");
                if (idLists.get("requests_in").remove((Long) id) | idLists.get("followers").remove((Long) id)) {
                    idLists.get("friends").add(id);
                    return 2;
                }
                if (!idLists.get("friends").contains(id) && !idLists.get("requests_out").contains(id)) {
                    idLists.get("requests_out").add(id);
                }
                return 1;
            }
            case "friends.delete": {
                long id = id(p, "user_id");
                if (idLists.get("friends").remove((Long) id)) {
                    return new JSONObject().put("success", 1).put("friend_deleted", 1);
                }
                if (idLists.get("requests_out").remove((Long) id)) {
                    return new JSONObject().put("success", 1).put("out_request_deleted", 1);
                }
                throw new ApiException(100, "Neither a friend nor an outgoing request: " + id);
            }
            case "friends.deleteAllRequests":
                idLists.get("requests_in").clear();
                return 1;
            case "account.ban": {
                long id = knownUser(p, "owner_id");
                for (String name : ID_LISTS) {
                    idLists.get(name).remove((Long) id);
                }
                idLists.get("banned").add(id);
                return 1;
            }
            case "account.unban":
                if (!idLists.get("banned").remove((Long) id(p, "owner_id"))) {
                    throw new ApiException(100, "The user is not banned: " + p.get("owner_id"));
                }
                return 1;
            case "groups.get":
                return objects("groups", p);
            case "groups.leave":
                return remove("groups", id(p, "group_id"));
            case "wall.get":
                return wall(p, myId);
            case "wall.delete":
                own(p, "owner_id", myId);
                return remove("wall", id(p, "post_id"));
            case "photos.getAll":
            case "photos.get": {
                own(p, "owner_id", myId);
                JSONArray items = new JSONArray();
                int total = 0;
                for (JSONObject photo : objectLists.get("photos")) {
                    if (method.equals("photos.get") && !photo.getString("album").equals(String.valueOf(p.get("album_id")))) {
                        continue;
                    }
                    if (total++ < count(p)) {
                        items.put(new JSONObject().put("id", photo.getLong("id")).put("owner_id", myId)
                                .put("photo_604", photo.getString("photo_604")));
                    }
                }
                return page(total, items);
            }
            case "photos.delete":
                own(p, "owner_id", myId);
                return remove("photos", id(p, "photo_id"));
            case "video.get": {
                own(p, "owner_id", myId);
                JSONArray items = new JSONArray();
                for (JSONObject video : objectLists.get("videos")) {
                    if (items.length() < count(p)) {
                        items.put(new JSONObject().put("id", video.getLong("id")).put("owner_id", myId)
                                .put("photo_320", video.getString("photo_320")));
                    }
                }
                return page(objectLists.get("videos").size(), items);
            }
            case "video.delete":
                own(p, "owner_id", myId);
                return remove("videos", id(p, "video_id"));
            case "messages.getConversations":
                return conversations(p);
            case "messages.deleteConversation":
                // peer_id names any conversation, user_id only a user's.
                if (!p.containsKey("peer_id") && !users.containsKey(id(p, "user_id"))) {
                    throw new ApiException(113, "Invalid user id: " + p.get("user_id"));
                }
                objectLists.get("conversations").remove(conversation(id(p, p.containsKey("peer_id") ? "peer_id" : "user_id")));
                return new JSONObject().put("last_deleted_id", 0);
            case "messages.markAsRead":
                conversation(id(p, "peer_id")).put("unread", 0);
                return 1;
            case "messages.removeChatUser": {
                own(p, "user_id", myId);
                JSONObject chat = conversation(CHAT_PEER + id(p, "chat_id"));
                if (!chat.getString("type").equals("chat")) {
                    throw new ApiException(100, "Not a chat: " + p.get("chat_id"));
                }
                objectLists.get("conversations").remove(chat);
                return 1;
            }
            default:
                throw new ApiException(3, "Unknown method passed: " + method);
        }
    }

    private static JSONObject wall(Map<String, Object> p, long myId) throws JSONException, ApiException {
        String filter = p.containsKey("filter") ? String.valueOf(p.get("filter")) : "all";
        // Accepts only owner, others and all, whereas VK's wall.get also takes postponed and
        // suggested.
        if (!filter.equals("owner") && !filter.equals("others") && !filter.equals("all")) {
            throw new ApiException(100, "Invalid filter: " + filter);
        }
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        Set<Long> authors = new LinkedHashSet<>();
        int total = 0;
        for (JSONObject post : objectLists.get("wall")) {
            long from = post.getLong("from_id");
            if (filter.equals("owner") && from != myId || filter.equals("others") && from == myId || total++ >= count(p)) {
                continue;
            }
            JSONObject item = new JSONObject().put("id", post.getLong("id")).put("owner_id", myId).put("from_id", from)
                    .put("date", post.getLong("date")).put("text", post.getString("text")).put("post_type", "post")
                    .put("comments", new JSONObject().put("count", post.getInt("comments")))
                    .put("likes", new JSONObject().put("count", post.getInt("likes")))
                    .put("reposts", new JSONObject().put("count", post.getInt("reposts")));
            if (post.has("photo_604")) {
                item.put("attachments", new JSONArray().put(new JSONObject().put("type", "photo")
                        .put("photo", new JSONObject().put("photo_604", post.getString("photo_604")))));
            }
            if (post.has("copy_text")) {
                item.put("copy_history", new JSONArray().put(new JSONObject().put("text", post.getString("copy_text"))));
            }
            items.put(item);
            if (authors.add(from) && (from == myId || users.containsKey(from))) {
                profiles.put(from == myId ? me : users.get(from));
            }
        }
        return page(total, items).put("profiles", profiles);
    }

    private static JSONObject conversations(Map<String, Object> p) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        List<JSONObject> all = objectLists.get("conversations");
        for (JSONObject c : all.subList(0, Math.min(all.size(), count(p)))) {
            String type = c.getString("type");
            long id = c.getLong("id");
            JSONObject conversation = new JSONObject().put("peer", new JSONObject().put("id", peerId(c))
                    .put("type", type).put("local_id", id));
            if (c.getInt("unread") > 0) {
                conversation.put("unread_count", c.getInt("unread"));
            }
            if (type.equals("chat")) {
                conversation.put("chat_settings", new JSONObject().put("title", c.getString("title")));
            }
            if (type.equals("user") && users.containsKey(id)) {
                profiles.put(users.get(id));
            }
            if (type.equals("group")) {
                for (JSONObject group : objectLists.get("groups")) {
                    if (group.getLong("id") == id) {
                        groups.put(group);
                    }
                }
            }
            items.put(new JSONObject().put("conversation", conversation).put("last_message",
                    new JSONObject().put("text", c.getString("text")).put("date", c.getLong("date"))));
        }
        return page(all.size(), items).put("profiles", profiles).put("groups", groups);
    }

    /** A user's peer id is its id, a chat's 2000000000 plus its id, a group's minus its id. */
    private static long peerId(JSONObject conversation) throws JSONException {
        long id = conversation.getLong("id");
        switch (conversation.getString("type")) {
            case "chat":
                return CHAT_PEER + id;
            case "group":
                return -id;
            case "email":
                return -CHAT_PEER - id;
            default:
                return id;
        }
    }

    private static JSONObject conversation(long peerId) throws JSONException, ApiException {
        for (JSONObject c : objectLists.get("conversations")) {
            if (peerId(c) == peerId) {
                return c;
            }
        }
        throw new ApiException(100, "No conversation with peer " + peerId);
    }

    private static JSONObject users(List<Long> ids, Map<String, Object> p) throws JSONException {
        JSONArray items = new JSONArray();
        for (long id : ids) {
            if (items.length() < count(p) && users.containsKey(id)) {
                items.put(users.get(id));
            }
        }
        return page(ids.size(), items);
    }

    private static JSONObject objects(String name, Map<String, Object> p) throws JSONException {
        List<JSONObject> all = objectLists.get(name);
        return page(all.size(), new JSONArray(all.subList(0, Math.min(all.size(), count(p)))));
    }

    private static int remove(String name, long id) throws ApiException {
        if (!objectLists.get(name).removeIf(o -> o.optLong("id") == id)) {
            throw new ApiException(100, "No " + name + " item " + id);
        }
        return 1;
    }

    private static JSONObject page(int total, JSONArray items) throws JSONException {
        return new JSONObject().put("count", total).put("items", items);
    }

    /**
     * A missing count gives every item, whereas VK's methods fall back to a default size, 20 for
     * wall.get.
     */
    private static int count(Map<String, Object> p) {
        try {
            return Integer.parseInt(String.valueOf(p.get("count")).trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static long id(Map<String, Object> p, String key) throws ApiException {
        try {
            return Long.parseLong(String.valueOf(p.get(key)).trim());
        } catch (NumberFormatException e) {
            throw new ApiException(100, "One of the parameters specified was missing or invalid: " + key);
        }
    }

    private static long knownUser(Map<String, Object> p, String key) throws ApiException {
        long id = id(p, key);
        if (!users.containsKey(id)) {
            throw new ApiException(113, "Invalid user id: " + id);
        }
        return id;
    }

    /** The account can act only on what it owns. */
    private static void own(Map<String, Object> p, String key, long myId) throws ApiException {
        if (id(p, key) != myId) {
            throw new ApiException(15, "Access denied: " + key + " " + p.get(key));
        }
    }

    private static final class ApiException extends Exception {

        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
