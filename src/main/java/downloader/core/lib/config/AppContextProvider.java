/*
 * An eagerly created singleton holding one AppInfoProvider; getApp returns null until setProvider
 * is called, and each later call replaces the provider.
 */
package downloader.core.lib.config;

/**
 * 下载库唯一的应用信息入口：由 BrowserUtils.setupDownloadConfig 设置
 */
public class AppContextProvider {
    private static final AppContextProvider instance = new AppContextProvider();
    private AppInfoProvider provider;

    public static AppContextProvider getInstance() {
        return instance;
    }

    public void setProvider(AppInfoProvider provider) {
        this.provider = provider;
    }

    public AppInfoProvider getApp() {
        return provider;
    }
}
