package tv.lanbefen.phone;

/**
 * 配置参数
 */
public final class AppConfig {
    /**
     * 调试开关
     */
    public static final boolean DEBUG = false;
}
