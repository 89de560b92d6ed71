/*
 * Downloads the current half-year of sports records for the user and stores them as local database
 * rows. querySportsData uses the current month to choose January–June or July–December and sends
 * the span's start date and day count. saveSportsData then walks each dated entry and its
 * per-device records. For device 1 it sums time, calorie and frequency into a JumpData row; for
 * device 3 it also sums mileage into a PedoData row. The "tv.lanbefen.load.data.done" broadcast is
 * sent whenever a response object came back, even one without data.
 */
package tv.lanbefen.phone.task;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.Map;

import tv.lanbefen.db.DatabaseHelper;
import tv.lanbefen.netmodule.SportsApi;
import tv.lanbefen.netmodule.bean.SportsData;
import tv.lanbefen.netmodule.bean.SportsDataQueryRequest;
import tv.lanbefen.netmodule.bean.SportsDataQueryResult;
import tv.lanbefen.netmodule.bean.SportsDataWithDate;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.phone.dao.bean.JumpData;
import tv.lanbefen.phone.dao.bean.PedoData;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.utils.LogUtils;
import tv.lanbefen.utils.date.DateUtils;

/**
 * 获取运动数据
 */

public class GetSportsDataTask extends NetCheckTask {
    private Context context;

    public GetSportsDataTask(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return querySportsData((Void[]) params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object object) {
        saveSportsData((Map<String, Object>) object);
    }

    /**
     * 获取本半年的运动数据
     */
    protected Map<String, Object> querySportsData(Void... params) {
        // 取消操作
        if (isCancelled()) {
            // A cancelled task returns null, so saveSportsData neither inserts rows nor
            // broadcasts.
            return null;
        }
        String beginTime = null;
        String endTime = null;

        // The month is expected in 1–12; for example, month 9 selects year-7-1 through year-12-31.
        // Any other value leaves both dates null.
        int month = DateUtils.getMonth();
        if (month > 0 && month < 7) {
            beginTime = DateUtils.getYear() + "-1-1";
            endTime = DateUtils.getYear() + "-6-30";
        } else if (month > 6 && month < 13) {
            beginTime = DateUtils.getYear() + "-7-1";
            endTime = DateUtils.getYear() + "-12-31";
        }
        // The end date is passed first and the start second, and the result is sent as the
        // request's day count alongside beginDate.
        int days = DateUtils.daysBetween(endTime, beginTime);
        // 获取运动数据请求
        SportsDataQueryRequest request = new SportsDataQueryRequest();
        request.userId = UserProfile.getUserId(context);
        request.characterId = UserProfile.getCharacterId(context);
        request.day = days;
        request.beginDate = beginTime;
        LogUtils.error(true, "howay", new Gson().toJson(request) + "toJson===========jump===request");
        return SportsApi.getInstance().queryData(request);
    }


    protected void saveSportsData(Map<String, Object> result) {
        // The base class's post-execute handling runs before anything else, also when result is
        // null.
        super.onPostExecute(result);
        LogUtils.error(true, "howay", "***result:" + result);
        if (result != null) {
            SportsDataQueryResult response = (SportsDataQueryResult) result.get("response");
            if (response != null) {
                if (response.data != null) {
                    // Both tables are created before any insert, so rows for either device type
                    // have a table to go into.
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, "lanbefen_phone.db");
                    //创建PedoData运动步数的表格
                    dbHelper.createTable(PedoData.class);
                    //创建JumpData跳绳的表格
                    dbHelper.createTable(JumpData.class);
                    for (SportsDataWithDate dateSportsData : response.data) {
                        if (dateSportsData.sportData != null) {
                            for (SportsData sportsData : dateSportsData.sportData) {
                                // These totals are declared inside the record loop, so sums never
                                // carry over from one record to the next. They are shared by the
                                // two device branches below, but a record has a single deviceId,
                                // so at most one branch adds to them.
                                float totalMileage = 0;
                                int totalTime = 0;
                                int calorie = 0;
                                int frequency = 0;
                                // A JumpData object is built for every record, but it is inserted
                                // only when deviceId is 1.
                                JumpData jumpData = new JumpData();
                                jumpData.userId = UserProfile.getUserId(context);
                                jumpData.uploadDate = dateSportsData.date;
                                if (sportsData.deviceId == 1) {
                                    // The totalTime, calorie and frequency arrays must be non-null
                                    // for a device-1 record.
                                    for (Integer time : sportsData.totalTime) {
                                        totalTime += time;
                                    }
                                    for (Float value : sportsData.calorie) {
                                        // The compound addition truncates to int after each step;
                                        // for example, values 1.6 and 1.6 give 1, then 2, not 3.
                                        calorie += value;
                                    }
                                    for (Float f : sportsData.frequency) {
                                        frequency += f;
                                    }
                                    // 过大的卡路里值按数量级缩小
                                    if (calorie > 100000) {
                                        // Oversized calorie sums are scaled down with integer
                                        // division: 250000 becomes 2500, 25000 becomes 2500, and
                                        // 9000 is kept as is.
                                        jumpData.calorie = calorie / 100;
                                    } else if (calorie > 10000) {
                                        jumpData.calorie = calorie / 10;
                                    } else {
                                        jumpData.calorie = calorie;
                                    }

                                    // The frequency sum is stored as the jump count, and the
                                    // summed time as the total time.
                                    jumpData.frequency = frequency;
                                    jumpData.totalTime = totalTime;
                                    dbHelper.insert(jumpData);
                                }
                                // A PedoData object is built for every record, but it is inserted
                                // only when deviceId is 3.
                                PedoData pedoData = new PedoData();
                                pedoData.userId = UserProfile.getUserId(context);
                                pedoData.uploadDate = dateSportsData.date;
                                if (sportsData.deviceId == 3) {
                                    for (Integer time : sportsData.totalTime) {
                                        totalTime += time;
                                    }
                                    for (Float value : sportsData.calorie) {
                                        calorie += value;
                                    }
                                    for (Float f : sportsData.frequency) {
                                        frequency += f;
                                    }
                                    // Mileage is summed as a float, so unlike calorie and
                                    // frequency it keeps its fractional part.
                                    for (float mileage : sportsData.totalMileage) {
                                        totalMileage += mileage;
                                    }
                                    // 过大的卡路里值按数量级缩小
                                    if (calorie > 100000) {
                                        // This uses the same scaling as for jump data, for example
                                        // 150000 becomes 1500.
                                        pedoData.calorie = calorie / 100;
                                    } else if (calorie > 10000) {
                                        pedoData.calorie = calorie / 10;
                                    } else {
                                        pedoData.calorie = calorie;
                                    }
                                    // For the pedometer, the summed frequency values are stored as
                                    // the step count.
                                    pedoData.steps = frequency;
                                    pedoData.totalTime = totalTime;
                                    pedoData.distance = totalMileage;
                                    dbHelper.insert(pedoData);
                                }
                            }
                        }
                    }
                }
                // Sent once per response, after all inserts, and also when response.data is null.
                Intent intent = new Intent("tv.lanbefen.load.data.done");
                context.sendBroadcast(intent);
            }
        }
    }

}
