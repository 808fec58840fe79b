// Part of the in-memory replacement of the app's backend (which cannot be had): the shop/* endpoints
// (banners, the task map and searches, shops and their products, favourites of tasks, shops and
// products, comments about a provider, feedback, agents). A shop is created on first use (Store.shop).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.empty;
import static stubserver.Store.result;

class ShopApi {

    /** Most markers shop/maptask puts on the map. */
    private static final int MAP_LIMIT = 50;

    static void register(ButlerServer s, final Store st) {
        // ---- banner, map, searches
        s.on("shop/bannerphoto", f -> data(new ArrayList<String>(st.banners)));
        s.on("shop/maptask", f -> {
            final double[] at = Store.position(f);
            List<Store.Task> open = new ArrayList<Store.Task>();
            for (Store.Task t : st.tasks.values()) {
                if (Store.isOpen(t) && t.lat != null && t.lng != null) {
                    open.add(0, t);
                }
            }
            if (open.isEmpty()) {
                return result("1");
            }
            Collections.sort(open, (a, b) -> closer(Store.distance(a, at), Store.distance(b, at)));
            JSONArray data = new JSONArray();
            for (Store.Task t : open.subList(0, Math.min(MAP_LIMIT, open.size()))) {
                JSONObject o = st.nearJson(t, at);
                o.put("lat", String.valueOf(t.lat));
                o.put("lng", String.valueOf(t.lng));
                data.add(o);
            }
            return data(data);
        });
        s.on("shop/searchtask", f -> {
            if (empty(f.get("key"))) {
                return result("1");
            }
            List<Store.Task> found = new ArrayList<Store.Task>();
            for (Store.Task t : st.tasks.values()) {
                if (Store.isOpen(t) && matches(f.get("key"), t.title, t.contents, t.address, t.deliveryplace,
                        t.qjplace, t.sjplace)) {
                    found.add(0, t);
                }
            }
            JSONArray data = new JSONArray();
            for (Store.Task t : Store.page(found, f.get("pagenum"))) {
                data.add(st.nearJson(t, null));
            }
            return data(data);
        });
        s.on("shop/searchshop", f -> {
            if (empty(f.get("key"))) {
                return result("1");
            }
            List<Store.Shop> found = new ArrayList<Store.Shop>();
            for (Store.Shop shop : st.shops.values()) {
                List<String> texts = new ArrayList<String>(shop.tags);
                for (Store.Product p : productsOf(st, shop.memberid)) {
                    texts.add(p.topic);
                }
                texts.add(shop.memberid);
                texts.add(shop.digest);
                texts.add(shop.areabig);
                if (matches(f.get("key"), texts.toArray(new String[0]))) {
                    found.add(shop);
                }
            }
            return shops(st, Store.page(found, f.get("pagenum")));
        });
        s.on("shop/searchproduct", f -> {
            if (empty(f.get("key"))) {
                return result("1");
            }
            List<Store.Product> found = new ArrayList<Store.Product>();
            for (Store.Product p : st.products.values()) {
                if (matches(f.get("key"), p.topic, p.contents)) {
                    found.add(0, p);
                }
            }
            return products(Store.page(found, f.get("pagenum")));
        });

        // ---- shops
        s.on("shop/nearbyshop", f -> {
            if (f.get("pagenum") == null) {
                return result("1");
            }
            String city = f.get("selectcity");
            final double[] at = Store.position(f);
            List<Store.Shop> found = new ArrayList<Store.Shop>();
            for (Store.Shop shop : st.shops.values()) {
                String area = st.findMember(shop.memberid).areamiddle;
                if (empty(city) || area == null || city.equals(area)) {
                    found.add(shop);
                }
            }
            Collections.sort(found, (a, b) -> closer(distance(st, a, at), distance(st, b, at)));
            return shops(st, Store.page(found, f.get("pagenum")));
        });
        s.on("shop/seeshop", f -> {
            Store.Member m = st.findMember(f.get("shop.memberid"));
            return m == null ? result("1") : data(shopJson(st, st.shop(m.alias)));
        });
        s.on("shop/updateaddress", f -> {
            Store.Member m = st.findMember(f.get("shop.memberid"));
            if (m == null || f.get("shop.areabig") == null) {
                return result("1");
            }
            st.shop(m.alias).areabig = f.get("shop.areabig");
            return result("0");
        });
        s.on("shop/updatedigest", f -> {
            Store.Member m = st.findMember(f.get("shop.memberid"));
            if (m == null || f.get("shop.digest") == null) {
                return result("1");
            }
            st.shop(m.alias).digest = f.get("shop.digest");
            return result("0");
        });
        s.on("shop/updatetags", f -> {
            Store.Member m = st.findMember(f.get("shop.memberid"));
            if (m == null) {
                return result("1");
            }
            Store.Shop shop = st.shop(m.alias);
            shop.tags.clear();
            for (String tag : empty(f.get("tags")) ? new String[0] : f.get("tags").split(",")) {
                if (!empty(tag) && !shop.tags.contains(tag.trim())) {
                    shop.tags.add(tag.trim());
                }
            }
            return result("0");
        });

        // ---- products
        s.on("shop/addproduct", f -> {
            Store.Member m = st.findMember(f.get("shopproduct.memberid"));
            if (m == null || empty(f.get("shopproduct.topic")) || empty(f.get("shopproduct.photopath"))) {
                return result("1");
            }
            String photo = st.saveBase64(f.get("shopproduct.photopath"), Store.ext(f.get("photoname"), "png"));
            if (photo == null) {
                return result("2");
            }
            st.shop(m.alias);
            Store.Product p = new Store.Product();
            p.id = st.nextId("product");
            p.memberid = m.alias;
            p.photopath = photo;
            fill(p, f);
            st.products.put(p.id, p);
            JSONObject o = data(productJson(p));
            o.put("id", p.id);
            return o;
        });
        s.on("shop/editproduct", f -> {
            Store.Product p = st.products.get(f.get("shopproduct.id"));
            if (p == null || !p.memberid.equals(f.get("shopproduct.memberid")) || empty(f.get("shopproduct.topic"))) {
                return result("1");
            }
            if (!empty(f.get("shopproduct.photopath"))) {
                String photo = st.saveBase64(f.get("shopproduct.photopath"), Store.ext(f.get("photoname"), "png"));
                if (photo == null) {
                    return result("2");
                }
                p.photopath = photo;
            }
            fill(p, f);
            return result("0");
        });
        s.on("shop/delproduct", f -> {
            String id = f.get("shopproduct.id");
            if (id == null || st.products.remove(id) == null) {
                return result("1");
            }
            for (Set<String> ids : st.productCollections.values()) {
                ids.remove(id);
            }
            return result("0");
        });

        // ---- comments about a provider
        s.on("shop/getmyallcomments", f -> {
            if (empty(f.get("memberid"))) {
                return result("1");
            }
            List<Store.Comment> about = new ArrayList<Store.Comment>();
            for (Store.Comment c : st.comments) {
                if (c.serviceid.equals(f.get("memberid"))) {
                    about.add(0, c);
                }
            }
            JSONArray data = new JSONArray();
            for (Store.Comment c : Store.page(about, f.get("pagenum"))) {
                JSONObject o = new JSONObject();
                o.put("taskid", c.taskid);
                o.put("memberid", c.memberid);
                o.put("serviceid", c.serviceid);
                o.put("contents", c.contents);
                o.put("fen", String.valueOf(c.fen));
                o.put("addtime", c.addtime);
                o.put("photo", st.photoOf(c.memberid));
                data.add(o);
            }
            return data(data);
        });

        // ---- favourites: tasks, shops (by owner alias), products
        s.on("shop/collecttask", f -> collect(st, st.taskCollections, f.get("tc.memberid"), f.get("tc.taskid"),
                st.task(f.get("tc.taskid")) != null, true));
        s.on("shop/delcollecttask", f -> collect(st, st.taskCollections, f.get("tc.memberid"), f.get("tc.taskid"),
                true, false));
        s.on("shop/mycollecttaskid", f -> ids(st, st.taskCollections, f.get("memberid")));
        s.on("shop/mytaskcollection", f -> {
            if (empty(f.get("memberid"))) {
                return result("1");
            }
            List<Store.Task> list = new ArrayList<Store.Task>();
            for (String id : st.collection(st.taskCollections, f.get("memberid"))) {
                list.add(0, st.task(id));
            }
            JSONArray data = new JSONArray();
            for (Store.Task t : Store.page(list, f.get("pagenum"))) {
                data.add(st.nearJson(t, null));
            }
            return data(data);
        });
        s.on("shop/collectshop", f -> collect(st, st.shopCollections, f.get("sc.memberid"), f.get("sc.serviceid"),
                st.findMember(f.get("sc.serviceid")) != null, true));
        s.on("shop/delcollectshop", f -> collect(st, st.shopCollections, f.get("sc.memberid"), f.get("sc.serviceid"),
                true, false));
        s.on("shop/mycollectshopid", f -> ids(st, st.shopCollections, f.get("memberid")));
        s.on("shop/myshopcollection", f -> {
            if (empty(f.get("memberid"))) {
                return result("1");
            }
            List<Store.Shop> list = new ArrayList<Store.Shop>();
            for (String owner : st.collection(st.shopCollections, f.get("memberid"))) {
                list.add(0, st.shop(owner));
            }
            return shops(st, Store.page(list, f.get("pagenum")));
        });
        s.on("shop/collectproduct", f -> collect(st, st.productCollections, f.get("pc.memberid"),
                f.get("pc.productid"), st.products.containsKey(f.get("pc.productid")), true));
        s.on("shop/delcollectproduct", f -> collect(st, st.productCollections, f.get("pc.memberid"),
                f.get("pc.productid"), true, false));
        s.on("shop/mycollectproductid", f -> ids(st, st.productCollections, f.get("memberid")));
        s.on("shop/myproductcollection", f -> {
            if (empty(f.get("memberid"))) {
                return result("1");
            }
            List<Store.Product> list = new ArrayList<Store.Product>();
            for (String id : st.collection(st.productCollections, f.get("memberid"))) {
                list.add(0, st.products.get(id));
            }
            return products(Store.page(list, f.get("pagenum")));
        });

        // ---- agents, feedback
        s.on("shop/seeagent", f -> {
            Store.Member m = st.findMember(f.get("memberid"));
            if (m == null) {
                return result("1");
            }
            JSONObject o = new JSONObject();
            o.put("photo", m.photo);
            o.put("memberid", m.alias);
            o.put("sharedlink", m.sharedlink);
            o.put("invitcode", m.inviteCode);
            return data(o);
        });
        s.on("shop/namemember", f -> {
            Store.Member agent = st.memberByInviteCode(f.get("user.invitcode"));
            if (agent == null || !agent.alias.equals(f.get("user.alias"))) {
                return result("1");
            }
            JSONArray data = new JSONArray();
            for (Store.Member m : st.members.values()) {
                if (agent.inviteCode.equals(m.referrerCode)) {
                    JSONObject o = new JSONObject();
                    o.put("alias", m.alias);
                    o.put("phone", m.phone);
                    data.add(o);
                }
            }
            return data(data);
        });
        s.on("shop/feedback", f -> {
            if (empty(f.get("memberid")) || empty(f.get("key"))) {
                return result("1");
            }
            Store.Feedback fb = new Store.Feedback();
            fb.memberid = f.get("memberid");
            fb.key = f.get("key");
            fb.addtime = Store.now();
            st.feedback.add(fb);
            return result("0");
        });
    }

