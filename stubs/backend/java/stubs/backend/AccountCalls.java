// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Account, profile, member search, blocking, connections and sport list calls. */
final class AccountCalls {
    private AccountCalls() {
    }

    static void register(AktiveBackend b) {
        b.route("registerUser", req -> {
            String email = req.require("email").trim();
            String password = req.require("password");
            if (b.memberByEmail(email) != null) throw new Fail(409, "Email already registered");
            Member m = b.addMember(email, password);
            m.firstName = req.get("first_name");
            m.lastName = req.get("last_name");
            m.nickName = req.get("nick_name");
            m.country = req.get("country");
            m.city = req.get("city");
            m.phoneNumber = req.get("phone_number");
            return Answer.ok().with("success", true);
        });

        b.route("loginUser", req -> {
            String email = req.get("email");
            String password = req.get("password");
            Member m = b.memberByEmail(email);
            if (m == null || password == null || m.loginType != 0 || !password.equals(m.password))
                throw new Fail(401, "Invalid email or password");
            return loggedIn(b, m);
        });

        b.route("loginWithSocialMediaUser", req -> {
            String email = req.get("email");
            String socialToken = req.get("socialToken");
            int socialMedia = req.getInt("socialMedia", 0);
            boolean hasEmail = email != null && !email.trim().isEmpty();
            if (!hasEmail && (socialToken == null || socialToken.isEmpty()))
                throw new Fail(400, "missing parameter email or socialToken");
            Member m = hasEmail ? b.memberByEmail(email) : null;
            if (m == null && !hasEmail) {
                for (Member x : b.members()) {
                    if (socialToken.equals(x.socialToken) && x.socialMedia != null && x.socialMedia == socialMedia) m = x;
                }
            }
            if (m == null) {
                m = b.addMember(hasEmail ? email.trim() : null, "");
                m.firstName = req.get("first_name");
                m.lastName = req.get("last_name");
                m.nickName = req.get("nick_name");
                m.country = req.get("country");
                m.city = req.get("city");
                m.loginType = 1;
            }
            m.socialMedia = socialMedia;
            m.socialToken = socialToken;
            return loggedIn(b, m);
        });

        b.route("getMyProfile", req -> {
            JsonObject user = b.requireUser(req).toJson();
            return Answer.ok().with("profile", user).with("user", user);
        });

        b.route("setProfile", req -> {
            Member m = b.requireUser(req);
            String email = req.get("email");
            if (email != null && !email.trim().isEmpty()) {
                Member other = b.memberByEmail(email);
                if (other != null && other != m) throw new Fail(409, "Email already registered");
            }
            if (req.has("gender")) {
                int gender = req.getInt("gender", 0);
                if (gender < 0 || gender > 2) throw new Fail(400, "gender must be 0, 1 or 2");
                m.gender = gender;
            }
            if (req.get("nick_name") != null) m.nickName = req.get("nick_name");
            if (req.get("first_name") != null) m.firstName = req.get("first_name");
            if (req.get("last_name") != null) m.lastName = req.get("last_name");
            if (req.get("phone_number") != null) m.phoneNumber = req.get("phone_number");
            if (email != null && !email.trim().isEmpty()) m.email = email.trim();
            return Answer.ok();
        });

        b.route("changeUserCountry", req -> {
            Member m = b.requireUser(req);
            m.country = req.require("country");
            return Answer.ok();
        });

        b.route("changeUserCity", req -> {
            Member m = b.requireUser(req);
            m.city = req.require("city");
            return Answer.ok();
        });

        b.route("updateUserLocation", req -> {
            Member m = b.requireUser(req);
            req.require("latitude");
            req.require("longitude");
            m.latitude = req.getDouble("latitude", 0);
            m.longitude = req.getDouble("longitude", 0);
            return Answer.ok();
        });

        b.route("changePassword", req -> {
            Member m = b.requireUser(req);
            String oldPassword = req.get("oldPassword");
            String newPassword = req.require("newPassword");
            if (oldPassword == null || !oldPassword.equals(m.password == null ? "" : m.password))
                throw new Fail(400, "Old password is incorrect");
            m.password = newPassword;
            return Answer.ok();
        });

        b.route("search", req -> {
            Member me = b.requireUser(req);
            String query = req.get("search_query");
            query = query == null ? "" : query.trim().toLowerCase();
            int distance = req.getInt("filter_distance", 0);
            double lat = req.getDouble("latitude", 0);
            double lng = req.getDouble("longitude", 0);
            Set<Integer> sportIds = sportIds(req.get("sport_list"));
            int proficiency = req.getInt("profficiency_level", 0);
            int gender = req.getInt("gender", -1);
            boolean eventsOnly = req.getInt("event_tournament", 0) == 1;
            boolean anySport = proficiency == 0 && sportIds.size() == AktiveBackend.SPORTS.size();

            List<Member> found = new ArrayList<>();
            for (Member m : b.members()) {
                if (m == me || b.blockedEitherWay(me, m)) continue;
                if (!query.isEmpty() && !matchesText(m, query)) continue;
                if ((gender == 1 || gender == 2) && m.gender != gender) continue;
                if (!anySport && !hasSport(m, sportIds, proficiency)) continue;
                if (eventsOnly && !b.inEventOrTournament.test(m)) continue;
                if (distance > 0 && haversineKm(lat, lng, m.latitude, m.longitude) > distance) continue;
                found.add(m);
            }
            JsonObject response = new JsonObject();
            response.add("found_users", AktiveBackend.toJson(found));
            return Answer.ok().with("search_response", response);
        });

        b.route("blockUser", req -> {
            Member me = b.requireUser(req);
            Member other = existingOther(b, me, req.getLong("blocked_id", -1));
            b.block(me, other, req.getInt("report_level", 0));
            return Answer.ok();
        });

        b.route("unblockUser", req -> {
            Member me = b.requireUser(req);
            long id = req.getLong("blocked_id", -1);
            if (me.blocked.remove((int) id) == null) throw new Fail(404, "user is not blocked");
            return Answer.ok();
        });

        b.route("getMyBlockedUsers", req -> {
            Member me = b.requireUser(req);
            List<Member> list = new ArrayList<>();
            for (Integer id : me.blocked.keySet()) {
                Member m = b.member(id);
                if (m != null) list.add(m);
            }
            return Answer.ok().with("blocked_users", AktiveBackend.toJson(list));
        });

        b.route("inviteUserToConnect", req -> {
            Member me = b.requireUser(req);
            Member other = existingOther(b, me, req.getLong("id", -1));
            if (b.blockedEitherWay(me, other)) throw new Fail(403, "user is not available");
            Invitation i = b.between(me, other);
            String message = "invitation sent";
            if (i == null) {
                i = b.invite(me, other);
            } else if (i.accepted) {
                message = "already connected";
            } else if (i.fromId == me.id) {
                message = "already invited";
            } else {
                i.accepted = true;
                message = "connected";
            }
            return Answer.ok().with("message", message).with("invitation_id", i.id);
        });

        b.route("getMyConnectInvites", req -> {
            Member me = b.requireUser(req);
            JsonArray invites = new JsonArray();
            for (Invitation i : b.invitations()) {
                Member from = b.member(i.fromId);
                if (i.accepted || i.toId != me.id || from == null) continue;
                JsonObject item = from.toJson();
                item.addProperty("invitation_id", i.id);
                invites.add(item);
            }
            return Answer.ok().with("invites", invites);
        });

        b.route("acceptInvite", req -> {
            Member me = b.requireUser(req);
            Invitation i = b.invitation(req.getLong("invitation_id", -1));
            if (i == null || i.accepted || i.toId != me.id) throw new Fail(404, "invitation not found");
            i.accepted = true;
            return Answer.ok();
        });

        b.route("declineUserInvitation", req -> {
            Member me = b.requireUser(req);
            Invitation i = b.invitation(req.getLong("invitation_id", -1));
            if (i == null || i.accepted || (i.toId != me.id && i.fromId != me.id))
                throw new Fail(404, "invitation not found");
            b.removeInvitation(i);
            return Answer.ok();
        });

        b.route("getMyConnections", req -> Answer.ok()
                .with("connections", AktiveBackend.toJson(b.connectionsOf(b.requireUser(req)))));

        b.route("getAllSports", req -> {
            JsonArray names = new JsonArray();
            JsonArray sports = new JsonArray();
            for (int i = 0; i < AktiveBackend.SPORTS.size(); i++) {
                names.add(AktiveBackend.SPORTS.get(i));
                JsonObject s = new JsonObject();
                s.addProperty("id", i);
                s.addProperty("sport_name", AktiveBackend.SPORTS.get(i));
                sports.add(s);
            }
            return Answer.ok().with("sport_list", names).with("sports", sports);
        });
    }

