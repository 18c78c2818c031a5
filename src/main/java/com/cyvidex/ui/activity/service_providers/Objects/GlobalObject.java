/*
 * Static fields, shared app-wide, that hold the chosen tournament, offer and seller, plus the
 * tournament creation info.
 */
package com.cyvidex.ui.activity.service_providers.Objects;

public class GlobalObject
{

    public static int selected_tournament_id;
    public static boolean selectedOffer = false;
    public static int selected_offer;
    public static int selected_seller_id;
    public static OfferInfo selected_offer_info = null;

    public static TournamentCreationInfo tournamentCreationInfo = null;


}
