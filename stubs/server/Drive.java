/*
 * Part of the small replacement of the company file server (see StubServer): spaces with members
 * and icons, root folders (trees), folders and files with their bytes, versions, tags, security
 * levels, deletion and restore, copy and move, archives, chunked upload and storage downloads,
 * permissions, search, recent files, shortcuts, and the activity log behind the feed and the
 * event poll.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import server.Accounts.User;

import static server.StubServer.b;
import static server.StubServer.empty;
import static server.StubServer.found;
import static server.StubServer.i;
import static server.StubServer.notFound;
import static server.StubServer.o;
import static server.StubServer.ob;
import static server.StubServer.refused;
import static server.StubServer.s;
import static server.StubServer.utc;

/**
 * Holds an in-memory drive and registers the HTTP routes that read and change it. Trees, each with
 * a root folder, lie in a space or belong to one user; folders nest folders and files, and a
 * file's last version is its current content. Lookups check that the found folder or file belongs
 * to the requested tree. perm gives edit right to tree owners and space members of unarchived
 * trees, and otherwise the highest holder permission up the parent chain. Uploads collect
 * Content-Range chunks until all bytes are covered; store then adds a file or version and logs an
 * activity, which the feed and event poll filter per user.
 */
class Drive {
    static class Space {
        int id, type;
        String name, desc;
        User owner;
        Icon avatar;
        Accounts.Company company;
        Accounts.Dept dept;
        boolean deleted;
        final List<Holder> holders = new ArrayList<>();
    }

    /** A member of a space or a share holder of a folder: a user or a group id. */
    static class Holder {
        User user, by;
        int group, groupType, perm, ip, level;
        String groupName, note;
    }

    static class Tree {
        int id;
        User owner;
        Space space, archiveSpace;
        Folder root;
        boolean deleted, archived;
    }

    static class Folder {
        int id;
        Tree tree;
        Folder parent;
        String name;
        long created;
        boolean deleted;
        final List<Folder> folders = new ArrayList<>();
        final List<FileE> files = new ArrayList<>();
        final List<Holder> holders = new ArrayList<>();
        final Set<User> hidden = new LinkedHashSet<>();
    }

    static class FileE {
        int id, level;
        Tree tree;
        Folder parent;
        String name;
        boolean deleted;
        final List<Version> versions = new ArrayList<>();

        Version latest() {
            return versions.get(versions.size() - 1);
        }
    }

    static class Version {
        int id, action;
        FileE file;
        byte[] data;
        String hash;
        User user;
        long at;
        final List<String> tags = new ArrayList<>();
    }

    static class Icon {
        int id;
        String name;
        byte[] png;
    }

    /** One activity; type is the feed's ActionType (1 file created .. 8 folder restored). */
    static class Act {
        int id, type;
        User user;
        Tree tree;
        FileE file;
        Folder folder;
        String name, path;
        long at;
    }

    interface Done {
        Object apply(byte[] data);
    }

    private static class Upload {
        final byte[] data;
        final List<long[]> got = new ArrayList<>();

        Upload(long total) {
            data = new byte[(int) total];
        }

        long add(long from, long to) {
            got.add(new long[]{from, to});
            got.sort((x, y) -> Long.compare(x[0], y[0]));
            long covered = 0, end = 0;
            for (long[] g : got) {
                long start = Math.max(g[0], end);
                if (g[1] > start) covered += g[1] - start;
                end = Math.max(end, g[1]);
            }
            return covered;
        }
    }

    private final StubServer s;
    final Map<Integer, Space> spaces = new LinkedHashMap<>();
    final Map<Integer, Tree> trees = new LinkedHashMap<>();
    final Map<Integer, Folder> folders = new HashMap<>();
    final Map<Integer, FileE> files = new HashMap<>();
    final Map<Integer, Version> versions = new HashMap<>();
    private final List<Icon> icons = new ArrayList<>();
    private final Map<Integer, Icon> allIcons = new HashMap<>();
    private final Map<String, Version> downloads = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    final List<Act> log = new ArrayList<>();
    private final Map<User, List<Object[]>> recent = new HashMap<>();
    private final Map<User, Set<Folder>> shortcuts = new HashMap<>();
    private final Map<User, List<String>> recentTags = new HashMap<>();

