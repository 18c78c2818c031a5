// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accessories market calls (ui/activity/buysellrent/API/Requests): listings by seller, a shopping
 * bag per user, bargains answered by the item's seller, Braintree checkout and the sales made.
 */
public final class MarketCalls {

    public static final class Accessory {
        public int id, sellerId, category, count, deliveryType, offer, sport, state;
        public String name, description, country, city, address, mobile, email, deliveryLocation;
        public double price;
        public final List<String> photos = new ArrayList<>();
        /** Buyer ids, one per item sold. */
        public final List<Integer> buyers = new CopyOnWriteArrayList<>();

        public int current() {
            return count - buyers.size();
        }

        JsonObject toJson(String idKey) {
            JsonObject o = new JsonObject();
            o.addProperty(idKey, id);
            o.addProperty("accessory_category", category);
            o.addProperty("accessory_count", count);
            o.addProperty("current_item_count", current());
            o.addProperty("delivery_type", deliveryType);
            o.addProperty("offer", offer);
            o.addProperty("sport_category", sport);
            o.addProperty("accessory_name", name);
            o.addProperty("description", description);
            o.addProperty("country", country);
            o.addProperty("city", city);
            o.addProperty("address", address);
            o.addProperty("mobile_number", mobile);
            o.addProperty("email", email);
            o.addProperty("delivery_location", deliveryLocation);
            o.addProperty("accessory_state", state);
            o.addProperty("price", price);
            JsonArray p = new JsonArray();
            for (String url : photos) p.add(url);
            o.add("photo_list", p);
            return o;
        }
    }

    public static final class Bargain {
        public int id, accessoryId, buyerId;
        public double price;
        /** null while open, then "accepted" or "declined". */
        public String answer;
    }

    public static final Map<Integer, Accessory> accessories = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final List<Bargain> bargains = new CopyOnWriteArrayList<>();
    public static final Map<Integer, Set<Integer>> bags = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Braintree checkouts: amount and nonce as sent. */
    public static final List<String[]> payments = new CopyOnWriteArrayList<>();
    private static int lastId;

    private MarketCalls() {
    }

    public static synchronized Accessory addAccessory(Member seller, String name, int category, double price, int count) {
        Accessory a = new Accessory();
        a.id = ++lastId;
        a.sellerId = seller.id;
        a.name = name;
        a.category = category;
        a.price = price;
        a.count = count;
        a.description = a.country = a.city = a.address = a.mobile = a.email = a.deliveryLocation = "";
        a.photos.add("http://127.0.0.1/" + name + ".png");
        accessories.put(a.id, a);
        return a;
    }

