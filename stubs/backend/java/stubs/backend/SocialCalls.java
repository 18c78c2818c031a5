// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instagram's OAuth calls, served here instead of api.instagram.com: oauth/authorize answers the
 * redirect the authorisation page would end at, with a code for the account a test set with
 * {@link #instagramSignInAs} (used once) or, with none set, the user's refusal; oauth/access_token
 * exchanges a code (once, with the same redirect_uri) for the token and the user.
 */
public final class SocialCalls {
    private static volatile String[] instagramAccount;
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private static int lastCode;

    private SocialCalls() {
    }

    /** The next Instagram authorisation signs in as this user. */
    public static void instagramSignInAs(String id, String username, String fullName) {
        instagramAccount = new String[]{id, username, fullName};
    }

    /** What the browser does on the authorisation page at authUrl: the redirect address it ends at. */
    public static String authorise(String authUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(authUrl).openConnection();
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JsonParser().parse(body).getAsJsonObject().get("redirect").getAsString();
        }
    }

    static void register(AktiveBackend b) {
        b.onReset(() -> {
            instagramAccount = null;
            codes.clear();
        });

        // Real Instagram shows a login page and sends the browser on with an HTTP redirect; this
        // stub answers at once with JSON naming the redirect address, which authorise reads.
        b.route("oauth/authorize", req -> {
            req.require("client_id");
            String redirect = req.require("redirect_uri");
            String[] account = instagramAccount;
            instagramAccount = null;
            if (account == null) {
                return Answer.ok().with("redirect", redirect
                        + "?error=access_denied&error_reason=user_denied&error_description=The+user+denied+your+request.");
            }
            String code = "ig-code-" + (++lastCode);
            codes.put(code, new String[]{account[0], account[1], account[2], redirect});
            return Answer.ok().with("redirect", redirect + "?code=" + code);
        });

        b.route("oauth/access_token", req -> {
            req.require("client_id");
            req.require("client_secret");
            if (!"authorization_code".equals(req.get("grant_type"))) throw new Fail(400, "Invalid grant_type");
            String[] grant = codes.remove(req.require("code"));
            if (grant == null) throw new Fail(400, "Matching code was not found or was already used.");
            if (!grant[3].equals(req.get("redirect_uri"))) throw new Fail(400, "Redirect URI doesn't match original redirect URI");
            JsonObject user = new JsonObject();
            user.addProperty("id", grant[0]);
            user.addProperty("username", grant[1]);
            user.addProperty("full_name", grant[2]);
            user.addProperty("profile_picture", "https://instagram.example/" + grant[1] + ".jpg");
            return Answer.ok().with("access_token", "ig-token-" + grant[0]).with("user", user);
        });
    }
}
