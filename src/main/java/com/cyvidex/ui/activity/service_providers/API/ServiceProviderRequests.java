/*
 * Builds and sends the app's HTTP calls to the backend. Each public method puts its arguments into
 * loopj RequestParams under fixed snake_case keys, appends an endpoint name to Constants.BASE_URL,
 * and passes the request to the AsyncHttpClient and JsonHttpResponseHandler the caller supplies.
 * Read-style endpoints go out as GET, where the library puts the params in the query string; the
 * rest go out as POST form bodies. Each method returns as soon as the request is queued, and
 * results and failures arrive later only through the handler. The only state is the lazily created
 * shared instance; no client, token or response is kept between calls.
 */
package com.cyvidex.ui.activity.service_providers.API;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.cyvidex.utils.Constants;

public class ServiceProviderRequests {

    /**
     * Shared instance returned by getInstance; null until the first call.
     */
    private static ServiceProviderRequests instance;

    /**
     * Creates the instance on first use and returns the same one afterwards. The class holds no
     * per-request state, so which instance a caller gets does not change what any request sends.
     */
    public static ServiceProviderRequests getInstance() {
        if (instance == null)
            instance = new ServiceProviderRequests();
        return instance;
    }

    /**
     * Joins base URL and endpoint name by plain concatenation and inserts no separator, so for
     * createTournament the URL is exactly Constants.BASE_URL followed by createTournament.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return Constants.BASE_URL + relativeUrl;
    }

    /**
     * Sends every tournament field as its own parameter: the date as separate day, month and year
     * integers, and the start and end times as hour and minute pairs. A 09:05 to 14:30 slot goes
     * out as from_hour 9, from_minutes 5, to_hour 14, to_minutes 30. No value is checked or
     * converted here.
     */
    public void createTournament(String token, String tournament_name, String club_name, String club_address, int sports_category, int day, int month, int year, int from_hour, int from_minutes, int to_hour, int to_minutes, int team_size, int number_of_teams, int number_of_available_tickets, AsyncHttpClient client,
                                 JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("tournament_name",tournament_name);
        params.put("club_name",club_name);
        params.put("club_address",club_address);
        params.put("sports_category",sports_category);
        params.put("day",day);
        params.put("month",month);
        params.put("year",year);
        params.put("from_hour",from_hour);
        params.put("from_minutes",from_minutes);
        params.put("to_hour",to_hour);
        params.put("to_minutes",to_minutes);
        params.put("team_size",team_size);
        params.put("number_of_teams",number_of_teams);
        params.put("number_of_available_tickets",number_of_available_tickets);
        // The POST is asynchronous: this method returns before any response, and only handler
        // receives the outcome.
        client.post(getAbsoluteUrl("createTournament"),params,handler);
    }

    /**
     * Takes the same fields and keys as createTournament plus tournament_id, which selects the
     * record to change. A key renamed in one of the two methods must be renamed in the other so
     * the two requests stay in step.
     */
    public void editTournament(String token, int tournament_id,String tournament_name, String club_name, String club_address, int sports_category, int day, int month, int year, int from_hour, int from_minutes, int to_hour, int to_minutes, int team_size, int number_of_teams, int number_of_available_tickets, AsyncHttpClient client,
                                 JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("tournament_id",tournament_id);
        params.put("tournament_name",tournament_name);
        params.put("club_name",club_name);
        params.put("club_address",club_address);
        params.put("sports_category",sports_category);
        params.put("day",day);
        params.put("month",month);
        params.put("year",year);
        params.put("from_hour",from_hour);
        params.put("from_minutes",from_minutes);
        params.put("to_hour",to_hour);
        params.put("to_minutes",to_minutes);
        params.put("team_size",team_size);
        params.put("number_of_teams",number_of_teams);
        params.put("number_of_available_tickets",number_of_available_tickets);
        client.post(getAbsoluteUrl("editTournament"),params,handler);
    }

