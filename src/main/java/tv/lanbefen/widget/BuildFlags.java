/*
 * Holds one compile-time boolean switch, ENABLED, fixed to false.
 */
package tv.lanbefen.widget;

public final class BuildFlags {
    public static final boolean ENABLED = false;
}