    // ---- helpers

    /** Nearest first, unknown distances last (0 when both unknown, keeping the earlier order). */
    private static int closer(Double x, Double y) {
        return x == null ? (y == null ? 0 : 1) : y == null ? -1 : Double.compare(x, y);
    }

    /** Kilometres to the shop owner's last login position. */
    private static Double distance(Store st, Store.Shop shop, double[] at) {
        Store.Member m = st.findMember(shop.memberid);
        return Store.distance(m.lat, m.lng, at);
    }

    /** Whether one of the texts contains the key (case-insensitive). */
    private static boolean matches(String key, String... texts) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** Adds (or removes) id to the member's favourites: 1 = a parameter empty, 2 = unknown member or item. */
    private static JSONObject collect(Store st, Map<String, Set<String>> which, String memberid, String id,
                                      boolean known, boolean add) {
        if (empty(memberid) || empty(id)) {
            return result("1");
        }
        if (st.findMember(memberid) == null || !known) {
            return result("2");
        }
        if (add) {
            st.collection(which, memberid).add(id);
        } else {
            st.collection(which, memberid).remove(id);
        }
        return result("0");
    }

    /** {"result":"0","data":["<id>",…]}: the ids the member collected. */
    private static JSONObject ids(Store st, Map<String, Set<String>> which, String memberid) {
        if (empty(memberid)) {
            return result("1");
        }
        return data(new ArrayList<String>(st.collection(which, memberid)));
    }

