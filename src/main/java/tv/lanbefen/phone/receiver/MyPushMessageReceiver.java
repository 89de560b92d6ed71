/*
 * Receives every push-library callback: bind and unbind results, pass-through messages,
 * notification clicks, and the results of setting, deleting and listing tags. Each callback builds
 * a description, writes it to the debug log and passes it to appendLog. appendLog adds a
 * timestamped line to the shared Utils.logStringCache text. A successful bind also sends the push
 * id, paired with the server's user id, to NoticeApi on a separate thread and sets the bind flag
 * in Utils. A successful unbind clears that flag.
 */
package tv.lanbefen.phone.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.push.example.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.lanbefen.utils.LogUtils;
import tv.lanbefen.netmodule.NoticeApi;
import tv.lanbefen.netmodule.bean.BindPushRequest;
import tv.lanbefen.phone.user.UserProfile;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
    /** TAG用以输出log. */
    public static final String logTag = MyPushMessageReceiver.class.getSimpleName();

    /**
     * 绑定结果回调，并在后台把百度Push的user id与服务器的用户绑定。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id
     * @param userId
     *            应用user id
     * @param channelId
     *            应用channel id
     * @param requestId
     *            向服务端发起的请求id
     */
    @Override
    public void onBind(final Context context, final int errorCode, final String appid, final String userId,
            final String channelId, final String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId
                + " channelId=" + channelId + " requestId=" + requestId;
        Log.d(logTag, responseString);
        
        // A successful bind (errorCode 0) is sent to the server on its own thread, which keeps the
        // request off the receiver's thread.
        if (errorCode == 0) new Thread(){

			@Override
			public void run() {
				
				super.run();
				BindPushRequest bindPush = new BindPushRequest();
				// 百度PushId
				bindPush.pushId = userId;
				// 服务器UserId
				bindPush.userId = UserProfile.getUserId(context);
				// The return value of the server call is not used here.
				NoticeApi.getInstance().bindPushNotice(bindPush);
				
			}
        	
        }.start();
        

        // The flag is set straight away, without waiting for the server request started above, so
        // it reflects only the push library's error code.
        if (errorCode == 0) {
            // 绑定成功
            Utils.setBind(context, true);
        }

        // Every bind result is appended to the log cache, failed ones included.
        appendLog(context, responseString);
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(final Context context, final String message, final String customContentString) {
        String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
        Log.d(logTag, messageString);

        // 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed; the message is still appended below.
                e.printStackTrace();
            }
        }
        appendLog(context, messageString);
    }

    /**
     * 接收通知点击的函数。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param title
     *            推送的通知的title
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(logTag, notifyString);

        // 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        appendLog(context, notifyString);
    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
            String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
                + failTags + " requestId=" + requestId;
        Log.d(logTag, responseString);

        appendLog(context, responseString);
    }

    /**
     * delTags() 的回调函数。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
            String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
                + failTags + " requestId=" + requestId;
        Log.d(logTag, responseString);

        appendLog(context, responseString);
    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            错误码
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        // Unlike the other tag callbacks, this line omits the request id.
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        Log.d(logTag, responseString);

        appendLog(context, responseString);
    }

    /**
     * 解绑定的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        Log.d(logTag, responseString);

        // A failed unbind leaves the bind flag as it was.
        if (errorCode == 0) {
            // 解绑定成功
            Utils.setBind(context, false);
        }
        appendLog(context, responseString);
    }
    
    // 把带时间戳的消息追加到日志缓存中
    private void appendLog(Context context, String text) {
        Log.d(logTag, "updateContent");
        // The cache is read into a local string, extended, and written back as a whole at the end.
        String logText = "" + Utils.logStringCache;

        // Time of day only, on a 24-hour clock with no date: 2:05:09 pm becomes "14-05-09".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        String hms = sDateFormat.format(new java.util.Date());

        // A newline goes in only between entries, so the first entry has no leading blank line.
        // For example, cache "10-00-00: a" plus text b at 10:00:05 becomes "10-00-00: a\n10-00-05:
        // b".
        if (!logText.equals("")) {
            logText += "\n";
        }

        logText += hms + ": ";
        logText += text;

        // appendLog only ever grows this text; nothing here shortens it.
        Utils.logStringCache = logText;

        // This line carries the raw text, without the timestamp.
        LogUtils.info(true, "soda_test", "push msg:"+text);
    }
}
