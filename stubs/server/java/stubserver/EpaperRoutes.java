package stubserver;

// The e-paper side of the server stand-in: the collection of a publication, a title's issues
// (volumes) page by page, a title's detail, a title's clips, the ownership check against the
// per-session shelf, the cart (items are kept per session; nothing is ever paid, so nothing is
// unlocked) and the push subscription of a title; and the issue covers, drawn as PNGs. Every
// answer is computed from the request and the files in stubs/server/data/epaper.

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EpaperRoutes {

    static final String API = "mobile-api.publisher.example";
    static final String STORE = "api.publisher.example";
    static final String PUSH = "api.epaper.example";
    static final String COVERS = "https://" + PUSH + "/v1/cover/volume_id/";
    static final String WEB = "https://www.publisher.example/";
    /** The topic of a title's push notifications: the prefix the title screen compares with, then the title id. */
    static final String TOPIC_ARN = "arn:aws:sns:us-east-1:000000000000:ralvotor-titleid-";

    /** Cart items per session key: "volume id/subscription id". */
    private static final Map<String, Set<String>> carts = new HashMap<>();

    private EpaperRoutes() {
    }

    /** The items in the session's cart ("volume id/subscription id"), for tests. */
    public static Set<String> cartOf(String session) {
        synchronized (carts) {
            return new LinkedHashSet<>(carts.getOrDefault(session, new LinkedHashSet<>()));
        }
    }

    /** One issue of a title, with the title it belongs to. */
    static final class Issue {
        final JSONObject title;
        final JSONObject volume;

        Issue(JSONObject title, JSONObject volume) {
            this.title = title;
            this.volume = volume;
        }

        String id() {
            return volume.optString("id");
        }

        int pages() {
            return volume.optInt("pages", title.optInt("pages", 1));
        }

        /** An empty or zero price is a free issue. */
        boolean free() {
            return price(title) <= 0;
        }
    }

    static void install() {
        StubServer.route(API, "/v1/collection/getmeta/pub_slug/", EpaperRoutes::collection);
        StubServer.route(API, "/v1/content/titlevolumes/title_id/", EpaperRoutes::titleVolumes);
        StubServer.route(API, "/v1/content/titledetail/title_id/", EpaperRoutes::titleDetail);
        StubServer.route(API, "/v1/clip/get/title_id/", EpaperRoutes::titleClips);
        StubServer.route(API, "/v2/user/shelf/isissueexists/", ViewerRoutes::issueExists);
        StubServer.route(STORE, "/v1/cart/additem/", EpaperRoutes::addToCart);
        StubServer.route(STORE, "/v2/whitelabel/subscribe/", EpaperRoutes::subscribe);
        StubServer.route(PUSH, "/v2/whitelabel/subscribe/", EpaperRoutes::subscribe);
        StubServer.route(PUSH, "/v1/cover/volume_id/", EpaperRoutes::cover);
    }

    /**
     * collection/getmeta/pub_slug/{key}[/order/order]: the publication's sections, each title as
     * an edition carrying its latest issue. Without the order segment a section lists its titles
     * newest issue first; with it, in the titles' own order.
     */
    static StubServer.Response collection(StubServer.Request r) throws Exception {
        String key = r.segmentAfter("pub_slug");
        JSONArray sections = key == null ? null : new JSONObject(StubServer.dataFile("epaper/collections.json")).optJSONArray(key);
        if (sections == null) return Routes.error(404, "Unknown publication");
        boolean ordered = r.segmentAfter("order") != null;
        JSONArray out = new JSONArray();
        for (int i = 0; i < sections.length(); i++) out.put(section(sections.getJSONObject(i), ordered));
        return Routes.ok(new JSONObject().put("sections", out));
    }

    private static JSONObject section(JSONObject s, boolean ordered) throws Exception {
        List<JSONObject> titles = new ArrayList<>();
        JSONArray ids = s.optJSONArray("titles");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject title = title(ids.optString(i));
            if (title != null) titles.add(title);
        }
        titles.sort(ordered ? Comparator.comparingInt(t -> t.optInt("order"))
                : Comparator.comparing((JSONObject t) -> latest(t).optString("date")).reversed());
        JSONArray editions = new JSONArray();
        for (JSONObject title : titles) editions.put(titleEdition(title));
        JSONObject section = new JSONObject().put("title", s.optString("title")).put("editions", editions);
        JSONArray subs = s.optJSONArray("sub_sections");
        if (subs != null) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < subs.length(); i++) out.put(section(subs.getJSONObject(i), ordered));
            section.put("sub_sections", out);
        }
        return section;
    }

    /** content/titlevolumes/title_id/{id}/page/{n}/record/{r}: the title's issues, newest first. */
    static StubServer.Response titleVolumes(StubServer.Request r) throws Exception {
        JSONObject title = title(r.segmentAfter("title_id"));
        if (title == null) return Routes.error(404, "Unknown title");
        List<JSONObject> volumes = volumes(title);
        JSONArray out = new JSONArray();
        for (JSONObject volume : page(volumes, r)) out.put(volumeEdition(title, volume));
        return Routes.ok(new JSONObject().put("volumes", out));
    }

    /** content/titledetail/title_id/{id}: the title with its latest issue. */
    static StubServer.Response titleDetail(StubServer.Request r) throws Exception {
        JSONObject title = title(r.segmentAfter("title_id"));
        if (title == null) return Routes.error(404, "Unknown title");
        return Routes.ok(titleEdition(title));
    }

    /** clip/get/title_id/{id}/page/{n}/record/{r}: the clips of the title's issues, newest first. */
    static StubServer.Response titleClips(StubServer.Request r) throws Exception {
        JSONObject title = title(r.segmentAfter("title_id"));
        if (title == null) return Routes.error(404, "Unknown title");
        List<JSONObject> clips = new ArrayList<>();
        for (JSONObject clip : ViewerRoutes.clips()) {
            Issue issue = issue(clip.optString("volume_id"));
            if (issue != null && issue.title.optString("id").equals(title.optString("id"))) clips.add(ViewerRoutes.clipJson(clip, issue));
        }
        clips.sort(Comparator.comparing((JSONObject c) -> c.optString("created")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject clip : page(clips, r)) out.put(clip);
        return Routes.ok(new JSONObject().put("clips", out));
    }

    /**
     * cart/additem/ (session_key, vol_id, title_id, subscription_id): 1 is the one issue, 2 to 4
     * the title's 3, 6 and 12 month plans. A new item answers result true, an item already in
     * the cart error 1202; either way the app goes on to checkout, which answers unpaid.
     */
    static StubServer.Response addToCart(StubServer.Request r) throws Exception {
        String session = ViewerRoutes.session(r);
        if (session == null) return Routes.error(1101, "Please log in to buy this issue.");
        Issue issue = issue(r.params.get("vol_id"));
        if (issue == null || !issue.title.optString("id").equals(r.params.get("title_id")))
            return Routes.error(1201, "This issue is not available.");
        if (issue.free()) return Routes.error(1203, "This issue is free: add it to your shelf.");
        String plan = r.params.getOrDefault("subscription_id", "");
        String[] plans = {null, null, "months_3", "months_6", "months_12"};
        int kind = plan.matches("[1-4]") ? Integer.parseInt(plan) : 0;
        JSONObject prices = issue.title.optJSONObject("plans");
        if (kind == 0 || kind > 1 && (prices == null || !prices.has(plans[kind])))
            return Routes.error(1204, "This plan is not offered for this title.");
        synchronized (carts) {
            Set<String> cart = carts.computeIfAbsent(session, k -> new LinkedHashSet<>());
            if (!cart.add(issue.id() + "/" + kind)) return Routes.error(1202, "This item is already in your cart.");
            return Routes.ok(new JSONObject().put("result", true).put("items", cart.size()));
        }
    }

    /** whitelabel/subscribe/ (title_id): the push topic of the title. */
    static StubServer.Response subscribe(StubServer.Request r) throws Exception {
        JSONObject title = title(r.params.get("title_id"));
        if (title == null) return Routes.error(404, "Unknown title");
        return Routes.ok(new JSONObject().put("topic_arn", TOPIC_ARN + title.optString("id")));
    }

    /** cover/volume_id/{id}/size/{w}x{h}.png: the issue's cover in its title's colour, with the day of the issue. */
    static StubServer.Response cover(StubServer.Request r) throws Exception {
        Issue issue = issue(r.segmentAfter("volume_id"));
        String size = String.valueOf(r.segmentAfter("size")).replace(".png", "");
        if (issue == null || !size.matches("\\d{1,4}x\\d{1,4}")) return ViewerRoutes.notFound("No such cover");
        String[] wh = size.split("x");
        int w = Math.min(800, Math.max(1, Integer.parseInt(wh[0]))), h = Math.min(1000, Math.max(1, Integer.parseInt(wh[1])));
        String day = issue.volume.optString("date").replaceAll("^\\d{4}-\\d\\d-(\\d\\d).*", "$1");
        return ViewerRoutes.png(w, h, Integer.parseInt(issue.title.optString("color", "607D8B"), 16), day);
    }

    // ---- catalogue ----

    static JSONArray titles() throws Exception {
        return new JSONObject(StubServer.dataFile("epaper/titles.json")).getJSONArray("titles");
    }

    static JSONObject title(String id) throws Exception {
        JSONArray titles = titles();
        for (int i = 0; id != null && i < titles.length(); i++)
            if (titles.getJSONObject(i).optString("id").equals(id)) return titles.getJSONObject(i);
        return null;
    }

    /** The issue of that volume id, or null. */
    static Issue issue(String volumeId) throws Exception {
        JSONArray titles = titles();
        for (int i = 0; volumeId != null && i < titles.length(); i++) {
            JSONArray volumes = titles.getJSONObject(i).getJSONArray("volumes");
            for (int j = 0; j < volumes.length(); j++)
                if (volumes.getJSONObject(j).optString("id").equals(volumeId)) return new Issue(titles.getJSONObject(i), volumes.getJSONObject(j));
        }
        return null;
    }

    static double price(JSONObject title) {
        return price(title.optString("price"));
    }

    /** An empty price is 0. */
    static double price(String price) {
        return price == null || price.isEmpty() ? 0 : Double.parseDouble(price);
    }

    private static List<JSONObject> volumes(JSONObject title) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray volumes = title.getJSONArray("volumes");
        for (int i = 0; i < volumes.length(); i++) list.add(volumes.getJSONObject(i));
        list.sort(Comparator.comparing((JSONObject v) -> v.optString("date")).reversed());
        return list;
    }

    private static JSONObject latest(JSONObject title) {
        try {
            return volumes(title).get(0);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The page's slice of the list: /page/{n}/record/{r}, page 1 and 20 records by default. */
    static <T> List<T> page(List<T> list, StubServer.Request r) {
        int page = Math.max(1, number(r.segmentAfter("page"), 1));
        int record = Math.max(1, number(r.segmentAfter("record"), 20));
        int from = (int) Math.min(list.size(), (long) (page - 1) * record);
        return list.subList(from, Math.min(list.size(), from + record));
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** A title as the collection and title-detail answers give it: the title with its latest issue. */
    static JSONObject titleEdition(JSONObject title) throws Exception {
        JSONObject edition = volumeEdition(title, latest(title));
        return edition.put("id", title.optString("id")).put("name", title.optString("title"))
                .put("description", title.optString("description")).put("buy_url", WEB + "buy/title/" + title.optString("id"));
    }

    /**
     * One issue as the e-paper screens read it (EPaperEdition). pdf_url carries the volume id,
     * which the home screen hands to the viewer as the volume to open.
     */
    static JSONObject volumeEdition(JSONObject title, JSONObject volume) throws Exception {
        String id = volume.optString("id");
        String cover = COVERS + id + "/size/";
        JSONObject edition = new JSONObject().put("id", id).put("volume_id", id).put("title_id", title.optString("id"))
                .put("title", title.optString("title")).put("title_name", title.optString("title"))
                .put("name", volume.optString("name")).put("issue_title", volume.optString("name"))
                .put("date", volume.optString("date")).put("issue_date", volume.optString("date"))
                .put("headline", volume.optString("headline")).put("description", volume.optString("headline"))
                .put("image_url", cover + "300x400.png").put("thumb_url", cover + "150x200.png").put("cover_url", cover + "600x800.png")
                .put("price", title.optString("price")).put("type", title.optString("type")).put("category", title.optString("category"))
                .put("language", title.optString("language")).put("rating", "0").put("pdf_url", id)
                .put("buy_url", WEB + "buy/volume/" + id);
        if (title.has("plans")) edition.put("plans", title.getJSONObject("plans"));
        return edition;
    }
}
