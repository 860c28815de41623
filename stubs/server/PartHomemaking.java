/* Server stand-in, homemaking part: the service types, areas and sort orders, housekeeping
 * companies near a point (by service type and area, nearest or best-selling first), a company's
 * details and comments, its staff (by service, best-selling first) and a staff member's page and
 * comments, favourite companies and staff, booking a company or one of its staff (belong 13
 * orders), the order's detail, cancel, complaint and comment, and search by name or service.
 * Data: data-homemaking.json. */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static server.FingerlifeServer.distance;
import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.now;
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
        for (Map<String, Object> o : list(s.data, "sisterOrders")) {
            s.orders.add(new LinkedHashMap<String, Object>(o));
        }
        s.route("mobileSisters/1004", r -> comments(s, companyById(s, r.get("compId")), r));
        s.route("mobileSisters/1005", r -> staffFilters(s, r));
        s.route("mobileSisters/1006", r -> staff(s, r));
        s.route("mobileSisters/1007", r -> sisterDetail(s, r));
        s.route("mobileSisters/1008", r -> comments(s, sisterById(s, r.get("sisterId")), r));
        s.route("mobileSisters/1009", r -> bookInit(s, r, false));
        s.route("mobileSisters/1010", r -> bookInit(s, r, true));
        s.route("mobileSisters/1011", r -> generate(s, r));
        s.route("mobileSisters/1012", r -> orderDetail(s, r));
        s.route("mobileSisters/1014", r -> complain(s, r));
        s.route("mobileSisters/1015", r -> comment(s, r));
        s.route("mobileSisters/1018", r -> search(s, r));
        s.route("mobileSisters/1019", r -> cancel(s, r));
    }

    static Map<String, Object> companyById(FingerlifeServer s, String id) {
        for (Map<String, Object> c : list(s.data, "sisterCompanies")) {
            if (str(c, "compId").equals(id)) {
                return c;
            }
        }
        return null;
    }

    static Map<String, Object> sisterById(FingerlifeServer s, String id) {
        for (Map<String, Object> c : list(s.data, "sisters")) {
            if (str(c, "sisterId").equals(id)) {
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

    /** mobileSisters/1016: toggles a favourite company (type 0) or staff member (type 1); "1000" collected, "1001" no longer. */
    static Map<String, Object> collect(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1002", "请先登录");
        }
        boolean staff = "1".equals(r.get("type"));
        if (staff ? sisterById(s, r.get("sisterId")) == null : companyById(s, r.get("sisterId")) == null) {
            return error("1003", staff ? "家政人员不存在" : "家政公司不存在");
        }
        Set<String> set = s.favourites.get(str(user, "id"));
        if (set == null) {
            set = new HashSet<String>();
            s.favourites.put(str(user, "id"), set);
        }
        String key = (staff ? "technician:" : "sister:") + r.get("sisterId");
        if (set.remove(key)) {
            return reply("1001");
        }
        set.add(key);
        return reply("1000");
    }

    /** Whether the user has the company among the favourites, for checks from outside the package. */
    public static boolean collected(FingerlifeServer s, String userId, String compId) {
        synchronized (s) {
            return s.isFavourite(userId, "sister", compId);
        }
    }

    /** Whether the user has the staff member among the favourites, for checks from outside the package. */
    public static boolean staffCollected(FingerlifeServer s, String userId, String sisterId) {
        synchronized (s) {
            return s.isFavourite(userId, "technician", sisterId);
        }
    }

    /** The homemaking orders of a user, for checks from outside the package. */
    public static List<Map<String, Object>> orders(FingerlifeServer s, String userId) {
        synchronized (s) {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : s.orders) {
                if (str(o, "userId").equals(userId) && (int) num(o, "belong") == 13) {
                    mine.add(o);
                }
            }
            return mine;
        }
    }

    /** The homemaking order with the id, for checks from outside the package; null when there is none. */
    public static Map<String, Object> order(FingerlifeServer s, String id) {
        synchronized (s) {
            Map<String, Object> o = s.orderById(id);
            return o != null && (int) num(o, "belong") == 13 ? o : null;
        }
    }

    static int page(FingerlifeServer.Request r) {
        return Math.max(0, r.getInt("currentPage", 0));
    }

    /** One page of rows ("pageNum" rows a page, "currentPage" from 0) with totalPage; "1000". */
    static Map<String, Object> paged(List<Object> all, FingerlifeServer.Request r) {
        int size = Math.max(1, r.getInt("pageNum", 10));
        int page = page(r);
        List<Object> rows = new ArrayList<Object>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            rows.add(all.get(i));
        }
        Map<String, Object> reply = reply("1000");
        reply.put("totalPage", (all.size() + size - 1) / size);
        reply.put("record", rows);
        return reply;
    }

    static List<Object> services(FingerlifeServer s, List<String> ids) {
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> sv : list(s.data, "sisterServices")) {
            if (ids.contains(str(sv, "serviceId"))) {
                found.add(sv);
            }
        }
        return found;
    }

    /** commentType 1 good (4-5 stars), 2 medium (3), 3 bad (1-2), else all. */
    static boolean ofRank(Map<String, Object> comment, int rank) {
        double star = num(comment, "starNum");
        return rank == 1 ? star >= 4 : rank == 2 ? star >= 3 && star < 4 : rank == 3 ? star < 3 : true;
    }

    /**
     * mobileSisters/1004 (company, compId) and 1008 (staff, sisterId): the comments of one rank,
     * newest first, paged, with the count of each rank in countMap; "1000".
     */
    static Map<String, Object> comments(FingerlifeServer s, Map<String, Object> owner, FingerlifeServer.Request r) {
        if (owner == null) {
            return error("1001", "评论对象不存在");
        }
        List<Map<String, Object>> all = list(owner, "comments");
        all.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int rank = r.getInt("commentType", 0);
        List<Object> rows = new ArrayList<Object>();
        int[] counts = new int[4];
        for (Map<String, Object> c : all) {
            for (int i = 0; i < 4; i++) {
                counts[i] += ofRank(c, i) ? 1 : 0;
            }
            if (ofRank(c, rank)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(c);
                row.put("answers", new ArrayList<Object>());
                rows.add(row);
            }
        }
        Map<String, Object> countMap = new LinkedHashMap<String, Object>();
        countMap.put("allCount", counts[0]);
        countMap.put("goodCount", counts[1]);
        countMap.put("mediumCount", counts[2]);
        countMap.put("badCount", counts[3]);
        Map<String, Object> reply = paged(rows, r);
        reply.put("countMap", countMap);
        return reply;
    }

    /** mobileSisters/1005: the services a company offers and the sort orders, to filter its staff; "1000". */
    static Map<String, Object> staffFilters(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> c = companyById(s, r.get("compId"));
        if (c == null) {
            return error("1001", "家政公司不存在");
        }
        Map<String, Object> reply = reply("1000");
        reply.put("allSisterServices", services(s, stringList(c, "services")));
        reply.put("sort", list(s.data, "sisterSorts"));
        return reply;
    }

    static Map<String, Object> staffRow(FingerlifeServer s, Map<String, Object> p) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("sisterId", str(p, "sisterId"));
        row.put("sisterLogo", str(p, "sisterLogo"));
        row.put("sisterName", str(p, "sisterName"));
        row.put("services", serviceNames(s, p));
        row.put("grade", num(p, "grade"));
        row.put("isOpen", (int) num(p, "isOpen"));
        row.put("salesCount", (int) num(p, "salesCount"));
        row.put("cateLogo", "");
        return row;
    }

    /** mobileSisters/1006: a company's staff offering serviceId (empty = any), best-selling first for sortId 2; paged. */
    static Map<String, Object> staff(FingerlifeServer s, FingerlifeServer.Request r) {
        String service = r.get("serviceId");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : list(s.data, "sisters")) {
            if (str(p, "compId").equals(r.get("compId"))
                    && (service.isEmpty() || stringList(p, "services").contains(service))) {
                found.add(p);
            }
        }
        if ("2".equals(r.get("sortId"))) {
            found.sort(Comparator.comparingDouble((Map<String, Object> p) -> -num(p, "salesCount")));
        }
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> p : found) {
            rows.add(staffRow(s, p));
        }
        return paged(rows, r);
    }

    /** mobileSisters/1007: a staff member, the certificates, the comments and whether the user collected them; "1000". */
    static Map<String, Object> sisterDetail(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> p = sisterById(s, r.get("sisterId"));
        if (p == null) {
            return error("1001", "家政人员不存在");
        }
        Map<String, Object> detail = staffRow(s, p);
        detail.put("summary", str(p, "summary"));
        detail.put("isCollection", s.isFavourite(r.get("userId"), "technician", str(p, "sisterId")) ? "1" : "0");
        List<Object> icons = new ArrayList<Object>();
        for (String url : stringList(p, "aptitudeIcons")) {
            Map<String, Object> icon = new LinkedHashMap<String, Object>();
            icon.put("iconUrl", url);
            icons.add(icon);
        }
        List<Object> comments = new ArrayList<Object>();
        for (Map<String, Object> cm : list(p, "comments")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(cm);
            row.put("answers", new ArrayList<Object>());
            comments.add(row);
        }
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("sisterDetail", detail);
        record.put("sisterAptitudeIcon", icons);
        record.put("comments", comments);
        Map<String, Object> reply = reply("1000");
        reply.put("record", record);
        return reply;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new java.util.Date());
    }

    /** mobileSisters/1009 (compId) and 1010 (sisterId): what a booking shows — who, the services offered, now; "1000". */
    static Map<String, Object> bookInit(FingerlifeServer s, FingerlifeServer.Request r, boolean staff) {
        Map<String, Object> p = staff ? sisterById(s, r.get("sisterId")) : null;
        Map<String, Object> c = companyById(s, staff ? str(p, "compId") : r.get("compId"));
        if (c == null || (staff && p == null)) {
            return error("1001", staff ? "家政人员不存在" : "家政公司不存在");
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("compId", str(c, "compId"));
        info.put("compName", str(c, "compName"));
        info.put("complogo", str(c, "complogo"));
        info.put("grade", num(staff ? p : c, "grade"));
        info.put("salesCount", (int) num(staff ? p : c, "salesCount"));
        info.put("today", today());
        if (staff) {
            info.put("sisterId", str(p, "sisterId"));
            info.put("sisterName", str(p, "sisterName"));
            info.put("sisterlogo", str(p, "sisterLogo"));
        }
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put(staff ? "sisterInfo" : "compInfo", info);
        record.put(staff ? "sisterServices" : "compServices", services(s, stringList(staff ? p : c, "services")));
        Map<String, Object> reply = reply("1000");
        reply.put("record", record);
        return reply;
    }

    /**
     * mobileSisters/1011: books the company (or one of its staff, sisterId) for the chosen services
     * (serverList) at serviceTime, not before today, at the address; a new order waits for the
     * company (audit 1). "1000" + record.orderId/orderNum/createTime.
     */
    static Map<String, Object> generate(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1002", "请先登录");
        }
        Map<String, Object> c = companyById(s, r.get("companyId"));
        Map<String, Object> p = r.get("sisterId").isEmpty() ? null : sisterById(s, r.get("sisterId"));
        if (c == null || (!r.get("sisterId").isEmpty() && (p == null || !str(p, "compId").equals(str(c, "compId"))))) {
            return error("1003", "家政公司或人员不存在");
        }
        if ((int) num(c, "isOpen") != 1 || (p != null && (int) num(p, "isOpen") != 1)) {
            return error("1004", "暂停接单");
        }
        List<String> offered = stringList(p != null ? p : c, "services");
        List<String> names = new ArrayList<String>();
        Object chosen = Json.parse(r.get("serverList").isEmpty() ? "[]" : r.get("serverList"));
        for (Object o : chosen instanceof List ? (List<?>) chosen : new ArrayList<Object>()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> sv = o instanceof Map ? (Map<String, Object>) o : null;
            if (sv == null || !offered.contains(str(sv, "id"))) {
                return error("1005", "不提供该服务项目");
            }
            names.add(str(sv, "message"));
        }
        if (names.isEmpty()) {
            return error("1005", "请选择服务项目");
        }
        String time = r.get("serviceTime");
        if (!time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}") || time.substring(0, 10).compareTo(today().substring(0, 10)) < 0) {
            return error("1006", "请选择上门时间");
        }
        if (r.get("street").isEmpty() || r.get("mobile").isEmpty()) {
            return error("1007", "请输入上门地址");
        }
        int next = 9200;
        for (Map<String, Object> o : s.orders) {
            try {
                next = Math.max(next, Integer.parseInt(str(o, "id")));
            } catch (NumberFormatException e) {
                // ids that are not numbers do not take part
            }
        }
        String id = String.valueOf(next + 1);
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("id", id);
        order.put("ordernum", "JZ" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date()) + id);
        order.put("userId", str(user, "id"));
        order.put("compId", str(c, "compId"));
        order.put("sisterId", p == null ? "" : str(p, "sisterId"));
        order.put("belong", 13);
        order.put("audit", "1");
        order.put("orderType", "1");
        order.put("createTime", now());
        order.put("serviceTime", time);
        order.put("services", String.join(" ", names));
        order.put("isComment", "0");
        order.put("cdStatus", "0");
        order.put("complaint", "0");
        order.put("cancelState", "0");
        order.put("isBook", 0);
        order.put("remark", r.get("remark"));
        order.put("address", r.get("street"));
        order.put("userName", r.get("userName"));
        order.put("mobile", r.get("mobile"));
        order.put("title", str(c, "compName"));
        order.put("items", new ArrayList<Object>());
        s.orders.add(order);
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("orderId", id);
        record.put("orderNum", str(order, "ordernum"));
        record.put("createTime", str(order, "createTime"));
        Map<String, Object> reply = reply("1000");
        reply.put("record", record);
        return reply;
    }

    /** mobileSisters/1012: a homemaking order's details (type 1) or status (type 2), the type echoed; "1000". */
    static Map<String, Object> orderDetail(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> o = order(s, r.get("orderId"));
        if (o == null) {
            return error("1001", "订单不存在");
        }
        Map<String, Object> c = companyById(s, str(o, "compId"));
        Map<String, Object> p = sisterById(s, str(o, "sisterId"));
        String audit = str(o, "audit");
        Map<String, Object> rec = new LinkedHashMap<String, Object>();
        rec.put("orderId", str(o, "id"));
        rec.put("ordernum", str(o, "ordernum"));
        rec.put("userId", str(o, "userId"));
        rec.put("belong", "13");
        rec.put("compId", str(o, "compId"));
        rec.put("compName", str(c, "compName"));
        rec.put("compMobile", str(c, "servicePhone"));
        rec.put("sisterId", str(o, "sisterId"));
        rec.put("sisterName", str(p, "sisterName"));
        rec.put("sisterMobile", str(p, "mobile"));
        rec.put("isTechnician", p == null ? "0" : "1");
        rec.put("services", str(o, "services"));
        rec.put("audit", audit);
        rec.put("cancelState", str(o, "cancelState"));
        rec.put("complaint", str(o, "complaint"));
        rec.put("complaintTime", str(o, "complaintTime"));
        rec.put("isComment", str(o, "isComment"));
        rec.put("cdStatus", str(o, "cdStatus"));
        rec.put("createTime", str(o, "createTime"));
        rec.put("onTime", "1".equals(audit) ? "" : str(o, "createTime"));
        rec.put("confirmTime", "3".equals(audit) ? str(o, "serviceTime") : "");
        rec.put("cancelTime", str(o, "cancelTime"));
        rec.put("loseTime", "5".equals(audit) ? str(o, "serviceTime") : "");
        rec.put("visitTime", str(o, "serviceTime"));
        rec.put("remark", str(o, "remark"));
        rec.put("address", str(o, "address"));
        rec.put("userName", str(o, "userName"));
        rec.put("mobile", str(o, "mobile"));
        rec.put("servicePhone", str(map(s.data, "sisterSettings"), "servicePhone"));
        Map<String, Object> reply = reply("1000");
        reply.put("type", r.getInt("type", 1));
        reply.put("record", rec);
        return reply;
    }

    /** mobileSisters/1019: the user cancels an order the company has not yet taken (audit 1); "1000". */
    static Map<String, Object> cancel(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> o = order(s, r.get("orderId"));
        if (o == null) {
            return error("1001", "订单不存在");
        }
        if (!"1".equals(str(o, "audit"))) {
            return error("1001", "订单当前状态不能取消");
        }
        o.put("audit", "4");
        o.put("cancelState", "2");
        o.put("cancelTime", now());
        return reply("1000");
    }

    /** mobileSisters/1014: a complaint (complaintContent, a valid complaintMobile) about an order, once; "1000". */
    static Map<String, Object> complain(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> o = order(s, r.get("orderId"));
        if (o == null) {
            return error("1001", "订单不存在");
        }
        if ("1".equals(str(o, "complaint"))) {
            return error("1002", "已经投诉过了");
        }
        if (r.get("complaintContent").isEmpty() || !r.get("complaintMobile").matches("1\\d{10}")) {
            return error("1003", "请填写投诉内容和联系方式");
        }
        o.put("complaint", "1");
        o.put("complaintTime", now());
        o.put("complaintContent", r.get("complaintContent"));
        return reply("1000");
    }

    @SuppressWarnings("unchecked")
    static void addComment(Map<String, Object> owner, Map<String, Object> comment) {
        if (!(owner.get("comments") instanceof List)) {
            owner.put("comments", new ArrayList<Object>());
        }
        ((List<Object>) owner.get("comments")).add(new LinkedHashMap<String, Object>(comment));
    }

    /**
     * mobileSisters/1015: the user's comment (grade 1-5, content) on a confirmed, not yet commented
     * order, kept with the company and the staff member who served; "1000".
     */
    static Map<String, Object> comment(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> o = order(s, r.get("orderId"));
        if (o == null) {
            return error("1001", "订单不存在");
        }
        int grade = r.getInt("grade", 0);
        if (!"3".equals(str(o, "audit")) || !"0".equals(str(o, "isComment"))) {
            return error("1002", "订单当前状态不能评价");
        }
        if (grade < 1 || grade > 5 || r.get("content").isEmpty()) {
            return error("1003", "请填写评价");
        }
        Map<String, Object> user = s.userById(str(o, "userId"));
        String mobile = str(user, "mobile");
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        comment.put("commentId", "hcm" + str(o, "id"));
        comment.put("nickname", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
        comment.put("starNum", grade);
        comment.put("commentsContent", r.get("content"));
        comment.put("createTime", now());
        comment.put("replyState", "0");
        addComment(companyById(s, str(o, "compId")), comment);
        Map<String, Object> p = sisterById(s, str(o, "sisterId"));
        if (p != null) {
            addComment(p, comment);
        }
        o.put("isComment", "1");
        return reply("1000");
    }

    /**
     * mobileSisters/1018: companies (searchType 0) or staff (1) whose name or services hold the
     * keyword, in the city cityId (empty = any); paged.
     */
    static Map<String, Object> search(FingerlifeServer s, FingerlifeServer.Request r) {
        String keyword = r.get("keyword");
        String city = r.get("cityId");
        boolean staff = "1".equals(r.get("searchType"));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> c : list(s.data, "sisterCompanies")) {
            boolean inCity = city.length() < 4 || str(c, "areaId").startsWith(city.substring(0, 4));
            if (keyword.isEmpty() || !inCity) {
                continue;
            }
            if (!staff && (str(c, "compName").contains(keyword) || serviceNames(s, c).contains(keyword))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("compId", str(c, "compId"));
                row.put("compName", str(c, "compName"));
                row.put("complogo", str(c, "complogo"));
                row.put("services", serviceNames(s, c));
                row.put("isOpen", String.valueOf((int) num(c, "isOpen")));
                row.put("cateLogo", "");
                rows.add(row);
            }
            for (Map<String, Object> p : staff ? list(s.data, "sisters") : new ArrayList<Map<String, Object>>()) {
                if (str(p, "compId").equals(str(c, "compId"))
                        && (str(p, "sisterName").contains(keyword) || serviceNames(s, p).contains(keyword))) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("sisterId", str(p, "sisterId"));
                    row.put("sisterName", str(p, "sisterName"));
                    row.put("complogo", str(p, "sisterLogo"));
                    row.put("services", serviceNames(s, p));
                    row.put("compName", str(c, "compName"));
                    row.put("isOpen", String.valueOf((int) num(p, "isOpen")));
                    rows.add(row);
                }
            }
        }
        return paged(rows, r);
    }
}
