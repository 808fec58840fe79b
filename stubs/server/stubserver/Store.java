// Part of the in-memory replacement of the app's backend (which cannot be had): the whole server state
// (members, phone codes, needs, bids, comments, messages, shops, products, favourites, money, files...)
// and the helpers the API files share. The server calls every handler while holding this object's lock.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static final int PAGE_SIZE = 10;
    public static final long CODE_TTL_MILLIS = 10 * 60 * 1000L;

    public static class Member {
        public String alias, phone, password, token, grade = "0", photo, areamiddle;
        public Double lat, lng;
        public String channelid, devicetype, referrerCode, inviteCode, sharedlink;
        public int balance;
        // real-name verification
        public String name, gender, idcard, idcardfront, idcardback, profession, address;
        public boolean certified;
        // bank card
        public String bankname, bankbranch, bankaccountno, bankaccountname, bankphoto;
        public final List<MoneyLog> money = new ArrayList<MoneyLog>();
    }

    public static class PhoneCode {
        public String code;
        public long issuedAt;
    }

    public static class Task {
        public String taskid, memberid, taskmode, title, price, address, endtime, contents, mobile;
        public String goodsprice, deliveryplace, qjplace, qjtime, qjmobile, sjplace, sjtime, sjmobile;
        public String filepath, areamiddle, addtime, status = "0", serviceid;
        public Double lat, lng;
        public int amount;
        public boolean deletedByOwner;
    }

    public static class Bid {
        public String id, taskid, memberid, completetime, contents, price, mobile, location, status = "0", addtime;
        public boolean deletedByBidder;
    }

    public static class Comment {
        public String taskid, memberid, serviceid, contents, addtime;
        public int fen;
    }

    public static class Message {
        public String id, memberid, serviceid, contents, addtime;
    }

    public static class Shop {
        public String memberid, digest, areabig;
        public final List<String> tags = new ArrayList<String>();
    }

    public static class Product {
        public String id, memberid, topic, price, contents, photopath;
    }

    public static class MoneyLog {
        public String turnout, turnouttime, turnoutmoney;
    }

    public static class Feedback {
        public String memberid, key, addtime;
    }

    public final String baseUrl;
    public final Map<String, Member> members = new LinkedHashMap<String, Member>();
    public final Map<String, PhoneCode> codes = new HashMap<String, PhoneCode>();
    public final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
    public final List<Bid> bids = new ArrayList<Bid>();
    public final List<Comment> comments = new ArrayList<Comment>();
    public final Map<String, Message> messages = new LinkedHashMap<String, Message>();
    public final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
    public final Map<String, Product> products = new LinkedHashMap<String, Product>();
    public final List<String> tagCatalogue = new ArrayList<String>();
    public final Map<String, Set<String>> taskCollections = new HashMap<String, Set<String>>();
    public final Map<String, Set<String>> shopCollections = new HashMap<String, Set<String>>();
    public final Map<String, Set<String>> productCollections = new HashMap<String, Set<String>>();
    public final List<Feedback> feedback = new ArrayList<Feedback>();
    public final List<String> banners = new ArrayList<String>();
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Latest app version offered by user/acquireversion; null = no update. */
    public String verno, verurl, vcontent, versize;

    private final Map<String, Integer> counters = new HashMap<String, Integer>();
    private final Random random = new Random();

    /** baseUrl: http://127.0.0.1:PORT/SRGJ/ */
    public Store(String baseUrl) {
        this.baseUrl = baseUrl;
        for (String tag : new String[] {"保洁", "搬家", "维修", "跑腿", "代购", "家教", "陪护", "送餐"}) {
            tagCatalogue.add(tag);
        }
        banners.add(saveFile(banner(new Color(0x3F, 0x9F, 0xE0)), "png"));
        banners.add(saveFile(banner(new Color(0xF0, 0x8A, 0x24)), "png"));
    }

    private static byte[] banner(Color color) {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Makes a newer version known to user/acquireversion. */
    public synchronized void setVersion(String verno, String verurl, String vcontent, String versize) {
        this.verno = verno;
        this.verurl = verurl;
        this.vcontent = vcontent;
        this.versize = versize;
    }

    /** The code last sent to this phone by user/phonecode (there is no SMS gateway). */
    public synchronized String codeFor(String phone) {
        PhoneCode c = codes.get(phone);
        return c == null ? null : c.code;
    }

    public synchronized String nextId(String kind) {
        Integer n = counters.get(kind);
        n = n == null ? 1 : n + 1;
        counters.put(kind, n);
        return String.valueOf(n);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized String newInviteCode() {
        String code;
        do {
            code = String.valueOf(100000 + random.nextInt(900000));
        } while (memberByInviteCode(code) != null);
        return code;
    }

    public synchronized String newPhoneCode(String phone) {
        PhoneCode c = new PhoneCode();
        c.code = String.valueOf(100000 + random.nextInt(900000));
        c.issuedAt = System.currentTimeMillis();
        codes.put(phone, c);
        return c.code;
    }

    /** Decodes Base64 text (line breaks allowed) and stores it; returns its absolute URL, or null when empty/invalid. */
    public synchronized String saveBase64(String base64, String ext) {
        if (empty(base64)) {
            return null;
        }
        try {
            return saveFile(Base64.getDecoder().decode(base64.replaceAll("\\s", "")), ext);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public synchronized String saveFile(byte[] bytes, String ext) {
        String name = nextId("file") + "-" + UUID.randomUUID().toString().substring(0, 8)
                + (empty(ext) ? "" : "." + ext.replaceFirst("^\\.", ""));
        files.put(name, bytes);
        return baseUrl + "files/" + name;
    }

    /** The extension of a file name ("a/b.amr" -> "amr"), or the fallback. */
    public static String ext(String fileName, String fallback) {
        if (fileName == null || fileName.lastIndexOf('.') < 0 || fileName.endsWith(".")) {
            return fallback;
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    // ---- members

    public synchronized Member findMember(String alias) {
        return alias == null ? null : members.get(alias);
    }

    public synchronized Member memberByToken(String token) {
        for (Member m : members.values()) {
            if (token != null && token.equals(m.token)) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member memberByPhone(String phone) {
        for (Member m : members.values()) {
            if (phone != null && phone.equals(m.phone)) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member memberByInviteCode(String code) {
        for (Member m : members.values()) {
            if (code != null && code.equals(m.inviteCode)) {
                return m;
            }
        }
        return null;
    }

    public synchronized String photoOf(String alias) {
        Member m = findMember(alias);
        return m == null ? null : m.photo;
    }

    /** Adds a money movement to the member's log and changes his balance by delta. */
    public synchronized void money(Member m, String type, int delta) {
        m.balance += delta;
        MoneyLog log = new MoneyLog();
        log.turnout = type;
        log.turnouttime = now();
        log.turnoutmoney = String.valueOf(delta);
        m.money.add(log);
    }

    // ---- shops, favourites

    /** The member's shop, created on first use. */
    public synchronized Shop shop(String memberid) {
        Shop s = shops.get(memberid);
        if (s == null) {
            s = new Shop();
            s.memberid = memberid;
            shops.put(memberid, s);
        }
        return s;
    }

    public synchronized Set<String> collection(Map<String, Set<String>> which, String memberid) {
        Set<String> ids = which.get(memberid);
        if (ids == null) {
            ids = new LinkedHashSet<String>();
            which.put(memberid, ids);
        }
        return ids;
    }

    // ---- tasks and bids

    public synchronized Task task(String taskid) {
        return taskid == null ? null : tasks.get(taskid);
    }

    public synchronized Bid findBid(String taskid, String memberid) {
        for (Bid b : bids) {
            if (b.taskid.equals(taskid) && b.memberid.equals(memberid)) {
                return b;
            }
        }
        return null;
    }

    public synchronized List<Bid> bidsOf(String taskid) {
        List<Bid> list = new ArrayList<Bid>();
        for (Bid b : bids) {
            if (b.taskid.equals(taskid)) {
                list.add(b);
            }
        }
        return list;
    }

    /** Number of bids not withdrawn. */
    public synchronized int subnum(Task t) {
        int n = 0;
        for (Bid b : bidsOf(t.taskid)) {
            if (!"-1".equals(b.status)) {
                n++;
            }
        }
        return n;
    }

    /** Open for bidding: need status 0 or 1. */
    public static boolean isOpen(Task t) {
        return "0".equals(t.status) || "1".equals(t.status);
    }

    /** The task fields every task bean shares (NearBeen / MyTaskBean / Need), without status and distance. */
    public synchronized JSONObject taskFields(Task t) {
        JSONObject o = new JSONObject();
        o.put("taskid", t.taskid);
        o.put("memberid", t.memberid);
        o.put("taskmode", t.taskmode);
        o.put("title", t.title);
        o.put("endtime", t.endtime);
        o.put("address", t.address);
        o.put("mobile", t.mobile);
        o.put("contents", t.contents);
        o.put("goodsprice", t.goodsprice);
        o.put("deliveryplace", t.deliveryplace);
        o.put("qjplace", t.qjplace);
        o.put("qjtime", t.qjtime);
        o.put("qjmobile", t.qjmobile);
        o.put("sjplace", t.sjplace);
        o.put("sjtime", t.sjtime);
        o.put("sjmobile", t.sjmobile);
        o.put("filepath", t.filepath);
        o.put("subnum", String.valueOf(subnum(t)));
        o.put("price", empty(t.price) ? null : t.price);
        o.put("amount", t.amount > 0 ? String.valueOf(t.amount) : empty(t.price) ? null : "");
        o.put("photo", photoOf(t.memberid));
        o.put("addtime", t.addtime);
        o.put("areamiddle", t.areamiddle);
        return o;
    }

    /** A task as the public lists show it (NearBeen), with the distance from the given position when both are known. */
    public synchronized JSONObject nearJson(Task t, double[] from) {
        JSONObject o = taskFields(t);
        Double km = distance(t, from);
        if (km != null) {
            o.put("distance", String.format(Locale.US, "%.1f", km));
        }
        return o;
    }

    /** Kilometres from the position to the task, or null when either is unknown. */
    public static Double distance(Task t, double[] from) {
        return distance(t.lat, t.lng, from);
    }

    /** Kilometres from the position to lat/lng, or null when either is unknown. */
    public static Double distance(Double lat, Double lng, double[] from) {
        if (from == null || lat == null || lng == null) {
            return null;
        }
        double dLat = Math.toRadians(lat - from[0]), dLng = Math.toRadians(lng - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from[0]))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** user.lat / user.lng of a request; null when absent, unreadable or 0/0. */
    public static double[] position(Map<String, String> form) {
        return position(form.get("user.lat"), form.get("user.lng"));
    }

    public static double[] position(String lat, String lng) {
        try {
            double la = Double.parseDouble(lat.trim()), ln = Double.parseDouble(lng.trim());
            return la == 0 && ln == 0 ? null : new double[] {la, ln};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Lenient sort key of a time text ("2016-3-5  9:7", "2016-03-05 09:07"): yyyyMMddHHmmss, or MAX when unreadable. */
    public static long timeKey(String time) {
        if (empty(time)) {
            return Long.MAX_VALUE;
        }
        String[] parts = time.trim().split("\\D+");
        long key = 0;
        for (int i = 0; i < 6; i++) {
            long v = 0;
            try {
                v = i < parts.length ? Long.parseLong(parts[i]) : 0;
            } catch (NumberFormatException e) {
                return Long.MAX_VALUE;
            }
            key = key * (i == 0 ? 1 : 100) + v;
        }
        return key;
    }

    // ---- request helpers

    public static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static JSONObject result(String code) {
        JSONObject o = new JSONObject();
        o.put("result", code);
        return o;
    }

    /** The 0-based page pagenum (default 0) of PAGE_SIZE items. */
    public static <T> List<T> page(List<T> all, String pagenum) {
        int page = 0;
        try {
            page = Math.max(0, Integer.parseInt(pagenum.trim()));
        } catch (RuntimeException e) {
            // absent or unreadable: first page
        }
        int from = Math.min(all.size(), page * PAGE_SIZE);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** A positive whole amount ("100", "100.0"), or -1. */
    public static int amount(String text) {
        try {
            java.math.BigDecimal d = new java.math.BigDecimal(text.trim());
            return d.signum() > 0 && d.stripTrailingZeros().scale() <= 0 ? d.intValueExact() : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
