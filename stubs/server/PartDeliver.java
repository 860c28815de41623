/* The server stand-in's city delivery (同城配送, belong 14) part: the delivery orders of
 * data-deliver.json "deliverOrders" of its user 10014 ("deliverUsers") (帮我送 ptType 0, 帮我买 ptType 1, 帮我取 ptType 2), their
 * detail and status (theOrder/1505, answered through PartTakeout.orderDetail for belong 14) and
 * their comment (zdptOrder/1220). Cancel, confirm and refund (zdptOrder/1506, zdptOrder/1509,
 * userPay/1403) are FingerlifeServer's order actions; paying is PartTakeout's api/userPay/140x. */
package server;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PartDeliver {
    static final int BELONG = 14;

    private PartDeliver() {
    }

    public static void register(FingerlifeServer s) {
        // the customer of the delivery orders (pay password in memory, as PartTakeout.payPassword reads it)
        for (Map<String, Object> u : list(s.data, "deliverUsers")) {
            s.users.add(new LinkedHashMap<String, Object>(u));
        }
        for (Map<String, Object> o : list(s.data, "deliverOrders")) {
            Map<String, Object> order = new LinkedHashMap<String, Object>(o);
            // an order without a time (the unpaid one) was placed just now, so its time to pay runs
            order.putIfAbsent("createTime", FingerlifeServer.now());
            s.orders.add(order);
        }
        s.route("zdptOrder/1220", r -> comment(s, r));
    }

    static boolean isDeliver(Map<String, Object> order) {
        return (int) num(order, "belong") == BELONG;
    }

    /**
     * theOrder/1505 for a delivery order: both the detail (type 1) and the status (type 2) keys, as
     * the status screen reads one or the other and OrderDeliveryActivity (no type) reads both.
     */
    static Map<String, Object> orderDetail(FingerlifeServer s, FingerlifeServer.Request r, Map<String, Object> order) {
        String audit = str(order, "audit");
        Map<String, Object> reply = reply("1500");
        reply.put("type", r.get("type").isEmpty() ? "1" : r.get("type"));
        for (String key : new String[] {"userId", "ordernum", "audit", "orderType", "createTime", "payTime", "ontime",
                "serviceTime", "title", "ptType", "sendName", "sendMobile", "sendAddress", "receiveName",
                "receiveMobile", "receiveAddress", "purchaseAddress", "commodityName", "commodityPrice", "remark",
                "takeTime", "distance", "weight", "emsName", "emsNo", "predictTime", "dUserName", "dMobile",
                "isComment"}) {
            reply.put(key, str(order, key));
        }
        // the status screen reads the receiver's phone under this spelling
        reply.put("reveiveMobile", str(order, "receiveMobile"));
        reply.put("dmobile", str(order, "dMobile"));
        reply.put("dPrice", num(order, "dPrice"));
        reply.put("rewardPrice", num(order, "rewardPrice"));
        reply.put("subtractPrice", num(order, "subtractPrice"));
        reply.put("price", num(order, "price"));
        reply.put("isComplaint", str(order, "complaint").isEmpty() ? "0" : "1");
        reply.put("complaintTime", "");
        String cancelState = str(order, "cancelState");
        reply.put("cancelState", "4".equals(audit) && cancelState.isEmpty() ? "2" : cancelState);
        reply.put("cancelTime", "4".equals(audit) ? FingerlifeServer.now() : "");
        reply.put("refundingTime", "5".equals(audit) || "6".equals(audit) ? FingerlifeServer.now() : "");
        reply.put("refundedTime", "6".equals(audit) ? FingerlifeServer.now() : "");
        reply.put("refundedMoney", "6".equals(audit) ? num(order, "price") : 0.0);
        reply.put("servicePhone", str(map(s.data, "app"), "customPhone"));
        reply.put("systemTime", FingerlifeServer.now());
        Map<String, Object> bonus = new LinkedHashMap<String, Object>();
        bonus.put("popUpBonus", "0");
        reply.put("bonus", bonus);
        Map<String, Object> wap = new LinkedHashMap<String, Object>();
        wap.put("logo", "");
        wap.put("title", str(order, "title"));
        wap.put("content", "我在指动生活下了一单" + str(order, "title"));
        wap.put("url", "");
        reply.put("wap", wap);
        return reply;
    }

    /** zdptOrder/1220: the comment on a received delivery order, as PartTakeout keeps it. */
    static Map<String, Object> comment(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> order = s.orderById(r.get("orderId"));
        if (order == null || !isDeliver(order)) {
            return error("1201", "订单不存在");
        }
        return PartTakeout.comment(s, r);
    }
}
