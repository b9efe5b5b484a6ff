package stubserver;

// The server stand-in's endpoints: each answer is computed from the request and the data files.

import org.json.JSONObject;

final class Routes {

    private Routes() {
    }

    static void install() {
        FeedRoutes.install();
        EpaperRoutes.install();
        ViewerRoutes.install();
        AccountRoutes.install();
        // Meta config (production and staging hosts): /v3/post/getmeta/mk/<key>/v/<version>[/environment/staging]; the key picks
        // the site's config file (an empty key is the default site).
        StubServer.route(null, "/v3/post/getmeta/mk/", request -> {
            String key = request.segmentAfter("mk");
            String config = StubServer.dataFile("meta/" + (key == null || key.isEmpty() || key.equals("v") ? "default" : key) + ".json");
            if (config == null) return error(404, "Unknown meta key");
            return ok(new JSONObject(config));
        });

        // Public key pins for the pinning trust managers: the key of the certificate this server uses.
        StubServer.route("cache.content.example", "/apps/lifecycle/rwpk.json", request -> StubServer.Response.json(200,
                new JSONObject().put("ralvotor_mobi_key", StubServer.publicKeyHex).put("readhwere_api_key", StubServer.publicKeyHex)
                        .put("readhwere_key", StubServer.publicKeyHex).put("ralvotor_cache_epapr_key", StubServer.publicKeyHex).toString()));
        StubServer.route("cache.pressviewer.example", "/apps/lifecycle/pk.json", request -> StubServer.Response.json(200,
                StubServer.viewerPinsWithdrawn ? "{}" : new JSONObject().put("readhwere_key", StubServer.publicKeyHex)
                        .put("readhwere_api_key", StubServer.publicKeyHex).toString()));
    }

    static StubServer.Response ok(Object data) throws Exception {
        return StubServer.Response.json(200, new JSONObject().put("status", true).put("data", data).toString());
    }

    static StubServer.Response error(int code, String message) throws Exception {
        return StubServer.Response.json(200, new JSONObject().put("status", false)
                .put("error", new JSONObject().put("code", code).put("message", message)).toString());
    }
}
