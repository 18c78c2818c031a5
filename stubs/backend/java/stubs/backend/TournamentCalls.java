// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** Tournaments, their tickets and offers, going/interested lists, event invitations and the Stripe calls. */
public final class TournamentCalls {
    private static final Map<AktiveBackend, TournamentCalls> ALL = new WeakHashMap<>();
    private static final String[] INT_FIELDS = {"sports_category", "day", "month", "year", "from_hour", "from_minutes",
            "to_hour", "to_minutes", "team_size", "number_of_teams", "number_of_available_tickets"};
    private static final String[] OFFER_INT_FIELDS = {"saving_type", "validity_nr", "validity_year", "validity_day",
            "validity_month", "number_of_redemption", "minimum_booking_price", "number_redemptions_per_user"};

    public static final class Tournament {
        public final int id;
        public final int createdBy;
        /** tournament_name, club_name, club_address and the INT_FIELDS, as createTournament names them. */
        public final JsonObject details = new JsonObject();
        public final Set<Integer> going = new LinkedHashSet<>();
        public final Set<Integer> interested = new LinkedHashSet<>();

        Tournament(int id, int createdBy) {
            this.id = id;
            this.createdBy = createdBy;
        }

        public int getInt(String key) {
            return details.get(key).getAsInt();
        }
    }

    public static final class Ticket {
        public int id;
        public int tournamentId;
        public int number;
        public double price;
        public String currency;
        public String link;
        public Integer buyerId;
    }

    public static final class Offer {
        public int id;
        public int createdBy;
        public int eventId;
        /** What getOfferDetails answers: the createOffer fields with their types, and the id. */
        public final JsonObject json = new JsonObject();
    }

    /** inviteToEvent: who invited whom to which tournament. */
    public static final class EventInvitation {
        public int eventId;
        public int fromId;
        public int toId;
    }

    /** stripeBuy: a charge of a buyer's card (source) for a seller. */
    public static final class Charge {
        public int buyerId;
        public int sellerId;
        public int amount;
        public String currency;
        public String source;
    }

    public final Map<Integer, Tournament> tournaments = new LinkedHashMap<>();
    public final List<Ticket> tickets = new ArrayList<>();
    public final List<Offer> offers = new ArrayList<>();
    public final List<EventInvitation> eventInvitations = new ArrayList<>();
    public final List<Charge> charges = new ArrayList<>();
    public final Set<Integer> stripeCustomers = new LinkedHashSet<>();
    public final Set<Integer> stripeSellers = new LinkedHashSet<>();
    private int lastId;

    public static TournamentCalls of(AktiveBackend b) {
        synchronized (ALL) {
            return ALL.get(b);
        }
    }

    /** A tournament as createTournament stores it, e.g. for a test's set-up. */
    public Tournament add(Member creator, String name, int sport, int day, int month, int year) {
        Tournament t = new Tournament(++lastId, creator.id);
        t.details.addProperty("tournament_name", name);
        t.details.addProperty("club_name", name + " club");
        t.details.addProperty("club_address", name + " street 1");
        for (String key : INT_FIELDS) t.details.addProperty(key, 1);
        t.details.addProperty("sports_category", sport);
        t.details.addProperty("day", day);
        t.details.addProperty("month", month);
        t.details.addProperty("year", year);
        t.details.addProperty("to_hour", 18);
        t.details.addProperty("number_of_available_tickets", 10);
        tournaments.put(t.id, t);
        return t;
    }

    /** Tickets numbered on from the tournament's last one, as createTicket makes them. */
    public void addTickets(Tournament t, int count, double price, String currency, String link) {
        int number = ticketsOf(t.id).size();
        for (int i = 0; i < count; i++) {
            Ticket ticket = new Ticket();
            ticket.id = ++lastId;
            ticket.tournamentId = t.id;
            ticket.number = ++number;
            ticket.price = price;
            ticket.currency = currency;
            ticket.link = link;
            tickets.add(ticket);
        }
    }

