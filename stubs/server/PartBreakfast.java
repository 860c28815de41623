/* Part of the server stand-in: the breakfast module (belong 7). Its shop list and filters are
 * street/1602 and 1601 (PartTakeout, by category); street/1603 gives the combos of the coming week
 * from the breakfast shops that deliver to the point. Shops in data-breakfast.json "breakfastShops",
 * each dish with the weekdays (1 Monday .. 7 Sunday) it is served on.
 */
package server;

import static server.FingerlifeServer.distance;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PartBreakfast {

    private PartBreakfast() {
    }

    public static void register(FingerlifeServer s) {
        s.route("street/1603", r -> combos(s, r));
    }

    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * street/1603: the next seven days from today (comboList: id, weekday, date, week), each with
     * the combos served that day by the breakfast shops within breakfastRadius of mapy/mapx; "1600".
     */
    static Map<String, Object> combos(FingerlifeServer s, FingerlifeServer.Request r) {
        double lat = r.getDouble("mapy", 0);
        double lng = r.getDouble("mapx", 0);
        double radius = num(s.data, "breakfastRadius");
        List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : list(s.data, "breakfastShops")) {
            if (distance(lat, lng, num(shop, "latitude"), num(shop, "longitude")) <= radius) {
                near.add(shop);
            }
        }
        Calendar day = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<Object> days = new ArrayList<Object>();
        for (int i = 0; i < 7; i++) {
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            List<Object> menus = new ArrayList<Object>();
            for (Map<String, Object> shop : near) {
                for (Map<String, Object> dish : list(shop, "dishes")) {
                    Object served = dish.get("days");
                    if (served instanceof List && ((List<?>) served).contains((long) weekday)) {
                        Map<String, Object> menu = new LinkedHashMap<String, Object>();
                        menu.put("id", str(dish, "id"));
                        menu.put("title", str(dish, "title"));
                        menu.put("price", num(dish, "price"));
                        menu.put("sales", PartTakeout.dishSold(s, str(dish, "id")));
                        menu.put("imgRoute", str(dish, "img"));
                        menu.put("summary", str(dish, "summary"));
                        menu.put("isSpecial", "0");
                        menu.put("isCombo", "1");
                        menu.put("cafeteriaId", str(shop, "id"));
                        menu.put("mapx", num(shop, "longitude"));
                        menu.put("mapy", num(shop, "latitude"));
                        menu.put("total", PartTakeout.stock(s, str(dish, "id")));
                        menus.add(menu);
                    }
                }
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", String.valueOf(i + 1));
            row.put("weekday", WEEK[weekday - 1]);
            row.put("date", date.format(day.getTime()));
            row.put("week", String.valueOf(weekday));
            row.put("menuList", menus);
            days.add(row);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> reply = reply("1600");
        reply.put("comboList", days);
        reply.put("adinfolist", new ArrayList<Object>());
        Map<String, Object> adDisplay = new LinkedHashMap<String, Object>();
        adDisplay.put("value", 0);
        reply.put("adDisplay", adDisplay);
        return reply;
    }
}
