/*
 * Fetches the list of sport types in the background and stores the response as JSON under the
 * "sporttype" preference. fetchSportTypes sends a request with no user fields. saveSportTypes runs
 * the base class's post-execute handling first and then saves only a non-null response that holds
 * at least one type.
 */
package tv.lanbefen.phone.task;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

import tv.lanbefen.netmodule.SportsApi;
import tv.lanbefen.netmodule.bean.GetSportTypeRequest;
import tv.lanbefen.netmodule.bean.GetSportTypeResult;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.utils.LogUtils;
import tv.lanbefen.utils.prefs.PreferenceUtils;

/**
 * 获取运动类型
 */

public class GetSportTypesTask extends NetCheckTask {

    private final Context context;

    public GetSportTypesTask(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchSportTypes((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {
        saveSportTypes((Map<String, Object>) object);

    }

    /**
     * 获取运动类型
     */
    protected Map<String, Object> fetchSportTypes(Void... params) {
        // 取消操作
        if (isCancelled()) {
            // Cancellation yields null, so saveSportTypes stores nothing.
            return null;
        }

        LogUtils.info(true, "soda_test", "GetSportTypesTask");
        // 获取运动类型请求
        GetSportTypeRequest request = new GetSportTypeRequest();

        return SportsApi.getInstance().getSportTypes(request);
    }


    protected void saveSportTypes(Map<String, Object> result) {
        super.onPostExecute(result);
        if (result != null) {
            GetSportTypeResult response = (GetSportTypeResult) result.get("response");
            // An empty types array is not stored, so a previously saved list stays in place rather
            // than being overwritten with nothing.
            if (response != null && response.types.length > 0) {
                PreferenceUtils.putString(context, "sporttype", new Gson().toJson(response));
            }
        }

    }
}
