/* The server stand-in's market (supermarket, belong 9) part. The list, filters and menu are PartTakeout's
 * (data-market.json "marketShops"); a cart's bill, placing the order and a goods' detail are PartBrand's
 * (theOrder/1502, 1503, zUserOrder/3106, 3107: a market shop ships for its "dPrice", free from "freeShipping");
 * payment, status and comment are PartTakeout's. Here: the market's customer ("marketUsers", pay password kept
 * in memory as PartTakeout.payPassword reads it), its shop coupons ("marketCoupons", joined to data.json
 * "coupons") and its orders ("marketOrders"; one without a createTime was placed just now). */
package server;

import static server.FingerlifeServer.list;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PartMarket {

    private PartMarket() {
    }

    @SuppressWarnings("unchecked")
    public static void register(FingerlifeServer s) {
        for (Map<String, Object> u : list(s.data, "marketUsers")) {
            s.users.add(new LinkedHashMap<String, Object>(u));
        }
        Object coupons = s.data.get("coupons");
        if (coupons instanceof List) {
            ((List<Object>) coupons).addAll(list(s.data, "marketCoupons"));
        }
        for (Map<String, Object> o : list(s.data, "marketOrders")) {
            Map<String, Object> order = new LinkedHashMap<String, Object>(o);
            order.putIfAbsent("createTime", FingerlifeServer.now());
            s.orders.add(order);
        }
    }
}
