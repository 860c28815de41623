/* Server stand-in, love-donate part: donateOrder/1005 takes a donation (the goods' name and count,
 * the pick-up address and at least one photo) and keeps it in data "donations". */
package server;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.now;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PartLove {
    private PartLove() {
    }

    public static void register(FingerlifeServer s) {
        s.route("donateOrder/1005", r -> donate(s, r));
    }

    /** donateOrder/1005: "1000" = taken (with its donateId), "1001" + error otherwise. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> donate(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1001", "请先登录");
        }
        if (r.get("name").isEmpty()) {
            return error("1001", "请输入物品名称");
        }
        int count = r.getInt("nums", 0);
        if (count < 1) {
            return error("1001", "物品数量有误");
        }
        if (r.get("receiverName").isEmpty() || r.get("mobile").isEmpty() || r.get("address").isEmpty()) {
            return error("1001", "请填写取件地址");
        }
        List<String> photos = new ArrayList<String>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().startsWith("file") && !e.getValue().isEmpty()) {
                photos.add(e.getValue());
            }
        }
        if (photos.isEmpty()) {
            return error("1001", "请至少上传一张物品图片");
        }
        List<Map<String, Object>> donations = (List<Map<String, Object>>) s.data.computeIfAbsent("donations",
                k -> new ArrayList<Map<String, Object>>());
        Map<String, Object> donation = new LinkedHashMap<String, Object>();
        donation.put("id", "D" + (donations.size() + 1));
        donation.put("userId", str(user, "id"));
        donation.put("name", r.get("name"));
        donation.put("nums", count);
        donation.put("description", r.get("description"));
        donation.put("receiverName", r.get("receiverName"));
        donation.put("mobile", r.get("mobile"));
        donation.put("address", r.get("address"));
        donation.put("photos", photos);
        donation.put("createTime", now());
        donations.add(donation);
        Map<String, Object> reply = reply("1000");
        reply.put("donateId", str(donation, "id"));
        return reply;
    }
}
