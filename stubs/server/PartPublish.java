/* Server stand-in, publishing part (the media host): real-name certification requests
 * (MediaUser/CertificationAudit; the photos' upload token is PartQiniu's), following and fans
 * (follow/follow, follow/getFollow, follow/getFans, likeArticle/ifLike), liking articles
 * (likeArticle/like), an author's own articles (recommend/getMeNewsList) and another author's
 * (recommend/getNewsList with mediaId), deleting and publishing articles (recommend/deleteNews,
 * recommend/postArticle). Authors are media users (data.json "mediaUsers") and certified app users;
 * data-publish.json adds a certified author ("publishUsers") with articles of their own
 * ("publishArticles", in no recommend group). Replies use "code" "0" = done. */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.FingerlifeServer.byId;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.str;
import static server.FingerlifeServer.stringList;

public final class PartPublish {
    final FingerlifeServer s;
    /** Likes as "userId/articleId". */
    final Set<String> likes = new HashSet<String>();
    int nextId = 1;

    private PartPublish(FingerlifeServer s) {
        this.s = s;
    }

    public static void register(FingerlifeServer s) {
        PartPublish part = new PartPublish(s);
        for (Map<String, Object> u : list(s.data, "publishUsers")) {
            s.users.add(new LinkedHashMap<String, Object>(u));
        }
        articles(s).addAll(list(s.data, "publishArticles"));
        s.route("MediaUser/CertificationAudit", part::certify);
        s.route("follow/follow", part::follow);
        s.route("follow/getFollow", part::follows);
        s.route("follow/getFans", part::fans);
        s.route("likeArticle/ifLike", part::ifFollowed);
        s.route("likeArticle/like", part::like);
        s.route("recommend/getMeNewsList", r -> part.byAuthor(r, true));
        final FingerlifeServer.Endpoint news = s.routes.get("recommend/getNewsList");
        s.route("recommend/getNewsList", r -> r.get("mediaId").isEmpty() && news != null ? news.answer(r)
                : part.byAuthor(r, false));
        s.route("recommend/deleteNews", part::delete);
        s.route("recommend/postArticle", part::post);
    }

    /** The live article list of the server (the recommend tab reads the same). */
    @SuppressWarnings("unchecked")
    static List<Object> articles(FingerlifeServer s) {
        Object v = s.data.get("articles");
        if (!(v instanceof List)) {
            v = new ArrayList<Object>();
            s.data.put("articles", v);
        }
        return (List<Object>) v;
    }