    /** An offer as createOffer stores it; saving type 0 flat, 1 percentage. */
    public Offer addOffer(Tournament t, String title, String code, int savingType, double saving, int minimumBooking) {
        Offer offer = newOffer(t);
        offer.json.addProperty("tournament_name", t.details.get("tournament_name").getAsString());
        offer.json.addProperty("offer_title", title);
        offer.json.addProperty("offer_code", code);
        offer.json.addProperty("offer_city", "Chisinau");
        for (String key : OFFER_INT_FIELDS) offer.json.addProperty(key, 1);
        offer.json.addProperty("saving_type", savingType);
        offer.json.addProperty("saving_amount", saving);
        offer.json.addProperty("minimum_booking_price", minimumBooking);
        offer.json.addProperty("validity_year", 2025);
        offers.add(offer);
        return offer;
    }

    private Offer newOffer(Tournament t) {
        Offer offer = new Offer();
        offer.id = ++lastId;
        offer.createdBy = t.createdBy;
        offer.eventId = t.id;
        offer.json.addProperty("id", offer.id);
        return offer;
    }

    public List<Ticket> ticketsOf(int tournamentId) {
        List<Ticket> out = new ArrayList<>();
        for (Ticket t : tickets) if (t.tournamentId == tournamentId) out.add(t);
        return out;
    }

