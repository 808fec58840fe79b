// Part of the in-memory replacement of the app's backend (which cannot be had): the user/* endpoints
// (phone codes, register, login, passwords, real-name verification, balance, bank card, withdrawal, version).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static stubserver.Store.empty;
import static stubserver.Store.result;

class UserApi {

    private static final String PHONE = "^1[0-9]{10}$";
    private static final String PASSWORD = "^[A-Za-z0-9]{6,16}$";

    static void register(ButlerServer s, final Store st) {
        s.on("user/phonecode", f -> {
            String phone = f.get("user.phone");
            if (phone == null || !phone.matches(PHONE)) {
                return result("1");
            }
            String code = st.newPhoneCode(phone);
            System.out.println("user/phonecode " + phone + " -> " + code);
            return result("0");
        });
        s.on("user/register", f -> {
            String phone = f.get("user.phone"), password = f.get("user.password"), alias = f.get("user.alias");
            String invit = f.get("user.invitcode");
            if (phone == null || !phone.matches(PHONE)) {
                return result("1");
            }
            if (password == null || !password.matches(PASSWORD)) {
                return result("2");
            }
            if (alias == null || !alias.matches("^[A-Za-z0-9]+$")) {
                return result("3");
            }
            if (st.memberByPhone(phone) != null) {
                return result("9");
            }
            if (st.findMember(alias) != null) {
                return result("10");
            }
            String check = checkCode(st, phone, f.get("phonecode"));
            if (check != null) {
                return result(check.equals("wrong") ? "4" : "8");
            }
            if (!empty(invit) && st.memberByInviteCode(invit.trim()) == null) {
                return result("6");
            }
            st.codes.remove(phone);
            Store.Member m = new Store.Member();
            m.alias = alias;
            m.phone = phone;
            m.password = password;
            m.areamiddle = f.get("user.areamiddle");
            m.referrerCode = empty(invit) ? null : invit.trim();
            m.token = st.newToken();
            m.inviteCode = st.newInviteCode();
            m.sharedlink = st.baseUrl + "register?invitcode=" + m.inviteCode;
            st.members.put(alias, m);
            return profile(m);
        });
        s.on("user/login", f -> {
            if (empty(f.get("user.alias"))) {
                return result("1");
            }
            if (empty(f.get("user.password"))) {
                return result("2");
            }
            Store.Member m = st.findMember(f.get("user.alias"));
            if (m == null || !m.password.equals(f.get("user.password"))) {
                return result("3");
            }
            double[] at = Store.position(f);
            if (at != null) {
                m.lat = at[0];
                m.lng = at[1];
            }
            m.channelid = f.get("user.channelid");
            m.devicetype = f.get("user.devicetype");
            return profile(m);
        });
        s.on("user/modifypassword", f -> {
            String old = f.get("user.password"), neu = f.get("newPassword");
            if (empty(old)) {
                return result("1");
            }
            if (empty(neu)) {
                return result("2");
            }
            Store.Member m = st.memberByToken(f.get("user.token"));
            if (m == null || !m.password.equals(old)) {
                return result("3");
            }
            if (!neu.matches(PASSWORD)) {
                return result("4");
            }
            m.password = neu;
            return result("0");
        });
        s.on("user/findpassword", f -> {
            String phone = f.get("user.phone"), password = f.get("user.password");
            if (phone == null || !phone.matches(PHONE)) {
                return result("1");
            }
            if (password == null || !password.matches(PASSWORD)) {
                return result("2");
            }
            if (empty(f.get("phonecode"))) {
                return result("3");
            }
            if (empty(f.get("user.alias"))) {
                return result("4");
            }
            Store.Member m = st.memberByPhone(phone);
            if (m == null) {
                return result("7");
            }
            if (!m.alias.equals(f.get("user.alias"))) {
                return result("8");
            }
            String check = checkCode(st, phone, f.get("phonecode"));
            if (check != null) {
                return result(check.equals("wrong") ? "5" : "6");
            }
            st.codes.remove(phone);
            m.password = password;
            return result("0");
        });
        s.on("user/completeinfo", f -> {
            Store.Member m = member(st, f);
            if (m == null) {
                return result("1");
            }
            if (!empty(f.get("user.photo"))) {
                String url = st.saveBase64(f.get("user.photo"), Store.ext(f.get("photoname"), "png"));
                if (url == null) {
                    return result("2");
                }
                m.photo = url;
            }
            if (!empty(f.get("user.areamiddle"))) {
                m.areamiddle = f.get("user.areamiddle");
            }
            return profile(m);
        });
        s.on("user/certification", f -> {
            Store.Member m = member(st, f);
            if (m == null) {
                return result("9");
            }
            if (m.certified) {
                return result("10");
            }
            String name = f.get("user.name"), idcard = f.get("user.idcard");
            if (empty(name) || empty(f.get("user.gender")) || empty(idcard) || empty(f.get("user.phone"))) {
                return result("1");
            }
            if (!name.trim().matches("^[\\u4e00-\\u9fa5·]+$")) {
                return result("7");
            }
            if (!idcard.trim().matches("^([0-9]{15}|[0-9]{17}[0-9Xx])$")) {
                return result("2");
            }
            if (empty(f.get("user.idcardfront")) || empty(f.get("user.idcardback"))
                    || empty(f.get("frontname")) || empty(f.get("backname"))) {
                return result("4");
            }
            if (empty(f.get("user.profession"))) {
                return result("5");
            }
            if (empty(f.get("user.address"))) {
                return result("6");
            }
            String front = st.saveBase64(f.get("user.idcardfront"), Store.ext(f.get("frontname"), "jpg"));
            String back = st.saveBase64(f.get("user.idcardback"), Store.ext(f.get("backname"), "jpg"));
            if (front == null || back == null) {
                return result("8");
            }
            m.name = name.trim();
            m.gender = f.get("user.gender");
            m.idcard = idcard.trim();
            m.idcardfront = front;
            m.idcardback = back;
            m.profession = f.get("user.profession");
            m.address = f.get("user.address");
            m.certified = true;
            m.grade = "1";
            return result("0");
        });
        s.on("user/myinfo", f -> {
            Store.Member m = member(st, f);
            if (m == null) {
                return result("1");
            }
            int needs = 0, bids = 0;
            for (Store.Task t : st.tasks.values()) {
                if (t.memberid.equals(m.alias) && !t.deletedByOwner) {
                    needs++;
                }
            }
            for (Store.Bid b : st.bids) {
                if (b.memberid.equals(m.alias) && !b.deletedByBidder) {
                    bids++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("myneedcount", needs);
            data.put("mytaskcount", bids);
            data.put("amount", m.balance);
            JSONObject o = result("0");
            o.put("data", data);
            return o;
        });
        s.on("user/recharge", f -> {
            if (empty(f.get("user.token")) || empty(f.get("user.amount"))) {
                return result("1");
            }
            int amount = Store.amount(f.get("user.amount"));
            if (amount < 0) {
                return result("2");
            }
            Store.Member m = st.memberByToken(f.get("user.token"));
            if (m == null) {
                return result("3");
            }
            st.money(m, "充值", amount);
            return result("0");
        });
        s.on("user/withdraw", f -> {
            Store.Member m = st.findMember(f.get("user.alias"));
            if (m == null) {
                m = st.memberByToken(f.get("user.token"));
            }
            if (m == null) {
                return result("1");
            }
            JSONObject data = new JSONObject();
            data.put("bankname", m.bankname);
            data.put("bankbranch", m.bankbranch);
            data.put("bankaccountno", m.bankaccountno);
            data.put("bankaccountname", m.bankaccountname);
            data.put("amountunused", String.valueOf(m.balance));
            JSONArray list = new JSONArray();
            for (Store.MoneyLog log : m.money) {
                list.add(JSONObject.toJSON(log));
            }
            data.put("list", list);
            JSONObject o = result("0");
            o.put("data", data);
            return o;
        });
        s.on("user/addbankaccount", f -> {
            Store.Member m = st.findMember(f.get("bankaccount.memberid"));
            if (m == null) {
                return result("8");
            }
            String[] fields = {"bankaccount.bankname", "bankaccount.bankbranch", "bankaccount.bankaccountno",
                    "bankaccount.bankaccountname"};
            for (int i = 0; i < fields.length; i++) {
                if (empty(f.get(fields[i]))) {
                    return result(String.valueOf(i + 1));
                }
            }
            String no = f.get("bankaccount.bankaccountno").replaceAll("\\s", "");
            if (!no.matches("^[0-9]{12,19}$")) {
                return result("3");
            }
            if (empty(f.get("bankaccount.photopath")) || empty(f.get("photo"))) {
                return result("5");
            }
            String photo = st.saveBase64(f.get("bankaccount.photopath"), Store.ext(f.get("photo"), "png"));
            if (photo == null) {
                return result("7");
            }
            m.bankname = f.get("bankaccount.bankname");
            m.bankbranch = f.get("bankaccount.bankbranch");
            m.bankaccountno = no;
            m.bankaccountname = f.get("bankaccount.bankaccountname");
            m.bankphoto = photo;
            return result("0");
        });
        s.on("user/confirmwithdraw", f -> {
            Store.Member m = st.findMember(f.get("user.alias"));
            int amount = Store.amount(f.get("user.amount"));
            if (m == null || amount < 0 || amount > m.balance || m.bankaccountno == null) {
                return result("1");
            }
            st.money(m, "提现", -amount);
            return result("0");
        });
        s.on("user/acquireversion", f -> {
            if (st.verno == null || !newer(st.verno, f.get("version"))) {
                return result("1");
            }
            JSONObject data = new JSONObject();
            data.put("verno", st.verno);
            data.put("verurl", st.verurl);
            data.put("vcontent", st.vcontent);
            data.put("versize", st.versize);
            JSONObject o = result("0");
            o.put("data", data);
            return o;
        });
    }

    /** The member named by user.alias whose token is user.token, or null. */
    private static Store.Member member(Store st, Map<String, String> f) {
        Store.Member m = st.findMember(f.get("user.alias"));
        return m == null || !m.token.equals(f.get("user.token")) ? null : m;
    }

    /** null when the code is the one sent to the phone and still valid, else "wrong" or "expired". */
    private static String checkCode(Store st, String phone, String code) {
        Store.PhoneCode c = st.codes.get(phone);
        if (c == null || code == null || !c.code.equals(code.trim())) {
            return "wrong";
        }
        return System.currentTimeMillis() - c.issuedAt > Store.CODE_TTL_MILLIS ? "expired" : null;
    }

    /** {"result":"0","data":{PersonInformation}} */
    private static JSONObject profile(Store.Member m) {
        JSONObject data = new JSONObject();
        data.put("alias", m.alias);
        data.put("memberid", m.alias);
        data.put("token", m.token);
        data.put("grade", m.grade);
        data.put("phone", m.phone);
        data.put("photo", m.photo);
        data.put("areamiddle", m.areamiddle);
        data.put("invitcode", m.inviteCode);
        data.put("amount", String.valueOf(m.balance));
        JSONObject o = result("0");
        o.put("data", data);
        return o;
    }

    /** Whether version a is newer than b (dotted numbers; an unknown b is older). */
    private static boolean newer(String a, String b) {
        if (empty(b)) {
            return true;
        }
        String[] x = a.trim().split("\\D+"), y = b.trim().split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }
}
