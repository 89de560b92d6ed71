package tv.lanbefen.phone.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import tv.lanbefen.phone.R;
import tv.lanbefen.utils.toast.ToastUtil;

/**
 * Base of every network task. With no connection the task cancels itself before it starts and
 * shows a toast, so doInBackground and onPostExecute never run.
 */
public abstract class NetCheckTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Context netContext;

	public NetCheckTask(Context context) {
		this.netContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ConnectivityManager cm = (ConnectivityManager) netContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			cancel(false);
			ToastUtil.show(netContext, R.string.network_error);
		}
	}
}
