/*
 * Wraps a list of Location items in the public field location.
 */
package tv.lanbefen.phone.dao.bean;

import java.util.List;

import tv.lanbefen.netmodule.bean.Location;

public class Locations {

	public List<Location> location;
}
