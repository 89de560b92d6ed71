/*
 * Holds a route segment as two latitude/longitude strings, start and end, with a getter and setter
 * for each and a toString.
 */
package tv.lanbefen.phone.pedometer;

/**
 * 路径信息
 */
public class LineInfo {
	
	/** 结束经纬度  **/
	private String end_latlng;
	
	/**  开始经纬度**/
	private String start_latlng;
	
	
	/**
	 * Parameter order is end first, then start, so callers must pass the points in that order.
	 */
	public LineInfo(String end_latlng, String start_latlng) {
		super();
		this.end_latlng = end_latlng;
		this.start_latlng = start_latlng;
	}

	
	public String getEndLatLng() {
		return end_latlng;
	}


	public void setEndLatLng(String end_latlng) {
		this.end_latlng = end_latlng;
	}


	public String getStartLatLng() {
		return start_latlng;
	}


	public void setStartLatLng(String start_latlng) {
		this.start_latlng = start_latlng;
	}


	@Override
	public String toString() {
		return "List_LineInfo [end_latlng=" + end_latlng + ", start_latlng="
				+ start_latlng + "]";
	}
}