    /**
     * Posts ticket settings for one tournament. price is the only floating-point value in this
     * class, while stripeBuy sends its amount as an int.
     */
    public void createTicket(String token, int tournament_id, double price, String currency,
                             int total_number_of_tickets, String link, AsyncHttpClient client,
                             JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("tournament_id",tournament_id);
        params.put("price",price);
        params.put("currency",currency);
        params.put("link",link);
        params.put("total_number_of_tickets",total_number_of_tickets);
        client.post(getAbsoluteUrl("createTicket"),params,handler);
    }

    /**
     * Needs no token: only tournament_id is sent, as a query parameter of the GET.
     */
    public void getTournamentDetails(int tournament_id, AsyncHttpClient client,
                                     JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("tournament_id",tournament_id);
        client.get(getAbsoluteUrl("getTournamentDetails"),params,handler);
    }

    /**
     * Posts the token with the tournament id to deleteTournament; the result comes only through
     * handler.
     */
    public void deleteTournament(String token, int tournament_id, AsyncHttpClient client,
                                 JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("tournament_id",tournament_id);
        client.post(getAbsoluteUrl("deleteTournament"),params,handler);
    }

    /**
     * Posts offer settings. Validity is split into validity_nr, validity_year, validity_day and
     * validity_month, and saving_type and saving_amount travel as raw ints with no interpretation
     * here. The offer carries both tournament_name and event_id, each posted as given.
     */
    public void createOffer(String token, String tournament_name, String offer_title,
                            String offer_code, String offer_city, int saving_type, int saving_amount,
                            int validity_nr, int validity_year, int validity_day, int validity_month,
                            int number_of_redemption, int minimum_booking_price,
                            int number_redemptions_per_user, int event_id, AsyncHttpClient client,
                            JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("tournament_name",tournament_name);
        params.put("offer_title",offer_title);
        params.put("offer_code",offer_code);
        params.put("offer_city",offer_city);
        params.put("saving_type",saving_type);
        params.put("saving_amount",saving_amount);
        params.put("validity_nr",validity_nr);
        params.put("validity_year",validity_year);
        params.put("validity_day",validity_day);
        params.put("validity_month",validity_month);
        params.put("number_of_redemption",number_of_redemption);
        params.put("minimum_booking_price",minimum_booking_price);
        params.put("number_redemptions_per_user",number_redemptions_per_user);
        params.put("event_id",event_id);
        client.post(getAbsoluteUrl("createOffer"),params,handler);
    }

    /**
     * A GET with only the token, which loopj places in the query string rather than in a body.
     */
    public void getMyProfile(String token, AsyncHttpClient client,
                             JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        client.get(getAbsoluteUrl("getMyProfile"),params,handler);
    }

    /**
     * removeGoingToTournament and willGoToTournament send the same token and tournament_id pair
     * and differ only in endpoint name.
     */
    public void removeGoingToTournament(String token, int tournament_id, AsyncHttpClient client,
                                        JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("tournament_id",tournament_id);
        client.post(getAbsoluteUrl("removeGoingToTournament"),params,handler);
    }

    public void willGoToTournament(String token, int tournament_id, AsyncHttpClient client,
                                   JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("tournament_id",tournament_id);
        client.post(getAbsoluteUrl("willGoToTournament"),params,handler);
    }

    /**
     * The two interested endpoints follow the same pattern: identical token and tournament_id,
     * different endpoint name.
     */
    public void removeInterestedInTournaments(String token, int tournament_id, AsyncHttpClient client,
                                              JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("tournament_id",tournament_id);
        client.post(getAbsoluteUrl("removeInterestedInTournaments"),params,handler);
    }

    public void interestedInTournaments(String token, int tournament_id, AsyncHttpClient client,
                                        JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("tournament_id",tournament_id);
        client.post(getAbsoluteUrl("interestedInTournaments"),params,handler);
    }

    /**
     * A GET carrying only the token.
     */
    public void getMyConnections(String token, AsyncHttpClient client,
                                 JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        client.get(getAbsoluteUrl("getMyConnections"),params,handler);
    }

