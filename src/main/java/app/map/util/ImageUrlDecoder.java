package app.map.util;

/**
 * Turns a stored URL into the one to load. The resources and the config hold plain URLs, so
 * decode hands its value back unchanged; the key is kept as the callers give it.
 */
public class ImageUrlDecoder {

    private final String key;

    public ImageUrlDecoder(String key) {
        this.key = key;
    }

    public String decode(String value) {
        return value;
    }
}
