/*
 * Builds SocialUser objects from Facebook, Google and Twitter SDK results, and converts a
 * SocialUser into the server's User model. Facebook data comes from the Graph JSON parsed by Gson
 * and is then overridden with the current Profile's names and a 200 by 200 picture. Google and
 * Twitter users are filled by copying fields directly from the account or session.
 */
package com.cyvidex.model.idp_manager;

import android.net.Uri;

import com.cyvidex.model.Gender;
import com.cyvidex.model.User;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONObject;

class SocialUserUtil {
    public static SocialUser fromFacebook(JSONObject object, String token) {

        // TODO Handle Facebook Profile null pointer exception better.

        Gson gson = new Gson();
        // Requires a current Facebook profile. FacebookIDPProvider waits for one before sending
        // the Graph request whose result arrives here.
        Uri profileUri = Profile.getCurrentProfile().getProfilePictureUri(200, 200);
        String profileFirstName = Profile.getCurrentProfile().getFirstName();
        String profileLastName = Profile.getCurrentProfile().getLastName();


        // Gson fills the fields that match the Graph JSON keys. The names set below replace
        // whatever it parsed.
        SocialUser socialUser = gson.fromJson(object.toString(), SocialUser.class);
        socialUser.setToken(token);
        socialUser.setPhotoUrl(profileUri);
        socialUser.setFirstName(profileFirstName);
        socialUser.setLastName(profileLastName);
        return socialUser;
    }

    /**
     * Case-insensitive: "male" gives Male and "FEMALE" gives Female, while null or any other text
     * gives All.
     */
    public static String genderFromString(String genderString) {
        if(Gender.MALE.equalsIgnoreCase(genderString))
            return Gender.MALE;
        else if(Gender.FEMALE.equalsIgnoreCase(genderString))
            return Gender.FEMALE;

        return Gender.ALL;
    }

    /**
     * Subset from SocialUser to be sent and registered on server.
     */
    public static User fromSocialUser(SocialUser socialUser) {
        User user = new User();

        user.setFirstName(socialUser.getFirstName());
        user.setLastName(socialUser.getLastName());
        // The photo URL must be set, because toString is called on it unconditionally.
        user.setProfilePicture(socialUser.getPhotoUrl().toString());
        user.setEmail(socialUser.getEmail());
        // City is copied from the location's name only when a location exists.
        if(socialUser.getLocation() != null)
            user.setCity(socialUser.getLocation().getName());

        // TODO Gender in registration

        return user;
    }

    public static SocialUser fromGoogle(GoogleSignInAccount account) {
        SocialUser socialUser = new SocialUser();
        socialUser.setFirstName(account.getGivenName());
        socialUser.setLastName(account.getFamilyName());
        socialUser.setFullName(account.getDisplayName());
        socialUser.setEmail(account.getEmail());
        socialUser.setId(account.getId());
        // The ID token is available because GoogleIDPProvider's options request one, and it
        // becomes the token sent to the server.
        socialUser.setToken(account.getIdToken());
        socialUser.setPhotoUrl(account.getPhotoUrl());

        return socialUser;
    }

    public static SocialUser fromTwitter(TwitterSession session) {
        SocialUser socialUser = new SocialUser();
        socialUser.setFullName(session.getUserName());
        // Only the user name, auth token and numeric id are copied; for example, user id 42
        // becomes the id "42".
        socialUser.setToken(session.getAuthToken().token);
        socialUser.setId(String.valueOf(session.getUserId()));

        return socialUser;

    }


}
