/*
 * Part of the stand-in for the maker's HTTP API server (see ApiServer): the app's own methods (feeds, posts,
 * votes, comments, favourites, follows, users, notifications, uploads) and the uploaded files at /static/uploads/.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.AppState.Comment;
import stubserver.AppState.Fav;
import stubserver.AppState.Feed;
import stubserver.AppState.Follow;
import stubserver.AppState.Notice;
import stubserver.AppState.Page;
import stubserver.AppState.Post;
import stubserver.AppState.Upload;
import stubserver.AppState.User;

/**
 * The trends.*, trendspost.*, useraction.add, userfav.*, user.*, notification.*, attachment.upload and
 * report.shareReport methods over {@link AppState}. Writes need the caller's userId and userToken (401
 * otherwise); a deleted or unknown post or comment answers 603; nicknames answer 717 taken, 718 not 3–12
 * characters, 719 empty.
 */
class AppMethods {
    static final int PAGE = 20;
    /** Page size of the hot comments. */
    static final int HOT_PAGE = 5;
    /** Replies a first comment carries in a comment list. */
    static final int FIRST_REPLIES = 3;
    static final int MAX_SIGNATURE = 40;

    static void register(ApiServer server, State state, HttpServer http) {
        AppState app = state.app;
        http.createContext("/static/uploads/", exchange -> serveUpload(exchange, app));

        // Feeds.
        server.on("trends.list", call -> {
            User viewer = app.caller(call);
            String type = call.param("type");
            String tag = call.param("tag_id");
            String key = viewerKey(call, viewer) + "|" + type + "|" + tag;
            Feed feed = app.feeds.computeIfAbsent(key, k -> new Feed());
            boolean refresh = "1".equals(call.param("read_direction"));
            int unread = 0;
            if (refresh || feed.snapshot == null) {
                feed.snapshot = new ArrayList<>();
                for (Post post : app.newestPosts()) {
                    if (!post.gone && AppState.inTab(post, type, tag)) {
                        feed.snapshot.add(post);
                        if (post.time > feed.newest) {
                            unread++;
                        }
                    }
                }
                if (!feed.snapshot.isEmpty()) {
                    feed.newest = feed.snapshot.get(0).time;
                }
                feed.served = 0;
            }
            // A refresh serves the posts new since the last one; load-more goes on down the same list.
            int end = Math.min(feed.snapshot.size(), feed.served + (refresh ? Math.min(PAGE, unread) : PAGE));
            List<Post> items = new ArrayList<>();
            for (Post post : feed.snapshot.subList(feed.served, end)) {
                if (!post.gone) {
                    items.add(post);
                }
            }
            feed.served = end;
            Reply reply = page(app.dynamics(items, viewer), end < feed.snapshot.size(), PAGE);
            reply.top.put("un_read_num", unread);
            return reply;
        });

        server.on("trends.listbyids", call -> {
            List<Post> items = new ArrayList<>();
            for (Map.Entry<String, String> entry : call.params.entrySet()) {
                Post post = entry.getKey().startsWith("params[ids][") ? app.post(entry.getValue()) : null;
                if (post != null) {
                    items.add(post);
                }
            }
            return page(app.dynamics(items, app.caller(call)), false, PAGE);
        });

        server.on("trends.listforaudit", call -> {
            User viewer = app.caller(call);
            String type = call.param("type");
            String tag = call.param("tag_id");
            boolean first = !"2".equals(call.param("read_direction"));
            long lastTime = number(call.param("lastTime"));
            long lastId = number(call.param("lastId"));
            List<Post> list = new ArrayList<>();
            for (Post post : app.newestPosts()) {
                boolean older = post.time < lastTime || post.time == lastTime && Long.parseLong(post.id) < lastId;
                if (!post.gone && AppState.inTab(post, type, tag) && (first || older)) {
                    list.add(post);
                }
            }
            int unread = 0;
            if (first) {
                String key = viewerKey(call, viewer) + "|" + type + "|" + tag;
                Long newest = app.auditNewest.get(key);
                for (Post post : list) {
                    if (newest != null && post.time > newest) {
                        unread++;
                    }
                }
                if (!list.isEmpty()) {
                    app.auditNewest.put(key, list.get(0).time);
                }
            }
            Reply reply = page(app.dynamics(list.subList(0, Math.min(PAGE, list.size())), viewer), list.size() > PAGE, PAGE);
            reply.top.put("un_read_num", unread);
            return reply;
        });

        server.on("trends.focusList", loggedIn(app, (call, viewer) -> {
            boolean refresh = !"2".equals(call.param("read_direction"));
            Page<Post> page = AppState.after(app.newestPosts(), refresh ? "0" : call.param("last_id"), p -> p.id,
                    p -> !p.gone && app.follows(viewer.id, p.userId), PAGE);
            Reply reply = page(app.dynamics(page.items, viewer), page.more, PAGE);
            if (refresh) {
                long lastTime = number(call.param("last_time"));
                int unread = 0;
                long newest = lastTime;
                for (Post post : app.newestPosts()) {
                    if (!post.gone && app.follows(viewer.id, post.userId)) {
                        newest = Math.max(newest, post.time);
                        if (lastTime > 0 && post.time > lastTime) {
                            unread++;
                        }
                    }
                }
                reply.top.put("un_read_num", unread);
                reply.top.put("last_time", String.valueOf(newest));
            }
            return reply;
        }));

        server.on("user.trendslist", call -> {
            String userId = call.param("user_id");
            Page<Post> page = AppState.after(app.newestPosts(), call.param("last_id"), p -> p.id,
                    p -> !p.gone && p.userId.equals(userId), PAGE);
            return page(app.dynamics(page.items, app.caller(call)), page.more, PAGE);
        });

        server.on("userfav.list", loggedIn(app, (call, viewer) -> {
            List<Fav> mine = new ArrayList<>();
            for (Fav fav : app.favs) {
                if (fav.userId.equals(viewer.id)) {
                    mine.add(0, fav);
                }
            }
            Page<Fav> page = AppState.after(mine, call.param("last_id"), f -> f.postId,
                    f -> !f.removed && app.post(f.postId) != null, PAGE);
            List<Post> items = new ArrayList<>();
            for (Fav fav : page.items) {
                items.add(app.post(fav.postId));
            }
            return page(app.dynamics(items, viewer), page.more, PAGE);
        }));

        // One post.
        server.on("trends.detail", call -> {
            Post post = app.post(call.param("id"));
            return post == null ? gone() : Reply.ok(app.dynamic(post, app.caller(call)));
        });

        server.on("trends.delete", loggedIn(app, (call, viewer) -> {
            Post post = app.post(call.param("id"));
            if (post == null) {
                return gone();
            }
            if (!post.userId.equals(viewer.id)) {
                return Reply.error("403", "只能删除自己的动态");
            }
            post.gone = true;
            return Reply.ok(true);
        }));

        server.on("trends.add", loggedIn(app, (call, viewer) -> {
            String content = call.param("content") == null ? "" : call.param("content").trim();
            Post post = new Post();
            // params[img_urls][0], [1], … in index order, whatever order the form fields came in.
            for (int i = 0; call.params.containsKey("params[img_urls][" + i + "]"); i++) {
                String url = call.params.get("params[img_urls][" + i + "]");
                Upload upload = upload(app, url);
                if (upload != null) {
                    post.pictures.add(picture(url, upload));
                }
            }
            if (content.isEmpty() && post.pictures.isEmpty()) {
                return Reply.error("400", "内容不能为空");
            }
            post.id = app.newId();
            post.userId = viewer.id;
            post.content = content;
            post.type = post.pictures.isEmpty() ? 0 : 1;
            String tag = call.param("tag_id");
            if (tag != null && !tag.isEmpty() && !"0".equals(tag)) {
                post.tags.add(tag);
            }
            post.time = AppState.now();
            app.posts.put(post.id, post);
            return Reply.ok(post.id);
        }));

        server.on("attachment.upload", loggedIn(app, (call, viewer) -> {
            if (call.file == null) {
                return Reply.error("400", "没有上传文件");
            }
            String path = store(app, "", call);
            return Reply.ok(picture(AppState.HOST + "/static/uploads/" + path, app.uploads.get(path)));
        }));

        server.on("useraction.add", loggedIn(app, (call, viewer) -> {
            if ("2".equals(call.param("target_type"))) {
                Comment comment = app.comment(call.param("target_id"));
                if (comment == null) {
                    return gone();
                }
                if (!comment.likers.add(viewer.id)) {
                    return Reply.ok(false);
                }
                comment.good++;
                return Reply.ok(true);
            }
            Post post = app.post(call.param("target_id"));
            if (post == null) {
                return gone();
            }
            if (post.votes.containsKey(viewer.id)) {
                return Reply.ok(false);
            }
            boolean up = "0".equals(call.param("action"));
            if (!up && !"1".equals(call.param("action"))) {
                return Reply.error("400", "参数错误");
            }
            post.votes.put(viewer.id, up ? 1 : 2);
            if (up) {
                post.good++;
            } else {
                post.bad++;
            }
            return Reply.ok(true);
        }));

        server.on("userfav.add", loggedIn(app, (call, viewer) -> {
            Post post = app.post(call.param("target_id"));
            if (post == null) {
                return gone();
            }
            if (!app.isFav(viewer.id, post.id)) {
                Fav fav = new Fav();
                fav.userId = viewer.id;
                fav.postId = post.id;
                app.favs.add(fav);
            }
            return Reply.ok(true);
        }));

        server.on("userfav.delete", loggedIn(app, (call, viewer) -> {
            Post post = app.post(call.param("target_id"));
            if (post == null) {
                return gone();
            }
            for (Fav fav : app.favs) {
                if (fav.userId.equals(viewer.id) && fav.postId.equals(post.id)) {
                    fav.removed = true;
                }
            }
            return Reply.ok(true);
        }));

        server.on("report.shareReport", call -> {
            Map<String, String> report = new LinkedHashMap<>();
            for (String name : new String[]{"target_id", "target_type", "from_source", "is_share"}) {
                report.put(name, call.param(name));
            }
            app.shareReports.add(report);
            if ("1".equals(call.param("target_type"))) {
                Post post = app.post(call.param("target_id"));
                if (post == null) {
                    return gone();
                }
                if ("1".equals(call.param("is_share"))) {
                    post.share++;
                }
            }
            return Reply.ok(true);
        });

        // Comments.
        server.on("trendspost.list", call -> {
            Post post = app.post(call.param("trends_id"));
            if (post == null) {
                return gone();
            }
            User viewer = app.caller(call);
            String type = call.param("type");
            List<Comment> section = new ArrayList<>();
            for (Comment comment : app.comments.values()) {
                boolean first = comment.postId.equals(post.id) && "0".equals(comment.parentId);
                if (first && ("2".equals(type) ? comment.level == 2
                        : !"1".equals(type) || comment.level != 2 && comment.good > 0)) {
                    section.add(comment);
                }
            }
            section.sort(AppState.NEWEST_COMMENT);
            if (!"0".equals(type)) {
                section.sort((a, b) -> b.good - a.good);
            }
            int size = "1".equals(type) ? HOT_PAGE : PAGE;
            Page<Comment> page = AppState.after(section, call.param("last_id"), c -> c.id, c -> true, size);
            List<JSONObject> items = new ArrayList<>();
            for (Comment comment : page.items) {
                List<Comment> replies = app.replies(comment);
                JSONObject item = app.firstComment(comment, viewer, replies.subList(0, Math.min(FIRST_REPLIES, replies.size())));
                if ("1".equals(type)) {
                    item.put("level", 1); // a hot comment: neither excellent (2) nor plain (0)
                }
                items.add(item);
            }
            return page(items, page.more, size);
        });

        server.on("trendspost.childlist", call -> {
            Comment parent = app.comment(call.param("post_id"));
            if (parent == null || !"0".equals(parent.parentId)) {
                return Reply.error("603", "该评论已不存在");
            }
            Page<Comment> page = AppState.after(app.replies(parent), call.param("last_id"), c -> c.id, c -> true, PAGE);
            Reply reply = Reply.ok(app.firstComment(parent, app.caller(call), page.items));
            reply.top.put("list_size", PAGE);
            reply.top.put("more", page.more ? 1 : 0);
            return reply;
        });

        server.on("trendspost.add", loggedIn(app, (call, viewer) -> {
            Post post = app.post(call.param("trends_id"));
            if (post == null) {
                return gone();
            }
            String parentId = orZero(call.param("parent_id"));
            Comment parent = null;
            if (!"0".equals(parentId)) {
                parent = app.comment(parentId);
                if (parent == null || !parent.postId.equals(post.id) || !"0".equals(parent.parentId)) {
                    return gone();
                }
            }
            Comment comment = new Comment();
            comment.id = app.newId();
            comment.postId = post.id;
            comment.userId = viewer.id;
            comment.parentId = parentId;
            comment.toPostId = orZero(call.param("to_post_id"));
            comment.toUserId = orZero(call.param("to_user_id"));
            comment.content = call.param("content");
            comment.time = AppState.now();
            app.comments.put(comment.id, comment);
            notifyAuthor(app, comment, post, parent);
            Reply reply = Reply.ok(comment.id);
            reply.top.put("list_size", PAGE);
            return reply;
        }));

        // Notifications and my comments.
        server.on("notification.list", loggedIn(app, (call, viewer) -> {
            List<Notice> mine = new ArrayList<>();
            for (Notice notice : app.notices) {
                if (notice.userId.equals(viewer.id)) {
                    mine.add(0, notice);
                }
            }
            if (!mine.isEmpty()) {
                viewer.readNotice = Math.max(viewer.readNotice, mine.get(0).json.getLongValue("id"));
            }
            Page<Notice> page = AppState.after(mine, call.param("last_id"), n -> n.json.getString("id"), n -> true, PAGE);
            List<JSONObject> items = new ArrayList<>();
            for (Notice notice : page.items) {
                items.add(notice.json);
            }
            return page(items, page.more, PAGE);
        }));

        server.on("notification.getunread", loggedIn(app, (call, viewer) -> {
            int unread = 0;
            for (Notice notice : app.notices) {
                if (notice.userId.equals(viewer.id) && notice.json.getLongValue("id") > viewer.readNotice) {
                    unread++;
                }
            }
            return Reply.ok(Collections.singletonMap("un_read", String.valueOf(unread)));
        }));

        server.on("user.mypost", loggedIn(app, (call, viewer) -> {
            List<Comment> mine = new ArrayList<>();
            for (Comment comment : app.comments.values()) {
                if (comment.userId.equals(viewer.id)) {
                    mine.add(comment);
                }
            }
            mine.sort(AppState.NEWEST_COMMENT);
            Page<Comment> page = AppState.after(mine, call.param("last_id"), c -> c.id, c -> true, PAGE);
            List<JSONObject> items = new ArrayList<>();
            for (Comment comment : page.items) {
                items.add(myComment(app, comment, viewer));
            }
            return page(items, page.more, PAGE);
        }));

        // Users.
        server.on("user.loginwiththird", call -> {
            String openId = call.param("open_id");
            if (openId == null || openId.isEmpty()) {
                return Reply.error("400", "登录信息错误");
            }
            String openKey = call.param("third_type") + ":" + openId;
            User user = null;
            for (User u : app.users.values()) {
                if (openKey.equals(u.openKey)) {
                    user = u;
                }
            }
            if (user == null) {
                JSONObject info = JSON.parseObject(call.param("json"));
                String nickname = info.getString("nickname") == null ? "" : info.getString("nickname").trim();
                Reply refused = nicknameRefused(app, nickname, null);
                if (refused != null) {
                    return refused;
                }
                user = new User();
                user.id = app.newId();
                user.openKey = openKey;
                user.nickname = nickname;
                user.sex = info.getIntValue("sex");
                user.avatar = info.getString("avatar");
                user.created = AppState.now();
                app.users.put(user.id, user);
            }
            if (user.token.isEmpty()) {
                user.token = ApiServer.md5("token:" + user.id + ":" + System.nanoTime());
            }
            return Reply.ok(app.user(user, true));
        });

        server.on("user.getuserinfo", loggedIn(app, (call, viewer) -> Reply.ok(app.user(viewer, false))));

        server.on("user.userugc", call -> {
            User user = app.users.get(call.param("user_id"));
            if (user == null) {
                return noUser();
            }
            int trends = 0, good = 0, share = 0, favs = 0, god = 0, comments = 0, replies = 0;
            for (Post post : app.posts.values()) {
                if (!post.gone && post.userId.equals(user.id)) {
                    trends++;
                    good += post.good;
                    share += post.share;
                }
            }
            for (Fav fav : app.favs) {
                if (!fav.removed && fav.userId.equals(user.id) && app.post(fav.postId) != null) {
                    favs++;
                }
            }
            for (Comment comment : app.comments.values()) {
                if (comment.userId.equals(user.id) && app.comment(comment.id) != null) {
                    comments++;
                    replies += "0".equals(comment.parentId) ? 0 : 1;
                    god += comment.level == 2 ? 1 : 0;
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("fav_count", String.valueOf(favs));
            data.put("god_comment_count", String.valueOf(god));
            data.put("good_count", String.valueOf(good));
            data.put("trends_count", String.valueOf(trends));
            data.put("replay_count", String.valueOf(replies));
            data.put("share_count", String.valueOf(share));
            data.put("post_count", String.valueOf(comments));
            data.put("special_count", "0");
            return Reply.ok(data);
        });

        server.on("user.getotheruserinfo", call -> {
            User user = app.users.get(call.param("user_id"));
            if (user == null) {
                return noUser();
            }
            User viewer = app.caller(call);
            JSONObject data = new JSONObject(true);
            data.put("user_id", user.id);
            data.put("nickname", user.nickname);
            data.put("avatar", user.avatar);
            data.put("signature", user.signature);
            data.put("sex", user.sex);
            data.put("attentions", app.countFollows(user.id, true));
            data.put("fans", app.countFollows(user.id, false));
            data.put("attended", viewer != null && app.follows(viewer.id, user.id) ? 1 : 0);
            return Reply.ok(data);
        });

        server.on("user.followsfans", call -> {
            String userId = call.param("user_id");
            boolean following = "1".equals(call.param("type"));
            List<JSONObject> rows = new ArrayList<>();
            for (Follow follow : app.follows) {
                if ((following ? follow.from : follow.to).equals(userId)) {
                    User user = app.users.get(following ? follow.to : follow.from);
                    JSONObject row = new JSONObject(true);
                    row.put("user_id", user.id);
                    row.put("nickname", user.nickname);
                    row.put("avatar", user.avatar);
                    row.put("signature", user.signature);
                    row.put("create_time", String.valueOf(follow.time));
                    rows.add(0, row);
                }
            }
            Page<JSONObject> page = AppState.after(rows, call.param("last_id"), r -> r.getString("user_id"), r -> true, PAGE);
            return page(page.items, page.more, PAGE);
        });

        server.on("user.follow", loggedIn(app, (call, viewer) -> {
            User target = app.users.get(call.param("user_id_b"));
            if (target == null) {
                return noUser();
            }
            if (target == viewer) {
                return Reply.error("400", "不能关注自己");
            }
            boolean follow = "1".equals(call.param("operate_type"));
            app.follows.removeIf(f -> f.from.equals(viewer.id) && f.to.equals(target.id));
            if (follow) {
                Follow f = new Follow();
                f.from = viewer.id;
                f.to = target.id;
                f.time = AppState.now();
                app.follows.add(f);
            }
            return Reply.ok(true);
        }));

        // One field per call (nickname, signature or sex), or the avatar when the call uploads a file.
        server.on("user.updateuserinfo", loggedIn(app, (call, viewer) -> {
            if (call.file != null) {
                viewer.avatar = AppState.HOST + "/static/uploads/" + store(app, "avatar_", call);
                return Reply.ok(app.user(viewer, false));
            }
            String nickname = call.param("nickname");
            String signature = call.param("signature");
            String sex = call.param("sex");
            if (nickname != null) {
                Reply refused = nicknameRefused(app, nickname.trim(), viewer);
                if (refused != null) {
                    return refused;
                }
                viewer.nickname = nickname.trim();
            } else if (signature != null) {
                if (signature.replaceAll("[\r\n]", "").length() > MAX_SIGNATURE) {
                    return Reply.error("400", "签名不能超过" + MAX_SIGNATURE + "个字");
                }
                viewer.signature = signature;
            } else if ("1".equals(sex) || "2".equals(sex)) {
                viewer.sex = Integer.parseInt(sex);
            } else {
                return Reply.error("400", "参数错误");
            }
            return Reply.ok(app.user(viewer, false));
        }));
    }

    /** The code and message for an unacceptable nickname (719 empty, 718 not 3–12 characters, 717 taken), or null. */
    private static Reply nicknameRefused(AppState app, String nickname, User self) {
        if (nickname.isEmpty()) {
            return Reply.error("719", "昵称不能为空");
        }
        int length = nickname.codePointCount(0, nickname.length());
        if (length < 3 || length > 12) {
            return Reply.error("718", "昵称长度为3~12个字符");
        }
        for (User user : app.users.values()) {
            if (user != self && nickname.equals(user.nickname)) {
                return Reply.error("717", "昵称已被使用");
            }
        }
        return null;
    }

    /** A comment reminder for the author of what the new comment answers (the post, or the comment replied to). */
    private static void notifyAuthor(AppState app, Comment comment, Post post, Comment parent) {
        Comment target = parent;
        if (parent != null && !"0".equals(comment.toPostId) && app.comment(comment.toPostId) != null) {
            target = app.comment(comment.toPostId);
        }
        String to = target == null ? post.userId : target.userId;
        if (to.equals(comment.userId)) {
            return;
        }
        User from = app.users.get(comment.userId);
        User toUser = app.users.get(to);
        JSONObject json = new JSONObject(true);
        json.put("id", app.newId());
        json.put("action_type", target == null ? "1" : "2");
        json.put("create_time", String.valueOf(comment.time));
        json.put("from_id", comment.id);
        json.put("from_pre_id", comment.parentId);
        json.put("from_type", "2");
        json.put("from_content", comment.content);
        json.put("from_user_id", from.id);
        json.put("from_username", from.nickname);
        json.put("from_user_avatar", from.avatar);
        json.put("to_id", target == null ? post.id : target.id);
        json.put("to_type", target == null ? "1" : "2");
        json.put("to_parent_id", parent == null ? "0" : parent.id);
        json.put("to_content", target == null ? post.content : target.content);
        json.put("to_user_id", toUser.id);
        json.put("to_username", toUser.nickname);
        json.put("update_time", String.valueOf(comment.time));
        Notice notice = new Notice();
        notice.userId = to;
        notice.json = json;
        app.notices.add(notice);
    }

    /** One of the user's comments as user.mypost lists it (MyCommentBean). */
    private static JSONObject myComment(AppState app, Comment comment, User viewer) {
        Post post = app.posts.get(comment.postId);
        Comment answered = "0".equals(comment.parentId) ? null
                : app.comments.get("0".equals(comment.toPostId) ? comment.parentId : comment.toPostId);
        JSONObject json = new JSONObject(true);
        json.put("id", comment.id);
        json.put("trends_id", comment.postId);
        json.put("parent_id", comment.parentId);
        json.put("content", comment.content);
        json.put("nickname", viewer.nickname);
        json.put("avatar", viewer.avatar);
        json.put("publish_time", String.valueOf(comment.time));
        boolean parentGone = answered != null && app.comment(answered.id) == null;
        json.put("parent_content", answered == null ? "" : parentGone ? "该评论已被删除" : answered.content);
        json.put("parent_user_name", answered == null ? "" : app.users.get(answered.userId).nickname);
        json.put("parent_status", parentGone ? "0" : "1");
        json.put("trend_content", post.gone ? "该动态已被删除" : post.content);
        json.put("trend_user_name", app.users.get(post.userId).nickname);
        json.put("trend_status", post.gone ? "0" : "1");
        return json;
    }

    /** Keeps the call's file in memory under /static/uploads/{prefix}{MD5 of the bytes}.{ext}; returns that path. */
    private static String store(AppState app, String prefix, ApiCall call) {
        String fileName = call.fileName == null ? "" : call.fileName.toLowerCase();
        int dot = fileName.lastIndexOf('.');
        Upload upload = new Upload();
        upload.bytes = call.file;
        upload.ext = dot < 0 || dot == fileName.length() - 1 ? "jpg" : fileName.substring(dot + 1);
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(call.file));
            if (image != null) {
                upload.width = image.getWidth();
                upload.height = image.getHeight();
            }
        } catch (IOException ignored) {
            // not a picture the JDK reads: no size
        }
        String path = prefix + md5(call.file) + "." + upload.ext;
        app.uploads.put(path, upload);
        return path;
    }

