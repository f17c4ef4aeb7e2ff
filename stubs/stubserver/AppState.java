/*
 * Part of the stand-in for the maker's HTTP API server (see ApiServer): the app's own data (users, posts,
 * comments, follows, favourites, notifications, uploaded files), kept in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

/** The app's data: seeded from seed.json's "app" key (times as ages before the load), changed by AppMethods. */
class AppState {
    static final String HOST = "http://127.0.0.1:" + ApiServer.DEFAULT_PORT;

    static class User {
        String id, nickname, avatar, signature = "", token = "", openKey;
        int sex;
        long created;
        /** Id of the newest notification the user has listed (notification.getunread counts past it). */
        long readNotice;
    }

    static class Post {
        String id, userId, content;
        int type;
        Set<String> tags = new HashSet<>();
        long time;
        int good, bad, share;
        JSONArray pictures = new JSONArray();
        JSONObject video;
        boolean gone;
        /** The voters: user id → 1 up, 2 down. */
        final Map<String, Integer> votes = new HashMap<>();
    }

    static class Comment {
        String id, postId, userId, parentId, toPostId, toUserId, content;
        long time;
        int good, level;
        final Set<String> likers = new HashSet<>();
    }

    static class Follow {
        String from, to;
        long time;
    }

    static class Fav {
        String userId, postId;
        boolean removed;
    }

    static class Notice {
        String userId;
        JSONObject json;
    }

    static class Upload {
        byte[] bytes;
        String ext;
        int width, height;
    }

    /** The read position of one viewer in one tab of trends.list: the posts of its last refresh, how many served. */
    static class Feed {
        List<Post> snapshot;
        int served;
        long newest = -1;
    }

    /** One page of a list and whether items follow it. */
    static class Page<T> {
        final List<T> items = new ArrayList<>();
        boolean more;
    }

    static final Comparator<Post> NEWEST_POST =
            Comparator.comparingLong((Post p) -> p.time).thenComparingLong(p -> Long.parseLong(p.id)).reversed();
    static final Comparator<Comment> NEWEST_COMMENT =
            Comparator.comparingLong((Comment c) -> c.time).thenComparingLong(c -> Long.parseLong(c.id)).reversed();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    /** Oldest first. */
    final List<Follow> follows = new ArrayList<>();
    final List<Fav> favs = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    /** Files uploaded by attachment.upload and the avatar upload, by their path under /static/uploads/. */
    final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** trends.list read positions by viewer and tab. */
    final Map<String, Feed> feeds = new HashMap<>();
    /** trends.listforaudit: the newest post time each viewer and tab was shown on its last first page. */
    final Map<String, Long> auditNewest = new HashMap<>();
    /** Share reports of report.shareReport: their params[...] fields. */
    final List<Map<String, String>> shareReports = new ArrayList<>();
    private long lastId;

    void load(JSONObject seed) {
        users.clear();
        posts.clear();
        comments.clear();
        follows.clear();
        favs.clear();
        notices.clear();
        uploads.clear();
        feeds.clear();
        auditNewest.clear();
        shareReports.clear();
        lastId = 0;
        long now = now();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            User user = new User();
            user.id = u.getString("id");
            user.nickname = u.getString("nickname");
            user.avatar = url(u.getString("avatar"));
            user.sex = u.getIntValue("sex");
            user.signature = u.getString("signature");
            user.openKey = u.getString("third_type") + ":" + u.getString("open_id");
            user.created = now - 30 * 86400;
            users.put(user.id, user);
            seen(user.id);
        }
        for (Object o : seed.getJSONArray("follows")) {
            JSONArray pair = (JSONArray) o;
            Follow follow = new Follow();
            follow.from = pair.getString(0);
            follow.to = pair.getString(1);
            follow.time = now - 86400;
            follows.add(follow);
        }
        for (Object o : seed.getJSONArray("posts")) {
            JSONObject p = (JSONObject) o;
            Post post = new Post();
            post.id = p.getString("id");
            post.userId = p.getString("user");
            post.content = p.getString("content");
            post.type = p.getIntValue("type");
            post.tags.addAll(p.getJSONArray("tags").toJavaList(String.class));
            post.time = now - p.getLongValue("age_min") * 60;
            post.good = p.getIntValue("good");
            post.bad = p.getIntValue("bad");
            post.share = p.getIntValue("share");
            if (p.containsKey("img_urls")) {
                for (Object i : p.getJSONArray("img_urls")) {
                    JSONObject picture = new JSONObject(true);
                    picture.putAll((JSONObject) i);
                    picture.put("source_url", url(picture.getString("source_url")));
                    picture.put("url", url(picture.getString("url")));
                    post.pictures.add(picture);
                }
            }
            if (p.containsKey("video_info")) {
                post.video = new JSONObject(true);
                post.video.putAll(p.getJSONObject("video_info"));
                post.video.put("image_url", url(post.video.getString("image_url")));
                post.video.put("source_site", url(post.video.getString("source_site")));
            }
            posts.put(post.id, post);
            seen(post.id);
        }
        for (Object o : seed.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            Comment comment = new Comment();
            comment.id = c.getString("id");
            comment.postId = c.getString("post");
            comment.userId = c.getString("user");
            comment.parentId = c.getString("parent");
            comment.toPostId = c.getString("to_post");
            comment.toUserId = c.getString("to_user");
            comment.content = c.getString("content");
            comment.time = now - c.getLongValue("age_min") * 60;
            comment.good = c.getIntValue("good");
            comment.level = c.getIntValue("level");
            comments.put(comment.id, comment);
            seen(comment.id);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A seeded path made a full URL on this server. */
    static String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : HOST + path;
    }

