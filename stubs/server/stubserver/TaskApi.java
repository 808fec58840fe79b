// Part of the in-memory replacement of the app's backend (which cannot be had): the task/* endpoints
// (publishing, editing, cancelling and deleting needs, public lists, bids, hiring, escrow, the task life
// cycle, evaluations and messages). A need's status: 0 open, 1 bid for, 2 a bidder hired, 3 in progress, 4 done,
// 5 evaluated, -1 cancelled; a bid's: 0 waiting, 1 another bidder hired, 2 hired, 3 in progress, 4 done, 5 evaluated,
// -1 cancelled.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.empty;
import static stubserver.Store.result;

class TaskApi {

    private static final String PHONE = "^[0-9+][0-9 \\-]{4,19}$";
    private static final String[] FIELDS = {"title", "price", "address", "endtime", "contents", "mobile", "goodsprice",
            "deliveryplace", "qjplace", "qjtime", "qjmobile", "sjplace", "sjtime", "sjmobile", "areamiddle"};

    static void register(ButlerServer s, final Store st) {
        // ---- publishing
        s.on("task/publishdbtask", f -> {
            String check = checkDb(f, false, true);
            if (check != null) {
                return result(check);
            }
            Store.Task t = publish(st, f);
            return t == null ? result("4") : withId("taskid", t);
        });
        s.on("task/publishdgtask", f -> {
            String check = checkDb(f, true, true);
            if (check != null) {
                return result(check);
            }
            Store.Task t = publish(st, f);
            return t == null ? result("4") : withId("taskid", t);
        });
        s.on("task/publishqstask", f -> {
            String check = checkQs(f);
            if (check == null && !validMode(f.get("task.taskmode"))) {
                check = "5";
            }
            if (check != null) {
                return result(check);
            }
            Store.Task t = publish(st, f);
            return t == null ? result("6") : withId("taskid", t);
        });
        s.on("task/publishvoicetask", f -> {
            if (empty(f.get("task.address"))) {
                return result("2");
            }
            if (!phone(f.get("task.mobile"))) {
                return result("3");
            }
            if (!validMode(f.get("task.taskmode"))) {
                return result("4");
            }
            if (empty(f.get("task.filepath"))) {
                return result("5");
            }
            if (st.findMember(f.get("task.memberid")) == null) {
                return result("6");
            }
            String url = st.saveBase64(f.get("task.filepath"), Store.ext(f.get("filename"), "amr"));
            if (url == null) {
                return result("7");
            }
            Store.Task t = publish(st, f);
            t.title = null;
            t.filepath = url;
            return withId("task", t);
        });

        // ---- editing, cancelling, deleting own needs
        s.on("task/modifydbneed", f -> {
            Store.Task t = own(st, f.get("task.taskid"), f.get("task.memberid"));
            String check = t == null ? "4" : checkDb(f, false, false);
            if (check == null && !editable(st, t)) {
                check = "6";
            }
            return modify(t, f, check);
        });
        s.on("task/modifydgneed", f -> {
            Store.Task t = own(st, f.get("task.taskid"), f.get("task.memberid"));
            String check = t == null ? "4" : checkDb(f, true, false);
            if (check == null && !editable(st, t)) {
                check = "4";
            }
            return modify(t, f, check);
        });
        s.on("task/modifyqsneed", f -> {
            Store.Task t = own(st, f.get("task.taskid"), f.get("task.memberid"));
            String check = t == null ? "6" : checkQs(f);
            if (check == null && !editable(st, t)) {
                check = "6";
            }
            return modify(t, f, check);
        });
        s.on("task/modifyvoiceneed", f -> {
            Store.Task t = own(st, f.get("task.taskid"), f.get("task.memberid"));
            String check = t == null ? "1" : empty(f.get("task.address")) ? "2" : empty(f.get("task.mobile")) ? "3"
                    : !editable(st, t) ? "5" : null;
            return modify(t, f, check);
        });
        s.on("task/cancelneed", f -> {
            Store.Task t = own(st, f.get("task.taskid"), f.get("task.memberid"));
            if (t == null || !(Store.isOpen(t) || "2".equals(t.status))) {
                return result("1");
            }
            t.status = "-1";
            t.serviceid = null;
            for (Store.Bid b : st.bidsOf(t.taskid)) {
                b.status = "-1";
            }
            if (t.amount > 0) {
                st.money(st.findMember(t.memberid), "退款", t.amount);
                t.amount = 0;
            }
            return result("0");
        });
        s.on("task/deleteneed", f -> {
            if (empty(f.get("task.taskid")) || empty(f.get("task.memberid"))) {
                return result("1");
            }
            Store.Task t = own(st, f.get("task.taskid"), f.get("task.memberid"));
            if (t == null) {
                return result("3");
            }
            if (!finished(t.status)) {
                return result("2");
            }
            t.deletedByOwner = true;
            return result("0");
        });

        // ---- public lists
        s.on("task/getearliesttasks", f -> list(st, f, null, "earliest", (a, b) -> {
            int c = Long.compare(Store.timeKey(deadline(a)), Store.timeKey(deadline(b)));
            return c != 0 ? c : NEWEST.compare(a, b);
        }));
        s.on("task/getnearesttasks", f -> list(st, f, null, "nearest", nearest(Store.position(f))));
        s.on("task/getnewesttasks", f -> list(st, f, null, "newest", NEWEST));
        s.on("task/gethighesttasks", f -> list(st, f, null, "highest", (a, b) -> {
            int c = Double.compare(budget(b), budget(a));
            return c != 0 ? c : NEWEST.compare(a, b);
        }));
        s.on("task/nearbytask", f -> {
            double[] at = Store.position(f);
            if (at == null && empty(f.get("selectcity"))) {
                return result("1");
            }
            return list(st, f, f.get("task.taskmode"), "data", at == null ? NEWEST : nearest(at));
        });

        // ---- bids and the task life cycle
        s.on("task/dotask", f -> {
            String taskid = f.get("taskd.taskid"), bidder = f.get("taskd.memberid");
            if (empty(f.get("taskd.completetime"))) {
                return result("1");
            }
            if (empty(f.get("taskd.mobile"))) {
                return result("2");
            }
            Store.Task t = st.task(taskid);
            if (t == null || st.findMember(bidder) == null || bidder.equals(t.memberid)) {
                return result("3");
            }
            if (!Store.isOpen(t)) {
                return result("4");
            }
            Store.Bid b = st.findBid(taskid, bidder);
            if (b != null && !"-1".equals(b.status)) {
                return result("6");
            }
            if (b == null) {
                b = new Store.Bid();
                b.id = st.nextId("bid");
                b.taskid = taskid;
                b.memberid = bidder;
                st.bids.add(b);
            }
            b.completetime = f.get("taskd.completetime");
            b.contents = f.get("taskd.contents");
            b.price = f.get("taskd.price");
            b.mobile = f.get("taskd.mobile");
            b.location = f.get("taskd.location");
            b.status = "0";
            b.addtime = Store.now();
            b.deletedByBidder = false;
            t.status = "1";
            return result("0");
        });
        s.on("task/seealltaskd", f -> {
            Store.Task t = st.task(f.get("task.taskid"));
            if (t == null) {
                return result("1");
            }
            List<Store.Bid> active = new ArrayList<Store.Bid>();
            for (Store.Bid b : st.bidsOf(t.taskid)) {
                if (!"-1".equals(b.status)) {
                    active.add(b);
                }
            }
            JSONArray data = new JSONArray();
            for (Store.Bid b : Store.page(active, f.get("pagenum"))) {
                JSONObject o = new JSONObject();
                o.put("id", b.id);
                o.put("taskid", b.taskid);
                o.put("memberid", b.memberid);
                o.put("price", b.price == null ? "" : b.price);
                o.put("completetime", b.completetime);
                o.put("contents", b.contents);
                o.put("mobile", b.mobile);
                o.put("location", b.location);
                o.put("status", b.status);
                o.put("addtime", b.addtime);
                o.put("photo", st.photoOf(b.memberid));
                data.add(o);
            }
            return data(data);
        });
        s.on("task/employhim", f -> {
            String bidder = empty(f.get("task.serviceid")) ? f.get("taskd.memberid") : f.get("task.serviceid");
            if (empty(f.get("task.taskid")) || empty(f.get("task.memberid")) || empty(bidder)) {
                return result("1");
            }
            Store.Task t = own(st, f.get("task.taskid"), f.get("task.memberid"));
            Store.Bid chosen = t == null ? null : st.findBid(t.taskid, bidder);
            if (chosen == null || !"1".equals(t.status) || !"0".equals(chosen.status)) {
                return result("2");
            }
            for (Store.Bid b : st.bidsOf(t.taskid)) {
                if ("0".equals(b.status)) {
                    b.status = "1";
                }
            }
            chosen.status = "2";
            t.status = "2";
            t.serviceid = bidder;
            return result("0");
        });
        s.on("task/trustamount", f -> {
            String type = f.get("type");
            if (empty(f.get("task.taskid")) || empty(f.get("task.memberid")) || empty(f.get("task.amount"))
                    || !("0".equals(type) || "1".equals(type))) {
                return result("1");
            }
            int amount = Store.amount(f.get("task.amount"));
            Store.Member m = st.findMember(f.get("task.memberid"));
            if (amount < 0 || m != null && "1".equals(type) && amount > m.balance) {
                return result("2");
            }
            Store.Task t = own(st, f.get("task.taskid"), f.get("task.memberid"));
            if (t == null || "-1".equals(t.status) || finished(t.status)) {
                return result("3");
            }
            t.amount += amount;
            if ("1".equals(type)) {
                st.money(m, "托管", -amount);
            }
            return result("0");
        });
        s.on("task/confirmtask", f -> {
            if (empty(f.get("task.taskid")) || empty(f.get("task.memberid")) || empty(f.get("task.serviceid"))) {
                return result("1");
            }
            return step(st, f.get("task.taskid"), f.get("task.memberid"), f.get("task.serviceid"), "2", "3");
        });
        s.on("task/finishtask", f -> {
            if (empty(f.get("taskd.taskid")) || empty(f.get("taskd.memberid"))) {
                return result("1");
            }
            Store.Task t = st.task(f.get("taskd.taskid"));
            String publisher = empty(f.get("memberid")) && t != null ? t.memberid : f.get("memberid");
            JSONObject r = step(st, f.get("taskd.taskid"), publisher, f.get("taskd.memberid"), "3", "4");
            if ("0".equals(r.getString("result")) && t.amount > 0) {
                st.money(st.findMember(t.serviceid), "任务收入", t.amount);
            }
            return r;
        });
        s.on("task/canceltask", f -> {
            String taskid = f.get("task.taskid"), bidder = f.get("task.serviceid");
            if (empty(taskid) || empty(f.get("task.memberid")) || empty(bidder)) {
                return result("1");
            }
            Store.Task t = st.task(taskid);
            Store.Bid b = st.findBid(taskid, bidder);
            if (t == null || b == null || !("0".equals(b.status) || "2".equals(b.status))) {
                return result("2");
            }
            boolean hired = "2".equals(b.status);
            b.status = "-1";
            if (hired) {
                t.serviceid = null;
                for (Store.Bid other : st.bidsOf(taskid)) {
                    if ("1".equals(other.status)) {
                        other.status = "0";
                    }
                }
            }
            if ("1".equals(t.status) || hired) {
                t.status = st.subnum(t) > 0 ? "1" : "0";
            }
            return result("0");
        });

        // ---- evaluations
        s.on("task/evaluatetask", f -> {
            if (empty(f.get("comment.taskid")) || empty(f.get("comment.memberid"))) {
                return result("1");
            }
            Store.Task t = own(st, f.get("comment.taskid"), f.get("comment.memberid"));
            if (t == null || !"4".equals(t.status) || t.serviceid == null) {
                return result("2");
            }
            Store.Comment c = new Store.Comment();
            c.taskid = t.taskid;
            c.memberid = t.memberid;
            c.serviceid = t.serviceid;
            c.contents = f.get("comment.contents");
            c.fen = fen(f.get("comment.fen"));
            c.addtime = Store.now();
            st.comments.add(c);
            t.status = "5";
            st.findBid(t.taskid, t.serviceid).status = "5";
            return result("0");
        });
        s.on("task/seecomment", f -> {
            Store.Comment c = comment(st, f.get("comment.taskid"), f.get("comment.serviceid"));
            if (c == null) {
                return result("1");
            }
            JSONObject o = new JSONObject();
            o.put("photo", st.photoOf(c.memberid));
            o.put("memberid", c.memberid);
            o.put("serviceid", c.serviceid);
            o.put("addtime", c.addtime);
            o.put("fen", String.valueOf(c.fen));
            o.put("contents", c.contents);
            JSONObject r = result("0");
            r.put("data", o);
            return r;
        });

        // ---- the member's own lists
        s.on("task/mytasks", f -> {
            String bidder = f.get("task.memberid");
            if (empty(bidder)) {
                return result("1");
            }
            List<Store.Bid> mine = new ArrayList<Store.Bid>();
            for (Store.Bid b : st.bids) {
                if (b.memberid.equals(bidder) && !b.deletedByBidder
                        && modeMatches(st.task(b.taskid).taskmode, f.get("task.taskmode"))) {
                    mine.add(0, b);
                }
            }
            JSONArray data = new JSONArray();
            for (Store.Bid b : Store.page(mine, f.get("pagenum"))) {
                JSONObject o = st.taskFields(st.task(b.taskid));
                o.put("status", b.status);
                data.add(o);
            }
            return data(data);
        });
        s.on("task/deletetask", f -> {
            if (empty(f.get("taskd.taskid")) || empty(f.get("taskd.memberid"))) {
                return result("1");
            }
            Store.Bid b = st.findBid(f.get("taskd.taskid"), f.get("taskd.memberid"));
            if (b == null || b.deletedByBidder) {
                return result("3");
            }
            if (!finished(b.status)) {
                return result("2");
            }
            b.deletedByBidder = true;
            return result("0");
        });
        s.on("task/myneeds", f -> {
            if (empty(f.get("task.memberid"))) {
                return result("1");
            }
            JSONArray data = new JSONArray();
            for (Store.Task t : Store.page(myNeeds(st, f.get("task.memberid"), f.get("task.taskmode")), f.get("pagenum"))) {
                data.add(needJson(st, t));
            }
            return data(data);
        });
        s.on("task/myallneeds", f -> {
            if (empty(f.get("task.memberid"))) {
                return result("1");
            }
            JSONObject o = result("0");
            String[] keys = {"db", "dg", "qs", "gx"};
            for (int i = 0; i < keys.length; i++) {
                JSONArray list = new JSONArray();
                for (Store.Task t : myNeeds(st, f.get("task.memberid"), String.valueOf(i + 1))) {
                    list.add(needJson(st, t));
                }
                o.put(keys[i], list);
            }
            return o;
        });

        // ---- messages
        s.on("task/sendmsg", f -> {
            String from = f.get("msg.memberid"), to = f.get("msg.serviceid");
            if (empty(from) || empty(to) || empty(f.get("msg.contents"))) {
                return result("1");
            }
            if (st.findMember(from) == null || st.findMember(to) == null) {
                return result("2");
            }
            Store.Message m = new Store.Message();
            m.id = st.nextId("msg");
            m.memberid = from;
            m.serviceid = to;
            m.contents = f.get("msg.contents");
            m.addtime = Store.now();
            st.messages.put(m.id, m);
            return result("0");
        });
        s.on("task/seemsg", f -> {
            if (empty(f.get("memberid"))) {
                return result("1");
            }
            JSONArray data = new JSONArray();
            for (Store.Message m : st.messages.values()) {
                if (m.serviceid.equals(f.get("memberid"))) {
                    JSONObject o = new JSONObject();
                    o.put("id", m.id);
                    o.put("title", m.memberid);
                    o.put("memberid", m.memberid);
                    o.put("photo", st.photoOf(m.memberid));
                    o.put("contents", m.contents);
                    o.put("addtime", m.addtime);
                    data.add(0, o);
                }
            }
            return data(data);
        });
        s.on("task/delmsg", f -> result(f.get("msg.id") != null && st.messages.remove(f.get("msg.id")) != null ? "0" : "1"));
    }