    Drive(StubServer s) {
        this.s = s;
        String[][] colors = {{"蓝色", "3F7FD9"}, {"绿色", "3FA65A"}, {"橙色", "E8892B"}, {"紫色", "8A5CC7"}};
        for (String[] c : colors) icons.add(icon(c[0], png(Integer.parseInt(c[1], 16), 48)));
        s.open("GET", "/icons/{}", r -> StubServer.Reply.bytes(found(allIcons.get(r.id(0))).png, "image/png"));
        s.open("GET", "/storage/{s}", r -> {
            Version v = found(downloads.get(r.g(0)));
            return StubServer.Reply.bytes(v.data, mime(v.file.name));
        });
        // spaces
        s.route("GET", "/api/Space/{}/List", this::spaceList);
        s.route("GET", "/api/Space/Archive", this::archiveSpaces);
        s.route("GET", "/api/Space/Avatars", r -> {
            List<Object> l = new ArrayList<>();
            for (Icon ic : icons) l.add(iconView(ic));
            return l;
        });
        s.route("POST", "/api/Space/team", this::createSpace);
        s.route("GET", "/api/Space/{}", r -> spaceView(r.user, readSpace(r.user, r.id(0))));
        s.route("PUT", "/api/Space/{}", this::updateSpace);
        s.route("DELETE", "/api/Space/{}", this::deleteSpace);
        s.route("DELETE", "/api/Space/{}/User/{}", this::leaveSpace);
        s.route("GET", "/api/Space/{}/Holders", this::spaceHolders);
        s.route("PUT", "/api/Space/{}/Holder", r -> {
            Space sp = adminSpace(r.user, r.id(0));
            applyHolders(r.user, sp.holders, r.list());
            return null;
        });
        s.route("POST", "/api/Space/SpaceAvatar/{}", r -> {
            Space sp = adminSpace(r.user, r.id(0));
            Map<String, byte[]> parts = StubServer.multipart(r.body);
            if (parts.isEmpty()) throw refused(1001);
            sp.avatar = icon("空间头像", parts.containsKey("file") ? parts.get("file") : parts.values().iterator().next());
            return null;
        });
        // root folders, folders and files
        s.route("GET", "/api/RootFolder/List", r -> personalRoots(r.user));
        s.route("GET", "/api/RootFolder/Space/{}", this::spaceRoots);
        s.route("GET", "/api/RootFolder/Archive/{}", this::archivedRoots);
        s.route("POST", "/api/RootFolder/Create", this::createRoot);
        s.route("POST", "/api/folders/{}/folder/{}", this::createFolder);
        s.route("GET", "/api/folders/list/{}/folder/{}", this::listFolder);
        s.route("GET", "/api/RootFolder/Permission/{}/Folder/{}/File/{}", r -> {
            int p = perm(r.user, folder(r.id(0), r.id(1)));
            if (p == 0) throw notFound();
            return p;
        });
        s.route("GET", "/api/Folder/{}/folder/{}", r -> attr(r.user, folder(r.id(0), r.id(1)), null));
        s.route("GET", "/api/File/{}/file/{}", r -> {
            FileE f = file(r.id(0), r.id(1));
            return attr(r.user, f.parent, f);
        });
        s.route("PUT", "/api/rootfolder/{}/name", r -> {
            Tree t = tree(r.id(0));
            ownTree(r.user, t);
            rename(t.root, s(r.obj(), "Name") != null ? s(r.obj(), "Name") : s(r.obj(), "Filename"));
            return null;
        });
        s.route("PUT", "/api/folder/{}/folder/{}/name", r -> {
            Folder f = folder(r.id(0), r.id(1));
            needWrite(r.user, f);
            rename(f, s(r.obj(), "Name") != null ? s(r.obj(), "Name") : s(r.obj(), "Filename"));
            return null;
        });
        s.route("PUT", "/api/file/{}/file/{}/name", this::renameFile);
        s.route("DELETE", "/api/rootfolder/{}", r -> deleteRoot(r, false));
        s.route("DELETE", "/api/rootfolder/{}/permanently", r -> deleteRoot(r, true));
        s.route("DELETE", "/api/folder/{}/folder/{}", r -> deleteFolder(r, false));
        s.route("DELETE", "/api/folder/{}/folder/{}/permanently", r -> deleteFolder(r, true));
        s.route("PUT", "/api/folder/{}/folder/{}", this::restoreFolder);
        s.route("DELETE", "/api/file/{}/file/{}", r -> deleteFile(r, false));
        s.route("DELETE", "/api/file/{}/file/{}/permanently", r -> deleteFile(r, true));
        s.route("PUT", "/api/file/{}/file/{}", this::restoreFile);
        s.route("GET", "/api/file/{}/file/{}/versions", r -> {
            FileE f = file(r.id(0), r.id(1));
            List<Object> l = new ArrayList<>();
            for (Version v : f.versions) l.add(o("Id", v.id, "TreeId", f.tree.id, "Length", v.data.length, "Action", v.action,
                    "IsFiled", false, "DateCreatedUtc", utc(v.at), "RevisionAge", "", "UserInfo", s.accounts.owner(v.user), "Remark", ""));
            return l;
        });
        s.route("DELETE", "/api/file/{}/file/{}/version/{}", this::deleteVersion);
        s.route("PUT", "/api/File/{}/file/{}/security/{}", r -> {
            FileE f = file(r.id(0), r.id(1));
            needWrite(r.user, f.parent);
            if (r.id(2) != 0) found(levelView(f.tree.owner.company, r.id(2))); // 0 clears the level
            f.level = r.id(2);
            return null;
        });
        s.route("GET", "/api/File/{}/file/{}/version/{}/tag", r -> versionOf(r).tags);
        s.route("PUT", "/api/File/{}/file/{}/version/{}/tag", this::setTags);
        s.route("GET", "/api/File/recently/tags/{}", r -> {
            List<String> l = recentTags.getOrDefault(r.user, new ArrayList<>());
            return new ArrayList<>(l.subList(0, Math.min(l.size(), r.id(0))));
        });
        s.route("POST", "/api/Copy/Files/from/{}/{}/to/{}/{}", r -> copy(r, false));
        s.route("POST", "/api/Copy/Folders/from/{}/{}/to/{}/{}", r -> copy(r, true));
        s.route("POST", "/api/Folder/archive", this::archive);
        // upload and download
        s.route("POST", "/api/Storages/Upload/Check/{}", this::quickCheck);
        s.route("GET", "/api/Storages/Upload/{}", r -> {
            tree(r.id(0));
            return o("Urls", List.of(s.url()), "VodUrls", List.of(s.url()));
        });
        s.route("POST", "/api/file", r -> {
            Folder dest = dir(r.q("dirId"));
            needWrite(r.user, dest);
            return chunk(r, data -> o("storageFile", storageFile(store(r.user, dest, String.valueOf(r.q("Filename")), data))));
        });
        s.route("GET", "/api/File/GetDownloadUrl", r -> o("DownloadUrl", downloadUrl(r.user,
                file(r.qi("rootFolderId", 0), r.qi("fileVersionId", 0)), r.qi("fileVersionId", 0))));
        s.route("GET", "/api/FileUrl/GetFileUrlPreview", r -> downloadUrl(r.user, file(r.qi("rootFolderId", 0), r.qi("fileId", 0)), 0));
        // search, recent, shortcuts, activity
        s.route("GET", "/api/search/folderfile", r -> o("Result", search(r.user, String.valueOf(r.q("keyword")), 1,
                r.q("spaceId") == null ? -1 : r.qi("spaceId", -1), r.qi("pagesize", 50))));
        s.route("GET", "/api/File/tag/search/pager", r -> o("Items", search(r.user, String.valueOf(r.q("tag")), 2, -1, r.qi("pagesize", 50))));
        s.route("GET", "/api/search/engines", r -> o("Items", search(r.user, String.valueOf(r.q("keyword")), 3, -1, r.qi("pagesize", 50))));
        s.route("POST", "/api/Recently/file", r -> {
            FileE f = file(i(r.obj(), "TreeId"), i(r.obj(), "FileId"));
            List<Object[]> l = recent.computeIfAbsent(r.user, k -> new ArrayList<>());
            l.removeIf(x -> x[0] == f);
            l.add(0, new Object[]{f, System.currentTimeMillis()});
            return null;
        });
        s.route("GET", "/api/Recently/file/{}", this::recentFiles);
        s.route("GET", "/api/Shortcut/ShortcutFolder", this::shortcutList);
        s.route("POST", "/api/Shortcut/ShortcutFolder", r -> {
            Folder f = folder(i(r.obj(), "TreeId"), i(r.obj(), "FolderId"));
            needRead(r.user, f);
            shortcuts.computeIfAbsent(r.user, k -> new LinkedHashSet<>()).add(f);
            return null;
        });
        s.route("DELETE", "/api/Shortcut/ShortcutFolder", r -> {
            shortcuts.getOrDefault(r.user, new LinkedHashSet<>()).removeIf(f -> f.id == r.qi("folderId", 0) || f.tree.id == r.qi("folderId", 0) && f.parent == null);
            return null;
        });
        s.route("POST", "/api/User/GetNewsFeedSet", this::feed);
        s.route("GET", "/api/rootfolderevent/listv2", this::events);
    }