    private void seen(String id) {
        lastId = Math.max(lastId, Long.parseLong(id));
    }

    /** A new id, above every id given out or seeded (posts, comments, users and notifications share the count). */
    String newId() {
        return String.valueOf(++lastId);
    }

    /** The user whose id and token the call carries (common params userId, userToken), or null. */
    User caller(ApiCall call) {
        User user = users.get(call.params.get("userId"));
        String token = call.params.get("userToken");
        return user != null && token != null && !token.isEmpty() && token.equals(user.token) ? user : null;
    }

    /** The post with this id, or null when there is none or it was deleted. */
    Post post(String id) {
        Post post = id == null ? null : posts.get(id);
        return post == null || post.gone ? null : post;
    }

    /** The comment with this id, or null when there is none or its post was deleted. */
    Comment comment(String id) {
        Comment comment = id == null ? null : comments.get(id);
        return comment == null || post(comment.postId) == null ? null : comment;
    }

    boolean follows(String from, String to) {
        for (Follow follow : follows) {
            if (follow.from.equals(from) && follow.to.equals(to)) {
                return true;
            }
        }
        return false;
    }

    boolean isFav(String userId, String postId) {
        for (Fav fav : favs) {
            if (!fav.removed && fav.userId.equals(userId) && fav.postId.equals(postId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The items after the one whose id is lastId (from the start when lastId is empty or "0") that pass
     * {@code shown}, at most {@code size}; an unknown cursor gives an empty page.
     */
    static <T> Page<T> after(List<T> ordered, String lastId, Function<T, String> id, Predicate<T> shown, int size) {
        int start = 0;
        if (lastId != null && !lastId.isEmpty() && !"0".equals(lastId)) {
            start = ordered.size();
            for (int i = 0; i < ordered.size(); i++) {
                if (lastId.equals(id.apply(ordered.get(i)))) {
                    start = i + 1;
                    break;
                }
            }
        }
        Page<T> page = new Page<>();
        for (int i = start; i < ordered.size(); i++) {
            if (!shown.test(ordered.get(i))) {
                continue;
            }
            if (page.items.size() == size) {
                page.more = true;
                break;
            }
            page.items.add(ordered.get(i));
        }
        return page;
    }

    /** Posts newest first (deleted ones too, so that a deleted post still works as a cursor). */
    List<Post> newestPosts() {
        List<Post> list = new ArrayList<>(posts.values());
        list.sort(NEWEST_POST);
        return list;
    }

    /** A list screen's type and tag: type 2 videos, 1 pictures and text, else all; tag "0"/empty any. */
    static boolean inTab(Post post, String type, String tag) {
        boolean kind = "2".equals(type) ? post.type == 2 : !"1".equals(type) || post.type != 2;
        return kind && (tag == null || tag.isEmpty() || "0".equals(tag) || post.tags.contains(tag));
    }

    /** The dynamic as the app reads it (DynamicListBean.DataBean), seen by {@code viewer} (null: logged out). */
    JSONObject dynamic(Post post, User viewer) {
        User author = users.get(post.userId);
        JSONObject json = new JSONObject(true);
        json.put("id", post.id);
        json.put("user_id", post.userId);
        json.put("nickname", author.nickname);
        json.put("avatar", author.avatar);
        json.put("sex", author.sex);
        json.put("content", post.content);
        json.put("type", post.type);
        json.put("publish_time", String.valueOf(post.time));
        json.put("create_time", post.time);
        json.put("good_count", post.good);
        json.put("bad_count", post.bad);
        int count = 0;
        Comment god = null;
        for (Comment comment : comments.values()) {
            if (comment.postId.equals(post.id)) {
                count++;
                if (comment.level == 2 && "0".equals(comment.parentId) && (god == null || comment.good > god.good)) {
                    god = comment;
                }
            }
        }
        json.put("post_count", count);
        json.put("share_count", post.share);
        Integer vote = viewer == null ? null : post.votes.get(viewer.id);
        json.put("user_action", vote == null ? 0 : vote);
        json.put("is_fav", viewer != null && isFav(viewer.id, post.id) ? 1 : 0);
        json.put("img_urls", post.pictures);
        json.put("video_info", post.video);
        JSONObject godComment = null;
        if (god != null) {
            godComment = new JSONObject(true);
            godComment.put("nickname", users.get(god.userId).nickname);
            godComment.put("content", god.content);
            godComment.put("good_count", god.good);
        }
        json.put("god_comment", godComment);
        return json;
    }

    List<JSONObject> dynamics(List<Post> list, User viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (Post post : list) {
            out.add(dynamic(post, viewer));
        }
        return out;
    }

    /** Replies of a first comment, oldest first. */
    List<Comment> replies(Comment parent) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (parent.id.equals(comment.parentId)) {
                list.add(comment);
            }
        }
        list.sort(NEWEST_COMMENT.reversed());
        return list;
    }

    /** A first comment (FirstCommentBean) with {@code replies} as its child list. */
    JSONObject firstComment(Comment comment, User viewer, List<Comment> replies) {
        User author = users.get(comment.userId);
        JSONObject json = new JSONObject(true);
        json.put("id", comment.id);
        json.put("trends_id", comment.postId);
        json.put("user_id", comment.userId);
        json.put("nickname", author.nickname);
        json.put("avatar", author.avatar);
        json.put("content", comment.content);
        json.put("create_time", comment.time);
        json.put("is_lz", isPoster(comment.postId, comment.userId));
        json.put("level", comment.level);
        json.put("good_count", comment.good);
        json.put("user_action", viewer != null && comment.likers.contains(viewer.id) ? 1 : 0);
        json.put("child_post_count", replies(comment).size());
        List<JSONObject> children = new ArrayList<>();
        for (Comment reply : replies) {
            children.add(reply(reply));
        }
        json.put("child_post_list", children);
        return json;
    }

    /** A reply (SecondaryCommentBean). */
    JSONObject reply(Comment reply) {
        JSONObject json = new JSONObject(true);
        json.put("id", reply.id);
        json.put("user_id", reply.userId);
        json.put("nickname", users.get(reply.userId).nickname);
        json.put("content", reply.content);
        json.put("to_post_id", reply.toPostId);
        json.put("to_user_id", reply.toUserId);
        User to = users.get(reply.toUserId);
        json.put("to_user_nickname", to == null ? "" : to.nickname);
        json.put("is_lz", isPoster(reply.postId, reply.userId));
        json.put("to_user_is_lz", to == null ? 0 : isPoster(reply.postId, to.id));
        return json;
    }

    private int isPoster(String postId, String userId) {
        return posts.get(postId).userId.equals(userId) ? 1 : 0;
    }

    /** The user as the app stores it (UserBean.UserMasterBean); the token only when {@code withToken}. */
    JSONObject user(User user, boolean withToken) {
        JSONObject json = new JSONObject(true);
        json.put("user_id", user.id);
        json.put("token", withToken ? user.token : "");
        json.put("nickname", user.nickname);
        json.put("avatar", user.avatar);
        json.put("sex", user.sex);
        json.put("signature", user.signature);
        json.put("attentions", String.valueOf(countFollows(user.id, true)));
        json.put("fans", String.valueOf(countFollows(user.id, false)));
        json.put("created", String.valueOf(user.created));
        return json;
    }

    /** How many users {@code userId} follows ({@code following}) or how many follow it. */
    int countFollows(String userId, boolean following) {
        int n = 0;
        for (Follow follow : follows) {
            if ((following ? follow.from : follow.to).equals(userId)) {
                n++;
            }
        }
        return n;
    }
}
