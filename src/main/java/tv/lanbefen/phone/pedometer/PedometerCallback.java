package tv.lanbefen.phone.pedometer;

import com.baidu.location.BDLocation;

/**
 * 传递计步数及定位数据的回调
 */
public interface PedometerCallback {
	
	/**
	 * 步数变化的回调
	 */
	void onStepChanged(int stepCount);
	
	/**
	 * 位置变化的回调
	 */
	void onLocationChanged(BDLocation bdLocation);
	
}
