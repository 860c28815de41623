/* Server stand-in, the Qiniu picture store that the real qiniu-android-sdk uploads to (it can't be
 * had): the upload token (init/getToken on the media host), the SDK's host query
 * (https://uc.qbox.me/v2/query?ak=..&bucket=..) and the form upload to the host that query names
 * (a multipart POST of token, key and file to the host's root). data-qiniu.json "pictureStore" holds
 * the access and secret key the stand-in signs with, the bucket, how long a token lasts and the
 * upload hosts. A token is accessKey:signature:policy as the SDK parses it (policy = URL-safe Base64
 * JSON with "scope" = bucket and "deadline" in seconds, signature = URL-safe Base64 HMAC-SHA1 of
 * the policy with the secret key); an upload with a token not signed so, past its deadline or for
 * another bucket is refused with 401 and {"error"}. Files are kept in memory under bucket and key;
 * the answer is {"hash", "key"}, hash being the store's etag of the content. */
package server;

import static server.FingerlifeServer.map;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.str;
import static server.FingerlifeServer.stringList;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PartQiniu {
    final FingerlifeServer s;
    final Map<String, Object> store;
    /** The uploaded files by "bucket/key" (the server's data "pictureFiles"). */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private PartQiniu(FingerlifeServer s) {
        this.s = s;
        this.store = map(s.data, "pictureStore");
        s.data.put("pictureFiles", files);
    }

    public static void register(FingerlifeServer s) {
        PartQiniu part = new PartQiniu(s);
        s.route("init/getToken", part::token);
        s.route("v2/query", part::query);
        s.route("", part::upload);
    }

    /** The content uploaded under key in the store's bucket, or null; for checks from outside the package. */
    public static byte[] stored(FingerlifeServer s, String key) {
        synchronized (s) {
            @SuppressWarnings("unchecked")
            Map<String, byte[]> files = (Map<String, byte[]>) s.data.get("pictureFiles");
            return files.get(str(map(s.data, "pictureStore"), "bucket") + "/" + key);
        }
    }

    /** init/getToken: a new upload token for the bucket, valid tokenSeconds from now; code "0". */
    Map<String, Object> token(FingerlifeServer.Request r) {
        Map<String, Object> policy = new LinkedHashMap<String, Object>();
        policy.put("scope", str(store, "bucket"));
        policy.put("deadline", System.currentTimeMillis() / 1000 + (long) num(store, "tokenSeconds"));
        String encoded = base64(Json.write(policy).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", "0");
        reply.put("msg", "");
        reply.put("token", str(store, "accessKey") + ":" + sign(encoded) + ":" + encoded);
        return reply;
    }

    /** v2/query: the upload hosts of the bucket for its access key; 400 for another key or bucket. */
    Map<String, Object> query(FingerlifeServer.Request r) {
        if (!r.get("ak").equals(str(store, "accessKey")) || !r.get("bucket").equals(str(store, "bucket"))) {
            return refuse(r, 400, "incorrect ak or bucket");
        }
        Map<String, Object> up = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> kind : map(store, "upHosts").entrySet()) {
            Map<String, Object> hosts = new LinkedHashMap<String, Object>();
            hosts.put("main", stringList(map(store, "upHosts"), kind.getKey()));
            up.put(kind.getKey(), hosts);
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("ttl", (long) num(store, "zoneTtl"));
        reply.put("up", up);
        return reply;
    }

    /** The form upload (POST to an upload host's root): token, key and file; keeps the file, answers hash and key. */
    Map<String, Object> upload(FingerlifeServer.Request r) {
        String[] token = r.get("token").split(":");
        Map<String, Object> policy = token.length == 3 ? Json.parseObject(decode(token[2])) : null;
        if (policy == null || !token[0].equals(str(store, "accessKey")) || !token[1].equals(sign(token[2]))) {
            return refuse(r, 401, "bad token");
        }
        if (num(policy, "deadline") < System.currentTimeMillis() / 1000) {
            return refuse(r, 401, "expired token");
        }
        String[] scope = str(policy, "scope").split(":", 2);
        byte[] file = r.files.get("file");
        String key = r.params.containsKey("key") ? r.params.get("key") : null;
        if (!scope[0].equals(str(store, "bucket")) || key == null || scope.length == 2 && !scope[1].equals(key)) {
            return refuse(r, 401, "key doesn't match with scope");
        }
        if (file == null) {
            return refuse(r, 400, "file not specified");
        }
        files.put(scope[0] + "/" + key, file);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("hash", etag(file));
        reply.put("key", key);
        return reply;
    }

    static Map<String, Object> refuse(FingerlifeServer.Request r, int status, String error) {
        r.status = status;
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("error", error);
        return reply;
    }

    String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(str(store, "secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store's etag: SHA-1 of each 4 MB block; one block gives 0x16 + its SHA-1, more 0x96 + the SHA-1 of theirs. */
    static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            MessageDigest blocks = MessageDigest.getInstance("SHA-1");
            byte[] sha = null;
            for (int at = 0; at == 0 || at < data.length; at += block) {
                sha = MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, at, Math.min(data.length, at + block)));
                blocks.update(sha);
            }
            boolean one = data.length <= block;
            byte[] tag = new byte[21];
            tag[0] = (byte) (one ? 0x16 : 0x96);
            System.arraycopy(one ? sha : blocks.digest(), 0, tag, 1, 20);
            return base64(tag);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    static String decode(String text) {
        try {
            return new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
