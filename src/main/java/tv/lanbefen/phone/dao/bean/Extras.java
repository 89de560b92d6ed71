/*
 * Holds a list of Extra items in the public field extra.
 */
package tv.lanbefen.phone.dao.bean;

import java.util.List;

import tv.lanbefen.netmodule.bean.Extra;

public class Extras {
	public List<Extra> extra;
}
