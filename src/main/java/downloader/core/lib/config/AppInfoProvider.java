package downloader.core.lib.config;

/**
 * 下载库向应用询问包名与保存目录
 */
public interface AppInfoProvider {
    /**
     * Every value is supplied by the host application on request.
     */
    String getPackageName();

    String getStoragePath();

    String getExtraPath();
}
