package tv.lanbefen.netmodule.bean;

/**
 * Asks for the sport types; it has no parameters.
 */
public class GetSportTypeRequest {
}
