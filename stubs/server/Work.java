/*
 * Part of the small replacement of the company file server (see StubServer): each user's messages
 * (folder shared, link received, file changed in a shared folder, review invitation), company
 * notices and approval types (from the data file), approvals, reviews with their comments, and
 * file packages with their comments.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import server.Accounts.User;
import server.Drive.FileE;
import server.Drive.Folder;

import static server.StubServer.b;
import static server.StubServer.empty;
import static server.StubServer.i;
import static server.StubServer.notFound;
import static server.StubServer.o;
import static server.StubServer.ob;
import static server.StubServer.refused;
import static server.StubServer.s;
import static server.StubServer.utc;

class Work {
    static class Notice {
        int id;
        String title, content;
        long at;
        final Map<User, Long> received = new HashMap<>(), read = new HashMap<>();
    }

    static class Flow {
        String id, name;
        int importance;
        long at;
        Accounts.Company company;
        final List<User> approvers = new ArrayList<>();
    }

    static class Form {
        String id, title, content;
        long at;
        User creator;
        Flow flow;
        List<JsonObject> attachments;
        boolean cancelled;
        final List<Object[]> steps = new ArrayList<>(); // approver, decided, approve, comment, time
    }

    static class Review {
        int id;
        String title, content, due;
        long at;
        User creator;
        boolean completed;
        List<JsonObject> files;
        final Set<User> people = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        int id;
        User user, to;
        String content;
        long at;
        final List<Comment> replies = new ArrayList<>();
    }

    static class Package {
        int id;
        String token, name, password, postscript, expireDays;
        boolean allowShare, expired;
        long at;
        User owner;
        final Set<User> users = new LinkedHashSet<>();
        final List<FileE> files = new ArrayList<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    private final StubServer s;
    private final Map<User, List<Map<String, Object>>> inbox = new HashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Flow> flows = new ArrayList<>();
    private final List<Form> forms = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();
    private final List<Package> packages = new ArrayList<>();

    Work(StubServer s) {
        this.s = s;
        s.route("GET", "/api/Review/GetReviewEventByUserId", r -> {
            long since = StubServer.parseUtc(String.valueOf(r.q("lastchecktime")));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : inbox.getOrDefault(r.user, new ArrayList<>())) if ((Long) m.get("at") > since) l.add(msgView(m));
            return o("Events", l, "LastCheckTime", StubServer.cursor(System.currentTimeMillis()));
        });
        // notices
        s.route("GET", "/api/Notice/Receive/Pager", r -> {
            List<Object> l = new ArrayList<>();
            for (Notice n : notices) if (n.received.containsKey(r.user)) l.add(noticeView(n, r.user));
            return o("Items", Accounts.page(l, r.qi("pageindex", 1), r.qi("pagesize", 20)));
        });
        s.route("GET", "/api/Notice/{}", r -> {
            Notice n = notice(r.user, r.id(0));
            n.read.putIfAbsent(r.user, System.currentTimeMillis());
            return noticeView(n, r.user);
        });
        s.route("DELETE", "/api/Notice/Receive/{}", r -> {
            for (Notice n : notices) if (n.id == r.id(0) && n.received.remove(r.user) != null) return null;
            throw new StubServer.ApiError(404, 2001, "notice not received");
        });
        // approvals
        s.route("GET", "/api/WorkFlow/WorkFlow/GetByCompanyId/{}", r -> {
            List<Object> l = new ArrayList<>();
            for (Flow f : flows) if (f.company == r.user.company && f.company.id == r.id(0)) l.add(flowView(f));
            return l;
        });
        s.route("POST", "/api/WorkFlowForm/WorkFlowForm", this::submit);
        s.route("GET", "/api/WorkFlowForm/MySendWorkFlow", r -> forms(r.user, true));
        s.route("GET", "/api/WorkFlowForm/MyAttendWorkFlow", r -> forms(r.user, false));
        s.route("GET", "/api/WorkFlowForm/WorkFlowForm/Detail/{s}", r -> {
            List<Object> steps = new ArrayList<>();
            for (Object[] st : form(r.user, r.g(0)).steps)
                steps.add(o("Tasks", List.of(o("IsApprove", st[2], "ActualOperator", s.accounts.owner((User) st[0]), "Comment", st[3],
                        "DateCompleteUtc", (Boolean) st[1] ? utc((Long) st[4]) : null))));
            return o("TaskStep", steps);
        });
        s.route("PUT", "/api/WorkFlowTask/UpdateTask", this::decide);
        s.route("PUT", "/api/WorkFlowForm/WorkFlowForm/Cancel/{s}", r -> {
            Form f = form(r.user, r.g(0));
            if (f.creator != r.user || done(f)) throw refused(1078);
            f.cancelled = true;
            return null;
        });
        // reviews
        s.route("POST", "/api/Comment/review/file/review", this::startReview);
        s.route("GET", "/api/Comment/review/MySendReview", r -> reviews(r.user, true));
        s.route("GET", "/api/Comment/review/MyParticipateReview", r -> reviews(r.user, false));
        s.route("GET", "/api/Comment/review/Detail/{}", r -> {
            List<Object> l = new ArrayList<>();
            for (Comment c : review(r.user, r.id(0)).comments) l.add(commentView(c));
            List<Object> page = Accounts.page(l, r.qi("pageIndex", 1), r.qi("pageSize", 10));
            return o("Items", page, "Comments", page);
        });
        s.route("POST", "/api/Comment/{}/file/{}", this::comment);
        s.route("DELETE", "/api/Comment/{}", this::deleteComment);
        s.route("PUT", "/api/Comment/review/CompleteReview/{}", r -> {
            Review v = review(r.user, r.id(0));
            if (v.creator != r.user) throw refused(1009);
            v.completed = true;
            return null;
        });
        // packages
        s.route("GET", "/api/v2/packagefile/files/share", r -> packages(r.user, true));
        s.route("GET", "/api/v2/packagefile/files/shareToMe", r -> packages(r.user, false));
        s.route("POST", "/api/v2/packagefile/create", this::createPackage);
        s.route("POST", "/api/v2/packagefile/get", r -> {
            Package p = pkg(r.user, r.obj());
            List<Object> l = new ArrayList<>();
            for (FileE f : p.files) if (!f.deleted && s.drive.files.containsKey(f.id)) l.add(s.drive.fileView(f));
            Map<String, Object> v = packageView(p, r.user);
            v.put("Files", l);
            return v;
        });
        s.route("POST", "/api/v2/packagefile/update", this::updatePackage);
        s.route("POST", "/api/v2/packagefile/delete", r -> {
            Package p = pkg(r.user, r.obj());
            if (p.owner != r.user) throw refused(1009);
            packages.remove(p);
            return null;
        });
        s.route("GET", "/api/v2/packagefile/{}/1/comment/list", r -> new ArrayList<>(pkgById(r.user, r.id(0)).comments));
        s.route("POST", "/api/v2/packagefile/{}/1/comment/create", r -> {
            Package p = pkgById(r.user, r.id(0));
            String text = s(r.obj(), "Content");
            if (empty(text)) throw refused(1001);
            String now = utc(System.currentTimeMillis());
            p.comments.add(0, o("Id", s.nextId(), "PackageFileId", p.id, "Content", text, "DateUpdate", now, "DateCreatedUtc", now,
                    "User", o("UserId", r.user.id, "NickName", r.user.first + r.user.last, "PackageFileId", p.id)));
            return null;
        });
        s.route("DELETE", "/api/v2/packagefile/{}/1/comment/delete", this::deletePackageComment);
    }

    /** A company's approval types and notices from the data file; each notice reaches every account of the company. */
    void load(Accounts.Company c, JsonObject data) {
        for (JsonObject x : StubServer.arr(data.get("ApprovalTypes"))) {
            Flow f = new Flow();
            f.id = UUID.randomUUID().toString();
            f.name = s(x, "Name");
            f.importance = i(x, "Importance");
            f.at = System.currentTimeMillis();
            f.company = c;
            f.approvers.addAll(s.accounts.byEmails(x, "Approvers"));
            flows.add(f);
        }
        for (JsonObject x : StubServer.arr(data.get("Notices"))) {
            Notice n = new Notice();
            n.id = s.nextId();
            n.title = s(x, "Title");
            n.content = s(x, "Content");
            n.at = System.currentTimeMillis();
            for (User u : s.accounts.users) if (u.company == c) n.received.put(u, n.at);
            notices.add(n);
        }
    }

    // ---- messages ----

    private void send(User to, int taskType, String title, String text, User from, Map<String, Object> extra) {
        long now = System.currentTimeMillis();
        int id = s.nextId();
        Map<String, Object> m = o("EventId", id, "EventType", String.valueOf(taskType), "Title", title, "Descrtion", text,
                "DateCreatedUtc", utc(now), "TaskType", taskType, "SourceName", from.first + from.last, "TaskId", id, "UserId", from.id, "at", now);
        m.putAll(extra);
        inbox.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
    }

    private Map<String, Object> msgView(Map<String, Object> m) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(m);
        v.remove("at");
        return v;
    }

    void folderShared(User by, User to, Folder f) {
        send(to, 4, f.name, " 共享了文件夹给您", by, o("TreeId", f.tree.id, "FolderId", f.id, "RootFolderName", f.name,
                "Permission", s.drive.perm(to, f), "Spaceid", f.tree.space == null ? 0 : f.tree.space.id));
    }

    void linkSent(User by, User to, String name, String url, String message) {
        send(to, 3, name, empty(message) ? " 分享了链接给您" : message, by, o("SourceUrl", url));
    }

    /** Tells the other members of the shares above a file that it was added (1) or changed (2). */
    void fileChanged(User by, FileE f, boolean isNew) {
        Set<User> to = new LinkedHashSet<>();
        Folder top = null;
        for (Folder x = f.parent; x != null; x = x.parent) {
            for (Drive.Holder h : x.holders) {
                to.addAll(h.user != null ? Set.of(h.user) : s.accounts.members(h.group));
                top = x;
            }
        }
        to.add(f.tree.owner);
        to.remove(by);
        if (top == null) return;
        for (User u : to) {
            if (s.drive.perm(u, f.parent) == 0) continue;
            send(u, isNew ? 1 : 2, f.name, isNew ? " 上传了文件" : " 更新了文件", by, o("TreeId", f.tree.id, "FolderId", top.id,
                    "RootFolderName", top.name, "Permission", s.drive.perm(u, top), "Spaceid", f.tree.space == null ? 0 : f.tree.space.id));
        }
    }

    // ---- notices ----

    private Notice notice(User u, int id) {
        for (Notice n : notices) if (n.id == id && n.received.containsKey(u)) return n;
        throw notFound();
    }

    private Map<String, Object> noticeView(Notice n, User u) {
        Long read = n.read.get(u);
        return o("NoticeId", n.id, "Title", n.title, "Content", n.content, "NoticeDateCreatedUtc", utc(n.at),
                "DateReceiveUtc", utc(n.received.getOrDefault(u, n.at)), "DateReadUtc", read == null ? null : utc(read), "IsRead", read != null);
    }

    // ---- approvals ----

    private Map<String, Object> flowView(Flow f) {
        return o("CompanyId", f.company.id, "Id", f.id, "Name", f.name, "Active", true, "Status", 1, "DateCreatedUtc", utc(f.at), "Importance", f.importance);
    }

    private Object submit(StubServer.Req r) {
        JsonObject b = r.obj();
        String flowId = ob(b, "WorkFlow") != null ? s(ob(b, "WorkFlow"), "Id") : s(b, "WorkFlowId");
        Flow flow = null;
        for (Flow f : flows) if (f.id.equals(flowId) && f.company == r.user.company) flow = f;
        if (flow == null || flow.approvers.isEmpty()) throw refused(1081);
        if (empty(s(b, "Title"))) throw refused(1001);
        Form f = new Form();
        f.id = UUID.randomUUID().toString();
        f.title = s(b, "Title");
        f.content = s(b, "Content");
        f.at = System.currentTimeMillis();
        f.creator = r.user;
        f.flow = flow;
        f.attachments = StubServer.arr(b.get("Attachments"));
        for (User u : flow.approvers) f.steps.add(new Object[]{u, false, false, null, 0L});
        forms.add(0, f);
        return null;
    }

    private boolean done(Form f) {
        if (f.cancelled) return true;
        for (Object[] st : f.steps) if (!(Boolean) st[1] || !(Boolean) st[2]) return (Boolean) st[1];
        return true;
    }

    private Object[] pending(Form f) {
        if (done(f)) return null;
        for (Object[] st : f.steps) if (!(Boolean) st[1]) return st;
        return null;
    }

    private Form form(User u, String id) {
        for (Form f : forms) {
            boolean approver = false;
            for (Object[] st : f.steps) approver |= st[0] == u;
            if (f.id.equals(id) && (f.creator == u || approver)) return f;
        }
        throw notFound();
    }

    private Object forms(User u, boolean mine) {
        List<Object> l = new ArrayList<>();
        for (Form f : forms) {
            boolean approver = false;
            for (Object[] st : f.steps) approver |= st[0] == u;
            if (mine ? f.creator != u : !approver) continue;
            List<Object> files = new ArrayList<>();
            for (JsonObject a : f.attachments) files.add(a);
            boolean approved = done(f) && !f.cancelled;
            for (Object[] st : f.steps) approved &= (Boolean) st[2];
            Object[] next = pending(f);
            l.add(o("DateCreatedUtc", utc(f.at), "CreatorId", f.creator.id, "WorkFlowId", f.flow.id, "Content", f.content, "Id", f.id,
                    "Title", f.title, "WorkFlow", flowView(f.flow), "Creator", s.accounts.owner(f.creator), "Attachments", files,
                    "IsApproved", approved, "IsCancelled", f.cancelled, "IsCompleted", done(f), "Editable", next != null && next[0] == u));
        }
        return l;
    }

    private Object decide(StubServer.Req r) {
        JsonObject b = r.obj();
        Form f = form(r.user, s(b, "FormId"));
        Object[] st = pending(f);
        if (st == null || st[0] != r.user) throw refused(1078);
        st[1] = true;
        st[2] = b(b, "IsApprove");
        st[3] = s(b, "Comment");
        st[4] = System.currentTimeMillis();
        return null;
    }

    // ---- reviews ----

    private Object startReview(StubServer.Req r) {
        JsonObject b = r.obj();
        if (empty(s(b, "Title"))) throw refused(1001);
        Review v = new Review();
        v.id = s.nextId();
        v.title = s(b, "Title");
        v.content = s(b, "Content");
        v.due = s(b, "DueDateUtc");
        v.at = System.currentTimeMillis();
        v.creator = r.user;
        v.files = StubServer.arr(b.get("ReviewContents"));
        for (JsonObject x : v.files) {
            FileE f = s.drive.file(i(x, "TreeId"), i(x, "FileId"));
            s.drive.needRead(r.user, f.parent);
            if (s(x, "FileName") == null) x.addProperty("FileName", f.name);
            if (i(x, "VersionId") == 0) x.addProperty("VersionId", f.latest().id);
            x.addProperty("Length", f.latest().data.length);
        }
        if (b.get("UserIdsToAdd") != null && b.get("UserIdsToAdd").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("UserIdsToAdd")) {
                User u = s.accounts.byId(e.getAsInt());
                if (u != null && u != r.user) v.people.add(u);
            }
        for (User u : v.people) {
            s.accounts.contacted(r.user, u);
            send(u, 100, v.title, " 邀请您参与评审", r.user, o("TaskId", v.id));
        }
        reviews.add(0, v);
        return null;
    }

    private Review review(User u, int id) {
        for (Review v : reviews) if (v.id == id && (v.creator == u || v.people.contains(u))) return v;
        throw notFound();
    }

    private Object reviews(User u, boolean mine) {
        List<Object> l = new ArrayList<>();
        for (Review v : reviews) {
            if (mine ? v.creator != u : !v.people.contains(u)) continue;
            l.add(o("Id", v.id, "Title", v.title, "DueDateUtc", v.due, "Content", v.content, "DateCreatedUtc", utc(v.at),
                    "IsCompleted", v.completed, "User", s.accounts.owner(v.creator), "ReviewContent", v.files));
        }
        return o("Items", l);
    }

    private Map<String, Object> commentView(Comment c) {
        List<Object> replies = new ArrayList<>();
        for (Comment x : c.replies) replies.add(commentView(x));
        return o("Id", c.id, "DateCreatedUtc", utc(c.at), "User", s.accounts.owner(c.user), "ToUser", s.accounts.owner(c.to),
                "Content", c.content, "Replys", replies);
    }

    private Object comment(StubServer.Req r) {
        JsonObject b = r.obj();
        Review v = review(r.user, i(b, "ReviewId"));
        if (v.completed) throw refused(1011);
        if (empty(s(b, "Content"))) throw refused(1001);
        Comment c = new Comment();
        c.id = s.nextId();
        c.user = r.user;
        c.content = s(b, "Content");
        c.at = System.currentTimeMillis();
        if (i(b, "ToId") > 0) {
            for (Comment top : v.comments) {
                for (Comment x : top.id == i(b, "ToId") ? List.of(top) : top.replies) {
                    if (x.id == i(b, "ToId")) {
                        c.to = x.user;
                        top.replies.add(c);
                        return null;
                    }
                }
            }
            throw notFound();
        }
        v.comments.add(0, c);
        return null;
    }

    private Object deleteComment(StubServer.Req r) {
        for (Review v : reviews) {
            if (v.creator != r.user && !v.people.contains(r.user)) continue;
            for (Comment top : new ArrayList<>(v.comments)) {
                if (top.id == r.id(0) && (top.user == r.user || v.creator == r.user)) {
                    v.comments.remove(top);
                    return null;
                }
                if (top.replies.removeIf(x -> x.id == r.id(0) && (x.user == r.user || v.creator == r.user))) return null;
            }
        }
        throw notFound();
    }

    // ---- packages ----

    private Map<String, Object> packageView(Package p, User u) {
        List<Object> users = new ArrayList<>();
        for (User x : p.users) users.add(o("UserId", x.id, "NickName", x.first + x.last, "PackageFileId", p.id));
        return o("Name", p.name, "Shard", 1, "Token", p.token, "IsAllowShare", p.allowShare, "Id", p.id,
                "Password", p.owner == u ? p.password : null, "OwnerId", p.owner.id, "CreateDate", utc(p.at), "Postscript", p.postscript,
                "IsPwd", p.password != null, "IsExpired", p.expired, "ExpireInDays", p.expireDays, "Users", users);
    }

    private Object packages(User u, boolean mine) {
        List<Object> l = new ArrayList<>();
        for (Package p : packages) if (mine ? p.owner == u : p.users.contains(u)) l.add(packageView(p, u));
        return l;
    }

    private Package pkgById(User u, int id) {
        for (Package p : packages) if (p.id == id && (p.owner == u || p.users.contains(u))) return p;
        throw notFound();
    }

    /** The package a request names: by Token, else by Id (also sent as Owner.UserId). */
    private Package pkg(User u, JsonObject b) {
        for (Package p : packages) if (!empty(s(b, "Token")) && p.token.equals(s(b, "Token"))) return p;
        return pkgById(u, i(b, "Id") > 0 ? i(b, "Id") : i(ob(b, "Owner"), "UserId"));
    }

    private void addFiles(User u, Package p, JsonElement list) {
        for (JsonObject x : StubServer.arr(list)) {
            FileE f = s.drive.file(i(x, "TreeId"), i(x, "FileId"));
            s.drive.needRead(u, f.parent);
            if (!p.files.contains(f)) p.files.add(f);
        }
    }

    private Object createPackage(StubServer.Req r) {
        JsonObject b = r.obj();
        if (empty(s(b, "Name"))) throw refused(1001);
        Package p = new Package();
        p.id = s.nextId();
        p.token = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        p.name = s(b, "Name");
        p.password = empty(s(b, "PassWord")) ? null : s(b, "PassWord");
        p.postscript = s(b, "Postscript");
        p.expireDays = s(b, "ExpireInDays");
        p.expired = !empty(p.expireDays) && i(b, "ExpireInDays") > 0;
        p.allowShare = !b.has("IsAllowShare") || b(b, "IsAllowShare");
        p.at = System.currentTimeMillis();
        p.owner = r.user;
        addFiles(r.user, p, b.get("Files"));
        for (JsonObject x : StubServer.arr(b.get("Users"))) {
            User u = s.accounts.byOwner(x);
            if (u != null && u != r.user) {
                p.users.add(u);
                s.accounts.contacted(r.user, u);
            }
        }
        for (JsonObject g : StubServer.arr(b.get("Groups"))) for (User u : s.accounts.members(i(g, "Id"))) if (u != r.user) p.users.add(u);
        packages.add(0, p);
        return packageView(p, r.user);
    }

    private Object updatePackage(StubServer.Req r) {
        JsonObject b = r.obj(), item = ob(b, "PackageFile");
        Package p = pkg(r.user, item == null ? new JsonObject() : item);
        if (p.owner != r.user) throw refused(1009);
        if (!empty(s(item, "Name"))) p.name = s(item, "Name");
        if (s(item, "Postscript") != null) p.postscript = s(item, "Postscript");
        p.allowShare = b(item, "IsAllowShare");
        if (b(item, "IsUpdatePwd") || b(item, "UpdatePassword")) p.password = empty(s(item, "Password")) ? null : s(item, "Password");
        if (b(item, "IsExpired") && i(item, "ExpireInDays") > 0) {
            p.expired = true;
            p.expireDays = s(item, "ExpireInDays");
        }
        addFiles(r.user, p, b.get("FilesToAdd"));
        for (JsonObject x : StubServer.arr(b.get("FilesToRemove"))) p.files.removeIf(f -> f.id == i(x, "FileId"));
        return null;
    }

    /** The path names the comment by its id; its author or the package's owner removes it. */
    private Object deletePackageComment(StubServer.Req r) {
        for (Package p : packages) {
            if (p.owner != r.user && !p.users.contains(r.user)) continue;
            if (p.comments.removeIf(c -> c.get("Id").equals(r.id(0)) && (((Map<?, ?>) c.get("User")).get("UserId").equals(r.user.id) || p.owner == r.user)))
                return null;
        }
        throw notFound();
    }
}
