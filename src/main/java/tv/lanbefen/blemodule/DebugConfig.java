package tv.lanbefen.blemodule;

/**
 * 调试开关类
 */
final public class DebugConfig {
    public final static boolean DEBUG = false;
}
