package tv.lanbefen.netmodule.bean;

import java.util.List;

/**
 * All medals by category.
 */
public class GetMedalResult {
	public int errno;
	public List<MedalResult> result;
}