    // ---- helpers

    /** Newest first (ids grow with time). */
    private static final Comparator<Store.Task> NEWEST =
            (a, b) -> Integer.compare(Integer.parseInt(b.taskid), Integer.parseInt(a.taskid));

    private static Comparator<Store.Task> nearest(final double[] at) {
        return (a, b) -> {
            Double x = Store.distance(a, at), y = Store.distance(b, at);
            int c = x == null ? (y == null ? 0 : 1) : y == null ? -1 : Double.compare(x, y);
            return c != 0 ? c : NEWEST.compare(a, b);
        };
    }

    /** One page of the open tasks (of the mode, in the city) in the given order, under the given key. */
    private static JSONObject list(Store st, Map<String, String> f, String mode, String key, Comparator<Store.Task> order) {
        String city = f.get("selectcity");
        List<Store.Task> open = new ArrayList<Store.Task>();
        for (Store.Task t : st.tasks.values()) {
            if (Store.isOpen(t) && modeMatches(t.taskmode, mode)
                    && (empty(city) || t.areamiddle == null || city.equals(t.areamiddle))) {
                open.add(t);
            }
        }
        Collections.sort(open, order);
        double[] at = Store.position(f);
        JSONArray array = new JSONArray();
        for (Store.Task t : Store.page(open, f.get("pagenum"))) {
            array.add(st.nearJson(t, at));
        }
        JSONObject o = result("0");
        o.put(key, array);
        return o;
    }

