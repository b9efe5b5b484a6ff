/*
 * Handlers are registered with StubServer by install, and each handler reads the JSON data it
 * needs again on every request rather than keeping it between calls. select filters the stories
 * and orders them by ascending age in minutes. post reshapes one story into the fields the answers
 * carry. page cuts a one-based page of record entries from a list. Post dates, breaking-news
 * expiry and the horoscope's choice of line are all computed from the current clock, so they shift
 * from one day to the next.
 */
package stubserver;

// The feed side of the server stand-in (mobile-api.publisher.example): categories, story lists,
// one story with its related stories, search, keyword suggestions, tags, entities, popular
// stories, breaking news, the notification history, weather, horoscope and recent cricket matches;
// the image host (img.publisher.example), which draws a solid-colour PNG of the size and colour
// its path names; and the radio stream (www.publisher.example/radio/...), the audio file of that
// name in stubs/server/data/radio.
// Every answer is computed from the request and the files in stubs/server/data/feed.

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class FeedRoutes {

    static final String FEED_HOST = "mobile-api.publisher.example";
    static final String IMAGE_HOST = "img.publisher.example";
    static final String IMAGES = "https://" + IMAGE_HOST + "/";
    static final String WEB = "https://www.publisher.example/";
    /** A pushed story stays breaking news for six hours. */
    static final long BREAKING_SECONDS = 6 * 3600;
    /** A match stays among the recent ones for a week after it ended. */
    static final int RECENT_HOURS = 7 * 24;

    private FeedRoutes() {
    }

    static void install() {
        StubServer.route(FEED_HOST, "/v3/post/listcategories/", FeedRoutes::categories);
        StubServer.route(FEED_HOST, "/v3/post/listposts/", FeedRoutes::listPosts);
        StubServer.route(FEED_HOST, "/v3/post/postbyid/", FeedRoutes::postById);
        StubServer.route(FEED_HOST, "/v3/post/search/", FeedRoutes::search);
        StubServer.route(FEED_HOST, "/v3/post/suggestkeywords/", FeedRoutes::suggest);
        StubServer.route(FEED_HOST, "/v3/post/tagsearch/", r -> {
            String tag = keyword(r);
            return posts(r, select(s -> tags(s).contains(tag)));
        });
        StubServer.route(FEED_HOST, "/v3/post/entitysearch/", r -> {
            String name = keyword(r);
            return posts(r, select(s -> entityNames(s).contains(name)));
        });
        StubServer.route(FEED_HOST, "/v3/post/getpopularposts/", FeedRoutes::popular);
        StubServer.route(FEED_HOST, "/v3/notification/getbreakingnews/mk/", FeedRoutes::breakingNews);
        StubServer.route(FEED_HOST, "/v3/notification/history/mk/", FeedRoutes::history);
        StubServer.route(FEED_HOST, "/v3/weather/getcurrentweather/city/", FeedRoutes::weather);
        StubServer.route(FEED_HOST, "/v3/astrology/getdailyhoroscope", FeedRoutes::horoscope);
        StubServer.route(FEED_HOST, "/v3/cricket/getrecentmatches", FeedRoutes::recentMatches);
        StubServer.route(IMAGE_HOST, "/", FeedRoutes::image);
        StubServer.route("www.publisher.example", "/radio/", r -> {
            byte[] audio = StubServer.dataBytes(r.path.substring(1));
            return audio == null ? Routes.error(404, "No stream " + r.path) : new StubServer.Response(200, "audio/wav", audio);
        });
    }

    // ---- data ----

    static JSONArray stories() throws Exception {
        return new JSONArray(StubServer.dataFile("feed/stories.json"));
    }

    static JSONArray categoryTree() throws Exception {
        return new JSONArray(StubServer.dataFile("feed/categories.json"));
    }

    /** The stories the test accepts, newest first. */
    static List<JSONObject> select(Predicate<JSONObject> test) throws Exception {
        JSONArray all = stories();
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            if (test.test(all.getJSONObject(i))) list.add(all.getJSONObject(i));
        list.sort(Comparator.comparingInt(s -> s.optInt("age")));
        return list;
    }

    static Set<String> tags(JSONObject story) {
        Set<String> tags = new HashSet<>();
        for (String tag : story.optString("tags").split(","))
            if (!tag.trim().isEmpty()) tags.add(tag.trim().toLowerCase(Locale.ROOT));
        return tags;
    }

    static Set<String> entityNames(JSONObject story) {
        Set<String> names = new HashSet<>();
        JSONObject entities = story.optJSONObject("ent");
        if (entities != null)
            for (Iterator<String> it = entities.keys(); it.hasNext(); ) names.add(it.next().toLowerCase(Locale.ROOT));
        return names;
    }

    static Set<String> categoryIds(JSONObject story) {
        Set<String> ids = new HashSet<>();
        JSONArray cid = story.optJSONArray("cid");
        for (int i = 0; cid != null && i < cid.length(); i++) ids.add(cid.optString(i));
        return ids;
    }

    /** The category with the id, searched through every level; null where there is none. */
    static JSONObject findCategory(JSONArray tree, String id) {
        for (int i = 0; tree != null && i < tree.length(); i++) {
            JSONObject category = tree.optJSONObject(i);
            if (category.optString("id").equals(id)) return category;
            JSONObject child = findCategory(category.optJSONArray("sub_category"), id);
            if (child != null) return child;
        }
        return null;
    }

    /** The category's id and the ids of every category under it. */
    static void collectIds(JSONObject category, Set<String> ids) {
        ids.add(category.optString("id"));
        JSONArray children = category.optJSONArray("sub_category");
        for (int i = 0; children != null && i < children.length(); i++) collectIds(children.optJSONObject(i), ids);
    }

    // ---- answers ----

    /** listcategories/token/{key}/showall/{true|false}: the tree, hidden entries only with showall. */
    static StubServer.Response categories(StubServer.Request r) throws Exception {
        return Routes.ok(visible(categoryTree(), "true".equalsIgnoreCase(r.segmentAfter("showall"))));
    }

    static JSONArray visible(JSONArray tree, boolean showAll) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < tree.length(); i++) {
            JSONObject category = new JSONObject(tree.getJSONObject(i).toString());
            if (!showAll && !category.optBoolean("is_visible")) continue;
            if (category.has("sub_category")) category.put("sub_category", visible(category.getJSONArray("sub_category"), showAll));
            out.put(category);
        }
        return out;
    }

    /**
     * listposts/token/{key}/cid/{id}/page/{n}/record/{size}/object/{type}, and the widget's
     * listposts/token/{key}/category/{id}/page/{n}/record/{size}/content/html: one page of the
     * stories of the category and of the categories under it, newest first.
     */
    static StubServer.Response listPosts(StubServer.Request r) throws Exception {
        String id = r.segmentAfter("cid") != null ? r.segmentAfter("cid") : r.segmentAfter("category");
        JSONObject category = findCategory(categoryTree(), id);
        if (category == null) return Routes.error(404, "Unknown category " + id);
        Set<String> ids = new HashSet<>();
        collectIds(category, ids);
        List<JSONObject> list = select(s -> !java.util.Collections.disjoint(categoryIds(s), ids));
        boolean widget = r.segmentAfter("content") != null;
        JSONArray data = new JSONArray();
        for (JSONObject story : page(list, r)) {
            JSONObject post = post(story, !"lite".equalsIgnoreCase(r.segmentAfter("object")));
            if (widget)
                post.put("post_id", post.get("id")).put("post_title", post.get("t"))
                        .put("post_thumbimage", post.getJSONObject("image").get("th"));
            data.put(post);
        }
        return Routes.ok(data);
    }

    /** postbyid/pid/{id} or postbyid/guid/{guid}, /token/{key}/object/full: the story and its related stories. */
    static StubServer.Response postById(StubServer.Request r) throws Exception {
        String field = r.segmentAfter("pid") != null ? "id" : "guid";
        String value = r.segmentAfter(field.equals("id") ? "pid" : "guid");
        List<JSONObject> found = select(s -> s.optString(field).equals(value));
        if (found.isEmpty()) return Routes.error(404, "No story " + value);
        JSONObject story = found.get(0);
        JSONObject post = post(story, true);
        // Related: stories sharing a tag, then stories of the same category, at most four.
        Set<String> tags = tags(story);
        Set<String> cids = categoryIds(story);
        List<JSONObject> related = select(s -> !s.optString("id").equals(story.optString("id")) && !java.util.Collections.disjoint(tags(s), tags));
        for (JSONObject s : select(s -> !s.optString("id").equals(story.optString("id")) && !java.util.Collections.disjoint(categoryIds(s), cids)))
            if (!related.contains(s)) related.add(s);
        JSONArray relatedNews = new JSONArray();
        for (int i = 0; i < related.size() && i < 4; i++) {
            JSONObject item = post(related.get(i), false);
            relatedNews.put(item.put("share_url", item.get("url")));
        }
        return Routes.ok(post.put("related_news", relatedNews));
    }

    /**
     * search/token/{key}/keyword/{words}[/page/{n}/record/{size}]/object/{type}[/recency/true]:
     * stories holding every word in the title, intro or body; title matches first unless recency.
     * The paged form (the e-paper search) answers {posts, total, page}, the plain one the list.
     */
    static StubServer.Response search(StubServer.Request r) throws Exception {
        String[] words = keyword(r).split("\\s+");
        List<JSONObject> list = select(s -> {
            String text = (s.optString("t") + " " + s.optString("intro") + " " + s.optString("body").replaceAll("<[^>]*>", " ")).toLowerCase(Locale.ROOT);
            for (String word : words) if (word.isEmpty() || !text.contains(word)) return false;
            return true;
        });
        if (!"true".equalsIgnoreCase(r.segmentAfter("recency")))
            list.sort(Comparator.comparing(s -> !s.optString("t").toLowerCase(Locale.ROOT).contains(words[0])));
        if (r.segmentAfter("page") == null) return posts(r, list);
        JSONArray posts = new JSONArray();
        for (JSONObject story : page(list, r)) posts.put(post(story, true));
        return Routes.ok(new JSONObject().put("posts", posts).put("total", list.size()).put("page", number(r.segmentAfter("page"), 1)));
    }

    /** suggestkeywords/token/{key}/keyword/{text}/object/{type}: up to five titles holding the text. */
    static StubServer.Response suggest(StubServer.Request r) throws Exception {
        String text = keyword(r);
        JSONArray data = new JSONArray();
        for (JSONObject story : select(s -> s.optString("t").toLowerCase(Locale.ROOT).contains(text)))
            if (data.length() < 5) data.put(new JSONObject().put("post_id", story.get("id")).put("post_title", story.get("t")));
        return Routes.ok(data);
    }

    /** getpopularposts/token/{key}/record/{n}/object/{type}: the n most read stories. */
    static StubServer.Response popular(StubServer.Request r) throws Exception {
        List<JSONObject> list = select(s -> true);
        list.sort(Comparator.comparingInt(s -> -s.optInt("views")));
        return posts(r, list.subList(0, Math.min(list.size(), number(r.segmentAfter("record"), 10))));
    }

    /** getbreakingnews/mk/{site}/{sentOn}: the site's pushed breaking stories that have not expired. */
    static StubServer.Response breakingNews(StubServer.Request r) throws Exception {
        JSONObject site = site(r.segmentAfter("mk"));
        if (site == null) return Routes.error(404, "Unknown site");
        long now = System.currentTimeMillis() / 1000;
        JSONArray data = new JSONArray();
        if (feedOn(site))
            for (JSONObject story : select(s -> s.optInt("brk") == 1)) {
                long expires = now - story.optInt("age") * 60L + BREAKING_SECONDS;
                if (expires > now)
                    data.put(new JSONObject().put("title", "Breaking").put("message", story.get("t"))
                            .put("post_id", story.get("id")).put("expire_time", String.valueOf(expires)));
            }
        return Routes.ok(data);
    }

    /** history/mk/{site}/page/{n}/record/{size}/{timestamp}: the site's pushed stories, newest first. */
    static StubServer.Response history(StubServer.Request r) throws Exception {
        JSONObject site = site(r.segmentAfter("mk"));
        if (site == null) return Routes.error(404, "Unknown site");
        JSONArray data = new JSONArray();
        if (feedOn(site))
            for (JSONObject story : page(select(s -> s.optInt("push") == 1), r)) {
                JSONObject post = post(story, false);
                long sent = System.currentTimeMillis() / 1000 - story.optInt("age") * 60L;
                data.put(new JSONObject().put("sent_on", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(sent * 1000))).put("message_type", post.get("type"))
                        .put("title", post.getJSONArray("category").getJSONObject(0).get("n")).put("message", post.get("t"))
                        .put("post_id", post.get("id")).put("excerpt", post.get("intro")).put("share_url", post.get("url"))
                        .put("expire_time", String.valueOf(sent + BREAKING_SECONDS)).put("image", post.get("image")));
            }
        return Routes.ok(data);
    }

    /** getcurrentweather/city/{city}: now, today's sunrise and sunset, and the next three days. */
    static StubServer.Response weather(StubServer.Request r) throws Exception {
        String city = r.segmentAfter("city");
        JSONObject w = new JSONObject(StubServer.dataFile("feed/weather.json")).optJSONObject(city == null ? "" : city.trim().toLowerCase(Locale.ROOT));
        if (w == null) return Routes.error(404, "Unknown city " + city);
        TimeZone zone = TimeZone.getTimeZone("Asia/Kolkata");
        JSONArray days = w.getJSONArray("forecast");
        JSONObject forecast = new JSONObject();
        for (int i = 0; i < days.length(); i++) {
            JSONArray day = days.getJSONArray(i);
            forecast.put(String.valueOf(todayAt(zone, "00:00", i + 1)), new JSONObject().put("temp_max", day.getInt(0))
                    .put("temp_min", day.getInt(1)).put("description", day.getString(2)).put("icon", icon(day.getString(2))));
        }
        JSONArray today = days.getJSONArray(0);
        return Routes.ok(new JSONObject().put("city_name", w.get("name")).put("city_photo", IMAGES + "640x360/" + w.get("img") + ".png")
                .put("description", w.get("desc")).put("icon", icon(w.getString("desc"))).put("temp", w.get("temp"))
                .put("temp_max", Math.max(w.getInt("temp"), today.getInt(0))).put("temp_min", Math.min(w.getInt("temp"), today.getInt(1)))
                .put("humidity", String.valueOf(w.get("humidity"))).put("clouds", String.valueOf(w.get("clouds")))
                .put("wind_speed", String.valueOf(w.get("wind"))).put("pressure", "1008").put("timezone", zone.getID())
                .put("sunrise", String.valueOf(todayAt(zone, w.getString("sunrise"), 0)))
                .put("sunset", String.valueOf(todayAt(zone, w.getString("sunset"), 0)))
                .put("weather_provider", "Stand-in weather").put("aqi_provider", "Stand-in air quality")
                .put("pollution_data", new JSONObject().put("aqi", w.get("aqi")).put("level", w.get("level")).put("pollutant", "PM2.5"))
                .put("forecast", forecast));
    }

    /** getdailyhoroscope: today's and tomorrow's readings; each sign's line turns with the day. */
    static StubServer.Response horoscope(StubServer.Request r) throws Exception {
        JSONObject h = new JSONObject(StubServer.dataFile("feed/horoscope.json"));
        JSONArray names = h.getJSONArray("signs");
        JSONArray lines = h.getJSONArray("lines");
        JSONArray data = new JSONArray();
        String[] titles = {"Today", "Tomorrow"};
        for (int d = 0; d < titles.length; d++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, d);
            JSONArray signs = new JSONArray();
            for (int i = 0; i < names.length(); i++)
                signs.put(new JSONObject().put("name", names.getString(i)).put("sign", names.getString(i).toLowerCase(Locale.ROOT))
                        .put("text", lines.getString((i + day.get(Calendar.DAY_OF_YEAR)) % lines.length())));
            data.put(new JSONObject().put("title", titles[d]).put("period", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day.getTime()))
                    .put("image", IMAGES + "640x200/6a1b9a.png").put("signs", signs));
        }
        return Routes.ok(data);
    }

    /** getrecentmatches: the matches that ended within the last week ("ended": hours ago), latest first. */
    static StubServer.Response recentMatches(StubServer.Request r) throws Exception {
        JSONArray matches = new JSONArray(StubServer.dataFile("feed/cricket.json"));
        List<JSONObject> recent = new ArrayList<>();
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            if (m.getInt("ended") >= 0 && m.getInt("ended") <= RECENT_HOURS) recent.add(m);
        }
        recent.sort(Comparator.comparingInt(m -> m.optInt("ended")));
        JSONArray data = new JSONArray();
        for (JSONObject m : recent) data.put(new JSONObject().put("title", m.get("title")).put("status", m.get("result")));
        return Routes.ok(data);
    }

    /** /{width}x{height}/{rrggbb}.png: a solid PNG of that size (at most 1280 a side) and colour. */
    static StubServer.Response image(StubServer.Request r) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/(\\d{1,4})x(\\d{1,4})/([0-9a-fA-F]{6})\\.png").matcher(r.path);
        if (!m.matches() || Integer.parseInt(m.group(1)) > 1280 || Integer.parseInt(m.group(2)) > 1280)
            return new StubServer.Response(404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
        return new StubServer.Response(200, "image/png",
                png(Math.max(1, Integer.parseInt(m.group(1))), Math.max(1, Integer.parseInt(m.group(2))), Integer.parseInt(m.group(3), 16)));
    }

    // ---- helpers ----

    /** The story as the app's post parser reads it; full adds the body. */
    static JSONObject post(JSONObject s, boolean full) throws Exception {
        JSONArray tree = categoryTree();
        JSONArray category = new JSONArray();
        JSONArray cid = s.getJSONArray("cid");
        for (int i = 0; i < cid.length(); i++) {
            String id = cid.getString(i);
            JSONObject c = findCategory(tree, id);
            if (c != null) category.put(new JSONObject().put("cid", id).put("n", c.optString("name")));
        }
        JSONArray entities = new JSONArray();
        JSONObject ent = s.optJSONObject("ent");
        int rank = 0;
        for (Iterator<String> it = ent == null ? java.util.Collections.<String>emptyIterator() : ent.keys(); it.hasNext(); rank++) {
            String name = it.next();
            entities.put(new JSONObject().put("name", name).put("type", ent.getString(name)).put("salience", 1.0 / (rank + 1)));
        }
        String img = s.optString("img");
        JSONObject post = new JSONObject().put("id", s.get("id")).put("guid", s.get("guid")).put("t", s.get("t"))
                .put("type", s.optString("type", "news")).put("bl", s.optString("bl")).put("dt", date(s.optInt("age")))
                .put("url", WEB + slug(s.getString("t")) + "-" + s.get("guid")).put("intro", s.optString("intro"))
                .put("tags", s.optString("tags")).put("category", category).put("entities", entities)
                .put("image", new JSONObject().put("th", IMAGES + "320x180/" + img + ".png")
                        .put("m", IMAGES + "640x360/" + img + ".png").put("l", IMAGES + "1280x720/" + img + ".png"));
        JSONArray captions = s.optJSONArray("gallery");
        if (captions != null) {
            JSONArray gallery = new JSONArray();
            for (int i = 0; i < captions.length(); i++)
                gallery.put(new JSONObject().put("caption", captions.getString(i))
                        .put("image_url", IMAGES + "1280x720/" + String.format("%06x", (Integer.parseInt(img, 16) + i * 0x302010) & 0xffffff) + ".png"));
            post.put("is_gallery", 1).put("attachments", new JSONObject().put("gallery", gallery));
        }
        if (full) post.put("content", s.optString("body"));
        return post;
    }

    static StubServer.Response posts(StubServer.Request r, List<JSONObject> list) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject story : list) data.put(post(story, !"lite".equalsIgnoreCase(r.segmentAfter("object"))));
        return Routes.ok(data);
    }

    /** The slice that page/{n}/record/{size} names (page 1 and 20 stories when absent). */
    static List<JSONObject> page(List<JSONObject> list, StubServer.Request r) {
        int size = Math.max(1, number(r.segmentAfter("record"), 20));
        int from = (Math.max(1, number(r.segmentAfter("page"), 1)) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    static String keyword(StubServer.Request r) {
        String keyword = r.segmentAfter("keyword");
        return keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The site's meta config: an empty key is the default site; null where there is no such site. */
    static JSONObject site(String key) throws Exception {
        String config = StubServer.dataFile("meta/" + (key == null || key.isEmpty() ? "default" : key) + ".json");
        return config == null ? null : new JSONObject(config);
    }

    static boolean feedOn(JSONObject site) {
        JSONObject feed = site.optJSONObject("feed");
        return feed != null && feed.optInt("s") == 1;
    }

    /** The post date of a story published the given minutes ago, in epoch seconds as the cards read it. */
    static String date(int minutesAgo) {
        return String.valueOf(System.currentTimeMillis() / 1000 - minutesAgo * 60L);
    }

    /** Epoch seconds of HH:mm in the zone, the given days from today. */
    static long todayAt(TimeZone zone, String time, int days) {
        Calendar c = Calendar.getInstance(zone);
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    static String slug(String title) {
        return title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** A weather icon: a small square whose colour follows the description. */
    static String icon(String description) {
        return IMAGES + "64x64/" + String.format("%06x", (description.toLowerCase(Locale.ROOT).hashCode() & 0x7f7f7f) | 0x404040) + ".png";
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(o, "IHDR", header.toByteArray());
        chunk(o, "IDAT", pixels.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