    // ---- accounts and spaces ----

    void newAccount(User u) {
        newTree(u, null, "我的文件");
    }

    void departmentSpace(Accounts.Dept d, User owner) {
        Space sp = new Space();
        sp.id = s.nextId();
        sp.type = 2;
        sp.name = d.name;
        sp.desc = "";
        sp.owner = owner;
        sp.company = d.company;
        sp.dept = d;
        spaces.put(sp.id, sp);
    }

    private Icon icon(String name, byte[] png) {
        Icon ic = new Icon();
        ic.id = s.nextId();
        ic.name = name;
        ic.png = png;
        allIcons.put(ic.id, ic);
        return ic;
    }

    private Map<String, Object> iconView(Icon ic) {
        return ic == null ? null : o("Id", ic.id, "Name", ic.name, "FileUrl", s.url() + "/icons/" + ic.id);
    }

    /** The user's role in a space: 2 owner or admin, 1 member, 0 none. */
    int spacePerm(User u, Space sp) {
        if (sp == null || sp.deleted || sp.company != u.company) return 0;
        int p = sp.owner == u ? 2 : sp.dept != null && s.accounts.deptAll(sp.dept).contains(u) ? 1 : 0;
        for (Holder h : sp.holders) if (holds(h, u)) p = Math.max(p, h.perm);
        return p;
    }

    boolean holds(Holder h, User u) {
        return h.user == u || h.group > 0 && s.accounts.members(h.group).contains(u);
    }

    /** The space a tree lies in (for an archive, the space it came from); a personal tree gives its owner's personal space. */
    private Map<String, Object> treeSpace(User u, Tree t) {
        Space sp = t.archived ? t.archiveSpace : t.space;
        return sp == null ? spaceView(t.owner, null) : spaceView(u, sp);
    }

    Map<String, Object> spaceView(User u, Space sp) {
        if (sp == null) return o("SpaceId", 0, "Name", "个人空间", "Description", "", "Owner", s.accounts.owner(u), "Permission", 2, "Type", 0);
        return o("SpaceId", sp.id, "Name", sp.name, "Description", sp.desc, "Owner", s.accounts.owner(sp.owner),
                "AvatarId", sp.avatar == null ? 0 : sp.avatar.id, "Avatar", iconView(sp.avatar), "Permission", spacePerm(u, sp), "Type", sp.type);
    }

    private Space readSpace(User u, int id) {
        Space sp = spaces.get(id);
        if (sp == null || spacePerm(u, sp) == 0) throw notFound();
        return sp;
    }

    private Space adminSpace(User u, int id) {
        Space sp = readSpace(u, id);
        if (spacePerm(u, sp) < 2) throw refused(1003);
        return sp;
    }

    private Object spaceList(StubServer.Req r) {
        String type = String.valueOf(r.q("type")).toLowerCase();
        List<Object> l = new ArrayList<>();
        for (Space sp : spaces.values())
            if (spacePerm(r.user, sp) > 0 && (sp.type == 3 && type.contains("team") || sp.type == 2 && type.contains("department")))
                l.add(spaceView(r.user, sp));
        return l;
    }

    private Object createSpace(StubServer.Req r) {
        JsonObject b = r.obj();
        if (empty(s(b, "Name"))) throw refused(1001);
        for (Space x : spaces.values()) if (!x.deleted && x.company == r.user.company && x.name.equals(s(b, "Name"))) throw refused(1002);
        Space sp = new Space();
        sp.id = s.nextId();
        sp.type = 3;
        sp.name = s(b, "Name");
        sp.desc = s(b, "Description");
        sp.owner = r.user;
        sp.company = r.user.company;
        sp.avatar = allIcons.get(i(b, "AvatarId") > 0 ? i(b, "AvatarId") : i(ob(b, "Avatar"), "Id"));
        spaces.put(sp.id, sp);
        return spaceView(r.user, sp);
    }

    private Object updateSpace(StubServer.Req r) {
        Space sp = adminSpace(r.user, r.id(0));
        JsonObject info = ob(r.obj(), "SpaceInfo") != null ? ob(r.obj(), "SpaceInfo") : r.obj();
        if (!empty(s(info, "Name"))) sp.name = s(info, "Name");
        if (s(info, "Description") != null) sp.desc = s(info, "Description");
        if (allIcons.containsKey(i(info, "AvatarId"))) sp.avatar = allIcons.get(i(info, "AvatarId"));
        List<JsonObject> changes = StubServer.arr(r.obj().get("HolderToAdd"));
        for (JsonObject x : StubServer.arr(r.obj().get("HolderToRemove"))) {
            x.addProperty("markedAsDeleted", true);
            changes.add(x);
        }
        applyHolders(r.user, sp.holders, changes);
        return spaceView(r.user, sp);
    }

    private Object deleteSpace(StubServer.Req r) {
        Space sp = readSpace(r.user, r.id(0));
        if (sp.owner != r.user) throw refused(1009);
        sp.deleted = true;
        for (Tree t : trees.values()) if (t.space == sp) t.deleted = true;
        return null;
    }

