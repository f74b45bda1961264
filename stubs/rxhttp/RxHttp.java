// Stand-in for the unserved rxhttp library: form posts to the app's server over OkHttp.
package rxhttp;

import okhttp3.OkHttpClient;

public final class RxHttp {
    static final OkHttpClient CLIENT = new OkHttpClient();

    private RxHttp() {
    }

    /** The app's server; the setting xjya.server points it at this machine. */
    static String baseUrl() {
        return System.getProperty("xjya.server", "http://127.0.0.1:8765/");
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }
}
