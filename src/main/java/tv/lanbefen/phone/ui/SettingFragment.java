/*
 * Settings screen activity. onCreate builds the views, reads the reminder preference, gets the
 * social service and prepares the share popup, and onClick handles each registered row and popup
 * icon by view id. Rows toggle the stored reminder flag, hand text to the system share chooser,
 * open in-app pages or browser links, log the user out, or start CheckUpdateTask. That task
 * queries the update API and offers a download when the server's version code is higher. The
 * resumed flag gates every click and is set again by onResume.
 */
package tv.lanbefen.phone.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;

import java.util.Map;

import tv.lanbefen.netmodule.UpdateApi;
import tv.lanbefen.netmodule.bean.CheckUpdateResult;
import tv.lanbefen.otherapi.ThirdPartyLogin;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.base.BaseApplication;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.utils.prefs.PreferenceUtils;
import tv.lanbefen.utils.toast.ToastUtil;
import tv.lanbefen.utils.version.VersionUtil;

/**
 * 设置界面
 */
public class SettingFragment extends BaseActivity implements View.OnClickListener {

    /**
     * Social service obtained in onCreate; the share cases in onClick configure it and post
     * through it.
     */
    private UMSocialService socialService;

    private RelativeLayout exitLayout;
    /**
     * Passed together with siteUrl to the social service in initWeChat and again before a
     * WEIXIN_CIRCLE share.
     */
    private String appId = "YOUR_WECHAT_APP_ID";
    /**
     * Used in the SINA share case and passed along with appId to the social service.
     */
    private String siteUrl = "http://www.fitapp.example";
    private CheckBox remindCheckBox;

    /**
     * Click gate. onClick does nothing while this is false. It starts false, becomes true in each
     * onResume, and is cleared after the about or help page opens, so taps are ignored until the
     * activity resumes again.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // initViews must run before initRemindState, which reads remindCheckBox, and initViews is
        // what assigns that field.
        initViews();
        initRemindState();
        // The service must exist before initWeChat, which calls into it.
        socialService = UMServiceFactory.a("tv.lanbefen.phone", RequestType.SOCIAL);
        initWeChat();
        initSharePopup();

    }

    /**
     * Popup holding the two share icons. initSharePopup builds it, and the share cases in onClick
     * dismiss it when it is showing.
     */
    private PopupWindow sharePopup;

