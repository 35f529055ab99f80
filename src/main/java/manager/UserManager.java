package manager;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.seltalia.chatalpha.net.ApiClient;
import com.seltalia.chatalpha.utils.PreferenceUtils;

import java.util.UUID;

/**
 * The signed-in user, kept in the app's settings: the device login's token and what the user info
 * of the server says.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private PreferenceUtils sp() {
        return PreferenceUtils.getInstance();
    }

    /** A random id made on the first start and kept: the device's account on the server. */
    public String getDeviceId() {
        String id = sp().getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp().putString("device_id", id);
        }
        return id;
    }

    /** Stores the user of a login or user-info answer. */
    public void saveUser(JsonObject user) {
        if (user.has("token")) {
            sp().putString("token", str(user, "token"));
        }
        sp().putString("idcode", str(user, "idcode"));
        sp().putString("mobile", str(user, "mobile"));
        sp().putString("openid", str(user, "openid"));
        sp().putString("nickName", str(user, "nickName"));
        sp().putString("head", str(user, "head"));
        sp().putLong("expireTime", user.has("expireTime") ? user.get("expireTime").getAsLong() : 0);
        sp().putBoolean("isForever", user.has("isForever") && user.get("isForever").getAsBoolean());
        sp().putInt("count", user.has("count") ? user.get("count").getAsInt() : 0);
        sp().putBoolean("backcash_off", user.has("backcash_off") && user.get("backcash_off").getAsBoolean());
        sp().putBoolean("vip", isVipOnServer());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private boolean isVipOnServer() {
        return isPermanentVip() || getVipTime() > System.currentTimeMillis();
    }

    public String getToken() {
        return sp().getString("token", "");
    }

    public String getUserId() {
        return sp().getString("idcode", "");
    }

    public String getOpenId() {
        return sp().getString("openid", "");
    }

    public String getNickName() {
        return sp().getString("nickName", "");
    }

    public String getHead() {
        return sp().getString("head", "");
    }

    public String getMobile() {
        return sp().getString("mobile", "");
    }

    /** The VIP expiry in milliseconds, 0 for none. */
    public long getVipTime() {
        return sp().getLong("expireTime", 0);
    }

    public boolean isPermanentVip() {
        return sp().getBoolean("isForever", false);
    }

    public boolean isVip() {
        return sp().getBoolean("vip", false);
    }

    public void setVip(boolean vip) {
        sp().putBoolean("vip", vip);
    }

    public int getFreeCount() {
        return sp().getInt("count", 0);
    }

    /** Signed in with a mobile number or WeChat, not just the device login. */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getMobile()) || !TextUtils.isEmpty(getOpenId());
    }

    /** Unbinds the mobile number on the server and forgets it here; the device account stays. */
    public void logout() {
        ApiClient.logout();
        sp().putString("mobile", "");
        sp().putString("openid", "");
        sp().putString("nickName", "");
        sp().putString("head", "");
    }
}