    /** The articles of an author, for checks from outside the package. */
    public static List<Map<String, Object>> articlesOf(FingerlifeServer s, String mediaId) {
        synchronized (s) {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : list(s.data, "articles")) {
                if (str(a, "mediaId").equals(mediaId)) {
                    mine.add(a);
                }
            }
            return mine;
        }
    }

    /** The ids a user follows, for checks from outside the package. */
    public static List<String> followsOf(FingerlifeServer s, String userId) {
        synchronized (s) {
            return stringList(s.userById(userId), "follows");
        }
    }

    /** A user's certification state ("0" in review, "1" certified, "2" refused, "3" none). */
    public static String identState(FingerlifeServer s, String userId) {
        synchronized (s) {
            return str(s.userById(userId), "identState");
        }
    }

    /** The photo keys of a user's certification request: ID card front, holding the card. */
    public static String[] certificationPhotos(FingerlifeServer s, String userId) {
        synchronized (s) {
            Map<String, Object> user = s.userById(userId);
            return new String[] {str(user, "idCardPhoto"), str(user, "pictureWithIdCard")};
        }
    }

    static Map<String, Object> code(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** An author's name and avatar: a media user or an app user. */
    String[] author(String id) {
        Map<String, Object> media = s.mediaUser(id);
        if (media != null) {
            return new String[] {str(media, "name"), str(media, "avatar")};
        }
        Map<String, Object> user = s.userById(id);
        return user == null ? null : new String[] {str(user, "nickname"), str(user, "avatar")};
    }

    int fansCount(String id) {
        int n = 0;
        for (Map<String, Object> u : s.users) {
            if (stringList(u, "follows").contains(id)) {
                n++;
            }
        }
        return n;
    }

    /**
     * MediaUser/CertificationAudit: a user without a pending or granted certification sends name,
     * an 18-character ID number, province, city and both uploaded photo keys; it then waits for
     * review (state "0"). code 0 (a number).
     */
    Map<String, Object> certify(FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userInfoId"));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        String state = str(user, "identState");
        String error = user == null ? "用户不存在" : "0".equals(state) ? "认证审核中" : "1".equals(state) ? "已认证"
                : r.get("realName").trim().isEmpty() ? "请输入真实姓名"
                : !r.get("idEntity").matches("\\d{17}[\\dXx]") ? "身份证号格式不正确"
                : r.get("provinceId").isEmpty() || r.get("cityId").isEmpty() ? "请选择城市"
                : r.get("idCardPhoto").isEmpty() || r.get("pictureWithIdCard").isEmpty() ? "请上传身份证照片" : null;
        if (error != null) {
            reply.put("code", 1);
            reply.put("msg", error);
            return reply;
        }
        user.put("identState", "0");
        user.put("realName", r.get("realName"));
        user.put("idEntity", r.get("idEntity"));
        user.put("idCardPhoto", r.get("idCardPhoto"));
        user.put("pictureWithIdCard", r.get("pictureWithIdCard"));
        reply.put("code", 0);
        reply.put("msg", "提交成功，请等待审核");
        return reply;
    }

    /** follow/follow: toggles userId following followUserId; type "0" now following, "1" not. */
    Map<String, Object> follow(FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        String target = r.get("followUserId");
        if (user == null || author(target) == null || target.equals(str(user, "id"))) {
            Map<String, Object> reply = code("1", "操作失败");
            reply.put("type", "");
            return reply;
        }
        List<String> follows = stringList(user, "follows");
        boolean now = !follows.remove(target);
        if (now) {
            follows.add(target);
        }
        user.put("follows", follows);
        Map<String, Object> reply = code("0", now ? "关注成功" : "取消关注成功");
        reply.put("type", now ? "0" : "1");
        return reply;
    }

    static List<Object> page(List<?> all, FingerlifeServer.Request r) {
        int size = Math.max(1, r.getInt("pageSize", 10));
        int page = Math.max(1, r.getInt("pageNo", 1));
        return new ArrayList<Object>(all.subList(Math.min(all.size(), (page - 1) * size),
                Math.min(all.size(), page * size)));
    }

    static int pages(List<?> all, FingerlifeServer.Request r) {
        int size = Math.max(1, r.getInt("pageSize", 10));
        return (all.size() + size - 1) / size;
    }

    /** follow/getFollow: whom userId follows, newest first. */
    Map<String, Object> follows(FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return code("1", "用户不存在");
        }
        List<Object> rows = new ArrayList<Object>();
        List<String> follows = stringList(user, "follows");
        Collections.reverse(follows);
        for (String id : follows) {
            String[] a = author(id);
            if (a != null) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("followUserId", id);
                m.put("followName", a[0]);
                m.put("fansCount", String.valueOf(fansCount(id)));
                m.put("avatar", a[1]);
                rows.add(m);
            }
        }
        Map<String, Object> list = new LinkedHashMap<String, Object>();
        list.put("list", page(rows, r));
        list.put("pages", pages(rows, r));
        Map<String, Object> reply = code("0", "");
        reply.put("followList", list);
        return reply;
    }

    /**
     * follow/getFans: who follows followUserId. type "0" = the fan is a certified author (has a page
     * and can be followed back), state "1" = followed back.
     */
    Map<String, Object> fans(FingerlifeServer.Request r) {
        Map<String, Object> me = s.userById(r.get("followUserId"));
        if (me == null) {
            return code("1", "用户不存在");
        }
        List<Object> rows = new ArrayList<Object>();
        List<String> mine = stringList(me, "follows");
        for (Map<String, Object> u : s.users) {
            if (stringList(u, "follows").contains(str(me, "id"))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("userId", str(u, "id"));
                m.put("followName", str(u, "nickname"));
                m.put("fansCount", String.valueOf(fansCount(str(u, "id"))));
                m.put("avatar", str(u, "avatar"));
                m.put("type", "1".equals(str(u, "identState")) ? "0" : "1");
                m.put("state", mine.contains(str(u, "id")) ? "1" : "0");
                rows.add(m);
            }
        }
        Map<String, Object> list = new LinkedHashMap<String, Object>();
        list.put("list", page(rows, r));
        list.put("pages", pages(rows, r));
        Map<String, Object> reply = code("0", "");
        reply.put("fansList", list);
        return reply;
    }

    /** likeArticle/ifLike: whether user id follows followUserId: followType "0" yes, "1" no. */
    Map<String, Object> ifFollowed(FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("id"));
        boolean followed = stringList(user, "follows").contains(r.get("followUserId"));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("followType", followed ? "0" : "1");
        reply.put("followMsg", followed ? "已关注" : "未关注");
        boolean liked = likes.contains(r.get("id") + "/" + r.get("articleId"));
        reply.put("likeType", liked ? "0" : "1");
        reply.put("likeMsg", liked ? "已点赞" : "");
        return reply;
    }

    /** likeArticle/like: toggles the user's like of an article, counted in its likeCount. */
    Map<String, Object> like(FingerlifeServer.Request r) {
        Map<String, Object> a = byId(list(s.data, "articles"), r.get("articleId"));
        if (s.userById(r.get("userId")) == null || a == null) {
            return code("1", "操作失败");
        }
        String key = r.get("userId") + "/" + str(a, "id");
        boolean liked = likes.add(key);
        if (!liked) {
            likes.remove(key);
        }
        a.put("likeCount", Math.max(0, (long) num(a, "likeCount") + (liked ? 1 : -1)));
        return code("0", liked ? "点赞成功。" : "取消赞成功。");
    }

    /** recommend/getMeNewsList, recommend/getNewsList with mediaId: an author's articles, newest first. */
    Map<String, Object> byAuthor(FingerlifeServer.Request r, boolean own) {
        String id = r.get("mediaId");
        String[] who = author(id);
        if (who == null) {
            return code("1", "用户不存在");
        }
        List<Map<String, Object>> found = articlesOf(s, id);
        found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> a : found) {
            Map<String, Object> row = s.articleRow(a);
            row.put("createName", who[0]);
            row.put("avatar", who[1]);
            row.put("mediaState", own && !"1".equals(str(a, "state")) && a.containsKey("state") ? "0" : "1");
            rows.add(row);
        }
        Map<String, Object> newList = new LinkedHashMap<String, Object>();
        newList.put("list", page(rows, r));
        newList.put("pages", pages(rows, r));
        newList.put("pageNum", Math.max(1, r.getInt("pageNo", 1)));
        newList.put("total", rows.size());
        Map<String, Object> reply = code("0", "");
        reply.put("newList", newList);
        return reply;
    }

    /** recommend/deleteNews: removes an article; success "true". */
    Map<String, Object> delete(FingerlifeServer.Request r) {
        Map<String, Object> a = byId(list(s.data, "articles"), r.get("id"));
        Map<String, Object> reply = code(a == null ? "1" : "0", a == null ? "文章不存在" : "删除成功");
        reply.put("success", a == null ? "false" : "true");
        if (a != null) {
            articles(s).remove(a);
        }
        return reply;
    }

    /**
     * recommend/postArticle: a certified user's new article (title, description, content, category,
     * showType and its pictures as uploaded files). It waits for review (state "0") and belongs to
     * the category's recommend group once approved.
     */
    Map<String, Object> post(FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null || !"1".equals(str(user, "identState"))) {
            return code("1", "您还没有通过认证");
        }
        if (r.get("title").trim().isEmpty() || r.get("content").trim().isEmpty()) {
            return code("1", "请填写标题和正文");
        }
        List<String> images = new ArrayList<String>();
        for (String k : new String[] {"addImgUrloOriginal1", "addImgUrloOriginal2", "addImgUrloOriginal3",
                "addImgUrloOriginal4", "addImgUrloOriginal5"}) {
            if (!r.get(k).isEmpty()) {
                images.add("upload/article/" + r.get(k).replaceAll("[^A-Za-z0-9._-]", "_"));
            }
        }
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("id", "p" + str(user, "id") + "-" + (nextId++));
        a.put("groups", new ArrayList<Object>());
        a.put("cityCode", r.get("cityId"));
        a.put("title", r.get("title").trim());
        a.put("description", r.get("description"));
        a.put("content", r.get("content"));
        a.put("categoryId", r.get("categoryId"));
        a.put("showType", r.getInt("showType", 1));
        a.put("itemType", "1");
        a.put("mediaId", str(user, "id"));
        a.put("createTime", FingerlifeServer.now());
        a.put("readAmount", 0);
        a.put("likeCount", 0);
        a.put("images", images);
        a.put("canShare", r.get("canShare"));
        a.put("state", "0");
        articles(s).add(a);
        Map<String, Object> reply = code("0", "发布成功");
        reply.put("id", str(a, "id"));
        return reply;
    }
}
