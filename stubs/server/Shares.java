/*
 * Part of the small replacement of the company file server (see StubServer): folder shares with
 * their members and hidden sub-folders, links of files and folders with their settings (password,
 * expiry, download, upload), the link landing pages on the web address, and link e-mails (kept in
 * an outbox, since nothing is mailed from here).
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import server.Accounts.User;
import server.Drive.FileE;
import server.Drive.Folder;
import server.Drive.Holder;

import static server.StubServer.b;
import static server.StubServer.empty;
import static server.StubServer.esc;
import static server.StubServer.found;
import static server.StubServer.i;
import static server.StubServer.notFound;
import static server.StubServer.o;
import static server.StubServer.ob;
import static server.StubServer.refused;
import static server.StubServer.s;
import static server.StubServer.utc;

class Shares {
    static class Link {
        String token, password, message;
        User owner;
        FileE file;
        Folder folder;
        boolean denyDownload, allowWrite;
        int expireDays;
        long created;

        boolean expired() {
            return expireDays > 0 && System.currentTimeMillis() > created + expireDays * 86400000L;
        }
    }

    private final StubServer s;
    private final Drive d;
    final Map<String, Link> links = new LinkedHashMap<>();
    final List<Map<String, Object>> outbox = new ArrayList<>();

    Shares(StubServer s) {
        this.s = s;
        this.d = s.drive;
        s.route("POST", "/api/shareholder/{}", r -> share(r, d.tree(r.id(0)).root));
        s.route("POST", "/api/shareholder/{}/Folder/{}", r -> share(r, d.folder(r.id(0), r.id(1))));
        s.route("GET", "/api/shareholder/{}/list", r -> holders(r.user, d.tree(r.id(0)).root));
        s.route("GET", "/api/shareholder/{}/Folder/{}/list", r -> holders(r.user, d.folder(r.id(0), r.id(1))));
        s.route("DELETE", "/api/Shareholder/RootFolder/{}/Folder/{}", r -> {
            Folder f = d.folder(r.id(0), r.id(1));
            if (!f.holders.removeIf(h -> h.user == r.user)) throw refused(1011);
            return null;
        });
        s.route("GET", "/api/Shareholder/Filter/{}/{}", this::filterList);
        s.route("POST", "/api/Shareholder/Filter/{}/{}", this::filterSet);
        s.route("POST", "/api/fileurl/{}/file/{}", r -> fileLink(r, false));
        s.route("POST", "/api/fileurl/{}/file/{}/send", r -> fileLink(r, true));
        s.route("PUT", "/api/fileurl/email/{s}/{}", this::email);
        s.route("GET", "/api/FileUrl/GetFileLinkList", r -> {
            List<Object> l = new ArrayList<>();
            for (Link k : links.values())
                if (k.owner == r.user && k.file != null && (!"true".equalsIgnoreCase(r.q("valid")) || !k.expired() && !k.file.deleted))
                    l.add(view(k));
            return l;
        });
        s.route("GET", "/api/FileUrl/Link/RootFolder/{}/File/{}", r -> {
            FileE f = d.file(r.id(0), r.id(1));
            List<Object> l = new ArrayList<>();
            for (Link k : links.values()) if (k.file == f && (k.owner == r.user || d.perm(r.user, f.parent) == 2)) l.add(view(k));
            return l;
        });
        s.route("DELETE", "/api/FileUrl/Remove/{s}", r -> remove(r, r.g(0)));
        s.route("POST", "/api/FolderUrl/{}/folder/{}/send", this::folderLink);
        s.route("GET", "/api/FolderUrl/Link/RootFolder/{}/Folder/{}", r -> {
            Folder f = d.folder(r.id(0), r.id(1));
            List<Object> l = new ArrayList<>();
            for (Link k : links.values()) if (k.folder == f && (k.owner == r.user || d.perm(r.user, f) == 2)) l.add(view(k));
            return l;
        });
        s.route("DELETE", "/api/FolderUrl/Remove/{s}", r -> remove(r, r.g(0)));
        s.open("GET", "/s/{s}", r -> landing(r, links.get(r.g(0))));
        s.open("GET", "/s/{s}/{s}", r -> landing(r, links.get(r.g(0))));
        s.open("POST", "/s/{s}", this::linkUpload);
    }

    // ---- folder shares ----

    private Object share(StubServer.Req r, Folder f) {
        if (d.perm(r.user, f) != 2) throw d.perm(r.user, f) == 0 ? notFound() : refused(1011);
        Set<User> reached = d.applyHolders(r.user, f.holders, r.list());
        for (User u : reached) s.work.folderShared(r.user, u, f);
        List<Object> l = new ArrayList<>();
        for (Holder h : f.holders) l.add(o("User", s.accounts.owner(h.user), "Permission", h.perm, "IsOwner", false, "IpRestrictionPolicy", h.ip));
        return l;
    }

    private Object holders(User u, Folder f) {
        d.needRead(u, f);
        List<Object> l = new ArrayList<>();
        l.add(o("RootFolderId", f.tree.id, "User", s.accounts.owner(f.tree.owner), "Permission", 2, "IsOwner", true));
        for (Holder h : f.holders) {
            Map<String, Object> v = d.holderView(h);
            v.put("RootFolderId", f.tree.id);
            l.add(v);
        }
        return l;
    }

    /** The members that reach a folder through shares of the folders above it, each with its hidden flag here. */
    private Object filterList(StubServer.Req r) {
        Folder f = d.folder(r.id(0), r.id(1));
        d.needRead(r.user, f);
        Map<User, Map<String, Object>> l = new LinkedHashMap<>();
        for (Folder x = f.parent; x != null; x = x.parent) {
            for (Holder h : x.holders) {
                for (User u : h.user != null ? Set.of(h.user) : s.accounts.members(h.group)) {
                    if (l.containsKey(u) && (Integer) l.get(u).get("Permission") >= h.perm) continue;
                    l.put(u, o("RootFolderId", f.tree.id, "User", s.accounts.owner(u), "Permission", h.perm, "SharedBy", s.accounts.owner(h.by),
                            "Hide", f.hidden.contains(u), "RootFolderFilterId", f.hidden.contains(u) ? f.id : 0, "IsOwner", false));
                }
            }
        }
        return new ArrayList<>(l.values());
    }

    private Object filterSet(StubServer.Req r) {
        Folder f = d.folder(r.id(0), r.id(1));
        if (d.perm(r.user, f) != 2) throw refused(1011);
        List<Object> l = new ArrayList<>();
        for (JsonObject q : r.list()) {
            User u = found(s.accounts.byOwner(ob(q, "User")));
            if (b(q, "Hide")) f.hidden.add(u);
            else f.hidden.remove(u);
            l.add(o("User", s.accounts.owner(u), "Permission", i(q, "Permission"), "IsOwner", false));
        }
        return l;
    }

    // ---- links ----

    boolean hasLink(Object fileOrFolder) {
        for (Link k : links.values()) if ((k.file == fileOrFolder || k.folder == fileOrFolder) && !k.expired()) return true;
        return false;
    }

    private Link newLink(User u, JsonObject q) {
        JsonObject sec = u.company.policy.getAsJsonObject("Security");
        Link k = new Link();
        k.token = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        k.owner = u;
        k.password = i(q, "PasswordPolicy") == 2 && !empty(s(q, "Password")) ? s(q, "Password") : null;
        k.message = s(q, "Message");
        k.denyDownload = b(q, "DenyFileDownload");
        k.allowWrite = b(q, "AllowWrite");
        k.expireDays = i(q, "ExpireInDays");
        k.created = System.currentTimeMillis();
        if (i(sec, "ShareLinkExpirationPolicy") == 2 && (k.expireDays <= 0 || k.expireDays > i(sec, "ShareLinkExpireInDays")))
            throw refused(5001);
        if (i(sec, "ShareLinkPasswordProtectedPolicy") == 2 && (k.password == null || k.password.length() < i(sec, "ShareLinkPasswordLength")))
            throw refused(5002);
        links.put(k.token, k);
        return k;
    }

    private String landingUrl(Link k) {
        return s.url() + "/s/" + k.token;
    }

    private Map<String, Object> view(Link k) {
        return o("Token", k.token, "LandingUrl", landingUrl(k), "FileName", k.file != null ? k.file.name : k.folder.name,
                "IsPasswordProtected", k.password != null, "DateCreatedUtc", utc(k.created), "Owner", s.accounts.owner(k.owner));
    }

    private Map<String, Object> downloadUrl(Link k) {
        return o("ExpireInDays", k.expireDays, "File", k.file == null ? null : d.fileView(k.file), "LandingUrl", landingUrl(k),
                "Owner", s.accounts.owner(k.owner), "Password", k.password, "Token", k.token);
    }

    private Object fileLink(StubServer.Req r, boolean send) {
        FileE f = d.file(r.id(0), r.id(1));
        d.needRead(r.user, f.parent);
        List<Object> l = new ArrayList<>();
        for (JsonObject q : r.list()) {
            Link k = newLink(r.user, q);
            k.file = f;
            if (send) deliver(r.user, k, q);
            l.add(downloadUrl(k));
        }
        return l;
    }

    private Object folderLink(StubServer.Req r) {
        Folder f = d.folder(r.id(0), r.id(1));
        d.needRead(r.user, f);
        JsonObject q = r.obj();
        Link k = newLink(r.user, q);
        k.folder = f;
        deliver(r.user, k, q);
        return downloadUrl(k);
    }

    /** Hands a link to the listed users as a message. */
    private void deliver(User by, Link k, JsonObject q) {
        for (JsonObject who : StubServer.arr(q.get("Users"))) {
            User u = s.accounts.byOwner(who);
            if (u == null) continue;
            s.accounts.contacted(by, u);
            s.work.linkSent(by, u, k.file != null ? k.file.name : k.folder.name, landingUrl(k), k.message);
        }
    }

    private Object remove(StubServer.Req r, String token) {
        Link k = links.get(token);
        if (k == null) throw refused(1016);
        if (k.owner != r.user) throw refused(1009);
        links.remove(token);
        return null;
    }

    private Object email(StubServer.Req r) {
        Link k = links.get(r.g(0));
        if (k == null) throw refused(1016);
        JsonObject q = r.obj();
        for (JsonObject to : StubServer.arr(q.get("Users"))) {
            String mail = s(to, "Email");
            if (empty(mail)) continue;
            outbox.add(o("From", r.user.email, "To", mail, "Subject", r.user.first + r.user.last + " 分享了 " + view(k).get("FileName"),
                    "Body", (empty(s(q, "Message")) ? "" : s(q, "Message") + "\n") + landingUrl(k) + (r.id(1) == 3 && k.password != null ? "\n密码：" + k.password : ""),
                    "Date", utc(System.currentTimeMillis())));
            User u = s.accounts.byAccount(mail);
            if (u != null) {
                s.accounts.contacted(r.user, u);
                s.work.linkSent(r.user, u, String.valueOf(view(k).get("FileName")), landingUrl(k), s(q, "Message"));
            }
        }
        return null;
    }

    // ---- landing pages ----

    private StubServer.Reply landing(StubServer.Req r, Link k) {
        if (k == null || k.file != null && (k.file.deleted || !d.files.containsKey(k.file.id)) || k.folder != null && k.folder.deleted)
            return StubServer.Reply.html(404, "链接不存在", "<p>该链接已被删除。</p>");
        if (k.expired()) return StubServer.Reply.html(410, "链接已过期", "<p>该链接已过期。</p>");
        String pwd = r.q("pwd");
        if (k.password != null && !k.password.equals(pwd))
            return StubServer.Reply.html(pwd == null ? 200 : 403, "请输入提取密码",
                    "<form method=\"get\"><input name=\"pwd\" type=\"password\"><button type=\"submit\">提取</button></form>");
        String auth = k.password == null ? "" : "pwd=" + esc(k.password) + "&";
        FileE want = k.file != null ? k.file : r.q("file") == null ? null : d.files.get(r.qi("file", 0));
        if (want != null && (r.q("download") != null || r.q("file") != null)) {
            if (k.denyDownload || want.deleted || k.folder != null && !under(want.parent, k.folder)) return StubServer.Reply.html(403, "不允许下载", "");
            StubServer.Reply out = StubServer.Reply.bytes(want.latest().data, Drive.mime(want.name));
            out.headers.put("Content-Disposition", "attachment; filename*=UTF-8''" + java.net.URLEncoder.encode(want.name, StandardCharsets.UTF_8).replace("+", "%20"));
            return out;
        }
        StringBuilder sb = new StringBuilder("<p>" + esc(k.owner.first + k.owner.last) + " 的分享" + (empty(k.message) ? "" : "：" + esc(k.message)) + "</p><ul>");
        if (k.file != null) {
            sb.append("<li>").append(esc(k.file.name)).append(" (").append(k.file.latest().data.length).append(" 字节)");
            if (!k.denyDownload) sb.append(" <a href=\"?").append(auth).append("download=1\">下载</a>");
            sb.append("</li>");
        } else {
            list(sb, k, k.folder, auth);
        }
        sb.append("</ul>");
        if (k.folder != null && k.allowWrite)
            sb.append("<form method=\"post\" enctype=\"multipart/form-data\" action=\"?").append(auth)
                    .append("\"><input type=\"file\" name=\"file\"><button type=\"submit\">上传</button></form>");
        return StubServer.Reply.html(200, k.file != null ? k.file.name : k.folder.name, sb.toString());
    }

    private void list(StringBuilder sb, Link k, Folder f, String auth) {
        for (Folder x : f.folders) {
            if (x.deleted) continue;
            sb.append("<li>").append(esc(x.name)).append("/<ul>");
            list(sb, k, x, auth);
            sb.append("</ul></li>");
        }
        for (FileE x : f.files) {
            if (x.deleted) continue;
            sb.append("<li>").append(esc(x.name));
            if (!k.denyDownload) sb.append(" <a href=\"?").append(auth).append("file=").append(x.id).append("\">下载</a>");
            sb.append("</li>");
        }
    }

    private static boolean under(Folder f, Folder top) {
        for (Folder x = f; x != null; x = x.parent) if (x == top) return true;
        return false;
    }

    /** Upload through a folder link that allows writing; the file is stored as the link's owner. */
    private Object linkUpload(StubServer.Req r) {
        Link k = links.get(r.g(0));
        if (k == null || k.folder == null || !k.allowWrite || k.expired() || k.password != null && !k.password.equals(r.q("pwd")))
            return StubServer.Reply.html(403, "不允许上传", "");
        String head = new String(r.body, 0, Math.min(r.body.length, 4096), StandardCharsets.UTF_8);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]+)\"").matcher(head);
        Map<String, byte[]> parts = StubServer.multipart(r.body);
        if (!m.find() || parts.isEmpty()) return StubServer.Reply.html(400, "没有文件", "");
        d.store(k.owner, k.folder, m.group(1), parts.values().iterator().next());
        return landing(r, k);
    }
}
