// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/** Password reset, visibility settings and my sports calls. */
final class SettingsCalls {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SettingsCalls() {
    }

    static void register(AktiveBackend b) {
        b.route("forgotPassword", req -> {
            Member m = b.memberByEmail(req.require("email"));
            if (m == null) throw new Fail(404, "No account with this e-mail");
            m.resetCode = String.format("%06d", RANDOM.nextInt(1_000_000));
            return Answer.ok();
        });

        b.route("resetPassword", req -> {
            Member m = b.memberByEmail(req.require("email"));
            String code = req.require("otp_code").trim();
            String password = req.require("new_password");
            if (m == null || !code.equals(m.resetCode)) throw new Fail(400, "Wrong code");
            m.password = password;
            m.resetCode = null;
            return Answer.ok();
        });

        b.route("getMySettings", req -> {
            Member m = b.requireUser(req);
            JsonObject settings = new JsonObject();
            settings.addProperty("mobile_visibility", m.mobileVisibility);
            settings.addProperty("profile_visibility", m.profileVisibility);
            return Answer.ok().with("settings", settings);
        });

        b.route("updateSettingsV2", req -> {
            Member m = b.requireUser(req);
            int profile = visibility(req, "profile_visibility");
            int mobile = visibility(req, "mobile_visibility");
            m.profileVisibility = profile;
            m.mobileVisibility = mobile;
            return Answer.ok();
        });

        b.route("getMySports", req -> {
            Member m = b.requireUser(req);
            JsonArray mySports = new JsonArray();
            for (Map.Entry<Integer, Integer> e : m.sports.entrySet()) {
                JsonObject s = new JsonObject();
                s.addProperty("id", e.getKey());
                s.addProperty("sport_name", AktiveBackend.SPORTS.get(e.getKey()));
                s.addProperty("proficiency_level", e.getValue());
                s.addProperty("user_id", m.id);
                mySports.add(s);
            }
            return Answer.ok().with("my_sports", mySports);
        });

        b.route("changeSports", req -> {
            Member m = b.requireUser(req);
            Map<Integer, Integer> sports = new LinkedHashMap<>();
            try {
                for (JsonElement e : new JsonParser().parse(req.require("sportList")).getAsJsonArray()) {
                    JsonObject s = e.getAsJsonObject();
                    int id = AktiveBackend.SPORTS.indexOf(s.get("sport_name").getAsString());
                    int level = s.get("proficiency_level").getAsInt();
                    if (id < 0 || level < 0 || level > 3) throw new Fail(400, "bad sport " + s);
                    if (level > 0) sports.put(id, level);
                }
            } catch (RuntimeException ex) {
                if (ex instanceof Fail) throw ex;
                throw new Fail(400, "bad sportList: " + ex.getMessage());
            }
            m.sports.clear();
            m.sports.putAll(sports);
            return Answer.ok();
        });
    }

    private static int visibility(Request req, String name) {
        req.require(name);
        int v = req.getInt(name, -1);
        if (v != 0 && v != 1) throw new Fail(400, name + " must be 0 or 1");
        return v;
    }
}
