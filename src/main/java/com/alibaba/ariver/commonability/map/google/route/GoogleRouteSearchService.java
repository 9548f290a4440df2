/*
 * Fetches Directions JSON over HTTP and finds the API key sent with it. requestRouteSearchGet
 * builds a GET URL from a base address, the URL-encoded origin, destination and mode, and the key
 * from getGoogleMapApiKey, then reads the whole body of a 200 response into a string. Any other
 * status and any exception both yield an empty string, so callers see failure as an empty response
 * rather than an exception.
 */
package com.alibaba.ariver.commonability.map.google.route;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.MapProxyPool;
import com.alibaba.ariver.commonability.map.google.IGoogleEmbedMapService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GoogleRouteSearchService {
    protected static final String TAG = "GoogleRouteSearchService";
    /**
     * Manifest meta-data name read as the fallback source of the API key.
     */
    protected static final String KEY_GOOGLE_API_KEY = "com.google.android.geo.API_KEY";
    /**
     * Setting (system property) with the Directions service's address, Google's by default.
     */
    protected static final String KEY_DIRECTIONS_URL = "google.directions.url";

    public static String requestRouteSearchGet(String origin, String dest, String modeType) {
        // The base address comes from the system property when set, otherwise the default;
        // ?origin= is appended directly, so a custom base must not already carry a query string.
        String url = System.getProperty(KEY_DIRECTIONS_URL, "https://maps.googleapis.com/maps/api/directions/json") + "?origin=";
        String key = getGoogleMapApiKey();
        RVLogger.d(TAG, "key is empty = " + TextUtils.isEmpty(key));
        // An empty key still sends the request.
        String routeRespJson = "";
        HttpURLConnection connection = null;
        try {
            // Each parameter is encoded as UTF-8; a null origin, destination or mode makes
            // URLEncoder.encode throw, which the outer catch turns into an empty response.
            url += URLEncoder.encode(origin, "UTF-8") + "&destination=" + URLEncoder.encode(dest, "UTF-8")
                    + "&sensor=false&mode=" + URLEncoder.encode(modeType, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8");
            URL httpURL = new URL(url);
            connection = (HttpURLConnection) httpURL.openConnection();
            // Connect and read each time out after 10000 ms, so a stalled request ends in the
            // catch with an empty response.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream responseStream;
            int responseCode = connection.getResponseCode();
            // Only HTTP 200 is read; any other status, such as 404, leaves routeRespJson empty and
            // the error body unread.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseStream = connection.getInputStream();
                BufferedReader reader = null;

                try {
                    reader = new BufferedReader(new InputStreamReader(responseStream));
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    // readLine drops line breaks, so lines are joined without them; JSON tolerates
                    // this because raw line breaks can only be whitespace between tokens.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    // routeRespJson is assigned only after the whole body is read, so a read that
                    // fails partway returns the empty string, not a fragment.
                    routeRespJson = buffer.toString();

                } finally {
                    if (responseStream != null) {
                        try {
                            responseStream.close();
                        } catch (Throwable e) {
                            RVLogger.e(TAG, e);
                        }

                    }

                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Throwable e) {
                            RVLogger.e(TAG, e);
                        }
                    }
                }

            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        } finally {
            // The connection is disconnected in every outcome, including non-200 responses and
            // exceptions.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }

            }
        }

        RVLogger.d(TAG, "get routeRespJson = " + routeRespJson);
        return routeRespJson;
    }

    public static String getGoogleMapApiKey() {
        // Lookup order: a non-empty key from the embed map service wins, then the manifest
        // meta-data value, then the empty string.
        Context context = ProcessUtils.getContext();
        IGoogleEmbedMapService googleEmbedMapService = MapProxyPool.INSTANCE.googleEmbedMapService.get();
        if (googleEmbedMapService != null) {
            try {
                String key = googleEmbedMapService.getGoogleApiKey(context);
                // An empty key or an exception from the service falls through to the manifest
                // lookup instead of returning.
                if (!TextUtils.isEmpty(key)) return key;
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }

        if (context != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    // A meta-data bundle without this entry yields the empty default; an app with
                    // no meta-data bundle at all throws here, which is logged before the final
                    // empty return.
                    return appInfo.metaData.getString(KEY_GOOGLE_API_KEY, "");
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
        return "";
    }
}
