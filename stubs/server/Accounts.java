/*
 * Part of the small replacement of the company file server (see StubServer): accounts and their
 * companies read from the data file (settings and policy, security levels, restrictions,
 * departments and groups, customization), clients and session keys (sign-in by Basic credentials, AD token or
 * bound WeChat code), profile, password and avatar, contacts, and feedback.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.StubServer.b;
import static server.StubServer.empty;
import static server.StubServer.found;
import static server.StubServer.i;
import static server.StubServer.o;
import static server.StubServer.ob;
import static server.StubServer.refused;
import static server.StubServer.s;
import static server.StubServer.utc;

class Accounts {
    static final long SESSION_TTL = 24L * 3600 * 1000;

    static class Company {
        int id;
        String name, code;
        JsonObject config = new JsonObject(), policy = new JsonObject(), custom;
        final List<Map<String, Object>> levels = new ArrayList<>(), fileRules = new ArrayList<>(), ipRules = new ArrayList<>();
    }

    static class User {
        int id;
        String email, password, first, last, phone, wx;
        boolean admin;
        Company company;
        byte[] avatar;
        int avatarVersion;
        final List<User> recent = new ArrayList<>();
    }

    static class Dept {
        int id, groupId, memberGroupId;
        String name;
        Dept parent;
        Company company;
        final Set<User> members = new LinkedHashSet<>();
    }

    static class Group {
        int id;
        String name;
        Company company;
        final Set<User> members = new LinkedHashSet<>();
    }

    private static class Session {
        User user;
        String client;
        long till;
    }

    private final StubServer s;
    final List<User> users = new ArrayList<>();
    final List<Company> companies = new ArrayList<>();
    final List<Dept> depts = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    private final Map<String, User> clients = new HashMap<>();
    private final Set<String> removedClients = new HashSet<>();
    private final Map<String, User> adTokens = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Map<String, Object>> suggestions = new ArrayList<>();

    Accounts(StubServer s) {
        this.s = s;
        s.open("POST", "/api/Client/Create", this::createClient);
        s.open("GET", "/api/wxLogin/New/WebWxLogin/{s}/{s}/{s}", this::wxLogin);
        s.open("GET", "/api/SessionKey/Get", this::sessionKey);
        s.open("GET", "/api/Ip", this::serverInfo);
        s.open("GET", "/saml/login", r -> adPage(r.q("redirect_url"), ""));
        s.open("POST", "/saml/login", this::adLogin);
        s.open("GET", "/register", r -> StubServer.Reply.html(200, "注册", "<p>请联系公司管理员开通账号。</p>"));
        s.open("GET", "/forget", r -> StubServer.Reply.html(200, "找回密码", "<p>请联系公司管理员重置密码。</p>"));
        s.open("GET", "/avatar/user/{}", r -> StubServer.Reply.bytes(found(byId(r.id(0)).avatar), "image/png"));
        s.open("GET", "/client/{s}", this::clientPackage);
        s.route("GET", "/api/Account/GetUserProfile", r -> clientOwner(r.user));
        s.route("POST", "/api/Account/AppUpdateUserProfile", this::updateProfile);
        s.route("PUT", "/api/Account/AppUpdatePassword", this::updatePassword);
        s.route("POST", "/api/Account/BindWechat", this::bindWechat);
        s.route("POST", "/api/Account/WechatUnbundling", r -> {
            r.user.wx = null;
            return null;
        });
        s.route("GET", "/api/File/GetAvatarDownloadUrl", r -> o("DownloadUrl", avatarUrl(found(byId(r.qi("userId", 0))))));
        s.route("POST", "/api/file/uploadavatar", r -> s.drive.chunk(r, data -> {
            r.user.avatar = data;
            r.user.avatarVersion++;
            return o();
        }));
        s.route("GET", "/api/CompanySet", r -> companySetting(r.user.company));
        s.route("GET", "/api/policy", r -> r.user.company.policy);
        s.route("GET", "/api/companysettings/customization", r -> o("Name", r.user.company.name, "CompanyId", r.user.company.id,
                "CustomizationCode", r.user.company.code, "Id", r.user.company.id, "Color", "", "MobileCustomization", mobile(r.user.company)));
        s.open("GET", "/customization/{}.zip", this::customizationPackage);
        s.route("GET", "/api/CompanySettings/SecurityLevel", r -> r.user.company.fileRules);
        s.route("GET", "/api/CompanySettings/IpRestriction", r -> r.user.company.ipRules);
        s.route("GET", "/api/FileSecurityLevel/List/RootFolder/{}", r -> s.drive.tree(r.id(0)).owner.company.levels);
        s.route("GET", "/api/Company/GetUserList", r -> contactors(colleagues(r.user)));
        s.route("GET", "/api/Recently/{}/contact", r -> {
            List<Object> l = new ArrayList<>();
            for (User u : r.user.recent) if (l.size() < r.qi("numeral", 20)) l.add(o("User", owner(u)));
            return l;
        });
        s.route("POST", "/api/search/user/pager", this::searchUsers);
        s.route("GET", "/api/Department/Company/List", r -> {
            List<Object> l = new ArrayList<>();
            for (Dept d : depts) if (d.company == r.user.company && d.parent == null) l.add(dept(d));
            return l;
        });
        s.route("GET", "/api/Department/{}", this::department);
        s.route("GET", "/api/Group/GetGroupList", r -> {
            List<Object> l = new ArrayList<>();
            for (Group g : groups) if (g.company == r.user.company) l.add(o("Id", g.id, "Name", g.name, "Type", 0));
            return l;
        });
        s.route("POST", "/api/Suggestion", r -> {
            JsonObject b = r.obj();
            long now = System.currentTimeMillis();
            suggestions.add(0, o("Id", s.nextId(), "User", owner(r.user), "DateCreatedUtc", utc(now), "DateUpdatedUtc", utc(now),
                    "Title", s(b, "Title"), "Content", s(b, "Content"), "Type", i(b, "Type")));
            return null;
        });
        s.route("GET", "/api/Suggestion/GetByUser", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : suggestions) if (((Map<?, ?>) m.get("User")).get("UserId").equals(r.user.id)) l.add(m);
            return o("Items", page(l, r.qi("pageIndex", 1), r.qi("pageSize", 100)));
        });
    }

    // ---- data file ----

    /** Companies first (accounts name theirs), then accounts, then what names accounts: departments, groups, approval types, notices. */
    void load(String file) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        List<JsonObject> data = StubServer.arr(root.get("Companies"));
        for (JsonObject d : data) {
            Company c = company(s(d, "Name"), s(d, "Code"));
            if (ob(d, "Settings") != null) merge(c.config, ob(d, "Settings"));
            if (ob(d, "Policy") != null) merge(c.policy, ob(d, "Policy"));
            c.custom = ob(d, "MobileCustomization");
            for (JsonObject x : StubServer.arr(d.get("SecurityLevels")))
                c.levels.add(o("Id", s.nextId(), "Name", s(x, "Name"), "Importance", i(x, "Importance"), "IsDefault", b(x, "IsDefault")));
            for (JsonObject x : StubServer.arr(d.get("FileRestrictions")))
                c.fileRules.add(o("Id", s.nextId(), "Name", s(x, "Name"), "CompanyId", c.id, "Extensions", x.get("Extensions")));
            for (JsonObject x : StubServer.arr(d.get("IpRestrictions")))
                c.ipRules.add(o("Id", s.nextId(), "Name", s(x, "Name"), "CompanyId", c.id, "Ips", x.get("Ips")));
        }
        for (JsonObject a : StubServer.arr(root.get("Accounts"))) {
            User u = new User();
            u.id = s.nextId();
            u.email = s(a, "Email");
            u.password = s(a, "Password");
            u.first = empty(s(a, "FirstName")) ? "" : s(a, "FirstName");
            u.last = empty(s(a, "LastName")) ? "" : s(a, "LastName");
            u.phone = s(a, "Phone");
            u.admin = b(a, "Admin");
            u.company = company(empty(s(a, "Company")) ? "" : s(a, "Company"), null);
            users.add(u);
            s.drive.newAccount(u);
        }
        for (JsonObject d : data) {
            Company c = company(s(d, "Name"), null);
            for (JsonObject x : StubServer.arr(d.get("Departments"))) addDepartment(c, null, x);
            for (JsonObject x : StubServer.arr(d.get("Groups"))) {
                Group g = new Group();
                g.id = s.nextId();
                g.name = s(x, "Name");
                g.company = c;
                g.members.addAll(byEmails(x, "Members"));
                groups.add(g);
            }
            s.work.load(c, d);
        }
    }

    /** A company by name; a name not met yet makes one with the default settings and policy. */
    private Company company(String name, String code) {
        for (Company c : companies) if (c.name.equals(name)) return c;
        Company c = new Company();
        c.id = s.nextId();
        c.name = name;
        c.code = empty(code) ? "C" + c.id : code;
        c.config = JsonParser.parseString("{\"EnableDepartmentSpace\":true,\"EnableGroup\":true,\"EnableShareSecurityPolicy\":false,"
                + "\"EnableShareRolePolicy\":true,\"EnableShareIPPolicy\":false,\"EnableDepartmentSpaceManagePolicy\":false,"
                + "\"EnableTeamSpace\":true,\"ShareAgain\":true}").getAsJsonObject();
        c.config.addProperty("CompanyName", name);
        c.policy = JsonParser.parseString("{\"MobileApps\":{\"MobileSyncLimitsPolicy\":1,\"MobileSDCardEncyptedPolicy\":2,"
                + "\"IsCustomized\":false,\"MobileSDCardEncyptedPolicyChangeable\":2,\"RestrictMobileAccessPolicy\":1,"
                + "\"MobileDataSyncLimit\":{\"DayLimit\":1,\"TransferLimit\":100},\"IsCusomizationChanged\":false,\"CustomizationVersion\":\"\","
                + "\"MobileSyncPolicy\":2,\"PasscodeEnforcementPolicy\":1,\"PasscodeTimeout\":{\"PasscodeValidityTime\":30},\"OpenInPolicy\":1,"
                + "\"PasscodeFailures\":{\"AllowablePasscodeFailures\":10}},\"Security\":{\"ShareLinkPasswordLength\":6,\"ShareLinkPolicy\":1,"
                + "\"ShareLinkExpireInDays\":7,\"GeolocationPrivacyPolicy\":1,\"ShareLinkExpirationPolicy\":1,"
                + "\"ShareLinkPasswordProtectedPolicy\":1,\"SharedFolderPolicy\":1,\"SharedFolderResharingPolicy\":1}}").getAsJsonObject();
        companies.add(c);
        return c;
    }

    // ---- sign-in and session keys ----

    private Object createClient(StubServer.Req r) {
        String auth = r.header("Authorization");
        User u = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            u = byAccount(colon < 0 ? pair : pair.substring(0, colon));
            if (u != null && !u.password.equals(colon < 0 ? "" : pair.substring(colon + 1))) u = null;
        } else if (auth != null && auth.startsWith("SessionKey ")) {
            u = adTokens.remove(auth.substring(11).trim());
        }
        if (u == null) throw new StubServer.ApiError(401, 0, "account or password wrong");
        return client(u, s(r.obj(), "ClientVersion"));
    }

    private Object wxLogin(StubServer.Req r) {
        for (User u : users) if (r.g(0).equals(u.wx)) return client(u, null);
        throw new StubServer.ApiError(400, 3019, "WeChat not bound");
    }

    private Object client(User u, String version) {
        String key = UUID.randomUUID().toString().replace("-", "");
        clients.put(key, u);
        return o("ClientId", s.nextId(), "DateCreated", utc(System.currentTimeMillis()), "JPushEnterpriceCode", u.company.code, "AuthKey", key,
                "ClientOwner", clientOwner(u), "CompanyName", u.company.name, "ClientVersion", version);
    }

    private Object sessionKey(StubServer.Req r) {
        String auth = r.header("Authorization");
        String client = auth != null && auth.startsWith("Client ") ? auth.substring(7).trim() : null;
        User u = clients.get(client);
        if (u == null) throw new StubServer.ApiError(401, 3013, "client key unknown");
        if (removedClients.contains(client)) throw removed();
        Session se = new Session();
        se.user = u;
        se.client = client;
        se.till = System.currentTimeMillis() + SESSION_TTL;
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, se);
        return o("SessionKey", key, "ValidaTillUtc", utc(se.till));
    }

    User bySessionHeader(String auth) {
        if (auth == null || !auth.startsWith("SessionKey ")) return null;
        Session se = sessions.get(auth.substring(11).trim());
        if (se != null && removedClients.contains(se.client)) throw removed();
        return se == null || se.till < System.currentTimeMillis() ? null : se.user;
    }

    /** The admin removes the account's devices: each signed-in client is refused from its next request on. */
    void removeDevices(String email) {
        for (Map.Entry<String, User> e : clients.entrySet()) if (e.getValue() == byAccount(email)) removedClients.add(e.getKey());
    }

    /** A removed device's request: 301 with Action 1, as the client reads it. */
    private static StubServer.ApiError removed() {
        StubServer.ApiError e = new StubServer.ApiError(301, 0, "device removed");
        e.body = o("Action", 1, "Message", "设备已被移除");
        return e;
    }

    /** The server list an invite code (the company code) resolves to: 1 web, 2 REST, 3 storage. */
    private Object serverInfo(StubServer.Req r) {
        for (Company c : companies) {
            if (c.code.equalsIgnoreCase(String.valueOf(r.q("Token")))) {
                List<Object> l = new ArrayList<>();
                for (int t = 1; t <= 3; t++) l.add(o("Address", s.url(), "Name", c.name, "Id", t, "Token", c.code, "Type", t));
                return o("Success", true, "Message", "", "Result", l);
            }
        }
        return o("Success", false, "Message", "邀请码错误");
    }

    private StubServer.Reply adPage(String redirect, String note) {
        return StubServer.Reply.html(200, "AD 登录", "<p>" + StubServer.esc(note) + "</p><form method=\"post\" action=\"/saml/login\">"
                + "<input type=\"hidden\" name=\"redirect_url\" value=\"" + StubServer.esc(redirect) + "\">"
                + "<input name=\"account\" placeholder=\"账号\"><input name=\"password\" type=\"password\" placeholder=\"密码\">"
                + "<button type=\"submit\">登录</button></form>");
    }

    private Object adLogin(StubServer.Req r) {
        Map<String, String> f = StubServer.parseForm(r.text());
        User u = byAccount(f.get("account"));
        if (u == null || !u.password.equals(f.get("password"))) return adPage(f.get("redirect_url"), "账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        adTokens.put(token, u);
        return StubServer.Reply.redirect(String.valueOf(f.get("redirect_url")) + token);
    }

    // ---- profile ----

    /** The client version the company offers comes from its settings: "-" (none), or ClientVersion with its download path. */
    Map<String, Object> clientOwner(User u) {
        JsonObject c = u.company.config;
        return o("UserId", u.id, "FirstName", u.first, "LastName", u.last, "Email", u.email, "PhoneNumber", u.phone,
                "IsWxUser", u.wx != null, "Avatar", avatarUrl(u), "HasRegistered", true,
                "ClientVersion", empty(s(c, "ClientVersion")) ? "-" : s(c, "ClientVersion"), "ForceToUpdate", b(c, "ForceToUpdate"),
                "ClientDownloadUrl", empty(s(c, "ClientDownloadUrl")) ? "" : s.url() + s(c, "ClientDownloadUrl"));
    }

    /** The package file (settings ClientPackage) of the company whose ClientDownloadUrl is this path. */
    private Object clientPackage(StubServer.Req r) throws IOException {
        for (Company c : companies)
            if (r.path.equals(s(c.config, "ClientDownloadUrl")))
                return StubServer.Reply.bytes(Files.readAllBytes(Paths.get(s(c.config, "ClientPackage"))), "application/vnd.android.package-archive");
        throw StubServer.notFound();
    }

    Map<String, Object> owner(User u) {
        return u == null ? null : o("UserId", u.id, "FirstName", u.first, "LastName", u.last, "Email", u.email,
                "AvatarUrl", avatarUrl(u), "HasRegistered", true);
    }

    private String avatarUrl(User u) {
        return u.avatar == null ? "" : s.url() + "/avatar/user/" + u.id + "?v=" + u.avatarVersion;
    }

    private Object updateProfile(StubServer.Req r) {
        JsonObject b = r.obj();
        if (!empty(s(b, "FirstName")) || !empty(s(b, "LastName"))) {
            r.user.first = empty(s(b, "FirstName")) ? "" : s(b, "FirstName");
            r.user.last = empty(s(b, "LastName")) ? "" : s(b, "LastName");
        }
        if (s(b, "PhoneNumber") != null) r.user.phone = s(b, "PhoneNumber");
        return o("msg", "修改成功", "code", 1);
    }

    private Object updatePassword(StubServer.Req r) {
        String pwd = String.valueOf(r.q("password")), old = r.q("oldPassword");
        if (!r.user.password.equals(old)) return o("msg", "旧密码错误", "code", 0);
        if (r.user.admin && pwd.length() < 9) return o("msg", "管理员密码至少9位", "code", -3);
        if (r.user.admin && !(pwd.matches(".*[A-Za-z].*") && pwd.matches(".*\\d.*") && pwd.matches(".*[^A-Za-z0-9].*")))
            return o("msg", "管理员密码需包含字母、数字和特殊字符", "code", -7);
        r.user.password = pwd;
        return o("msg", "修改成功", "code", 1);
    }

    private Object bindWechat(StubServer.Req r) {
        String code = s(r.obj(), "code");
        if (empty(code)) throw refused(1001);
        if (r.user.wx != null) throw refused(3018);
        for (User u : users) if (code.equals(u.wx)) throw refused(3018);
        r.user.wx = code;
        return null;
    }

    // ---- company ----

    private Object companySetting(Company c) {
        return o("CompanyId", c.id, "CompanyName", c.name, "CompanyPolicy", o("AccountConfiguration", c.config));
    }

    /** The company's tabs of the data file with the policy's version and the package's address; null without customization. */
    private JsonObject mobile(Company c) {
        if (c.custom == null) return null;
        JsonObject m = c.custom.deepCopy();
        m.addProperty("Version", s(ob(c.policy, "MobileApps"), "CustomizationVersion"));
        m.addProperty("DownloadUrl", s.url() + "/customization/" + c.id + ".zip");
        return m;
    }

    /** The package the client unpacks: a zip holding the page of stubs/server as dist/index.html. */
    private Object customizationPackage(StubServer.Req r) throws IOException {
        for (Company c : companies) {
            if (c.id == r.id(0) && c.custom != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("dist/index.html"));
                    zip.write(Files.readAllBytes(Paths.get("stubs/server/customization.html")));
                }
                return StubServer.Reply.bytes(bytes.toByteArray(), "application/zip");
            }
        }
        throw StubServer.notFound();
    }

    static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonObject sub = ob(into, e.getKey());
            if (sub != null && e.getValue().isJsonObject()) merge(sub, e.getValue().getAsJsonObject());
            else into.add(e.getKey(), e.getValue());
        }
    }

    // ---- people ----

    User byId(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User byAccount(String account) {
        for (User u : users) if (account != null && (account.equalsIgnoreCase(u.email) || account.equals(u.phone))) return u;
        return null;
    }

    /** A user named by an Owner object of a request: by UserId, else by Email. */
    User byOwner(JsonObject owner) {
        if (owner == null) return null;
        User u = byId(i(owner, "UserId"));
        return u != null ? u : byAccount(s(owner, "Email"));
    }

    List<User> byEmails(JsonObject b, String key) {
        List<User> l = new ArrayList<>();
        if (b.get(key) != null && b.get(key).isJsonArray())
            for (JsonElement e : b.getAsJsonArray(key)) if (byAccount(e.getAsString()) != null) l.add(byAccount(e.getAsString()));
        return l;
    }

    private List<User> colleagues(User me) {
        List<User> l = new ArrayList<>();
        for (User u : users) if (u.company == me.company && u != me) l.add(u);
        return l;
    }

    private List<Object> contactors(List<User> users) {
        List<Object> l = new ArrayList<>();
        for (User u : users) l.add(o("User", owner(u)));
        return l;
    }

    /** Remembers whom a user shared with, newest first. */
    void contacted(User me, User other) {
        if (other == null || other == me) return;
        me.recent.remove(other);
        me.recent.add(0, other);
    }

    private Object searchUsers(StubServer.Req r) {
        JsonObject b = r.obj();
        String key = String.valueOf(s(b, "Keyword")).toLowerCase();
        List<Object> l = new ArrayList<>();
        for (User u : colleagues(r.user))
            if ((u.first + u.last + " " + u.email + " " + u.phone).toLowerCase().contains(key)) l.add(o("User", owner(u)));
        return o("Items", page(l, Math.max(1, i(b, "PageIndex")), i(b, "PageSize") > 0 ? i(b, "PageSize") : 50));
    }

    static List<Object> page(List<Object> all, int index, int size) {
        int from = Math.max(0, (index - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- departments and groups ----

    private Map<String, Object> dept(Dept d) {
        return o("Id", d.id, "DepartmentId", d.id, "Name", d.name, "Type", 1, "MemberGroupId", d.memberGroupId, "GroupId", d.groupId,
                "Description", "", "CompanyId", d.company.id, "ParentId", d.parent == null ? 0 : d.parent.id);
    }

    private Object department(StubServer.Req r) {
        Dept d = null;
        for (Dept x : depts) if (x.id == r.id(0) && x.company == r.user.company) d = x;
        found(d);
        List<Object> children = new ArrayList<>(), members = new ArrayList<>();
        for (Dept x : depts) if (x.parent == d) children.add(dept(x));
        for (User u : d.members) members.add(o("Member", owner(u)));
        return o("Children", children, "Members", members);
    }

    private void addDepartment(Company c, Dept parent, JsonObject x) {
        Dept d = new Dept();
        d.id = s.nextId();
        d.groupId = s.nextId();
        d.memberGroupId = s.nextId();
        d.name = s(x, "Name");
        d.company = c;
        d.parent = parent;
        d.members.addAll(byEmails(x, "Members"));
        depts.add(d);
        s.drive.departmentSpace(d, byAccount(s(x, "Owner")));
        for (JsonObject y : StubServer.arr(x.get("Children"))) addDepartment(c, d, y);
    }

    /** Members of a group id: a group, a department's whole group (with sub-departments), its own members, or the department id. */
    Set<User> members(int groupId) {
        Set<User> l = new LinkedHashSet<>();
        for (Group g : groups) if (g.id == groupId) l.addAll(g.members);
        for (Dept d : depts) {
            if (d.memberGroupId == groupId) l.addAll(d.members);
            if (d.groupId == groupId || d.id == groupId) l.addAll(deptAll(d));
        }
        return l;
    }

    Set<User> deptAll(Dept d) {
        Set<User> l = new LinkedHashSet<>(d.members);
        for (Dept x : depts) if (x.parent == d) l.addAll(deptAll(x));
        return l;
    }

    String groupName(int groupId) {
        for (Group g : groups) if (g.id == groupId) return g.name;
        for (Dept d : depts) if (d.groupId == groupId || d.memberGroupId == groupId || d.id == groupId) return d.name;
        return "";
    }
}
