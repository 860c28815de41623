/* Server stand-in, home part: the home search's hot words (zHomePage/3006) and its results
 * (zHomePage/3007). Data: data-home.json ("homeHotSearches": the shop ids offered as hot words,
 * in order); shops, dishes and cities come from data.json. */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.FingerlifeServer.distance;
import static server.FingerlifeServer.isOpen;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;
import static server.FingerlifeServer.stringList;

public final class PartHome {
    static final int PAGE_SIZE = 10;

    private PartHome() {
    }

    public static void register(FingerlifeServer s) {
        s.route("zHomePage/3006", r -> hotWords(s));
        s.route("zHomePage/3007", r -> search(s, r));
    }

    /** The audit state of an order as the server holds it now; null when there is no such order. */
    public static String orderAudit(FingerlifeServer s, String orderId) {
        synchronized (s) {
            Map<String, Object> order = s.orderById(orderId);
            return order == null ? null : str(order, "audit");
        }
    }

    /** Whether the user has the shop among the favourites (as userOrder/1708 leaves them). */
    public static boolean isFavouriteShop(FingerlifeServer s, String userId, String shopId) {
        synchronized (s) {
            return s.isFavourite(userId, "0", shopId);
        }
    }

    /** The module a shop belongs to (takeout 1 when the data names none). */
    static int belong(Map<String, Object> shop) {
        int belong = (int) num(shop, "belong");
        return belong > 0 ? belong : 1;
    }

    /** zHomePage/3006: the hot words — shop names the user can tap straight into; "3000". */
    static Map<String, Object> hotWords(FingerlifeServer s) {
        List<Object> words = new ArrayList<Object>();
        for (String id : stringList(s.data, "homeHotSearches")) {
            Map<String, Object> shop = s.shopById(id);
            if (shop != null) {
                Map<String, Object> w = new LinkedHashMap<String, Object>();
                w.put("salename", str(shop, "title"));
                w.put("cafeteriaId", id);
                w.put("belong", belong(shop));
                words.add(w);
            }
        }
        Map<String, Object> reply = reply("3000");
        reply.put("researchCafeteriaList", words);
        return reply;
    }

    /**
     * zHomePage/3007: the shops of the city at latitude/longitude whose name or a dish's name
     * contains key, nearest first, page currentPage (from 1) of 10: "3000". Nothing found: "3004"
     * with the city's shops as suggestions.
     */
    static Map<String, Object> search(FingerlifeServer s, FingerlifeServer.Request r) {
        String key = r.get("key").toLowerCase(Locale.ROOT);
        double lat = r.getDouble("latitude", 0);
        double lng = r.getDouble("longitude", 0);
        Map<String, Object> city = s.cityAt(lat, lng);
        List<Map<String, Object>> inCity = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : list(s.data, "shops")) {
            if (city != null && !str(shop, "cityCode").equals(str(city, "code"))) {
                continue;
            }
            inCity.add(shop);
            boolean match = !key.isEmpty() && str(shop, "title").toLowerCase(Locale.ROOT).contains(key);
            for (Map<String, Object> dish : list(shop, "dishes")) {
                match |= !key.isEmpty() && str(dish, "title").toLowerCase(Locale.ROOT).contains(key);
            }
            if (match) {
                found.add(shop);
            }
        }
        boolean none = found.isEmpty();
        List<Map<String, Object>> rows = none ? inCity : found;
        Collections.sort(rows, Comparator.comparingDouble(shop ->
                distance(lat, lng, num(shop, "latitude"), num(shop, "longitude"))));
        int page = Math.max(1, r.getInt("currentPage", 1));
        List<Object> out = new ArrayList<Object>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            out.add(row(s, rows.get(i), lat, lng));
        }
        Map<String, Object> reply = reply(none ? "3004" : "3000");
        reply.put("totalPage", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        reply.put("cafeteriaList", out);
        return reply;
    }

    /** One shop as a search row (HomeSearchResultBean). */
    static Map<String, Object> row(FingerlifeServer s, Map<String, Object> shop, double lat, double lng) {
        double metres = distance(lat, lng, num(shop, "latitude"), num(shop, "longitude"));
        int belong = belong(shop);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", str(shop, "id"));
        row.put("title", str(shop, "title"));
        row.put("logo", str(shop, "logo"));
        row.put("belong", belong);
        row.put("belongName", belong == 2 ? "品质生活" : "外卖");
        row.put("distance", metres < 1000 ? Math.round(metres) + "m"
                : String.format(Locale.US, "%.1fkm", metres / 1000));
        row.put("sPrice", num(shop, "startPrice"));
        row.put("spend", (int) num(shop, "prepareMinutes") + (int) Math.round(metres / 250));
        row.put("grade", (int) Math.round(num(shop, "grade")));
        row.put("isOpen", isOpen(shop) ? 1 : 0);
        row.put("deliveryName", "商家配送");
        row.put("isOpenArrival", "0");
        List<Object> favourable = new ArrayList<Object>();
        String fullCut = str(shop, "fullCut");
        if (!fullCut.isEmpty()) {
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("name", fullCut);
            f.put("belong", belong);
            favourable.add(f);
        }
        row.put("logoList", favourable);
        row.put("showFavorableNum", favourable.size());
        row.put("mapx", num(shop, "longitude"));
        row.put("mapy", num(shop, "latitude"));
        return row;
    }
}
