/* Server stand-in, common screens part: an article's detail (recommendArticle/7002: its content,
 * the shop or dish it links to, sharing, the user's favourite), a dish's detail with its shop
 * (zUserOrder/menuDetail, built from the same shop menu the shop page reads) and the red-packet
 * offer after an order (redPacket/6001). Data: data-common.json ("articleDetails" by article id,
 * "purseShare"); articles, shops, dishes and orders come from data.json. */
package server;

import java.util.List;
import java.util.Map;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

public final class PartCommon {
    private PartCommon() {
    }

    public static void register(FingerlifeServer s) {
        s.route("recommendArticle/7002", r -> article(s, r));
        s.route("zUserOrder/menuDetail", r -> menuDetail(s, r));
        s.route("redPacket/6001", r -> purseShare(s, r));
    }

    /**
     * recommendArticle/7002: the article "id" as the detail screen shows it; "7002" = found. itemType
     * is what the article leads to ("4" a shop, "5" a dish, else the article's own type); isCollect
     * "1" when userId keeps it as a favourite.
     */
    static Map<String, Object> article(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> a = s.articleById(r.get("id"));
        if (a == null) {
            return error("7003", "文章不存在");
        }
        Map<String, Object> more = map(map(s.data, "articleDetails"), str(a, "id"));
        Map<String, Object> author = s.mediaUser(str(a, "mediaId"));
        if (author == null) {
            author = s.userById(str(a, "mediaId"));
        }
        Map<String, Object> recom = new java.util.LinkedHashMap<String, Object>();
        recom.put("title", str(a, "title"));
        recom.put("createTime", str(a, "createTime"));
        recom.put("createName", author == null ? "" : author.containsKey("name") ? str(author, "name")
                : str(author, "nickname"));
        recom.put("itemType", more.containsKey("linkType") ? str(more, "linkType") : str(a, "itemType"));
        recom.put("cafeteriaId", str(more, "cafeteriaId"));
        recom.put("menuId", str(more, "menuId"));
        recom.put("canShare", more.containsKey("canShare") ? str(more, "canShare") : "0");
        recom.put("shareTitle", str(more, "shareTitle"));
        recom.put("shareDescription", str(more, "shareDescription"));
        recom.put("imgUrlShare", str(more, "imgUrlShare"));
        recom.put("isCollect", s.isFavourite(r.get("userId"), "2", str(a, "id")) ? "1" : "0");
        recom.put("content", a.containsKey("content") ? str(a, "content")
                : more.containsKey("content") ? str(more, "content") : "<p>" + str(a, "title") + "</p>");
        Map<String, Object> reply = reply("7002");
        reply.put("recom", recom);
        return reply;
    }

    /**
     * zUserOrder/menuDetail: the dish "menuId" with its shop (cafeteriaInfo) and the shop's coupon
     * sets the user can still take, as the shop's menu (zUserOrder/menuList) gives them; "3100".
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> menuDetail(FingerlifeServer s, FingerlifeServer.Request r) {
        String menuId = r.get("menuId");
        for (Map<String, Object> shop : PartTakeout.allShops(s)) {
            if (FingerlifeServer.dishOf(shop, menuId) == null) {
                continue;
            }
            FingerlifeServer.Request menuRequest = new FingerlifeServer.Request("zUserOrder/menuList",
                    "cafeteriaId=" + str(shop, "id") + "&userId=" + r.get("userId"), null, new byte[0]);
            Map<String, Object> menu = PartHigh.menuList(s, menuRequest);
            for (Map<String, Object> category : (List<Map<String, Object>>) (List<?>) menu.get("menuCategoryList")) {
                for (Map<String, Object> dish : list(category, "menuList")) {
                    if (str(dish, "id").equals(menuId)) {
                        Map<String, Object> info = new java.util.LinkedHashMap<String, Object>(dish);
                        info.put("cafeteriaId", str(shop, "id"));
                        info.put("summary", str(FingerlifeServer.dishOf(shop, menuId), "title"));
                        info.put("shareTitle", str(dish, "title"));
                        info.put("shareDescription", str(shop, "title"));
                        Map<String, Object> reply = reply("3100");
                        reply.put("menuInfo", info);
                        reply.put("cafeteriaInfo", menu.get("cafeteriaInfo"));
                        reply.put("couponSetList", menu.get("couponSetList"));
                        return reply;
                    }
                }
            }
        }
        return error("3101", "菜品不存在");
    }

    /**
     * redPacket/6001: after an order is paid (audit 1 accepted, 2 delivering, 3 done) and worth at
     * least purseShare.minMoney, the user is offered a red packet to share ("6000", popUpBonus "1"
     * with its page, logo and words); smaller orders get popUpBonus "0", an unknown or unpaid order
     * "6001".
     */
    static Map<String, Object> purseShare(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> order = s.orderById(r.get("orderId"));
        String audit = order == null ? "" : str(order, "audit");
        if (!audit.equals("1") && !audit.equals("2") && !audit.equals("3")) {
            return error("6001", "订单不存在或未支付");
        }
        double money = 0;
        for (Map<String, Object> item : list(order, "items")) {
            money += num(s.dishById(str(item, "dishId")), "price") * num(item, "count");
        }
        Map<String, Object> share = map(s.data, "purseShare");
        Map<String, Object> reply = reply("6000");
        boolean offered = money >= num(share, "minMoney");
        reply.put("popUpBonus", offered ? "1" : "0");
        if (offered) {
            reply.put("bonusUrl", str(share, "bonusUrl") + str(order, "id"));
            reply.put("bonusLogo", str(share, "bonusLogo"));
            reply.put("title", str(share, "title"));
            reply.put("content", str(share, "content"));
        }
        return reply;
    }
}