    static void register(AktiveBackend b) {
        b.onReset(() -> {
            accessories.clear();
            bargains.clear();
            bags.clear();
            payments.clear();
            lastId = 0;
        });

        b.route("getSaleAccessories", req -> list(b, req, "accessories", a -> a.category == 0, false));
        b.route("getRentAccessories", req -> list(b, req, "accessories", a -> a.category != 0, false));
        b.route("getMyAccessories", req -> list(b, req, "my_offers", a -> true, true));

        b.route("createNewAccessory", req -> {
            Member me = b.requireUser(req);
            List<GalleryCalls.Upload> uploads = new ArrayList<>(GalleryCalls.files(req).values());
            if (uploads.isEmpty()) throw new Fail(200, "Add at least one photo");
            Accessory a = addAccessory(me, req.require("accessory_name"), req.getInt("accessory_category", 0),
                    req.getDouble("price", 0), req.getInt("accessory_count", 1));
            a.photos.clear();
            for (GalleryCalls.Upload u : uploads) a.photos.add(GalleryCalls.of(b).serve(u));
            a.deliveryLocation = req.get("delivery_location");
            fill(a, req);
            return Answer.ok().with("id", a.id);
        });

        b.route("editAccessory", req -> {
            Accessory a = mine(b, req, req.getInt("offer_id", 0));
            a.name = req.require("accessory_name");
            a.category = req.getInt("accessory_category", a.category);
            a.price = req.getDouble("price", a.price);
            fill(a, req);
            return Answer.ok();
        });

        b.route("deleteAccessory", req -> {
            accessories.remove(mine(b, req, req.getInt("offer_id", 0)).id);
            return Answer.ok();
        });

        b.route("addToShoppingBag", req -> {
            bag(b.requireUser(req)).add(existing(req.getInt("accessory_id", 0)).id);
            return Answer.ok();
        });

        b.route("removeFromShoppingBag", req -> {
            bag(b.requireUser(req)).remove(req.getInt("accessory_id", 0));
            return Answer.ok();
        });

        b.route("getMyShoppingBag", req -> {
            JsonArray out = new JsonArray();
            for (int id : bag(b.requireUser(req))) {
                Accessory a = accessories.get(id);
                if (a != null) out.add(a.toJson("accessory_id"));
            }
            return Answer.ok().with("shopping_bag", out);
        });

        b.route("buyAccessory", req -> {
            Member me = b.requireUser(req);
            Accessory a = existing(req.getInt("accessory_id", 0));
            if (a.current() <= 0) throw new Fail(200, "Accessory is sold out");
            a.buyers.add(me.id);
            return Answer.ok();
        });

        b.route("createNewBargain", req -> {
            Bargain g = new Bargain();
            g.buyerId = b.requireUser(req).id;
            g.accessoryId = existing(req.getInt("accessory_id", 0)).id;
            g.price = req.getDouble("bargain_price", 0);
            g.id = bargains.size() + 1;
            bargains.add(g);
            return Answer.ok();
        });

        b.route("getMyBargainProposals", req -> {
            Member me = b.requireUser(req);
            JsonArray out = new JsonArray();
            for (Bargain g : bargains) {
                Accessory a = accessories.get(g.accessoryId);
                if (g.answer != null || a == null || a.sellerId != me.id) continue;
                JsonObject o = a.toJson("id");
                o.addProperty("id", g.id);
                o.addProperty("bargain_price", g.price);
                out.add(o);
            }
            return Answer.ok().with("bargains", out);
        });

        b.route("acceptBargain", req -> answer(b, req, "accepted"));
        b.route("declineBargain", req -> answer(b, req, "declined"));

        // The client token is one fixed string on every call, whereas a server using Braintree
        // gets a new one from the Braintree gateway each time.
        b.route("getBraintreeToken", req -> Answer.ok().with("clientToken", "stand-in-client-token"));

        b.route("checkoutBraintree", req -> {
            String nonce = req.require("nonce");
            // No sale is sent to Braintree and nothing is charged. Only a nonce containing
            // "declined" is refused, and every other nonce is recorded in payments as paid.
            if (nonce.contains("declined")) throw new Fail(200, "Processor declined");
            payments.add(new String[]{req.require("amount"), nonce});
            return Answer.ok();
        });
    }

    private static Answer list(AktiveBackend b, Request req, String key, java.util.function.Predicate<Accessory> kind, boolean mine) {
        Member me = b.requireUser(req);
        JsonArray out = new JsonArray();
        for (Accessory a : new ArrayList<>(accessories.values())) {
            if (kind.test(a) && (a.sellerId == me.id) == mine) out.add(a.toJson("id"));
        }
        return Answer.ok().with(key, out);
    }

    private static void fill(Accessory a, Request req) {
        a.sport = req.getInt("sport_category", a.sport);
        a.offer = req.getInt("offer", a.offer);
        a.deliveryType = req.getInt("delivery_type", a.deliveryType);
        a.description = req.get("description");
        a.country = req.get("country");
        a.city = req.get("city");
        a.address = req.get("address");
        a.mobile = req.get("mobile_number");
        a.email = req.get("email");
    }

    private static Accessory existing(int id) {
        Accessory a = accessories.get(id);
        if (a == null) throw new Fail(404, "accessory not found");
        return a;
    }

    private static Accessory mine(AktiveBackend b, Request req, int id) {
        Accessory a = existing(id);
        if (a.sellerId != b.requireUser(req).id) throw new Fail(403, "not your accessory");
        return a;
    }

    private static Set<Integer> bag(Member m) {
        return bags.computeIfAbsent(m.id, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private static Answer answer(AktiveBackend b, Request req, String answer) {
        for (Bargain g : bargains) {
            if (g.id == req.getInt("bargain_id", 0) && g.answer == null) {
                mine(b, req, g.accessoryId);
                g.answer = answer;
                return Answer.ok();
            }
        }
        throw new Fail(404, "bargain not found");
    }
}
