package stubserver;

// The reader's side of the server stand-in: an issue's details, its pages list (each page's key is
// the user password of that page's PDF), the page PDFs (built here, one page each, encrypted with
// the page's key by the standard security handler, RC4 128-bit), page thumbnails and images (PNGs
// drawn here), page plugins, clips (created ones are kept in memory), feedback, the profile of a
// session (its email from the account routes), the shelf of each session (kept in memory; only a
// free issue can be added, so a paid issue never opens in full), and the e-book store: a book's
// details and its EPUB, zipped here from the files in stubs/server/data/epub/<id>. Every answer
// is computed from the request and the data files.

import static com.artifex.mupdfdemo.MuPDFCore.PADDING;
import static com.artifex.mupdfdemo.MuPDFCore.pad;
import static com.artifex.mupdfdemo.MuPDFCore.rc4;
import static com.artifex.mupdfdemo.MuPDFCore.xor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ViewerRoutes {

    static final String VIEWER = "api.viewer.example";
    static final String PLUGINS = "api.newsstand.example";
    static final String BOOKS = "api.booknest.example";
    static final String CONTENT = "https://" + VIEWER + "/v1/content/";
    /** Pages of a paid issue that anyone may read. */
    static final int PREVIEW_PAGES = 2;
    /** Page size in points (A4). */
    static final int PAGE_W = 595, PAGE_H = 842;

    /** Volume ids on each session's shelf. */
    private static final Map<String, Set<String>> shelves = new HashMap<>();
    /** Clips created since the start, after the ones in the data. */
    private static final List<JSONObject> createdClips = new ArrayList<>();
    private static final List<JSONObject> feedback = new ArrayList<>();

    private ViewerRoutes() {
    }

    static void install() {
        StubServer.route(VIEWER, "/v1/content/viewervolume/volume_id/", ViewerRoutes::volume);
        StubServer.route(VIEWER, "/v1/content/volumepages/volume_id/", ViewerRoutes::pages);
        StubServer.route(VIEWER, "/v1/content/volumepage/volume_id/", ViewerRoutes::pagePdf);
        StubServer.route(VIEWER, "/v1/content/pagethumb/volume_id/", r -> pageImage(r, 6));
        StubServer.route(VIEWER, "/v1/content/pageimage/volume_id/", r -> pageImage(r, 1));
        StubServer.route(VIEWER, "/v1/clips/volume/volume_id/", ViewerRoutes::volumeClips);
        StubServer.route(VIEWER, "/v1/clips/create", ViewerRoutes::createClip);
        StubServer.route(VIEWER, "/v1/clips/image/clip_id/", ViewerRoutes::clipImage);
        StubServer.route(VIEWER, "/v1/user/shelf/isissueexists/", ViewerRoutes::issueExists);
        StubServer.route(VIEWER, "/v1/user/shelf/addfreeissuetoshelf", ViewerRoutes::addFreeIssue);
        StubServer.route(VIEWER, "/v1/feedback/sendfromdevice", ViewerRoutes::feedback);
        StubServer.route(VIEWER, "/v1/user/profile/session_key/", ViewerRoutes::profile);
        StubServer.route(PLUGINS, "/v1/page/plugins/page_key/", ViewerRoutes::plugins);
        StubServer.route(BOOKS, "/v1/content/viewervolume/volume_id/", ViewerRoutes::book);
        StubServer.route(BOOKS, "/v1/content/downloadvolume/volume_id/", ViewerRoutes::downloadBook);
        StubServer.route(BOOKS, "/v1/user/shelf/isissueexists/", ViewerRoutes::issueExists);
        StubServer.route(BOOKS, "/v1/user/shelf/addfreeissuetoshelf", ViewerRoutes::addFreeIssue);
    }

    // ---- issues ----

    /** content/viewervolume/volume_id/{id}[/session_key/{k}]: the issue; an unknown one is a 404. */
    static StubServer.Response volume(StubServer.Request r) throws Exception {
        EpaperRoutes.Issue issue = EpaperRoutes.issue(r.segmentAfter("volume_id"));
        if (issue == null) return StubServer.Response.json(404, error(404, "This issue is not available."));
        return Routes.ok(new JSONObject().put("volume_id", Integer.parseInt(issue.id())).put("volume_name", issue.volume.optString("name"))
                .put("description", issue.volume.optString("headline")).put("thumb_url", pageUrl("pagethumb", issue.id(), 1))
                .put("type", issue.title.optString("type")).put("title_id", issue.title.optInt("id"))
                .put("title_name", issue.title.optString("title")).put("price", issue.title.optString("price")));
    }

    /**
     * content/volumepages/volume_id/{id}[/session_key/{k}]: mode "all" with every page for a free
     * issue or one on the session's shelf; else mode "s" (sample, as the viewer reads it) with the
     * preview pages alone.
     */
    static StubServer.Response pages(StubServer.Request r) throws Exception {
        EpaperRoutes.Issue issue = EpaperRoutes.issue(r.segmentAfter("volume_id"));
        if (issue == null) return Routes.error(404, "This issue is not available.");
        boolean all = entitled(session(r), issue);
        int count = all ? issue.pages() : Math.min(PREVIEW_PAGES, issue.pages());
        JSONArray data = new JSONArray();
        for (int page = 1; page <= count; page++)
            data.put(new JSONObject().put("key", pageKey(issue.id(), page))
                    .put("thumb_url", pageUrl("pagethumb", issue.id(), page)).put("image_url", pageUrl("pageimage", issue.id(), page)));
        return StubServer.Response.json(200, new JSONObject().put("status", true).put("mode", all ? "all" : "s")
                .put("data", data).toString());
    }

    /**
     * content/volumepage/volume_id/{id}/page_num/{n}[/session_key/{k}]: the page's PDF; 403 past
     * the preview of an unowned paid issue; 404 for a page whose file the server lacks (the
     * issue's "missing_page" in the data).
     */
    static StubServer.Response pagePdf(StubServer.Request r) throws Exception {
        EpaperRoutes.Issue issue = EpaperRoutes.issue(r.segmentAfter("volume_id"));
        int page = EpaperRoutes.number(r.segmentAfter("page_num"), 0);
        if (issue == null || page < 1 || page > issue.pages() || page == issue.volume.optInt("missing_page")) return notFound("No such page");
        if (page > PREVIEW_PAGES && !entitled(session(r), issue))
            return StubServer.Response.json(403, error(403, "Buy this issue to read this page."));
        return new StubServer.Response(200, "application/pdf",
                pdf(pageKey(issue.id(), page), issue.volume.optString("name"), page, issue.pages()));
    }

    /** content/pagethumb|pageimage/volume_id/{id}/page_num/{n}.png: the page drawn in its title's colour with its number. */
    static StubServer.Response pageImage(StubServer.Request r, int scale) throws Exception {
        EpaperRoutes.Issue issue = EpaperRoutes.issue(r.segmentAfter("volume_id"));
        int page = EpaperRoutes.number(String.valueOf(r.segmentAfter("page_num")).replace(".png", ""), 0);
        if (issue == null || page < 1 || page > issue.pages()) return notFound("No such page");
        return png(PAGE_W / scale, PAGE_H / scale, color(issue), String.valueOf(page));
    }

    /**
     * page/plugins/page_key/{volumeId}_{n}: a link to the next page, and the page's links, videos and galleries from the data;
     * areas in points from the page's top left corner.
     */
    static StubServer.Response plugins(StubServer.Request r) throws Exception {
        String key = r.segmentAfter("page_key");
        String[] parts = String.valueOf(key).split("_");
        EpaperRoutes.Issue issue = parts.length == 2 ? EpaperRoutes.issue(parts[0]) : null;
        int page = issue == null ? 0 : EpaperRoutes.number(parts[1], 0);
        if (page < 1 || page > issue.pages()) return Routes.error(404, "No such page");
        JSONObject extra = new JSONObject(StubServer.dataFile("viewer/plugins.json")).optJSONObject(key);
        JSONObject data = new JSONObject();
        for (String kind : new String[]{"link", "video", "upload_video", "gallery"}) {
            JSONArray list = new JSONArray();
            if (kind.equals("link") && page < issue.pages())
                list.put(plugin(new JSONObject().put("type", "page").put("value", String.valueOf(page + 1))
                        .put("x0", String.valueOf(PAGE_W - 120)).put("y0", String.valueOf(PAGE_H - 60))
                        .put("x1", String.valueOf(PAGE_W - 20)).put("y1", String.valueOf(PAGE_H - 20)), key));
            JSONArray given = extra == null ? null : extra.optJSONArray(kind);
            for (int i = 0; given != null && i < given.length(); i++) {
                JSONObject attributes = new JSONObject(given.getJSONObject(i).toString());
                JSONArray images = attributes.optJSONArray("images");
                for (int j = 0; images != null && j < images.length(); j++) images.put(j, CONTENT + images.getString(j));
                list.put(plugin(attributes, key));
            }
            data.put(kind, list);
        }
        return Routes.ok(data);
    }

    private static JSONObject plugin(JSONObject attributes, String pageKey) throws Exception {
        return new JSONObject().put("attributes", attributes.put("page_key", pageKey));
    }

    // ---- clips ----

    /** clips/volume/volume_id/{id}: the issue's clips, oldest first. */
    static StubServer.Response volumeClips(StubServer.Request r) throws Exception {
        EpaperRoutes.Issue issue = EpaperRoutes.issue(r.segmentAfter("volume_id"));
        if (issue == null) return Routes.error(404, "This issue is not available.");
        JSONArray data = new JSONArray();
        for (JSONObject clip : clips())
            if (clip.optString("volume_id").equals(issue.id())) data.put(clipJson(clip, issue));
        return Routes.ok(data);
    }

    /** clips/create (session_key, volume_id, page_num, x0, y0, x1, y1 in points or page fractions, caption): a clip of a page the session may read. */
    static StubServer.Response createClip(StubServer.Request r) throws Exception {
        String session = session(r);
        if (session == null) return Routes.error(1101, "Please log in to save clips.");
        EpaperRoutes.Issue issue = EpaperRoutes.issue(r.params.get("volume_id"));
        int page = EpaperRoutes.number(r.params.get("page_num"), 0);
        if (issue == null || page < 1 || page > issue.pages()) return Routes.error(404, "No such page.");
        if (page > PREVIEW_PAGES && !entitled(session, issue)) return Routes.error(403, "Buy this issue to clip this page.");
        double[] box = new double[4];
        String[] names = {"x0", "y0", "x1", "y1"};
        try {
            for (int i = 0; i < 4; i++) box[i] = Double.parseDouble(r.params.get(names[i]));
        } catch (Exception e) {
            return Routes.error(400, "The clip needs its corners.");
        }
        if (box[2] <= box[0] || box[3] <= box[1]) return Routes.error(400, "The clip is empty.");
        if (box[2] <= 1 && box[3] <= 1) { // the viewer sends the region as fractions of the page
            box[0] *= PAGE_W;
            box[2] *= PAGE_W;
            box[1] *= PAGE_H;
            box[3] *= PAGE_H;
        }
        JSONObject clip = new JSONObject().put("volume_id", issue.id()).put("page_num", page).put("caption", r.params.getOrDefault("caption", ""))
                .put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("is_featured", 0);
        for (int i = 0; i < 4; i++) clip.put(names[i], (int) Math.round(box[i]));
        synchronized (createdClips) {
            int id = 0;
            for (JSONObject c : clips()) id = Math.max(id, c.optInt("id"));
            clip.put("id", id + 1);
            createdClips.add(clip);
        }
        return Routes.ok(clipJson(clip, issue));
    }

    /** clips/image/clip_id/{id}.png: the clip's patch of the page, drawn at the clip's proportions. */
    static StubServer.Response clipImage(StubServer.Request r) throws Exception {
        String id = String.valueOf(r.segmentAfter("clip_id")).replace(".png", "");
        for (JSONObject clip : clips()) {
            if (!clip.optString("id").equals(id)) continue;
            EpaperRoutes.Issue issue = EpaperRoutes.issue(clip.optString("volume_id"));
            double w = Math.max(1, clip.optInt("x1") - clip.optInt("x0")), h = Math.max(1, clip.optInt("y1") - clip.optInt("y0"));
            double fit = Math.min(1, 320 / Math.max(w, h));
            return png((int) Math.max(1, w * fit), (int) Math.max(1, h * fit), issue == null ? 0x607D8B : color(issue), clip.optString("page_num"));
        }
        return notFound("No such clip");
    }

    /** The clips of the data, then the ones created since the start. */
    static List<JSONObject> clips() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray given = new JSONArray(StubServer.dataFile("epaper/clips.json"));
        for (int i = 0; i < given.length(); i++) list.add(given.getJSONObject(i));
        synchronized (createdClips) {
            list.addAll(createdClips);
        }
        return list;
    }

    /** A clip as the clip lists read it (every value a string). */
    static JSONObject clipJson(JSONObject clip, EpaperRoutes.Issue issue) throws Exception {
        String id = clip.optString("id"), page = clip.optString("page_num");
        String image = "https://" + VIEWER + "/v1/clips/image/clip_id/" + id + ".png";
        return new JSONObject().put("id", id).put("x0", clip.optString("x0")).put("y0", clip.optString("y0"))
                .put("x1", clip.optString("x1")).put("y1", clip.optString("y1")).put("page_id", issue.id() + "_" + page)
                .put("volume_id", issue.id()).put("title_id", issue.title.optString("id")).put("title_type", issue.title.optString("type"))
                .put("key", pageKey(issue.id(), EpaperRoutes.number(page, 1))).put("deleted", "0").put("created", clip.optString("created"))
                .put("is_featured", clip.optString("is_featured", "0")).put("featured_on", clip.optInt("is_featured") == 1 ? clip.optString("created") : "")
                .put("page_num", page).put("title_name", issue.title.optString("title")).put("volume_name", issue.volume.optString("name"))
                .put("thumb_url", image).put("original_url", image).put("caption", clip.optString("caption"));
    }

    /** feedback/sendfromdevice (feedback_text, device_data, user_data): kept; an empty text is refused. */
    static StubServer.Response feedback(StubServer.Request r) throws Exception {
        String text = r.params.getOrDefault("feedback_text", "").trim();
        if (text.isEmpty()) return Routes.error(400, "Please write your feedback.");
        synchronized (feedback) {
            feedback.add(new JSONObject().put("text", text).put("device", r.params.getOrDefault("device_data", ""))
                    .put("user", r.params.getOrDefault("user_data", "")));
            return Routes.ok(new JSONObject().put("feedback_id", feedback.size()));
        }
    }

    /** user/profile/session_key/{k}: the account of a live session (from the account routes); its user id is derived from the email. */
    static StubServer.Response profile(StubServer.Request r) throws Exception {
        String email = AccountRoutes.emailFor(session(r));
        if (email == null) return Routes.error(1101, "Invalid session");
        byte[] hash = md5(email.toLowerCase().getBytes(StandardCharsets.UTF_8));
        int id = ((hash[0] & 0x7F) << 16 | (hash[1] & 0xFF) << 8 | hash[2] & 0xFF) + 1;
        return Routes.ok(new JSONObject().put("user_id", String.valueOf(id)).put("email", email));
    }

    // ---- shelf ----

    /** user/shelf/isissueexists/session_key/{k}/vol_id/{id}: whether the issue or book is on the session's shelf. */
    static StubServer.Response issueExists(StubServer.Request r) throws Exception {
        String session = session(r);
        if (session == null) return Routes.error(1101, "Please log in.");
        String id = r.segmentAfter("vol_id");
        if (free(id) == null) return Routes.error(404, "This issue is not available.");
        synchronized (shelves) {
            Set<String> shelf = shelves.get(session);
            return Routes.ok(new JSONObject().put("result", shelf != null && shelf.contains(id)));
        }
    }

    /** user/shelf/addfreeissuetoshelf[/session_key/{k}] (vol_id[, session_key]): adds a free issue or book to the session's shelf. */
    static StubServer.Response addFreeIssue(StubServer.Request r) throws Exception {
        String session = session(r);
        if (session == null) return Routes.error(1101, "Please log in to add to your shelf.");
        String id = r.params.get("vol_id");
        Boolean free = free(id);
        if (free == null) return Routes.error(404, "This issue is not available.");
        if (!free) return Routes.error(1205, "Only free issues can be added to the shelf.");
        synchronized (shelves) {
            shelves.computeIfAbsent(session, k -> new LinkedHashSet<>()).add(id);
        }
        return StubServer.Response.json(200, new JSONObject().put("status", true).put("inShelf", true).toString());
    }

    /** Whether the issue or book is free; null when there is none of that id. */
    private static Boolean free(String id) throws Exception {
        EpaperRoutes.Issue issue = EpaperRoutes.issue(id);
        if (issue != null) return issue.free();
        String opf = bookOpf(id);
        return opf == null ? null : EpaperRoutes.price(meta(opf, "price")) <= 0;
    }

    private static boolean onShelf(String session, String id) {
        synchronized (shelves) {
            return session != null && shelves.getOrDefault(session, Set.of()).contains(id);
        }
    }

    static boolean entitled(String session, EpaperRoutes.Issue issue) {
        return issue.free() || onShelf(session, issue.id());
    }

    /** The session key of the form, the path or the header; "null" (a Java null in the path) is none. */
    static String session(StubServer.Request r) {
        String key = r.params.get("session_key");
        if (key == null || key.isEmpty()) key = r.segmentAfter("session_key");
        if (key == null || key.isEmpty()) key = r.headers.get("session-key");
        return key == null || key.isEmpty() || key.equals("null") ? null : key;
    }

    // ---- books ----

    /** content/viewervolume/volume_id/{id}[/session_key/{k}]: the book from its OPF; an unknown one is a 404. */
    static StubServer.Response book(StubServer.Request r) throws Exception {
        String id = r.segmentAfter("volume_id");
        String opf = bookOpf(id);
        if (opf == null) return StubServer.Response.json(404, error(404, "This book is not available."));
        String title = dc(opf, "title");
        return Routes.ok(new JSONObject().put("volume_id", Integer.parseInt(id)).put("volume_name", title).put("author", dc(opf, "creator"))
                .put("publisher", dc(opf, "publisher")).put("title_name", title).put("subtitle", dc(opf, "description"))
                .put("file_name", id + ".epub").put("last_page", 0));
    }

    /**
     * content/downloadvolume/volume_id/{id}[/session_key/{k}][/mode/preview]: the EPUB. A paid
     * book opens in full only from the session's shelf; its preview keeps the first chapter and
     * puts a notice in place of the others.
     */
    static StubServer.Response downloadBook(StubServer.Request r) throws Exception {
        String id = r.segmentAfter("volume_id");
        String opf = bookOpf(id);
        if (opf == null) return StubServer.Response.json(404, error(404, "This book is not available."));
        boolean preview = "preview".equals(r.segmentAfter("mode"));
        if (!preview && EpaperRoutes.price(meta(opf, "price")) > 0 && !onShelf(session(r), id))
            return StubServer.Response.json(403, error(403, "Buy this book to read it in full."));
        Matcher first = Pattern.compile("<itemref\\s+idref=\"([^\"]+)\"").matcher(opf);
        String firstChapter = null;
        if (first.find()) {
            Matcher item = Pattern.compile("<item\\s+id=\"" + Pattern.quote(first.group(1)) + "\"\\s+href=\"([^\"]+)\"").matcher(opf);
            if (item.find()) firstChapter = item.group(1);
        }
        Path root = StubServer.data.resolve("epub/" + id);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mimetype = Files.readAllBytes(root.resolve("mimetype"));
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            for (Path file : files) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (name.equals("mimetype")) continue;
                byte[] content = Files.readAllBytes(file);
                if (preview && name.endsWith(".xhtml") && firstChapter != null && !name.endsWith("/" + firstChapter))
                    content = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Preview</title></head>"
                            + "<body><p>The preview of " + dc(opf, "title") + " ends here. Buy the book to read on.</p></body></html>\n")
                            .getBytes(StandardCharsets.UTF_8);
                zip.putNextEntry(new ZipEntry(name));
                zip.write(content);
            }
        }
        return new StubServer.Response(200, "application/epub+zip", bytes.toByteArray());
    }

    /** The book's OPF text (through META-INF/container.xml), or null where there is no such book. */
    private static String bookOpf(String id) throws Exception {
        if (id == null || !id.matches("\\d{1,9}")) return null;
        String container = StubServer.dataFile("epub/" + id + "/META-INF/container.xml");
        Matcher path = Pattern.compile("full-path=\"([^\"]+)\"").matcher(container == null ? "" : container);
        return path.find() ? StubServer.dataFile("epub/" + id + "/" + path.group(1)) : null;
    }

    private static String dc(String opf, String name) {
        Matcher m = Pattern.compile("<dc:" + name + "[^>]*>([^<]*)</dc:" + name + ">").matcher(opf);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String meta(String opf, String name) {
        Matcher m = Pattern.compile("<meta\\s+name=\"" + name + "\"\\s+content=\"([^\"]*)\"").matcher(opf);
        return m.find() ? m.group(1) : "";
    }

    // ---- helpers ----

    static String error(int code, String message) throws Exception {
        return new JSONObject().put("status", false).put("error", new JSONObject().put("code", code).put("message", message)).toString();
    }

    static StubServer.Response notFound(String message) throws Exception {
        return StubServer.Response.json(404, error(404, message));
    }

    private static String pageUrl(String kind, String volumeId, int page) {
        return CONTENT + kind + "/volume_id/" + volumeId + "/page_num/" + page + ".png";
    }

    private static int color(EpaperRoutes.Issue issue) {
        return Integer.parseInt(issue.title.optString("color", "607D8B"), 16);
    }

    /** The page's key: the user password of its PDF, derived from the volume and the page. */
    static String pageKey(String volumeId, int page) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(("page-key/" + volumeId + "/" + page).getBytes(StandardCharsets.UTF_8));
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) key.append(String.format("%02x", hash[i]));
        return key.toString();
    }

    // ---- PDF ----

    private static final int PERMISSIONS = -3904;

    /**
     * A one-page PDF (A4 MediaBox) showing the page number and the issue's name, encrypted with
     * the standard security handler (revision 3, 128-bit RC4) so that the key opens it.
     */
    static byte[] pdf(String key, String heading, int page, int pages) throws Exception {
        byte[] user = key.getBytes(StandardCharsets.ISO_8859_1);
        byte[] fileId = md5(("pdf/" + heading + "/" + page).getBytes(StandardCharsets.UTF_8));
        // /O from the owner password (algorithm 3)
        byte[] ownerKey = md5(pad(("owner/" + key).getBytes(StandardCharsets.ISO_8859_1)));
        for (int i = 0; i < 50; i++) ownerKey = md5(ownerKey);
        byte[] o = pad(user);
        for (int i = 0; i < 20; i++) o = rc4(xor(ownerKey, i), o);
        // the file key (algorithm 2)
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(pad(user));
        md.update(o);
        md.update(new byte[]{(byte) PERMISSIONS, (byte) (PERMISSIONS >> 8), (byte) (PERMISSIONS >> 16), (byte) (PERMISSIONS >> 24)});
        md.update(fileId);
        byte[] fileKey = md.digest();
        for (int i = 0; i < 50; i++) fileKey = md5(fileKey);
        // /U (algorithm 5)
        byte[] u = md5(concat(PADDING, fileId));
        for (int i = 0; i < 20; i++) u = rc4(xor(fileKey, i), u);
        u = Arrays.copyOf(u, 32);

        String text = "BT /F1 48 Tf 72 700 Td (Page " + page + ") Tj ET\nBT /F1 16 Tf 72 660 Td (" + heading.replaceAll("([()\\\\])", "\\\\$1")
                + ") Tj ET\nBT /F1 12 Tf 72 60 Td (" + page + " / " + pages + ") Tj ET\n0.5 w 36 36 " + (PAGE_W - 72) + " " + (PAGE_H - 72) + " re S\n";
        byte[] content = rc4(Arrays.copyOf(md5(concat(fileKey, new byte[]{4, 0, 0, 0, 0})), 16), text.getBytes(StandardCharsets.ISO_8859_1));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_W + " " + PAGE_H + "] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                null,
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Filter /Standard /V 2 /R 3 /Length 128 /P " + PERMISSIONS + " /O <" + hex(o) + "> /U <" + hex(u) + "> >>"};
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n");
            if (objects[i] != null) {
                write(out, objects[i]);
            } else {
                write(out, "<< /Length " + content.length + " >>\nstream\n");
                out.write(content);
                write(out, "\nendstream");
            }
            write(out, "\nendobj\n");
        }
        int xref = out.size();
        write(out, "xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) write(out, String.format("%010d 00000 n \n", offset));
        write(out, "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R /Encrypt 6 0 R /ID [<" + hex(fileId) + "> <" + hex(fileId)
                + ">] >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }

    // ---- PNG ----

    /** 3x5 digits, rows from the top, three bits a row. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7292, 0x7BEF, 0x7BCF};

    /** A w x h PNG in the colour, with the digits of the text drawn large in white in its middle. */
    static StubServer.Response png(int w, int h, int rgb, String text) throws Exception {
        String digits = text.replaceAll("\\D", "");
        int cell = Math.max(1, Math.min(w / Math.max(1, digits.length() * 4 + 1), h / 7));
        int left = (w - cell * (digits.length() * 4 - 1)) / 2, top = (h - cell * 5) / 2;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = rgb;
                int gx = x - left, gy = y - top;
                if (gx >= 0 && gy >= 0 && gy < cell * 5 && gx / cell < digits.length() * 4 && (gx / cell) % 4 < 3) {
                    int glyph = DIGITS[digits.charAt(gx / cell / 4) - '0'];
                    if ((glyph >> (14 - (gy / cell) * 3 - (gx / cell) % 4) & 1) == 1) c = 0xFFFFFF;
                }
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(w);
        ihdr.writeInt(h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new StubServer.Response(200, "image/png", file.toByteArray());
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