    /**
     * Posts three values: the caller's token, the event, and the user_id of the person being
     * invited.
     */
    public void inviteToEvent(String token, int event_id, int user_id, AsyncHttpClient client,
                              JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("event_id",event_id);
        params.put("user_id",user_id);
        client.post(getAbsoluteUrl("inviteToEvent"),params,handler);
    }

    /**
     * getEventOffers and getMyOffers send the same token and event_id pair over GET and differ
     * only in endpoint name.
     */
    public void getEventOffers(String token, int event_id, AsyncHttpClient client,
                               JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("event_id",event_id);
        client.get(getAbsoluteUrl("getEventOffers"),params,handler);
    }

    /**
     * Like getTournamentDetails, sends no token, only the offer id.
     */
    public void getOfferDetails(int offer_id, AsyncHttpClient client,
                                JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("offer_id",offer_id);
        client.get(getAbsoluteUrl("getOfferDetails"),params,handler);
    }

    public void getMyOffers(String token, int event_id, AsyncHttpClient client,
                            JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("event_id",event_id);
        client.get(getAbsoluteUrl("getMyOffers"),params,handler);
    }

    /**
     * RequestParams stays empty, so the GET goes to the bare endpoint URL with no query string and
     * no token.
     */
    public void getAllTournaments(AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        client.get(getAbsoluteUrl("getAllTournaments"),params,handler);
    }

    public void getMyTournaments(String token, AsyncHttpClient client,
                                 JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        client.get(getAbsoluteUrl("getMyTournaments"),params,handler);
    }

    /**
     * Takes event_id with no token.
     */
    public void getTickets(int event_id, AsyncHttpClient client, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("event_id",event_id);
        client.get(getAbsoluteUrl("getTickets"),params,handler);
    }

    /**
     * tickets_id is a String, unlike the int ids elsewhere in this class, so its text is posted
     * exactly as the caller builds it.
     */
    public void buyTicket(String token, String tickets_id, AsyncHttpClient client,
                          JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("tickets_id",tickets_id);
        client.post(getAbsoluteUrl("buyTicket"),params,handler);
    }

    /**
     * Posts the token with the api_version string the caller supplies.
     */
    public void generateEphemeralKey(String token, String api_version, AsyncHttpClient client,
                                     JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("api_version",api_version);
        client.post(getAbsoluteUrl("generateEphemeralKey"),params,handler);
    }

    /**
     * createCustomerStripe, checkCustomerAccount, checkStripeAccount, registerStripeAccount and
     * generateLoginLink each post nothing but the token, so the endpoint name alone tells these
     * requests apart. They use POST even where the name reads like a check.
     */
    public void createCustomerStripe(String token, AsyncHttpClient client,
                                     JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        client.post(getAbsoluteUrl("createCustomerStripe"),params,handler);
    }

    public void checkCustomerAccount(String token, AsyncHttpClient client,
                                     JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        client.post(getAbsoluteUrl("checkCustomerAccount"),params,handler);
    }

    public void checkStripeAccount(String token, AsyncHttpClient client,
                                   JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        client.post(getAbsoluteUrl("checkStripeAccount"),params,handler);
    }

    public void registerStripeAccount(String token, AsyncHttpClient client,
                                      JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        client.post(getAbsoluteUrl("registerStripeAccount"),params,handler);
    }

    public void generateLoginLink(String token, AsyncHttpClient client,
                                  JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        client.post(getAbsoluteUrl("generateLoginLink"),params,handler);
    }

    /**
     * amount is an int, so the caller must convert any fractional value before this call.
     * currency, seller_id and source are posted as given.
     */
    public void stripeBuy(String token, String currency, int amount, int seller_id, String source, AsyncHttpClient client,
                          JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("currency",currency);
        params.put("amount",amount);
        params.put("seller_id",seller_id);
        params.put("source",source);
        client.post(getAbsoluteUrl("stripeBuy"),params,handler);
    }

}
