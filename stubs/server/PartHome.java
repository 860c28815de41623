/* Server stand-in, home part: the home search's hot words (zHomePage/3006) and its results
 * (zHomePage/3007). Data: data-home.json ("homeHotSearches": the ids of the shops, homemaking
 * companies and chefs offered as hot words, in order; "hotSearchModules": the module each search
 * screen's category code names); shops and dishes of every module (PartTakeout.allShops),
 * homemaking companies (data-homemaking.json), chefs (data-cook.json) and cities come from the
 * other data files. */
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
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;
import static server.FingerlifeServer.stringList;

public final class PartHome {
    static final int PAGE_SIZE = 10;

    private PartHome() {
    }

    public static void register(FingerlifeServer s) {
        s.route("zHomePage/3006", r -> hotWords(s, r));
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

    /**
     * zHomePage/3006: the hot words — names of shops, homemaking companies (belong 13) and chefs
     * (belong 11) the user can tap straight into, of the module the request's category names (all
     * modules for the home's 0); "3000".
     */
    static Map<String, Object> hotWords(FingerlifeServer s, FingerlifeServer.Request r) {
        int module = (int) num(map(s.data, "hotSearchModules"), r.get("category"));
        List<Object> words = new ArrayList<Object>();
        for (String id : stringList(s.data, "homeHotSearches")) {
            Map<String, Object> shop = s.shopById(id);
            Map<String, Object> company = PartHomemaking.companyById(s, id);
            Map<String, Object> chef = PartCook.chef(s, id);
            int belong = shop != null ? belong(shop) : company != null ? 13 : chef != null ? 11 : 0;
            if (belong > 0 && (module == 0 || belong == module)) {
                Map<String, Object> w = new LinkedHashMap<String, Object>();
                w.put("salename", shop != null ? str(shop, "title") : company != null ? str(company, "compName") : str(chef, "name"));
                w.put("cafeteriaId", id);
                w.put("belong", belong);
                words.add(w);
            }
        }
        Map<String, Object> reply = reply("3000");
        reply.put("researchCafeteriaList", words);
        return reply;
    }

    /**
     * zHomePage/3007: the shops of every module (PartTakeout.allShops) and the homemaking companies
     * (belong 13) of the city at latitude/longitude whose name, a dish's name or a service's name
     * contains key, only those of the module "belong" when the request names one; by module, nearest
     * first, page currentPage (from 1) of 10: "3000". Nothing found: "3004" with the city's shops
     * (of that module) as suggestions.
     */
    static Map<String, Object> search(FingerlifeServer s, FingerlifeServer.Request r) {
        String key = r.get("key").toLowerCase(Locale.ROOT);
        double lat = r.getDouble("latitude", 0);
        double lng = r.getDouble("longitude", 0);
        int module = r.getInt("belong", 0);
        Map<String, Object> city = s.cityAt(lat, lng);
        List<Map<String, Object>> inCity = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> candidates = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : PartTakeout.allShops(s)) {
            if (city == null || str(shop, "cityCode").equals(str(city, "code"))) {
                candidates.add(shop);
            }
        }
        for (Map<String, Object> c : list(s.data, "sisterCompanies")) {
            if (city == null || str(c, "areaId").startsWith(str(city, "code").substring(0, 4))) {
                Map<String, Object> company = new LinkedHashMap<String, Object>(c);
                company.put("id", str(c, "compId"));
                company.put("title", str(c, "compName"));
                company.put("logo", str(c, "complogo"));
                company.put("belong", 13);
                company.put("services", PartHomemaking.serviceNames(s, c));
                candidates.add(company);
            }
        }
        for (Map<String, Object> shop : candidates) {
            if (module > 0 && belong(shop) != module) {
                continue;
            }
            inCity.add(shop);
            boolean match = !key.isEmpty() && (str(shop, "title").toLowerCase(Locale.ROOT).contains(key)
                    || str(shop, "services").contains(key));
            for (Map<String, Object> dish : list(shop, "dishes")) {
                match |= !key.isEmpty() && str(dish, "title").toLowerCase(Locale.ROOT).contains(key);
            }
            if (match) {
                found.add(shop);
            }
        }
        boolean none = found.isEmpty();
        List<Map<String, Object>> rows = none ? inCity : found;
        Collections.sort(rows, Comparator.comparingInt((Map<String, Object> shop) -> belong(shop)).thenComparingDouble(shop ->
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

    /** The module names the search rows are grouped under. */
    static final Map<Integer, String> MODULE_NAMES = new LinkedHashMap<Integer, String>();
    static {
        String[] names = {"1", "外卖", "2", "品质生活", "5", "校园", "7", "早餐", "9", "超市", "13", "家政", "17", "品牌旗舰店"};
        for (int i = 0; i < names.length; i += 2) {
            MODULE_NAMES.put(Integer.valueOf(names[i]), names[i + 1]);
        }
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
        row.put("belongName", MODULE_NAMES.getOrDefault(belong, "外卖"));
        row.put("summary", str(shop, "services"));
        row.put("sellcount", (int) num(shop, "salesCount"));
        row.put("distance", metres < 1000 ? Math.round(metres) + "m"
                : String.format(Locale.US, "%.1fkm", metres / 1000));
        row.put("sPrice", num(shop, "startPrice"));
        row.put("spend", (int) num(shop, "prepareMinutes") + (int) Math.round(metres / 250));
        row.put("grade", (int) Math.round(num(shop, "grade")));
        row.put("isOpen", shop.containsKey("compId") ? (int) num(shop, "isOpen") : isOpen(shop) ? 1 : 0);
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
