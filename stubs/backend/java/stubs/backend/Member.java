// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A stored user. Public fields so tests can set them; {@link #toJson()} is the app's User JSON. */
public final class Member {
    public final int id;
    public String email;
    public String password;
    public String firstName;
    public String lastName;
    public String nickName;
    public String country = "";
    public String city;
    public String phoneNumber;
    /** Profile coding of model/Gender.java: 0 All/unset, 1 Male, 2 Female. */
    public int gender;
    public String profilePicture = "";
    public int memberType;
    /** 0 e-mail/password, 1 social media. */
    public int loginType;
    public double latitude;
    public double longitude;
    public long registrationDate = System.currentTimeMillis();
    public String membershipType;
    public String membershipSubscriptionExpireDate;
    /** socialMedia code and socialToken of loginWithSocialMediaUser; not sent back (type unknown). */
    public Integer socialMedia;
    public String socialToken;
    /** Sport id (index in {@link AktiveBackend#SPORTS}) to proficiency level 1..3 (SportCategoryActivity scale). */
    public final Map<Integer, Integer> sports = new LinkedHashMap<>();
    /** Ids of members this one blocked, to the report level sent with blockUser. */
    public final Map<Integer, Integer> blocked = new LinkedHashMap<>();
    /** Matched by search event_tournament=1 unless {@link AktiveBackend#inEventOrTournament} is replaced. */
    public boolean eventTournament;
    public boolean online;
    /** getMySettings/updateSettingsV2: 0 Public, 1 My Connections. */
    public int profileVisibility;
    public int mobileVisibility;
    /** The code forgotPassword mails, taken by resetPassword; null when none is pending. */
    public String resetCode;

    public Member(int id) {
        this.id = id;
    }

    public Member names(String first, String last, String nick) {
        firstName = first;
        lastName = last;
        nickName = nick;
        return this;
    }

    public Member place(String country, String city) {
        this.country = country;
        this.city = city;
        return this;
    }

    public Member location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    public Member gender(int gender) {
        this.gender = gender;
        return this;
    }

    public Member sport(int sportId, int level) {
        if (level <= 0) sports.remove(sportId);
        else sports.put(sportId, level);
        return this;
    }

    /** e.g. "Tennis, Football", in the order the sports were set. */
    public String sportNames() {
        StringBuilder sb = new StringBuilder();
        for (Integer id : sports.keySet()) {
            if (id == null || id < 0 || id >= AktiveBackend.SPORTS.size()) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(AktiveBackend.SPORTS.get(id));
        }
        return sb.toString();
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("first_name", firstName);
        o.addProperty("last_name", lastName);
        o.addProperty("nick_name", nickName);
        o.addProperty("email", email);
        o.addProperty("country", country);
        o.addProperty("city", city);
        o.addProperty("phone_number", phoneNumber);
        o.addProperty("profile_picture", profilePicture == null ? "" : profilePicture);
        o.addProperty("member_type", memberType);
        o.addProperty("gender", gender);
        o.addProperty("latitude", latitude);
        o.addProperty("longitude", longitude);
        o.addProperty("login_type", loginType);
        o.add("socialmedia", JsonNull.INSTANCE);
        o.add("socialtoken", JsonNull.INSTANCE);
        o.addProperty("registration_date", String.valueOf(registrationDate));
        o.addProperty("membership_type", membershipType);
        o.addProperty("membership_subscription_expire_date", membershipSubscriptionExpireDate);
        o.addProperty("sport_categories", sportNames());
        o.addProperty("is_online", online);
        return o;
    }
}