    private static Answer loggedIn(AktiveBackend b, Member m) {
        return Answer.ok().with("success", true).with("token", b.login(m));
    }

    private static Member existingOther(AktiveBackend b, Member me, long id) {
        Member other = b.member(id);
        if (other == null) throw new Fail(404, "user not found");
        if (other == me) throw new Fail(400, "cannot do this to yourself");
        return other;
    }

    /** sport_list is a JSON array of sport ids, e.g. "[0,1,2,3,4]"; missing or empty means all. */
    static Set<Integer> sportIds(String value) {
        Set<Integer> ids = new HashSet<>();
        if (value != null && !value.trim().isEmpty()) {
            try {
                JsonElement e = new JsonParser().parse(value.trim());
                if (e.isJsonArray()) {
                    for (JsonElement x : e.getAsJsonArray()) ids.add(x.getAsInt());
                } else {
                    ids.add(e.getAsInt());
                }
            } catch (RuntimeException ex) {
                throw new Fail(400, "bad sport_list: " + value);
            }
        }
        ids.retainAll(allSportIds());
        return ids.isEmpty() ? allSportIds() : ids;
    }

    private static Set<Integer> allSportIds() {
        Set<Integer> all = new HashSet<>();
        for (int i = 0; i < AktiveBackend.SPORTS.size(); i++) all.add(i);
        return all;
    }

    /** One of the listed sports at the asked level (1 Beginner, 2 Intermediate, 3 Advanced; 0 any). */
    private static boolean hasSport(Member m, Set<Integer> sportIds, int proficiency) {
        for (Map.Entry<Integer, Integer> e : m.sports.entrySet()) {
            int level = e.getValue() == null ? 0 : e.getValue();
            if (!sportIds.contains(e.getKey()) || level <= 0) continue;
            if (proficiency <= 0 || level == proficiency) return true;
        }
        return false;
    }

    private static boolean matchesText(Member m, String query) {
        String full = (m.firstName == null ? "" : m.firstName) + " " + (m.lastName == null ? "" : m.lastName);
        for (String s : new String[]{m.firstName, m.lastName, m.nickName, m.city, full.trim()}) {
            if (s != null && s.toLowerCase().contains(query)) return true;
        }
        return false;
    }

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