    private Object leaveSpace(StubServer.Req r) {
        Space sp = readSpace(r.user, r.id(0));
        if (sp.owner == r.user || r.id(1) != r.user.id || !sp.holders.removeIf(h -> h.user == r.user)) throw refused(4020);
        return null;
    }

    private Object spaceHolders(StubServer.Req r) {
        Space sp = readSpace(r.user, r.id(0));
        List<Object> l = new ArrayList<>();
        if (sp.owner != null) l.add(o("SpaceId", sp.id, "User", s.accounts.owner(sp.owner), "Permission", 2, "IsOwner", true));
        if (sp.dept != null)
            l.add(o("SpaceId", sp.id, "Group", o("Id", sp.dept.groupId, "Name", sp.dept.name, "Type", 1), "Permission", 1));
        for (Holder h : sp.holders) {
            Map<String, Object> v = holderView(h);
            v.put("SpaceId", sp.id);
            l.add(v);
        }
        return l;
    }

    Map<String, Object> holderView(Holder h) {
        return o("User", s.accounts.owner(h.user), "Group", h.group > 0 ? o("Id", h.group, "Name", h.groupName, "Type", h.groupType) : null,
                "Permission", h.perm, "SharedBy", s.accounts.owner(h.by), "IpRestrictionPolicy", h.ip, "SecurityLevelId", h.level, "IsOwner", false);
    }

    /** Adds, changes or (markedAsDeleted / Permission 0) removes holders; returns the users newly reached. */
    Set<User> applyHolders(User by, List<Holder> holders, List<JsonObject> reqs) {
        Set<User> added = new LinkedHashSet<>();
        for (JsonObject q : reqs) {
            JsonObject who = ob(q, "User") != null ? ob(q, "User") : ob(q, "user");
            JsonObject g = ob(q, "Group");
            User u = s.accounts.byOwner(who);
            int group = u == null && g != null ? i(g, "Id") : 0;
            if (u == null && group == 0) throw refused(3011);
            if (u != null && u.company != by.company) throw refused(3005);
            Holder h = null;
            for (Holder x : holders) if (u != null ? x.user == u : x.group == group) h = x;
            if (b(q, "markedAsDeleted") || i(q, "Permission") == 0) {
                holders.remove(h);
                continue;
            }
            if (h == null) {
                h = new Holder();
                h.user = u;
                h.group = group;
                h.groupType = g == null ? 0 : i(g, "Type");
                h.groupName = group == 0 ? null : s.accounts.groupName(group);
                h.by = by;
                holders.add(h);
                if (u != null) added.add(u);
                else added.addAll(s.accounts.members(group));
                for (User x : u != null ? Set.of(u) : s.accounts.members(group)) s.accounts.contacted(by, x);
            }
            h.perm = i(q, "Permission");
            h.ip = i(q, "IpRestrictionPolicy");
            h.level = i(q, "SecurityLevelId");
            if (s(q, "InviteNote") != null) h.note = s(q, "InviteNote");
        }
        added.remove(by);
        return added;
    }

    // ---- trees, folders, files ----

    Tree newTree(User u, Space sp, String name) {
        Tree t = new Tree();
        t.id = s.nextId();
        t.owner = u;
        t.space = sp;
        t.root = newFolder(t, null, name);
        trees.put(t.id, t);
        return t;
    }

    private Folder newFolder(Tree t, Folder parent, String name) {
        Folder f = new Folder();
        f.id = s.nextId();
        f.tree = t;
        f.parent = parent;
        f.name = name;
        f.created = System.currentTimeMillis();
        if (parent != null) parent.folders.add(f);
        folders.put(f.id, f);
        return f;
    }

    Tree tree(int id) {
        Tree t = trees.get(id);
        if (t == null || t.deleted) throw notFound();
        return t;
    }

    /** A folder of a tree; the tree id itself stands for its top folder, as the client addresses it. */
    Folder folder(int tree, int id) {
        Tree t = tree(tree);
        Folder f = id == tree ? t.root : folders.get(id);
        if (f == null || f.tree != t) throw notFound();
        return f;
    }

    /** A file of a tree by its FileId or by any of its version ids. */
    FileE file(int tree, int id) {
        FileE f = files.containsKey(id) ? files.get(id) : versions.containsKey(id) ? versions.get(id).file : null;
        if (f == null || f.tree != tree(tree)) throw notFound();
        return f;
    }

    private Folder dir(String dirId) {
        String[] p = String.valueOf(dirId).split("-");
        try {
            return folder(Integer.parseInt(p[0]), Integer.parseInt(p[p.length - 1]));
        } catch (NumberFormatException e) {
            throw refused(1001);
        }
    }

    /** The user's right on a folder: 2 edit (owner, space member), share permission 1 view / 2 edit / 3 upload, 0 none. */
    int perm(User u, Folder f) {
        Tree t = f.tree;
        if (t.deleted) return 0;
        if (t.archived) return t.owner == u || spacePerm(u, t.archiveSpace) > 0 ? 1 : 0;
        if (t.space == null ? t.owner == u : spacePerm(u, t.space) > 0) return 2;
        int p = 0;
        for (Folder x = f; x != null; x = x.parent) {
            if (x.hidden.contains(u)) return 0;
            for (Holder h : x.holders) if (holds(h, u)) p = Math.max(p, h.perm);
        }
        return p;
    }

    void needRead(User u, Folder f) {
        if (perm(u, f) == 0) throw notFound();
    }

    void needWrite(User u, Folder f) {
        int p = perm(u, f);
        if (p == 0) throw notFound();
        if (p == 1) throw refused(1011);
    }

    private void ownTree(User u, Tree t) {
        if (t.owner != u && !(t.space != null && spacePerm(u, t.space) == 2)) throw refused(1009);
        if (t.archived) throw refused(1011);
    }

    private boolean shortcut(User u, Folder f) {
        return shortcuts.getOrDefault(u, Set.of()).contains(f);
    }

    private long size(Folder f) {
        long n = 0;
        for (FileE x : f.files) if (!x.deleted) n += x.latest().data.length;
        for (Folder x : f.folders) if (!x.deleted) n += size(x);
        return n;
    }

    private boolean subShared(Folder f) {
        for (Folder x : f.folders) if (!x.holders.isEmpty() || subShared(x)) return true;
        return false;
    }

