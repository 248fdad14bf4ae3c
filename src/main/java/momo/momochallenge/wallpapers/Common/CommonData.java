package momo.momochallenge.wallpapers.Common;

/**
 * Flickr REST constants. The endpoint and the photo host are settings: the JVM system properties
 * flickr.rest.url and flickr.photo.root replace the real addresses (as for the local stand-in).
 */
public class CommonData
{
    public static final String URL_CATEGORY_LIST = System.getProperty("flickr.rest.url", "https://api.flickr.com/services/rest/");
    /**
     * "{farm}" is replaced by the photo's farm number.
     */
    public static final String URL_PHOTO_ROOT = System.getProperty("flickr.photo.root", "https://farm{farm}.staticflickr.com/");
    public static final String URL_METHOD_PHOTOSETS = "flickr.photosets.getList";
    public static final String URL_METHOD_PHOTOS = "flickr.photosets.getPhotos";
    public static final String URL_API_KEY = "flickr-api-key-placeholder";
    public static final String URL_USER_ID = "00000000@N00";
    public static final String URL_PRIMARY = "url_m";
    public static final String URL_FORMAT = "json";
    public static final String URL_NO_JSON_CALLBACK = "1";

    /**
     * The static URL of a photo, ending in id_secret.jpg.
     */
    public static String photoUrl(String farm, String server, String id, String secret)
    {
        return URL_PHOTO_ROOT.replace("{farm}", farm) + server + "/" + id + "_" + secret + ".jpg";
    }
}
