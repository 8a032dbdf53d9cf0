package unnamed;

public class UrlUtils {
    /**
     * Replaces a leading "https" (in any letter case) with "http".
     *
     * @param url input url
     * @return the url with a leading https turned into http
     */
    public static String toHttp(String url) {
        return url.toLowerCase().startsWith("https") ? "http" + url.substring(5) : url;
    }
}
