/*
 * Sends every locally stored sports record of the current user for one device to the server in one
 * request. After a response object arrives, it deletes the rows that were sent. onPreExecute opens
 * the database helper that both later steps use. uploadSportsData builds and sends the request in
 * the background, and deleteUploadedData then receives the result map. lastId carries the last row
 * id from the upload step to the delete step, so the two must run in that order on the same
 * instance.
 */
package tv.lanbefen.phone.task;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.SportsApi;
import tv.lanbefen.netmodule.bean.SportsDataUploadRequest;
import tv.lanbefen.netmodule.bean.SportsDataUploadResult;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.phone.dao.bean.Extras;
import tv.lanbefen.phone.dao.bean.Locations;
import tv.lanbefen.phone.dao.bean.SportsDataDBBean;
import tv.lanbefen.phone.dao.bean.SportsDataDBListBean;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.utils.LogUtils;
import tv.lanbefen.utils.prefs.PreferenceUtils;

/**
 * 将数据库中运动数据上传到服务器
 */

public class UploadSportsDataTask extends NetCheckTask {
    private DatabaseHelper database;
    private int deviceId;
    /**
     * Used as the upper id bound of the delete, so it spans every sent row when the rows come back
     * in ascending id order. It stays null if no row was read.
     */
    private Long lastId;

    public UploadSportsDataTask(Context context, int deviceId) {
        super(context);
        this.context = context;
        this.deviceId = deviceId;
    }

    private Context context;

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadSportsData((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {
        deleteUploadedData((Map<String, Object>) object);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The helper is opened here because AsyncTask runs onPreExecute before doInBackground, so
        // database is set when uploadSportsData reads it.
        database = DatabaseHelper.getInstance(context, "lanbefen_phone.db");
    }

    /**
     * 上传全部未上传的运动数据
     */

    protected Map<String, Object> uploadSportsData(Void... params) {
        // 取消操作
        if (isCancelled()) {
            return null;
        }
        try {
            SportsDataDBListBean request = new SportsDataDBListBean();
            // The access token saved in preferences travels in the outer request object, not in
            // each record.
            request.accessToken = PreferenceUtils.getString(context, "accesstoken");
            // The filter is built by concatenation, with the user id and device id placed in
            // quotes.
            List<SportsDataDBBean> sportsDatas = database.findAllByWhere(SportsDataDBBean.class, "userId=\"" + UserProfile.getUserId(context) + "\" and deviceId=\"" + deviceId + "\"");
            if (sportsDatas != null && sportsDatas.size() != 0) {
                Gson gson = new Gson();
                List<SportsDataUploadRequest> datas = new ArrayList<>();
                for (SportsDataDBBean sportsData : sportsDatas) {
                    // The local row id is kept as the last one sent, then cleared, so Gson leaves it
                    // out of the upload JSON.
                    lastId = sportsData.id;
                    sportsData.id = null;
                    // Stored extra JSON text is parsed into the structured extra field, and the
                    // text is cleared so only the structured form is serialized.
                    if (sportsData.extraStr != null && sportsData.extraStr.length() > 0) {
                        Extras extras = gson.fromJson(sportsData.extraStr, Extras.class);
                        sportsData.extraStr = null;
                        sportsData.extra = extras.extra;
                    }
                    // Location text is handled the same way and is moved into the locations field.
                    if (sportsData.locationStr != null && sportsData.locationStr.length() > 0) {
                        Locations locations = gson.fromJson(sportsData.locationStr, Locations.class);
                        sportsData.locationStr = null;
                        sportsData.locations = locations.location;
                    }
                    SportsDataUploadRequest sportsDataUploadRequest = gson.fromJson(gson.toJson(sportsData), SportsDataUploadRequest.class);
                    datas.add(sportsDataUploadRequest);
                    LogUtils.info(true, "howay", "request***deviceId:" + sportsData.deviceId + ",characterId:" + sportsData.characterId
                    + ",userId:" + sportsData.userId + ",calorie:" + sportsData.calorie);
                }
                // The request carries the modified database beans themselves, which is why ids and
                // the text fields were cleared above.
                request.datas = sportsDatas;
                String json = gson.toJson(request);
                LogUtils.info(true, "howay", sportsDatas.size() + "***request");
                return SportsApi.getInstance().uploadData(json);
            } else {

                // With no rows to send, the task returns null, so deleteUploadedData deletes
                // nothing.
                return null;
            }

        } catch (Exception e) {
            // Any exception while reading, parsing or sending ends the task with null, so every
            // local row is kept.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 删除数据
     */
    protected void deleteUploadedData(Map<String, Object> result) {
        // The base class's post-execute handling runs first, also for a null result.
        super.onPostExecute(result);
        if (result != null) {
            // The response's content is not inspected; any non-null response object counts as a
            // successful upload.
            SportsDataUploadResult response = (SportsDataUploadResult) result.get("response");
            // Local rows are removed only after a response object came back; a failed upload keeps
            // them. Only the rows sent are removed: rows stored since then stay for the next upload.
            if (response != null) {
                //数据库中已生成的数据删除
                database.delete(SportsDataDBBean.class, "userId=? and deviceId=? and id<=?",
                        String.valueOf(UserProfile.getUserId(context)), String.valueOf(deviceId), String.valueOf(lastId));
            }
        }
    }

}