    /** The member's products, oldest first. */
    private static List<Store.Product> productsOf(Store st, String memberid) {
        List<Store.Product> list = new ArrayList<Store.Product>();
        for (Store.Product p : st.products.values()) {
            if (p.memberid.equals(memberid)) {
                list.add(p);
            }
        }
        return list;
    }

    private static void fill(Store.Product p, Map<String, String> f) {
        p.topic = f.get("shopproduct.topic");
        p.price = f.get("shopproduct.price");
        p.contents = f.get("shopproduct.contents");
    }

    /** ServiceProducts / ServiceproductsBean (no "type": a server product is always a URL). */
    private static JSONObject productJson(Store.Product p) {
        JSONObject o = new JSONObject();
        o.put("id", p.id);
        o.put("topic", p.topic);
        o.put("price", p.price);
        o.put("contents", p.contents);
        o.put("photopath", p.photopath);
        return o;
    }

    private static JSONObject products(List<Store.Product> list) {
        JSONArray data = new JSONArray();
        for (Store.Product p : list) {
            data.add(productJson(p));
        }
        return data(data);
    }

    /** ServiceInfo, complete: products, tags and notags as JSON text; totaltrade and rate derived. */
    private static JSONObject shopJson(Store st, Store.Shop shop) {
        Store.Member m = st.findMember(shop.memberid);
        int trades = 0, comments = 0, good = 0;
        for (Store.Bid b : st.bids) {
            if (b.memberid.equals(shop.memberid) && ("4".equals(b.status) || "5".equals(b.status))) {
                trades++;
            }
        }
        for (Store.Comment c : st.comments) {
            if (c.serviceid.equals(shop.memberid)) {
                comments++;
                good += c.fen >= 4 ? 1 : 0;
            }
        }
        JSONArray products = new JSONArray(), tags = new JSONArray(), notags = new JSONArray();
        for (Store.Product p : productsOf(st, shop.memberid)) {
            products.add(productJson(p));
        }
        for (String tag : shop.tags) {
            tags.add(Collections.singletonMap("iname", tag));
        }
        for (String tag : st.tagCatalogue) {
            if (!shop.tags.contains(tag)) {
                notags.add(Collections.singletonMap("iname", tag));
            }
        }
        JSONObject o = new JSONObject();
        o.put("memberid", shop.memberid);
        o.put("digest", shop.digest);
        o.put("photo", m.photo);
        o.put("areabig", shop.areabig);
        o.put("phone", m.phone);
        o.put("totaltrade", String.valueOf(trades));
        o.put("rate", String.valueOf(comments == 0 ? 0 : Math.round(100f * good / comments)));
        o.put("products", products.toJSONString());
        o.put("tags", tags.toJSONString());
        o.put("notags", notags.toJSONString());
        return o;
    }

    private static JSONObject shops(Store st, List<Store.Shop> list) {
        JSONArray data = new JSONArray();
        for (Store.Shop shop : list) {
            data.add(shopJson(st, shop));
        }
        return data(data);
    }

    private static JSONObject data(Object data) {
        JSONObject o = result("0");
        o.put("data", data);
        return o;
    }
}
