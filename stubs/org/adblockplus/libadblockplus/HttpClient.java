// Stand-in for Adblock Plus libadblockplus's HttpClient: holds the path of the native engine library the app looks for.
package org.adblockplus.libadblockplus;

public class HttpClient {
    public static String soUrl;
}
