/*
 * An immutable "app" block. With no annotations, the snake_case field names are the JSON keys, so
 * renaming a field changes the request.
 */
package com.lorlenix.sdk.net.req.ReqPublicBody;

/**
 * "app" block of every request: which game, package and build is asking.
 */
public class ReqBodyApp {
    private final String app_id;
    private final String app_secret;
    private final String campaign_id;
    private final String version_id;
    private final String package_id;
    private final String package_name;
    private final String version_name;
    private final String version_code;

    /**
     * The arguments follow field order, and all eight are strings, so the compiler cannot catch
     * two arguments passed in swapped places.
     */
    public ReqBodyApp(String app_id, String app_secret, String campaign_id, String version_id, String package_id,
                      String package_name, String version_name, String version_code) {
        this.app_id = app_id;
        this.app_secret = app_secret;
        this.campaign_id = campaign_id;
        this.version_id = version_id;
        this.package_id = package_id;
        this.package_name = package_name;
        this.version_name = version_name;
        this.version_code = version_code;
    }
}
