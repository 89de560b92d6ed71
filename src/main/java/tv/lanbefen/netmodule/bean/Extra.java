package tv.lanbefen.netmodule.bean;

/**
 * An extra value of a workout; nothing in the app fills it.
 */
public class Extra {
}
