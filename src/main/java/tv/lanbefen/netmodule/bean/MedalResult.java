/*
 * Holds one medal category's name and its medals, as Gson fills them from the medal response.
 */
package tv.lanbefen.netmodule.bean;

import java.util.List;

/**
 * One medal category.
 */
public class MedalResult {
	public String name;
	public List<Medal> medals;
}