    /**
     * 初始化微信
     */
    private void initWeChat() {
        socialService.a().b(SettingFragment.this, appId, siteUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected String getPageName() {
        return "SettingFragment";
    }

    /*
     * 初始化
     */
    private void initViews() {
        // The title and up navigation come from the support action bar, not from the layout's
        // views.
        getSupportActionBar().setTitle(R.string.setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout left = (LinearLayout) findViewById(R.id.title_left_button);
        LinearLayout share = (LinearLayout) findViewById(R.id.layout_app_share);
        LinearLayout remind = (LinearLayout) findViewById(R.id.layout_remind);
        LinearLayout about = (LinearLayout) findViewById(R.id.layout_about);
        LinearLayout update = (LinearLayout) findViewById(R.id.layout_update);
        LinearLayout help = (LinearLayout) findViewById(R.id.layout_help);
        LinearLayout updateShow = (LinearLayout) findViewById(R.id.updateshow_ll);
        LinearLayout baidu = (LinearLayout) findViewById(R.id.baidu_service_ll);
        LinearLayout buy_ll = (LinearLayout) findViewById(R.id.buy_ll);

        // The extra service row is shown only when the channel equals this exact string; any other
        // channel, including null, hides it.
        if ("百度".equals(BaseApplication.channel)) {
            baidu.setVisibility(View.VISIBLE);
        } else {
            baidu.setVisibility(View.GONE);
        }
        exitLayout = (RelativeLayout) findViewById(R.id.layout_exit);

        remindCheckBox = (CheckBox) findViewById(R.id.remindcheck_cb);

        // Every row routes to this activity's onClick, which dispatches on view id.
        share.setOnClickListener(this);
        remind.setOnClickListener(this);
        about.setOnClickListener(this);
        update.setOnClickListener(this);
        help.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        updateShow.setOnClickListener(this);
        baidu.setOnClickListener(this);
        buy_ll.setOnClickListener(this);

        // A user id of 0 means nobody is logged in, so the exit row stays hidden. The exit case in
        // onClick writes 0 to return to this state.
        if (UserProfile.getUserId(this) == 0) {
            exitLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 初始化提醒状态
     */
    private void initRemindState() {
        // Only a stored value of 2 unchecks the box. A value of 1, which onClick writes when
        // enabling, or any other value leaves it checked.
        if (PreferenceUtils.getInt(context, "remind") == 2) {
            remindCheckBox.setChecked(false);
        } else {
            remindCheckBox.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (!resumed)
            return;
        switch (v.getId()) {
        // SINA share. The popup is closed if it is open. siteUrl and the share text are then
        // passed to the service, and the post goes out with a listener whose two callbacks each
        // show a toast.
        case R.id.shareweibo_iv:
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        {
            socialService.d(siteUrl);
            socialService.a(getResources().getString(R.string.share_content));

            socialService.b(SettingFragment.this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

                @Override
                public void a(SHARE_MEDIA platform, int status, SocializeEntity entity) {
                    Toast.makeText(SettingFragment.this, "分享完成", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void a() {
                    Toast.makeText(SettingFragment.this, "开始分享", Toast.LENGTH_SHORT).show();
                }
            });
            break;
        }
        // WEIXIN_CIRCLE share. This repeats the initWeChat call with appId and siteUrl, wraps the
        // share text in a CircleShareContent and posts it. The result callback treats status 200
        // as success and any other status as failure.
        case R.id.shareqq_iv:
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            socialService.a().b(SettingFragment.this, appId, siteUrl);
            CircleShareContent circleShareContent = new CircleShareContent();
            circleShareContent.e(getResources().getString(R.string.share_content));
            socialService.a(circleShareContent);
            socialService.b(SettingFragment.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

                @Override
                public void a() {
                    Toast.makeText(SettingFragment.this, "分享开始", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void a(SHARE_MEDIA platform, int status, SocializeEntity entity) {
                    if (status == 200) {
                        Toast.makeText(SettingFragment.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SettingFragment.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            break;
        case R.id.layout_remind:
            // The box is flipped first, then 1 is stored for checked or 2 for unchecked; these are
            // the values initRemindState reads back.
            remindCheckBox.setChecked(!remindCheckBox.isChecked());
            if (remindCheckBox.isChecked()) {
                PreferenceUtils.putInt(context, "remind", 1);
            } else {
                PreferenceUtils.putInt(context, "remind", 2);
            }
            break;

        case R.id.layout_app_share:
            MobclickAgent.onEvent(context, "app_share");
            // A plain-text ACTION_SEND shown through a chooser, so the user picks any installed
            // app that accepts text rather than a fixed platform.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                getResources().getString(R.string.share_content));

            startActivity(Intent.createChooser(shareIntent,
                getResources().getString(R.string.sharefiriend))); // 设置对话框标题
            break;
        case R.id.layout_about:
            MobclickAgent.onEvent(context, "ingroduce");
            openPage(18);
            resumed = false;
            break;
        case R.id.layout_update:
            MobclickAgent.onEvent(context, "app_update");
            // Starts the version check; the background request and the result handling are in
            // CheckUpdateTask.
            new CheckUpdateTask(context).execute(new Void[0]);
            break;
        case R.id.layout_help:
            MobclickAgent.onEvent(context, "help");
            openPage(4);
            resumed = false;
            break;
        case R.id.baidu_service_ll:
            MobclickAgent.onEvent(context, "baidu_service");
            // The service page opens in whichever app handles ACTION_VIEW for that URI.
            Uri service_uri = Uri.parse("http://dulife.baidu.com/service");
            Intent service_it = new Intent(Intent.ACTION_VIEW, service_uri);
            startActivity(service_it);
            break;
        case R.id.buy_ll:
            MobclickAgent.onEvent(context, "buy_device");
            Uri buy_uri = Uri.parse("http://fitapp.example/join.php?id=6");
            Intent buy_it = new Intent(Intent.ACTION_VIEW, buy_uri);
            startActivity(buy_it);
            break;
        case R.id.updateshow_ll:
            MobclickAgent.onEvent(context, "about_us");
            openPage(10);
            break;
        case R.id.layout_exit:
            MobclickAgent.onEvent(context, "exit");
            // Logout order: the third-party session ends first. Then the local user id is reset to
            // 0 and the nick to the not-logged-in string. Finally a page opens and the exit row is
            // hidden, matching the check in initViews.
            ThirdPartyLogin tplogin = new ThirdPartyLogin(SettingFragment.this, BaseApplication.channel);
            tplogin.logout();

            UserProfile.setUserId(SettingFragment.this, 0);
            UserProfile.setNick(SettingFragment.this, getResources().getString(R.string.unlogin));

            openPage(17);
            exitLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * 检查更新
     */
    private class CheckUpdateTask extends NetCheckTask {

        /**
         * Passes the context on to NetCheckTask; version comparisons below read the enclosing
         * activity's context instead.
         */
        public CheckUpdateTask(Context context) {
            super(context);
        }

        /**
         * Returns null without a network call if the task is already cancelled. Otherwise it asks
         * the update API using the installed version code, and the returned map carries the result
         * under the key "response".
         */
        protected Map<String, Object> requestUpdate(Void... params) {
            if (isCancelled()) {
                return null;
            }

            return UpdateApi.getInstance().checkForPhone(VersionUtil.getVersionCode(SettingFragment.this.context));
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(Object[] params) {
            // Bridges the untyped doInBackground to requestUpdate. The cast relies on execute
            // being given a Void array, as the layout_update case does.
            return requestUpdate((Void[]) params);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            // Casts the background result back to the map that requestUpdate produced, or null.
            showUpdateResult((Map<String, Object>) result);
        }

        protected void showUpdateResult(Map<String, Object> result) {
            // The base onPostExecute runs first, even for a null result, before any early return.
            super.onPostExecute(result);
            if (result == null) {
                return;
            }

            // A missing "response" entry ends handling without any message to the user.
            final CheckUpdateResult r = (CheckUpdateResult) result.get("response");
            if (r == null) {
                return;
            }

            // A dialog appears only when the server's code is strictly higher. For example, server
            // 12 against installed 11 prompts a download, while 11 against 11 or 10 against 11
            // shows the up-to-date toast.
            if (r.versionCode > VersionUtil.getVersionCode(SettingFragment.this.context)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingFragment.this);
                builder.setTitle(getResources().getString(R.string.setting_warn));
                builder.setMessage(getResources().getString(R.string.new_version));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(getResources().getString(R.string.start_download), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL from the response opens through ACTION_VIEW, leaving the
                        // download to whichever app handles it.
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(r.url));
                        startActivity(it);

                    }
                });
                // Cancel only closes the dialog.
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
                builder.show();

            } else {

                ToastUtil.show(SettingFragment.this, R.string.version_tip);
            }
            return;
        }
    }

    /**
     * 初始化分享popup
     */
    private void initSharePopup() {
        // Both icons route to this activity's onClick. The popup is focusable and
        // outside-touchable with a transparent background drawable, so a tap outside it closes it.
        View popview = View.inflate(this, R.layout.mainsharelayout, null);
        ImageView weiboiv = (ImageView) popview.findViewById(R.id.shareweibo_iv);
        ImageView qqiv = (ImageView) popview.findViewById(R.id.shareqq_iv);
        weiboiv.setOnClickListener(this);
        qqiv.setOnClickListener(this);
        sharePopup = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
        sharePopup.update();
    }

}
