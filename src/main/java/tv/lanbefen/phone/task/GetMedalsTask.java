/*
 * Fetches the current user's medals in the background and stores the response as JSON under the
 * "medals" preference. doInBackground hands off to fetchMedals, which builds the request from
 * UserProfile's user and character ids. onPostExecute passes the result map to saveMedals, which
 * runs the base class's post-execute handling first and then writes only when the map holds a
 * non-null "response".
 */
package tv.lanbefen.phone.task;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

import tv.lanbefen.netmodule.MedalApi;
import tv.lanbefen.netmodule.bean.GetMedalRequest;
import tv.lanbefen.netmodule.bean.GetMedalResult;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.utils.prefs.PreferenceUtils;

/**
 * 获取勋章
 */

public class GetMedalsTask extends NetCheckTask {
    private Context context;

    public GetMedalsTask(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchMedals((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {
        saveMedals((Map<String, Object>) object);

    }

    /**
     * 获取勋章,结果在onPostExecute中保存
     */
    protected Map<String, Object> fetchMedals(Void... params) {
        // 取消操作
        if (isCancelled()) {
            // A cancelled task yields null, which saveMedals treats as nothing to store.
            return null;
        }

        // 获取勋章请求
        GetMedalRequest request = new GetMedalRequest();
        request.userId = UserProfile.getUserId(context);
        request.characterId = UserProfile.getCharacterId(context);

        return MedalApi.getInstance().getMedalInfo(request);
    }


    protected void saveMedals(Map<String, Object> result) {
        super.onPostExecute(result);
        if (result != null) {
            GetMedalResult response = (GetMedalResult) result.get("response");
            if (response != null) {
                // The whole response object is stored as JSON text and replaces whatever was saved
                // before.
                PreferenceUtils.putString(context, "medals", new Gson().toJson(response));
            }
        }

    }
}