    /** Mode filter of the lists: none = all; "4" (personalised) also takes the voice needs (5). */
    private static boolean modeMatches(String taskmode, String mode) {
        return empty(mode) || mode.equals(taskmode) || "4".equals(mode) && "5".equals(taskmode);
    }

    private static boolean validMode(String mode) {
        return mode != null && mode.matches("^[1-5]$");
    }

    private static boolean phone(String text) {
        return text != null && text.trim().matches(PHONE);
    }

    private static String deadline(Store.Task t) {
        return t.endtime != null ? t.endtime : t.sjtime;
    }

    private static double budget(Store.Task t) {
        try {
            return Double.parseDouble(t.price.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Deletable/ended states: cancelled, finished, evaluated. */
    private static boolean finished(String status) {
        return "-1".equals(status) || "4".equals(status) || "5".equals(status);
    }

    /** Result code of the db/dg form checks, or null. */
    private static String checkDb(Map<String, String> f, boolean dg, boolean publish) {
        return empty(f.get("task.title")) ? "1" : empty(f.get("task.address")) ? "2" : !phone(f.get("task.mobile")) ? "3"
                : (publish || f.containsKey("task.taskmode")) && !validMode(f.get("task.taskmode")) ? "5"
                : dg && empty(f.get("task.goodsprice")) ? "6" : null;
    }

    /** Result code of the pick-up/delivery form checks, or null. */
    private static String checkQs(Map<String, String> f) {
        return empty(f.get("task.title")) ? "1"
                : empty(f.get("task.qjplace")) || empty(f.get("task.qjtime")) || empty(f.get("task.sjplace"))
                || empty(f.get("task.sjtime")) ? "2"
                : !phone(f.get("task.qjmobile")) ? "3" : !phone(f.get("task.sjmobile")) ? "4" : null;
    }

    /** A new need from the form (status 0, at the publisher's last login position); null for an unknown publisher. */
    private static Store.Task publish(Store st, Map<String, String> f) {
        Store.Member m = st.findMember(f.get("task.memberid"));
        if (m == null) {
            return null;
        }
        Store.Task t = new Store.Task();
        t.taskid = st.nextId("task");
        t.memberid = m.alias;
        t.taskmode = f.get("task.taskmode");
        t.lat = m.lat;
        t.lng = m.lng;
        t.addtime = Store.now();
        fill(t, f);
        st.tasks.put(t.taskid, t);
        return t;
    }

    private static void fill(Store.Task t, Map<String, String> f) {
        for (String name : FIELDS) {
            if (f.containsKey("task." + name)) {
                try {
                    Store.Task.class.getField(name).set(t, f.get("task." + name));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static JSONObject modify(Store.Task t, Map<String, String> f, String check) {
        if (check != null) {
            return result(check);
        }
        fill(t, f);
        return result("0");
    }

    /** Editable while nobody bid. */
    private static boolean editable(Store st, Store.Task t) {
        return "0".equals(t.status) && st.subnum(t) == 0;
    }

    /** The task if it belongs to the member, else null. */
    private static Store.Task own(Store st, String taskid, String memberid) {
        Store.Task t = st.task(taskid);
        return t == null || !t.memberid.equals(memberid) ? null : t;
    }

    /** Moves the hired bid and its need from status `from` to `to` (confirm: 2 -> 3, finish: 3 -> 4). */
    private static JSONObject step(Store st, String taskid, String publisher, String bidder, String from, String to) {
        Store.Task t = own(st, taskid, publisher);
        Store.Bid b = t == null ? null : st.findBid(taskid, bidder);
        if (b == null || !bidder.equals(t.serviceid) || !from.equals(b.status) || !from.equals(t.status)) {
            return result("2");
        }
        b.status = to;
        t.status = to;
        return result("0");
    }

    private static List<Store.Task> myNeeds(Store st, String memberid, String mode) {
        List<Store.Task> mine = new ArrayList<Store.Task>();
        for (Store.Task t : st.tasks.values()) {
            if (t.memberid.equals(memberid) && !t.deletedByOwner && modeMatches(t.taskmode, mode)) {
                mine.add(0, t);
            }
        }
        return mine;
    }

    /** A need as its publisher sees it: with status and serviceid, and price "0" when no budget. */
    private static JSONObject needJson(Store st, Store.Task t) {
        JSONObject o = st.taskFields(t);
        o.put("status", t.status);
        o.put("serviceid", t.serviceid);
        if (empty(t.price)) {
            o.put("price", "0");
        }
        return o;
    }

    private static Store.Comment comment(Store st, String taskid, String serviceid) {
        for (Store.Comment c : st.comments) {
            if (c.taskid.equals(taskid) && (serviceid == null || serviceid.equals(c.serviceid))) {
                return c;
            }
        }
        return null;
    }

    /** The rating bar value ("4.0", "null") as a whole number. */
    private static int fen(String text) {
        try {
            return (int) Math.round(Double.parseDouble(text.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JSONObject withId(String key, Store.Task t) {
        JSONObject o = result("0");
        o.put(key, t.taskid);
        return o;
    }

    private static JSONObject data(Object data) {
        JSONObject o = result("0");
        o.put("data", data);
        return o;
    }
}