    static void register(AktiveBackend b) {
        TournamentCalls c = new TournamentCalls();
        synchronized (ALL) {
            ALL.put(b, c);
        }
        b.onReset(() -> {
            c.tournaments.clear();
            c.tickets.clear();
            c.offers.clear();
            c.eventInvitations.clear();
            c.charges.clear();
            c.stripeCustomers.clear();
            c.stripeSellers.clear();
            c.lastId = 0;
        });
        b.inEventOrTournament = m -> m.eventTournament || c.takesPart(m.id);

        b.route("getAllTournaments", req -> Answer.ok().with("tournaments", c.toJson(c.tournaments.values(), null)));
        b.route("getMyTournaments", req -> Answer.ok().with("tournaments", c.toJson(c.tournaments.values(), b.requireUser(req))));

        b.route("getTournamentDetails", req -> {
            Tournament t = c.tournament(req, "tournament_id");
            JsonObject o = new JsonObject();
            o.add("tournament_details", t.details);
            o.add("interested_users", members(b, t.interested));
            o.add("going_users", members(b, t.going));
            return Answer.ok().with("tournament", o);
        });

        b.route("createTournament", req -> {
            Member me = b.requireUser(req);
            Tournament t = new Tournament(++c.lastId, me.id);
            c.fill(t, req);
            c.tournaments.put(t.id, t);
            return Answer.ok().with("tournament_id", t.id);
        });

        b.route("editTournament", req -> {
            c.fill(c.own(b, req, "tournament_id"), req);
            return Answer.ok();
        });

        b.route("deleteTournament", req -> {
            Tournament t = c.own(b, req, "tournament_id");
            c.tournaments.remove(t.id);
            c.tickets.removeIf(x -> x.tournamentId == t.id);
            c.offers.removeIf(x -> x.eventId == t.id);
            c.eventInvitations.removeIf(x -> x.eventId == t.id);
            return Answer.ok();
        });

        b.route("createTicket", req -> {
            Tournament t = c.own(b, req, "tournament_id");
            int count = req.getInt("total_number_of_tickets", 0);
            if (count <= 0) throw new Fail(400, "total_number_of_tickets must be positive");
            c.addTickets(t, count, req.getDouble("price", 0), req.require("currency"), req.get("link"));
            return Answer.ok();
        });

        b.route("getTickets", req -> {
            Tournament t = c.tournament(req, "event_id");
            JsonArray list = new JsonArray();
            for (Ticket ticket : c.ticketsOf(t.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", ticket.id);
                o.addProperty("number", ticket.number);
                o.addProperty("available", ticket.buyerId == null);
                o.addProperty("price", ticket.price);
                o.addProperty("currency", ticket.currency);
                o.addProperty("link", ticket.link);
                list.add(o);
            }
            return Answer.ok().with("tickets", list);
        });

        b.route("buyTicket", req -> {
            Member me = b.requireUser(req);
            List<Ticket> bought = new ArrayList<>();
            for (String id : req.require("tickets_id").split(",")) {
                Ticket ticket = c.ticket(Integer.parseInt(id.trim()));
                if (ticket.buyerId != null) throw new Fail(409, "ticket " + ticket.number + " is already sold");
                bought.add(ticket);
            }
            for (Ticket ticket : bought) ticket.buyerId = me.id;
            return Answer.ok();
        });

        b.route("willGoToTournament", req -> c.mark(b, req, true, true));
        b.route("removeGoingToTournament", req -> c.mark(b, req, true, false));
        b.route("interestedInTournaments", req -> c.mark(b, req, false, true));
        b.route("removeInterestedInTournaments", req -> c.mark(b, req, false, false));

        b.route("inviteToEvent", req -> {
            Member me = b.requireUser(req);
            Tournament t = c.tournament(req, "event_id");
            Member other = b.member(req.getLong("user_id", -1));
            if (other == null) throw new Fail(404, "user not found");
            if (!b.connected(me, other)) throw new Fail(403, "user is not one of your connections");
            EventInvitation i = new EventInvitation();
            i.eventId = t.id;
            i.fromId = me.id;
            i.toId = other.id;
            c.eventInvitations.add(i);
            return Answer.ok();
        });

        b.route("createOffer", req -> {
            Offer offer = c.newOffer(c.own(b, req, "event_id"));
            for (String key : new String[]{"tournament_name", "offer_title", "offer_code", "offer_city"})
                offer.json.addProperty(key, req.require(key));
            for (String key : OFFER_INT_FIELDS) offer.json.addProperty(key, req.getInt(key, 0));
            offer.json.addProperty("saving_amount", req.getDouble("saving_amount", 0));
            c.offers.add(offer);
            return Answer.ok().with("offer_id", offer.id);
        });

        b.route("getEventOffers", req -> Answer.ok().with("offer_list", c.offerList(c.tournament(req, "event_id").id, null)));
        b.route("getMyOffers", req -> {
            Member me = b.requireUser(req);
            return Answer.ok().with("offer_list", c.offerList(c.tournament(req, "event_id").id, me));
        });

        b.route("getOfferDetails", req -> {
            int id = req.getInt("offer_id", -1);
            for (Offer offer : c.offers) if (offer.id == id) return Answer.ok().with("offer", offer.json);
            throw new Fail(404, "offer not found");
        });

        b.route("checkCustomerAccount", req -> Answer.ok()
                .with("registered", c.stripeCustomers.contains(b.requireUser(req).id)));
        b.route("createCustomerStripe", req -> {
            c.stripeCustomers.add(b.requireUser(req).id);
            return Answer.ok();
        });

        // The key is built here from the member id and the current time, with no call to Stripe. A
        // real ephemeral key, and the secret it carries, can only come from Stripe's API.
        b.route("generateEphemeralKey", req -> {
            Member me = b.requireUser(req);
            req.require("api_version");
            if (!c.stripeCustomers.contains(me.id)) throw new Fail(400, "no Stripe customer");
            JsonObject key = new JsonObject();
            key.addProperty("id", "ephkey_" + me.id);
            key.addProperty("object", "ephemeral_key");
            key.addProperty("secret", "ek_test_" + me.id);
            key.addProperty("created", System.currentTimeMillis() / 1000);
            key.addProperty("expires", System.currentTimeMillis() / 1000 + 3600);
            key.addProperty("livemode", false);
            JsonObject customer = new JsonObject();
            customer.addProperty("type", "customer");
            customer.addProperty("id", "cus_" + me.id);
            JsonArray associated = new JsonArray();
            associated.add(customer);
            key.add("associated_objects", associated);
            return Answer.ok().with("ephemeral_key", key);
        });

        b.route("checkStripeAccount", req -> Answer.ok()
                .with("registered", c.stripeSellers.contains(b.requireUser(req).id)));
        b.route("registerStripeAccount", req -> {
            Member me = b.requireUser(req);
            c.stripeSellers.add(me.id);
            return Answer.ok().with("account_id", "acct_" + me.id);
        });
        // The link is a fixed address built from the member id, with no call to Stripe. A real
        // Connect login link is created by Stripe for each request.
        b.route("generateLoginLink", req -> {
            Member me = b.requireUser(req);
            if (!c.stripeSellers.contains(me.id)) throw new Fail(400, "no Stripe account");
            return Answer.ok().with("url", "https://connect.stripe.test/login/acct_" + me.id);
        });

        // The charge is only recorded in charges, and its id comes from the size of that list. No
        // Stripe charge is made, so the source is never checked with Stripe. Stripe itself would
        // refuse an unknown or declined source.
        b.route("stripeBuy", req -> {
            Member me = b.requireUser(req);
            if (!c.stripeCustomers.contains(me.id)) throw new Fail(400, "no Stripe customer");
            Charge charge = new Charge();
            charge.buyerId = me.id;
            charge.sellerId = req.getInt("seller_id", -1);
            charge.amount = req.getInt("amount", 0);
            charge.currency = req.require("currency");
            charge.source = req.require("source");
            if (b.member(charge.sellerId) == null) throw new Fail(404, "seller not found");
            if (charge.amount <= 0) throw new Fail(400, "amount must be positive");
            c.charges.add(charge);
            return Answer.ok().with("charge_id", "ch_" + c.charges.size());
        });
    }

    private boolean takesPart(int memberId) {
        for (Tournament t : tournaments.values()) {
            if (t.createdBy == memberId || t.going.contains(memberId) || t.interested.contains(memberId)) return true;
        }
        return false;
    }

    private Tournament tournament(Request req, String key) {
        Tournament t = tournaments.get(req.getInt(key, -1));
        if (t == null) throw new Fail(404, "tournament not found");
        return t;
    }

    private Tournament own(AktiveBackend b, Request req, String key) {
        Member me = b.requireUser(req);
        Tournament t = tournament(req, key);
        if (t.createdBy != me.id) throw new Fail(403, "not your tournament");
        return t;
    }

    private Ticket ticket(int id) {
        for (Ticket t : tickets) if (t.id == id) return t;
        throw new Fail(404, "ticket not found");
    }

    private void fill(Tournament t, Request req) {
        for (String key : new String[]{"tournament_name", "club_name", "club_address"})
            t.details.addProperty(key, req.require(key));
        for (String key : INT_FIELDS) t.details.addProperty(key, req.getInt(key, 0));
    }

    private Answer mark(AktiveBackend b, Request req, boolean going, boolean on) {
        Member me = b.requireUser(req);
        Tournament t = tournament(req, "tournament_id");
        Set<Integer> set = going ? t.going : t.interested;
        if (on) set.add(me.id);
        else set.remove(me.id);
        return Answer.ok();
    }

    private JsonArray toJson(Collection<Tournament> list, Member creator) {
        JsonArray out = new JsonArray();
        for (Tournament t : list) {
            if (creator != null && t.createdBy != creator.id) continue;
            JsonObject o = t.details.deepCopy();
            int sold = 0;
            for (Ticket ticket : ticketsOf(t.id)) if (ticket.buyerId != null) sold++;
            o.addProperty("id", t.id);
            o.addProperty("created_by", t.createdBy);
            o.addProperty("current_number_of_tickets", t.getInt("number_of_available_tickets") - sold);
            out.add(o);
        }
        return out;
    }

    private JsonArray offerList(int eventId, Member creator) {
        JsonArray out = new JsonArray();
        for (Offer offer : offers) {
            if (offer.eventId == eventId && (creator == null || offer.createdBy == creator.id)) out.add(offer.json);
        }
        return out;
    }

    private static JsonArray members(AktiveBackend b, Set<Integer> ids) {
        List<Member> list = new ArrayList<>();
        for (Integer id : ids) {
            Member m = b.member(id);
            if (m != null) list.add(m);
        }
        return AktiveBackend.toJson(list);
    }
}
