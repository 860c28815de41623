/* Server stand-in, homemaking part: the service types, areas and sort orders, housekeeping
 * companies near a point (by service type and area, nearest or best-selling first), a company's
 * details and comments, and favourite companies. Data: data-homemaking.json. */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.FingerlifeServer.distance;
import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;
import static server.FingerlifeServer.stringList;

public class PartHomemaking {

    public static void register(FingerlifeServer s) {
        s.route("mobileSisters/1001", r -> filters(s));
        s.route("mobileSisters/1002", r -> companies(s, r));
        s.route("mobileSisters/1003", r -> company(s, r));
        s.route("mobileSisters/1016", r -> collect(s, r));
    }

    static Map<String, Object> companyById(FingerlifeServer s, String id) {
        for (Map<String, Object> c : list(s.data, "sisterCompanies")) {
            if (str(c, "compId").equals(id)) {
                return c;
            }
        }
        return null;
    }

    static String serviceNames(FingerlifeServer s, Map<String, Object> company) {
        StringBuilder names = new StringBuilder();
        for (String id : stringList(company, "services")) {
            for (Map<String, Object> sv : list(s.data, "sisterServices")) {
                if (str(sv, "serviceId").equals(id)) {
                    names.append(names.length() > 0 ? " " : "").append(str(sv, "serviceName"));
                }
            }
        }
        return names.toString();
    }

    /** mobileSisters/1001: the service types (all and hot), the areas and the sort orders; "1000". */
    static Map<String, Object> filters(FingerlifeServer s) {
        List<Object> hot = new ArrayList<Object>();
        for (Map<String, Object> sv : list(s.data, "sisterServices")) {
            if ("1".equals(str(sv, "isHot"))) {
                hot.add(sv);
            }
        }
        Map<String, Object> reply = reply("1000");
        reply.put("allSisterServices", list(s.data, "sisterServices"));
        reply.put("hotSisterServices", hot);
        reply.put("areas", list(s.data, "sisterAreas"));
        reply.put("sort", list(s.data, "sisterSorts"));
        return reply;
    }

    /**
     * mobileSisters/1002: the companies within serviceKm of longitude/latitude offering serviceId
     * in areaId (empty = any), nearest first or (sortId 2) best-selling first; pages from 0; "1000".
     */
    static Map<String, Object> companies(FingerlifeServer s, FingerlifeServer.Request r) {
        double lat = r.getDouble("latitude", 0);
        double lng = r.getDouble("longitude", 0);
        String service = r.get("serviceId");
        String area = r.get("areaId");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : list(s.data, "sisterCompanies")) {
            double d = distance(lat, lng, num(c, "latitude"), num(c, "longitude"));
            if (d <= num(map(s.data, "sisterSettings"), "serviceKm") * 1000
                    && (service.isEmpty() || stringList(c, "services").contains(service))
                    && (area.isEmpty() || str(c, "areaId").equals(area))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("compId", str(c, "compId"));
                row.put("complogo", str(c, "complogo"));
                row.put("compName", str(c, "compName"));
                row.put("services", serviceNames(s, c));
                row.put("distance", String.valueOf(Math.round(d)));
                row.put("isOpen", (int) num(c, "isOpen"));
                row.put("salesCount", (int) num(c, "salesCount"));
                row.put("cateLogo", "");
                found.add(row);
            }
        }
        found.sort("2".equals(r.get("sortId"))
                ? Comparator.comparingInt((Map<String, Object> m) -> -(Integer) m.get("salesCount"))
                : Comparator.comparingLong((Map<String, Object> m) -> Long.parseLong(str(m, "distance"))));
        int size = Math.max(1, r.getInt("pageSize", 10));
        int page = Math.max(0, r.getInt("pageNum", 0));
        List<Object> rows = new ArrayList<Object>();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            rows.add(found.get(i));
        }
        Map<String, Object> reply = reply("1000");
        reply.put("totalPage", (found.size() + size - 1) / size);
        reply.put("record", rows);
        return reply;
    }

    /** mobileSisters/1003: a company with its comments and whether the user collected it; "1000". */
    static Map<String, Object> company(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> c = companyById(s, r.get("compId"));
        if (c == null) {
            return error("1001", "家政公司不存在");
        }
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"compId", "compName", "complogo", "address", "summary", "servicePhone"}) {
            record.put(key, str(c, key));
        }
        record.put("salesCount", (int) num(c, "salesCount"));
        record.put("grade", num(c, "grade"));
        record.put("services", serviceNames(s, c));
        record.put("isCollection", s.isFavourite(r.get("userId"), "sister", str(c, "compId")) ? "1" : "0");
        List<Object> comments = new ArrayList<Object>();
        for (Map<String, Object> cm : list(c, "comments")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(cm);
            row.put("answers", new ArrayList<Object>());
            comments.add(row);
        }
        record.put("comments", comments);
        Map<String, Object> reply = reply("1000");
        reply.put("record", record);
        return reply;
    }

    /** mobileSisters/1016: toggles a favourite company (type 0); "1000" collected, "1001" no longer. */
    static Map<String, Object> collect(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1002", "请先登录");
        }
        if (companyById(s, r.get("sisterId")) == null) {
            return error("1003", "家政公司不存在");
        }
        Set<String> set = s.favourites.get(str(user, "id"));
        if (set == null) {
            set = new HashSet<String>();
            s.favourites.put(str(user, "id"), set);
        }
        if (set.remove("sister:" + r.get("sisterId"))) {
            return reply("1001");
        }
        set.add("sister:" + r.get("sisterId"));
        return reply("1000");
    }

    /** Whether the user has the company among the favourites, for checks from outside the package. */
    public static boolean collected(FingerlifeServer s, String userId, String compId) {
        return s.isFavourite(userId, "sister", compId);
    }
}
