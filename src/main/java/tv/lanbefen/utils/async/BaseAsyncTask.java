package tv.lanbefen.utils.async;

import android.os.AsyncTask;

/**
 * Plain AsyncTask base of the statistics tasks.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
