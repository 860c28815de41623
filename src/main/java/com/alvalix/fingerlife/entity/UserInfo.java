/*
 * Holds the logged-in user's profile, pay-password state, default address, invite data and bank
 * data, and lets Gson read all of it from the login JSON. Plain fields map by their own names,
 * while the annotated ones take other keys. Two fields go through the nested adapters:
 * PresenceDeserializer turns "paypwd" into a boolean, and DefaultAddressDeserializer turns
 * "defaultAddress" into one TakeAddress. @JsonAdapter binds these per field, so they apply in
 * whichever Gson instance parses this class, with no registration needed.
 */
package com.alvalix.fingerlife.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * The logged-in user. Filled by hand from the login response ("userinfo") or by Gson from the
 * same object, so the Gson names follow the keys the hand parsers read: "id", "username",
 * "password", "mobile", "paypwd" (a non-empty value means a pay password is set) and
 * "defaultAddress" (an array, of which the last entry is the default address).
 * getLoginName is the user name; setLogin marks that a pay password is set.
 */
public class UserInfo implements Serializable {
    /**
     * The key comes from the annotation, so the Java field can be renamed without affecting Gson,
     * but changing the annotation value stops the id from being read.
     */
    @SerializedName("id")
    private String userId;
    @SerializedName("username")
    private String userName;
    @SerializedName("password")
    private String passWord;
    @SerializedName("mobile")
    private String userPhone;
    /**
     * Fields without an annotation are matched by their Java names under Gson's default naming;
     * this one, for example, reads the key "nickname".
     */
    private String nickname;
    private String avatar;
    private String money;
    private String score;
    private String email;
    private String userSource;
    private String thirdPlatId;
    /**
     * PresenceDeserializer also implements JsonSerializer, so Gson writes this flag back under the
     * same key as true or false, and a user saved and reloaded through Gson keeps it.
     */
    @SerializedName("paypwd")
    @JsonAdapter(PresenceDeserializer.class)
    private boolean hasPaypwd;
    /**
     * Separate from hasPaypwd. Under default naming, this field is filled only by a key named
     * "payPassword" or by setPayPassword.
     */
    private String payPassword;
    /**
     * Besides the array and object forms, any other value leaves this null, such as a string or an
     * array that holds no objects.
     */
    @JsonAdapter(DefaultAddressDeserializer.class)
    private TakeAddress defaultAddress;
    private InviteData invite;
    private String growValue;
    private String associatorLevel;
    private String account;
    private BankInfo bankInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public String getThirdPlatId() {
        return thirdPlatId;
    }

    public void setThirdPlatId(String thirdPlatId) {
        this.thirdPlatId = thirdPlatId;
    }

    public boolean isHasPaypwd() {
        return hasPaypwd;
    }

    public void setHasPaypwd(boolean hasPaypwd) {
        this.hasPaypwd = hasPaypwd;
    }


    /** Marks that the pay password has been set. */
    public void setLogin(boolean login) {
        // Writes the same field as setHasPaypwd, so the two setters overwrite each other and the
        // last call wins.
        this.hasPaypwd = login;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public TakeAddress getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(TakeAddress defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public InviteData getInvite() {
        return invite;
    }

    public void setInvite(InviteData invite) {
        this.invite = invite;
    }

    public void setGrowValue(String growValue) {
        this.growValue = growValue;
    }

    public void setAssociatorLevel(String associatorLevel) {
        this.associatorLevel = associatorLevel;
    }

    public String getAccount() {
        return account;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    /** "paypwd" comes as the (possibly empty) pay password text or as a flag. */
    static class PresenceDeserializer implements JsonDeserializer<Boolean>, com.google.gson.JsonSerializer<Boolean> {
        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, com.google.gson.JsonSerializationContext context) {
            // Writes a JSON boolean, treating null as false, so the value read back takes the
            // boolean branch of deserialize.
            return new com.google.gson.JsonPrimitive(src != null && src);
        }

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // A missing or JSON null value means no pay password is set.
            if (json == null || json.isJsonNull()) {
                return false;
            }
            // A real boolean, as serialize writes it, is taken at its value.
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()) {
                return json.getAsBoolean();
            }
            // Any other primitive counts as set when its text is non-empty. "" gives false and
            // "abc" gives true. The number 0 also gives true, since its text "0" has length 1.
            // Objects and arrays give false.
            return json.isJsonPrimitive() && json.getAsString().length() > 0;
        }
    }

