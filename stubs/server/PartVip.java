/* Server stand-in, VIP part: the user's growth-value records (associate/1246, data-vip.json
 * "growthLogs") and the rebate money on the account reply that the VIP screen reads as "rebateMoney". */
package server;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PartVip {
    private PartVip() {
    }

    public static void register(FingerlifeServer s) {
        s.route("associate/1246", r -> growthLog(s, r));
        FingerlifeServer.Endpoint account = s.routes.get("userInfo/1219");
        if (account != null) {
            s.route("userInfo/1219", r -> {
                Map<String, Object> reply = account.answer(r);
                Object mine = reply.get("mine");
                if (mine instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> m = (Map<String, Object>) mine;
                    m.put("rebateMoney", num(m, "totalRebate"));
                }
                return reply;
            });
        }
    }

    /** associate/1246: the growth-value records of userId, newest first; currentPage from 0; "1200". */
    static Map<String, Object> growthLog(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> log : list(s.data, "growthLogs")) {
            if (str(log, "userId").equals(str(user, "id"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("createTime", str(log, "createTime"));
                row.put("remark", str(log, "remark"));
                row.put("growValue", (int) num(log, "growValue"));
                rows.add(row);
            }
        }
        Collections.sort(rows, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return PartUserLists.page("1200", "userGrowthLog", rows, r.getInt("currentPage", 0), r.getInt("pageSize", 10));
    }
}
