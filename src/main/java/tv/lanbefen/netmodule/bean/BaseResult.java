package tv.lanbefen.netmodule.bean;

/**
 * Answer of the calls whose callers only need to know it arrived; errno 0 means done.
 */
public class BaseResult {
	public int errno;
}