    String path(Folder f) {
        return f == null ? "" : path(f.parent) + "/" + f.name;
    }

    Map<String, Object> rootView(User u, Folder f) {
        Tree t = f.tree;
        boolean mine = t.owner == u || t.space != null && spacePerm(u, t.space) > 0;
        return o("Id", t.id, "RootFolderId", f.id, "Name", f.name, "Permission", perm(u, f), "Owner", s.accounts.owner(t.owner),
                "DateCreatedUtc", utc(f.created), "Shared", !mine || !f.holders.isEmpty(), "IsSubfolder", f.parent != null,
                "HasSubFolderShared", subShared(f), "Shortcut", shortcut(u, f), "Space", treeSpace(u, t),
                "FolderTotalSize", o("ActiveBytes", size(f)));
    }

    Map<String, Object> folderView(User u, Folder f) {
        return o("FolderId", f.id, "TreeId", f.tree.id, "Name", f.name, "DateCreatedUtc", utc(f.created), "LastWriteTimeUtc", utc(f.created),
                "Status", f.deleted ? 4 : 1, "Permission", perm(u, f), "Shared", !f.holders.isEmpty(), "IsMine", f.tree.owner == u,
                "IsSharable", perm(u, f) == 2, "IsTree", f.parent == null, "Owner", s.accounts.owner(f.tree.owner), "VirtualPath", path(f),
                "Shortcut", shortcut(u, f), "FolderTotalSize", o("ActiveBytes", size(f)));
    }

    Map<String, Object> fileView(FileE f) {
        Version v = f.latest();
        return o("FileId", f.id, "Filename", f.name, "Length", v.data.length, "LatestVersionId", v.id, "Hash", v.hash,
                "LastWriteTimeUtc", utc(v.at), "Status", f.deleted ? 3 : 2, "TreeId", f.tree.id, "IsLink", s.shares.hasLink(f),
                "IsConverted", mime(f.name).startsWith("video/"), "FileSecurityLevel", levelView(f.tree.owner.company, f.level));
    }

    Map<String, Object> levelView(Accounts.Company c, int id) {
        for (Map<String, Object> l : c.levels) if (l.get("Id").equals(id)) return l;
        return null;
    }

    private List<Object> personalRoots(User u) {
        List<Object> l = new ArrayList<>();
        for (Tree t : trees.values()) {
            if (t.deleted || t.archived) continue;
            if (t.space == null && t.owner == u) l.add(rootView(u, t.root));
            else if (t.space == null || spacePerm(u, t.space) == 0) sharedTops(u, t.root, l);
        }
        return l;
    }

    /** The topmost folders of a tree shared with the user (directly or through a group). */
    private void sharedTops(User u, Folder f, List<Object> into) {
        for (Holder h : f.holders) {
            if (holds(h, u) && perm(u, f) > 0) {
                into.add(rootView(u, f));
                return;
            }
        }
        for (Folder x : f.folders) if (!x.deleted) sharedTops(u, x, into);
    }

    private Object spaceRoots(StubServer.Req r) {
        Space sp = readSpace(r.user, r.id(0));
        List<Object> l = new ArrayList<>();
        for (Tree t : trees.values()) if (t.space == sp && !t.deleted && !t.archived) l.add(rootView(r.user, t.root));
        return l;
    }

    private Object archiveSpaces(StubServer.Req r) {
        List<Object> l = new ArrayList<>();
        Set<Object> seen = new LinkedHashSet<>();
        for (Tree t : trees.values()) {
            if (!t.archived || t.deleted || perm(r.user, t.root) == 0 || !seen.add(t.archiveSpace == null ? 0 : t.archiveSpace)) continue;
            Map<String, Object> v = spaceView(r.user, t.archiveSpace);
            v.put("isArchived", true);
            l.add(v);
        }
        return l;
    }

    private Object archivedRoots(StubServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (Tree t : trees.values())
            if (t.archived && !t.deleted && (t.archiveSpace == null ? 0 : t.archiveSpace.id) == r.id(0) && perm(r.user, t.root) > 0)
                l.add(rootView(r.user, t.root));
        return l;
    }