    /**
     * "defaultAddress" is an array of address objects (the last one wins) or a single object; the
     * keys map onto TakeAddress as in the hand parsers of the login response.
     */
    static class DefaultAddressDeserializer implements JsonDeserializer<TakeAddress> {
        @Override
        public TakeAddress deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Starts as null, so a value with no usable object falls through to the null return
            // below.
            JsonObject obj = null;
            if (json != null && json.isJsonArray()) {
                // Each object found overwrites obj, so [{"id":"1"},{"id":"2"}] ends with id "2".
                // Non-object entries such as nulls or strings are skipped without clearing an
                // earlier match.
                for (JsonElement e : json.getAsJsonArray()) {
                    if (e.isJsonObject()) {
                        obj = e.getAsJsonObject();
                    }
                }
            } else if (json != null && json.isJsonObject()) {
                obj = json.getAsJsonObject();
            }
            // An empty array, an array of non-objects, or a primitive ends here with no address.
            if (obj == null) {
                return null;
            }
            // Either key means the object uses TakeAddress's own field names, which a default Gson
            // maps directly. The hand mapping below reads areaId, mapx and similar keys, so it
            // would miss them.
            if (obj.has("takeAreaId") || obj.has("latitude")) {
                // the form Utils.saveUserLogin stores (TakeAddress's own field names)
                return new com.google.gson.Gson().fromJson(obj, TakeAddress.class);
            }
            // Server keys differ from the field names here. areaId, cityId and provinceId go to
            // area, city and province. The plural areaIds, cityIds and provinceIds go to the
            // take*Id fields. mapx and mapy become longitude and latitude.
            TakeAddress addr = new TakeAddress();
            addr.setAddress(text(obj, "address"));
            addr.setArea(text(obj, "areaId"));
            addr.setCity(text(obj, "cityId"));
            addr.setId(text(obj, "id"));
            addr.setMobile(text(obj, "mobile"));
            addr.setProvince(text(obj, "provinceId"));
            addr.setUserName(text(obj, "userName"));
            // belong is read only when present and not null, and is otherwise 0; getAsInt also
            // converts text, so "2" gives 2.
            addr.setBelong(obj.has("belong") && !obj.get("belong").isJsonNull() ? obj.get("belong").getAsInt() : 0);
            addr.setTakeAreaId(text(obj, "areaIds"));
            addr.setTakeCityId(text(obj, "cityIds"));
            addr.setTakeProviceId(text(obj, "provinceIds"));
            addr.setStreet(text(obj, "street"));
            // A missing or unparsable mapx gives NaN rather than 0, so an unknown place is not
            // mistaken for coordinates 0,0.
            addr.setLongitude(number(obj, "mapx"));
            addr.setLatitude(number(obj, "mapy"));
            addr.setDefault(text(obj, "isDefault"));
            addr.setZipcode(text(obj, "zipcode"));
            return addr;
        }

        /**
         * Missing keys and JSON nulls become "", so this path leaves none of the text fields null,
         * and a number such as 12 comes back as "12".
         */
        private static String text(JsonObject obj, String key) {
            JsonElement e = obj.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        /**
         * NaN marks an absent or non-numeric value. "113.5" gives 113.5, while "" or "abc" make
         * getAsDouble throw NumberFormatException, which is turned into NaN.
         */
        private static double number(JsonObject obj, String key) {
            JsonElement e = obj.get(key);
            if (e == null || e.isJsonNull()) {
                return Double.NaN;
            }
            try {
                return e.getAsDouble();
            } catch (NumberFormatException ex) {
                return Double.NaN;
            }
        }
    }
}