    /** The upload an URL of this server names, or null. */
    private static Upload upload(AppState app, String url) {
        String prefix = AppState.HOST + "/static/uploads/";
        return url != null && url.startsWith(prefix) ? app.uploads.get(url.substring(prefix.length())) : null;
    }

    /** An uploaded picture as a dynamic's picture (full size and thumbnail are the same file). */
    private static JSONObject picture(String url, Upload upload) {
        JSONObject json = new JSONObject(true);
        json.put("ext", upload.ext);
        json.put("source_url", url);
        json.put("url", url);
        json.put("width", upload.width);
        json.put("height", upload.height);
        return json;
    }

    private static void serveUpload(HttpExchange exchange, AppState app) throws IOException {
        Upload upload = app.uploads.get(exchange.getRequestURI().getPath().substring("/static/uploads/".length()));
        if (upload == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String ext = upload.ext.equals("jpg") ? "jpeg" : upload.ext;
        exchange.getResponseHeaders().set("Content-Type", "image/" + ext);
        exchange.sendResponseHeaders(200, upload.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(upload.bytes);
        }
    }

    /** Who reads a feed: the logged-in user, else the device. */
    private static String viewerKey(ApiCall call, User viewer) {
        return viewer != null ? "user:" + viewer.id : "device:" + call.params.get("deviceId");
    }

    /** A list reply whose list_size is the page size the server used. */
    private static Reply page(List<?> items, boolean more, int pageSize) {
        Reply reply = Reply.page(items, more);
        reply.top.put("list_size", pageSize);
        return reply;
    }

    /** A method for a logged-in caller; a call without one answers 401. */
    private interface UserMethod {
        Reply handle(ApiCall call, User viewer);
    }

    private static ApiServer.Method loggedIn(AppState app, UserMethod method) {
        return call -> {
            User viewer = app.caller(call);
            return viewer == null ? notLoggedIn() : method.handle(call, viewer);
        };
    }

    private static Reply notLoggedIn() {
        return Reply.error("401", "请先登录");
    }

    private static Reply gone() {
        return Reply.error("603", "该动态已不存在");
    }

    private static Reply noUser() {
        return Reply.error("601", "用户不存在");
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String orZero(String value) {
        return value == null || value.isEmpty() ? "0" : value;
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
