/*
 * Chooses the server base URL according to Config.isProduction, taking both URL strings from
 * native methods in a library loaded when the class initializes.
 */
package cn.ixbevex.helper;

public class UrlConfig {
    static {
        // The library loads once in the static initializer, so the native methods are bound before
        // any instance calls them.
        System.loadLibrary("native-lib");
    }


    public String getBaseUrl() {
        if (Config.isProduction) {
            return baseURL();
        } else {
            return developmentURL();
        }
    }

    public   native String baseURL();
    public   native String developmentURL();
    public   native String hostName();
}
