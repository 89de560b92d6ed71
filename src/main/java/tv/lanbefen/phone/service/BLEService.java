/*
 * Lets binding clients get the running service itself through LocalBinder.getService and call it
 * directly.
 */
package tv.lanbefen.phone.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BLEService extends Service {

	private Binder binder;

	public BLEService() {
		// Each onBind returns this same binder.
		binder = new LocalBinder();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public class LocalBinder extends Binder {
		// get BLEService
		public Service getService() {
			return BLEService.this;
		}
	}
}