    private Object createRoot(StubServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonObject q : r.list()) {
            String name = s(q, "Name");
            int spaceId = i(ob(q, "Space"), "SpaceId");
            Space sp = spaceId > 0 ? readSpace(r.user, spaceId) : null;
            if (empty(name)) throw refused(1001);
            for (Tree t : trees.values())
                if (!t.deleted && !t.archived && t.space == sp && (sp != null || t.owner == r.user) && t.root.name.equalsIgnoreCase(name))
                    throw refused(1002);
            Tree t = newTree(r.user, sp, name.trim());
            act(r.user, 5, null, t.root);
            l.add(rootView(r.user, t.root));
        }
        return l;
    }

    private Object createFolder(StubServer.Req r) {
        Folder parent = folder(r.id(0), r.id(1));
        needWrite(r.user, parent);
        List<Object> l = new ArrayList<>();
        for (JsonObject q : r.list()) {
            String name = s(q, "Name");
            if (empty(name)) throw refused(1001);
            if (taken(parent, name.trim(), null)) throw refused(1002);
            Folder f = newFolder(parent.tree, parent, name.trim());
            act(r.user, 5, null, f);
            l.add(folderView(r.user, f));
        }
        return l;
    }

    private boolean taken(Folder parent, String name, Object except) {
        for (Folder x : parent.folders) if (!x.deleted && x != except && x.name.equalsIgnoreCase(name)) return true;
        for (FileE x : parent.files) if (!x.deleted && x != except && x.name.equalsIgnoreCase(name)) return true;
        return false;
    }

    private Object listFolder(StubServer.Req r) {
        Folder f = folder(r.id(0), r.id(1));
        needRead(r.user, f);
        boolean deleted = String.valueOf(r.q("include")).toLowerCase().contains("deleted");
        Map<String, Object> v = folderView(r.user, f);
        List<Object> fl = new ArrayList<>(), fi = new ArrayList<>();
        for (Folder x : f.folders) if ((deleted || !x.deleted) && perm(r.user, x) > 0) fl.add(folderView(r.user, x));
        for (FileE x : f.files) if (deleted || !x.deleted) fi.add(fileView(x));
        v.put("Folders", fl);
        v.put("Files", fi);
        return v;
    }

    private Object attr(User u, Folder f, FileE file) {
        needRead(u, f);
        Tree t = f.tree;
        return o("Filename", file == null ? f.name : file.name, "LastWriteTimeUtc", utc(file == null ? f.created : file.latest().at),
                "Space", treeSpace(u, t), "Owner", s.accounts.owner(file == null ? t.owner : file.versions.get(0).user),
                "Length", file == null ? size(f) : file.latest().data.length,
                "IsLink", file == null ? s.shares.hasLink(f) : s.shares.hasLink(file), "Share", !f.holders.isEmpty() || subShared(f));
    }

    private void rename(Folder f, String name) {
        if (empty(name)) throw refused(1001);
        if (f.parent != null && taken(f.parent, name.trim(), f)) throw refused(1002);
        f.name = name.trim();
    }

    private Object renameFile(StubServer.Req r) {
        FileE f = file(r.id(0), r.id(1));
        needWrite(r.user, f.parent);
        String name = s(r.obj(), "Filename") != null ? s(r.obj(), "Filename") : s(r.obj(), "Name");
        if (empty(name)) throw refused(1001);
        if (taken(f.parent, name.trim(), f)) throw refused(1002);
        f.name = name.trim();
        return null;
    }

    private Object deleteRoot(StubServer.Req r, boolean forever) {
        Tree t = tree(r.id(0));
        ownTree(r.user, t);
        t.deleted = true;
        act(r.user, 6, null, t.root);
        if (forever) {
            trees.remove(t.id);
            drop(t.root);
        }
        return null;
    }

    private Object deleteFolder(StubServer.Req r, boolean forever) {
        Folder f = folder(r.id(0), r.id(1));
        if (perm(r.user, f) != 2) throw perm(r.user, f) == 0 ? notFound() : refused(1012);
        if (f.parent == null) throw refused(1012);
        if (!f.deleted) act(r.user, 6, null, f);
        f.deleted = true;
        if (forever) {
            f.parent.folders.remove(f);
            drop(f);
        }
        return null;
    }

    private void drop(Folder f) {
        folders.remove(f.id);
        for (Folder x : f.folders) drop(x);
        for (FileE x : f.files) dropFile(x);
    }

    private void dropFile(FileE f) {
        files.remove(f.id);
        for (Version v : f.versions) versions.remove(v.id);
    }

    private Object restoreFolder(StubServer.Req r) {
        Folder f = folder(r.id(0), r.id(1));
        needWrite(r.user, f);
        if (f.deleted) {
            if (taken(f.parent, f.name, f)) throw refused(1002);
            f.deleted = false;
            act(r.user, 8, null, f);
        }
        return null;
    }

    private Object deleteFile(StubServer.Req r, boolean forever) {
        FileE f = file(r.id(0), r.id(1));
        if (perm(r.user, f.parent) != 2) throw perm(r.user, f.parent) == 0 ? notFound() : refused(1013);
        if (!f.deleted) act(r.user, 4, f, null);
        f.deleted = true;
        if (forever) {
            f.parent.files.remove(f);
            dropFile(f);
        }
        return null;
    }

    /** Undeletes the file, and makes the version named in LatestVersionId current again (as a new "restored" version). */
    private Object restoreFile(StubServer.Req r) {
        FileE f = file(r.id(0), r.id(1));
        needWrite(r.user, f.parent);
        if (f.deleted) {
            if (taken(f.parent, f.name, f)) throw refused(1002);
            f.deleted = false;
            act(r.user, 3, f, null);
        }
        Version v = versions.get(i(r.obj(), "LatestVersionId"));
        if (v != null && v.file == f && v != f.latest()) {
            addVersion(r.user, f, v.data, 3);
            act(r.user, 3, f, null);
        }
        return null;
    }

    private Object deleteVersion(StubServer.Req r) {
        FileE f = file(r.id(0), r.id(1));
        Version v = versions.get(r.id(2));
        if (v == null || v.file != f) throw notFound();
        if (perm(r.user, f.parent) != 2) throw refused(1013);
        if (v == f.latest()) throw refused(1014);
        f.versions.remove(v);
        versions.remove(v.id);
        act(r.user, 7, f, null);
        return null;
    }

    private Version versionOf(StubServer.Req r) {
        FileE f = file(r.id(0), r.id(1));
        needRead(r.user, f.parent);
        Version v = versions.get(r.id(2));
        return v != null && v.file == f ? v : f.latest();
    }

    private Object setTags(StubServer.Req r) {
        Version v = versionOf(r);
        needWrite(r.user, v.file.parent);
        List<String> mine = recentTags.computeIfAbsent(r.user, k -> new ArrayList<>());
        for (JsonObject t : r.list()) {
            String name = s(t, "Name");
            if (empty(name)) continue;
            v.tags.remove(name);
            if (!t.has("Status") || b(t, "Status")) {
                v.tags.add(name);
                mine.remove(name);
                mine.add(0, name);
            }
        }
        return null;
    }

    // ---- copy, move, archive ----

    private Object copy(StubServer.Req r, boolean isFolders) {
        Folder from = folder(r.id(0), r.id(1)), to = folder(r.id(2), r.id(3));
        boolean cut = "cut-paste".equalsIgnoreCase(r.q("operation"));
        needRead(r.user, from);
        needWrite(r.user, to);
        if (cut && perm(r.user, from) != 2) throw refused(1011);
        List<Object> l = new ArrayList<>();
        int ok = cut ? 11 : 3;
        if (isFolders) {
            if (from == to || from.parent == to && cut) throw refused(1023);
            for (Folder x = to; x != null; x = x.parent) if (x == from) throw refused(1021);
            if (cut && from.parent == null) throw refused(1011);
            if (taken(to, from.name, null)) throw refused(1002);
            Folder made = from;
            if (cut) {
                from.parent.folders.remove(from);
                to.folders.add(from);
                from.parent = to;
                retree(from, to.tree);
            } else {
                made = copyInto(r.user, from, to, from.name);
            }
            act(r.user, 5, null, made);
            l.add(o("ValidationResult", ok));
        } else {
            for (JsonElement e : r.json().isJsonArray() ? r.json().getAsJsonArray() : new com.google.gson.JsonArray()) {
                FileE f = files.get(e.getAsInt());
                int code = f == null || f.parent != from ? 1 : f.deleted ? 9 : taken(to, f.name, null) ? 8 : ok;
                if (code == ok && cut) {
                    from.files.remove(f);
                    to.files.add(f);
                    f.parent = to;
                    f.tree = to.tree;
                } else if (code == ok) {
                    store(r.user, to, f.name, f.latest().data);
                }
                l.add(o("ValidationResult", code));
            }
            if (!l.contains(o("ValidationResult", ok))) throw refused(l.contains(o("ValidationResult", 8)) ? 1002 : 1020);
        }
        return l;
    }

    private void retree(Folder f, Tree t) {
        f.tree = t;
        for (FileE x : f.files) x.tree = t;
        for (Folder x : f.folders) retree(x, t);
    }

    /** Copies the active content of src into a new folder of dest (or into dest itself when name is null). */
    private Folder copyInto(User u, Folder src, Folder dest, String name) {
        Folder f = name == null ? dest : newFolder(dest.tree, dest, name);
        for (FileE x : src.files) {
            if (x.deleted) continue;
            FileE c = newFile(f, x.name);
            c.level = x.level;
            addVersion(u, c, x.latest().data, 1);
        }
        for (Folder x : src.folders) if (!x.deleted && x != f) copyInto(u, x, f, x.name);
        return f;
    }

    private Object archive(StubServer.Req r) {
        JsonObject b = r.obj();
        Folder src = folder(i(b, "RootFolderId"), i(b, "FolderId"));
        needRead(r.user, src);
        String name = empty(s(b, "ArchiveName")) ? src.name : s(b, "ArchiveName").trim();
        Tree t = newTree(r.user, null, name);
        t.archived = true;
        t.archiveSpace = src.tree.space;
        copyInto(r.user, src, t.root, null);
        return null;
    }

    // ---- upload and download ----

    /** Takes one chunk (raw bytes, or part "uploadfile" of a multipart body) at its Content-Range; a repeated chunk is written again. */
    Object chunk(StubServer.Req r, Done done) {
        byte[] body = r.body;
        List<String> types = r.ex.getRequestHeaders().get("Content-Type");
        if (types != null && types.stream().anyMatch(t -> t.toLowerCase().startsWith("multipart/"))) {
            Map<String, byte[]> parts = StubServer.multipart(body);
            body = parts.containsKey("uploadfile") ? parts.get("uploadfile") : parts.isEmpty() ? body : parts.values().iterator().next();
        }
        long start = 0, total = body.length;
        Matcher m = Pattern.compile("bytes\\s+(\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(r.header("Content-Range")));
        if (m.find()) {
            start = Long.parseLong(m.group(1));
            total = Long.parseLong(m.group(3));
        }
        if (start + body.length > total || total > Integer.MAX_VALUE) throw refused(1001);
        String key = r.user.id + "|" + r.path + "|" + r.q("Filename") + "|" + r.q("dirId") + "|" + total;
        Upload up = uploads.computeIfAbsent(key, k -> new Upload(Long.parseLong(k.substring(k.lastIndexOf('|') + 1))));
        System.arraycopy(body, 0, up.data, (int) start, body.length);
        long covered = up.add(start, start + body.length);
        if (covered < total) return o("Received", covered);
        uploads.remove(key);
        return done.apply(up.data);
    }

    /** Stores bytes under a name in a folder: a new version of the active file of that name, else a new file. */
    FileE store(User u, Folder dest, String name, byte[] data) {
        FileE f = null;
        for (FileE x : dest.files) if (!x.deleted && x.name.equalsIgnoreCase(name)) f = x;
        boolean isNew = f == null;
        if (isNew) {
            if (taken(dest, name, null)) throw refused(1002);
            f = newFile(dest, name);
        }
        addVersion(u, f, data, isNew ? 1 : 2);
        act(u, isNew ? 1 : 2, f, null);
        s.work.fileChanged(u, f, isNew);
        return f;
    }

    private FileE newFile(Folder dest, String name) {
        FileE f = new FileE();
        f.id = s.nextId();
        f.tree = dest.tree;
        f.parent = dest;
        f.name = name;
        dest.files.add(f);
        files.put(f.id, f);
        return f;
    }

    private Version addVersion(User u, FileE f, byte[] data, int action) {
        Version v = new Version();
        v.id = s.nextId();
        v.file = f;
        v.data = data;
        v.hash = sha256(data);
        v.user = u;
        v.at = System.currentTimeMillis();
        v.action = action;
        f.versions.add(v);
        versions.put(v.id, v);
        return v;
    }

    private Map<String, Object> storageFile(FileE f) {
        Version v = f.latest();
        return o("FileName", f.name, "LastWriteTimeUtc", utc(v.at), "Hash", v.hash, "FileId", f.id, "Length", v.data.length,
                "FileVersionId", v.id, "RootFolderId", f.tree.id, "FolderId", f.parent.id);
    }

    /** An existing stored content with this hash is put in place without sending the bytes. */
    private Object quickCheck(StubServer.Req r) {
        JsonObject b = r.obj();
        Folder dest = folder(r.id(0), i(b, "FolderId"));
        needWrite(r.user, dest);
        for (Version v : versions.values()) {
            if (v.hash.equalsIgnoreCase(String.valueOf(s(b, "Hash"))) && v.data.length == i(b, "ContentLength")) {
                store(r.user, dest, s(b, "FileName"), v.data);
                return o("IsExist", true, "UseUrl", 1);
            }
        }
        return o("IsExist", false, "UseUrl", 1);
    }

    /** A self-authorising storage URL for a version (the file's latest one unless versionId names another). */
    private String downloadUrl(User u, FileE f, int versionId) {
        needRead(u, f.parent);
        Version v = versions.containsKey(versionId) && versions.get(versionId).file == f ? versions.get(versionId) : f.latest();
        String key = UUID.randomUUID().toString().replace("-", "");
        downloads.put(key, v);
        return s.url() + "/storage/" + key;
    }

    // ---- search, recent, shortcuts ----

    /** kind 1 name, 2 tag, 3 content; spaceId -1 any, 0 personal, else that space. */
    private List<Object> search(User u, String key, int kind, int spaceId, int max) {
        List<Object> l = new ArrayList<>();
        String k = key.toLowerCase();
        for (Folder f : new ArrayList<>(folders.values())) {
            Tree t = f.tree;
            if (l.size() >= max || t.deleted || t.archived || f.deleted || perm(u, f) == 0) continue;
            if (spaceId >= 0 && (t.space == null ? 0 : t.space.id) != spaceId) continue;
            if (kind == 1 && f.name.toLowerCase().contains(k)) l.add(hit(u, f, null));
            for (FileE x : f.files) {
                if (x.deleted) continue;
                String text = kind == 1 ? x.name : kind == 2 ? String.join("\n", x.latest().tags) : new String(x.latest().data, StandardCharsets.UTF_8);
                if (text.toLowerCase().contains(k)) l.add(hit(u, f, x));
            }
        }
        return l.size() > max ? l.subList(0, max) : l;
    }

    private Map<String, Object> hit(User u, Folder f, FileE x) {
        Tree t = f.tree;
        return o("Type", x != null ? 1 : f.parent == null ? 3 : 2, "FileId", x == null ? null : x.id, "FileVersionId", x == null ? null : x.latest().id,
                "FolderId", f.id, "RootFolder", rootView(u, t.root), "TreeId", t.id, "Name", x == null ? f.name : x.name,
                "Length", x == null ? size(f) : x.latest().data.length, "FileSecurityLevel", x == null ? null : levelView(t.owner.company, x.level),
                "VirtualPath", path(f), "TreeName", t.root.name, "Permission", perm(u, f), "Shortcut", x == null && shortcut(u, f));
    }

    private Object recentFiles(StubServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (Object[] e : recent.getOrDefault(r.user, new ArrayList<>())) {
            FileE f = (FileE) e[0];
            if (l.size() >= r.id(0) || f.deleted || !files.containsKey(f.id) || perm(r.user, f.parent) == 0) continue;
            l.add(o("TreeId", f.tree.id, "FileId", f.id, "FolderId", f.parent.id, "FileVersionId", f.latest().id,
                    "Length", f.latest().data.length, "Name", f.name, "DateCreatedUtc", utc((Long) e[1])));
        }
        return l;
    }

    private Object shortcutList(StubServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (Folder f : shortcuts.getOrDefault(r.user, Set.of())) {
            if (f.deleted || f.tree.deleted || !folders.containsKey(f.id) || perm(r.user, f) == 0) continue;
            Map<String, Object> v = folderView(r.user, f);
            boolean parentShared = false;
            for (Folder x = f.parent; x != null; x = x.parent) parentShared |= !x.holders.isEmpty();
            v.put("Space", treeSpace(r.user, f.tree));
            v.put("RootFolderShare", !f.tree.root.holders.isEmpty());
            v.put("ParentShared", parentShared);
            v.put("RootFolder", rootView(r.user, f.tree.root));
            l.add(v);
        }
        return l;
    }

    // ---- activity ----

    void act(User u, int type, FileE f, Folder d) {
        Act a = new Act();
        a.id = s.nextId();
        a.type = type;
        a.user = u;
        a.tree = f != null ? f.tree : d.tree;
        a.file = f;
        a.folder = d;
        a.name = f != null ? f.name : d.name;
        a.path = path(f != null ? f.parent : d);
        a.at = System.currentTimeMillis();
        log.add(a);
    }

    private boolean sees(User u, Act a) {
        Folder where = a.file != null ? a.file.parent : a.folder.parent != null ? a.folder.parent : a.folder;
        return where.tree == a.tree && perm(u, where) > 0 || a.user == u;
    }

    private Object feed(StubServer.Req r) {
        JsonObject b = r.obj();
        int tree = i(b, "RootFolderId"), last = i(b, "LastEventId");
        List<Object> l = new ArrayList<>();
        for (int n = log.size() - 1; n >= 0 && l.size() < 20; n--) {
            Act a = log.get(n);
            if (last > 0 && a.id >= last || tree > 0 && a.tree.id != tree || !b(b, "IncludeMyEvent") && a.user == r.user || !sees(r.user, a))
                continue;
            l.add(o("EventId", a.id, "ActionType", a.type, "ActionUserEmail", a.user.email, "ActionUserFirstName", a.user.first,
                    "ActionUserLastName", a.user.last, "FileName", a.name, "FilePath", a.path, "RootFolderId", a.tree.id,
                    "OwnerLastName", a.tree.owner.last, "OwnerFirstName", a.tree.owner.first, "RootFolderName", a.tree.root.name,
                    "ActionDate", utc(a.at)));
        }
        return l;
    }

    /** File and folder events since lastchecktime; EventType 1 folder created, 2 file created, 3 file changed, 4 file deleted, 6 folder deleted, 7 version deleted, 8 folder restored. */
    private Object events(StubServer.Req r) {
        long since = StubServer.parseUtc(String.valueOf(r.q("lastchecktime")));
        int[] eventType = {0, 2, 3, 3, 4, 1, 6, 7, 8};
        List<Object> l = new ArrayList<>();
        for (Act a : log) {
            if (a.at <= since || !sees(r.user, a)) continue;
            Version v = a.file == null || a.file.versions.isEmpty() ? null : a.file.latest();
            l.add(o("EventType", eventType[a.type], "TreeId", a.tree.id, "EventId", a.id,
                    "File", a.file == null ? null : o("FileId", a.file.id, "Filename", a.file.name, "Length", v == null ? 0 : v.data.length,
                            "LatestVersionId", v == null ? 0 : v.id),
                    "Folder", a.folder == null ? null : o("FolderId", a.folder.id, "Name", a.folder.name), "CreateUtc", utc(a.at)));
        }
        return o("Events", l, "LastCheckTime", StubServer.cursor(System.currentTimeMillis()));
    }

    // ---- bytes ----

    static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String mime(String name) {
        String t = java.net.URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    /** A solid square PNG. */
    static byte[] png(int rgb, int size) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        pngChunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        pngChunk(out, "IDAT", z.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
