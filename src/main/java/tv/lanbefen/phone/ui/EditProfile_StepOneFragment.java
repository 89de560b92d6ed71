/*
 * First step of editing the profile. Each time the screen resumes, it loads the avatar, nickname,
 * email, gender and birthday from UserProfile into the views. Three wheels pick the birthday's
 * year, month and day, and onChanged copies each pick into its text label. Picking an avatar from
 * the popup grid saves it at once. The other fields are saved only from the Next menu item, and
 * only if the nickname is at most six characters and the email is valid. Next then starts
 * BindEmailTask in the background, finishes the screen and opens page code 15. The birthday is
 * stored as year-month-day text built from the wheel labels, which loadProfile splits back apart.
 */
package tv.lanbefen.phone.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import tv.lanbefen.netmodule.ServerApi;
import tv.lanbefen.netmodule.bean.BindEmailRequest;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.adapter.AvatarAdapter;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.phone.user.ResourceMapper;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.utils.check.ValidationUtil;
import tv.lanbefen.utils.toast.ToastUtil;
import tv.lanbefen.widget.customshapeimageview.widget.CustomShapeImageView;
import tv.lanbefen.widget.wheel.WheelView;
import tv.lanbefen.widget.wheel.OnWheelChangedListener;
import tv.lanbefen.widget.wheel.adapters.NumericWheelAdapter;

public class EditProfile_StepOneFragment extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnWheelChangedListener {

    /**
     * This field is set only in getInstance, never in onCreate, so the activity the system
     * launches is a different object from the one getInstance returns.
     */
    private static EditProfile_StepOneFragment instance = null;

    // 用户昵称
    private EditText nickEt;
    // 用户邮箱
    private EditText mailEt;
    // 用户生日显示
    private TextView birthdayYearTv;
    private TextView birthdayMonthTv;
    private TextView birthdayDayTv;
    // 性别切换
    private RadioButton maleRb;
    private RadioButton femaleRb;

    // 年份滚轮
    private WheelView yearWheel;
    // 月份滚轮
    private WheelView monthWheel;
    // 天数滚轮
    private WheelView dayWheel;

    // 滚轮数字适配器
    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;

    /**
     * The year wheel spans minYear to maxYear inclusive. Index 0 is minYear, so the index is the
     * year minus minYear; 1990 gives 32. A stored year outside 1958–2014 yields an index outside
     * the wheel's range, which the wheel clamps to its first or last year.
     */
    private int maxYear = 2014;
    private int minYear = 1958;
    
    private boolean dirty = false;

    private PopupWindow avatarPopup;
    private CustomShapeImageView avatarImage;

    /**
     * Creates one object on the first call and returns that same object on every later call.
     */
    public static EditProfile_StepOneFragment getInstance() {
        if (instance == null) {
            instance = new EditProfile_StepOneFragment();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.editprofile_stepone);

        // The views are looked up here, before onResume runs loadProfile, which writes into them.
        initViews();

        initAvatarPopup();
    }

    private void initViews() {

        getSupportActionBar().setTitle(R.string.editprofile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        yearWheel = (WheelView) findViewById(R.id.year_wv);
        yearWheel.setWheelBackground(R.drawable.transparent_drawable);
        yearWheel.setWheelForeground(R.drawable.timepickercenter);
        yearAdapter = new NumericWheelAdapter(this, minYear, maxYear);
        yearAdapter.setWheelView(yearWheel);
        yearAdapter.setItemResource(R.layout.birthday_yearitem);
        yearAdapter.setItemTextResource(R.id.text_tv);
        yearAdapter.setItemUnitResource(R.id.unit_tv);
        yearWheel.setViewAdapter(yearAdapter);
        // All three wheels share this activity as their listener, and onChanged tells them apart
        // by view id.
        yearWheel.addChangingListener(this);

        monthWheel = (WheelView) findViewById(R.id.month_wv);
        monthWheel.setWheelBackground(R.drawable.transparent_drawable);
        monthWheel.setWheelForeground(R.drawable.timepickercenter);
        // "%02d" pads month and day labels, so March shows as "03" and the saved birthday reads
        // like "1985-03-07".
        monthAdapter = new NumericWheelAdapter(this,1,12,"%02d");
        monthAdapter.setWheelView(monthWheel);
        monthAdapter.setItemResource(R.layout.birthday_monthitem);
        monthAdapter.setItemTextResource(R.id.text_tv);
        monthAdapter.setItemUnitResource(R.id.unit_tv);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.addChangingListener(this);

        dayWheel = (WheelView) findViewById(R.id.day_wv);
        dayWheel.setWheelBackground(R.drawable.transparent_drawable);
        dayWheel.setWheelForeground(R.drawable.timepickercenter);
        // The day wheel offers 1 to 31 for every month; nothing here narrows the range by month.
        dayAdapter = new NumericWheelAdapter(this,1,31,"%02d");
        dayAdapter.setWheelView(dayWheel);
        dayAdapter.setItemResource(R.layout.birthday_dayitem);
        dayAdapter.setItemTextResource(R.id.text_tv);
        dayAdapter.setItemUnitResource(R.id.unit_tv);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addChangingListener(this);
        

        nickEt = (EditText) findViewById(R.id.nick_et);
        mailEt = (EditText) findViewById(R.id.mail_et);
        maleRb = (RadioButton) findViewById(R.id.male_rb);
        femaleRb = (RadioButton) findViewById(R.id.female_rb);
        maleRb.setOnClickListener(this);
        femaleRb.setOnClickListener(this);
        birthdayYearTv = (TextView) findViewById(R.id.birthdayyear_tv);
        birthdayMonthTv = (TextView) findViewById(R.id.birthdaymonth_tv);
        birthdayDayTv = (TextView) findViewById(R.id.birthdayday_tv);
        avatarImage = (CustomShapeImageView) findViewById(R.id.avatar_iv);
        avatarImage.setOnClickListener(this);

    }

    @Override
    public void onResume() {

        super.onResume();
        dirty = false;
        // Stored values are reloaded on every resume, so edits not yet saved with Next are
        // replaced when the screen comes back.
        loadProfile();

    }

    @Override
    protected String getPageName() {
        return "EditProfile_StepOneFragment";
    }

    private void loadProfile() {
        // The stored avatar is a grid position, which ResourceMapper turns into a drawable.
        avatarImage.setImageResource(ResourceMapper.avatarResource(UserProfile.getAvatar(this)));
        nickEt.setText(UserProfile.getNick(this));
        mailEt.setText(UserProfile.getMail(this));
        // A true gender value means male. Both buttons are set explicitly so that exactly one of
        // them is checked.
        if (UserProfile.getGender(this)) {
            maleRb.setChecked(true);
            femaleRb.setChecked(false);
        } else {
            maleRb.setChecked(false);
            femaleRb.setChecked(true);
        }
        String birthday = UserProfile.getBirthday(this);
        
        // An empty birthday leaves the wheels where they are. Otherwise the text must be
        // year-month-day: "1985-03-07" splits into 1985, 3 and 7 and sets indices 27, 2 and 6.
        // Fewer than three parts, or text that is not a number, throws.
        if (birthday.length()>0) {
        	String[] parts = birthday.split("-");
        	yearWheel.setCurrentItem(Integer.valueOf(parts[0])-minYear);
			monthWheel.setCurrentItem(Integer.valueOf(parts[1])-1);
			dayWheel.setCurrentItem(Integer.valueOf(parts[2])-1);
		}
        
        // Labels come from the wheels' current items, so they match the wheels even when no
        // birthday is stored.
        birthdayYearTv.setText(yearAdapter.getItemText(yearWheel.getCurrentItem())+getResources().getString(R.string.year));
        birthdayMonthTv.setText(monthAdapter.getItemText(monthWheel.getCurrentItem())+getResources().getString(R.string.month));
        birthdayDayTv.setText(dayAdapter.getItemText(dayWheel.getCurrentItem())+getResources().getString(R.string.day));
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.avatar_iv:
            // Opens the avatar grid at the bottom of the screen, unless the popup is missing or
            // already showing.
            if (null != avatarPopup && !avatarPopup.isShowing()) {
                avatarPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }

            break;
        case R.id.male_rb:
        	// After a click, the tapped button's state decides the other button, which is set to
        	// the opposite so the pair stays exclusive.
        	if (maleRb.isChecked()) {
				maleRb.setChecked(true);
				femaleRb.setChecked(false);
			}else {
				maleRb.setChecked(false);
				femaleRb.setChecked(true);
			}
        	
            break;
        case R.id.female_rb:
        	if (femaleRb.isChecked()) {
        		femaleRb.setChecked(true);
        		maleRb.setChecked(false);
			}else {
				femaleRb.setChecked(false);
        		maleRb.setChecked(true);
			}
            break;
        default:
            break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        switch (wheel.getId()) {
        case R.id.year_wv:
        	// newValue is a wheel index, and getItemText turns it into the shown text; month index
        	// 2 becomes "03".
        	birthdayYearTv.setText(yearAdapter.getItemText(newValue) + getResources().getString(R.string.year));
            break;
        case R.id.month_wv:
        	birthdayMonthTv.setText(monthAdapter.getItemText(newValue) + getResources().getString(R.string.month));
            break;
        case R.id.day_wv:
        	birthdayDayTv.setText(dayAdapter.getItemText(newValue) + getResources().getString(R.string.day));
            break;
        default:
            break;
        }
    }

    private void initAvatarPopup() {

        View contentView = View.inflate(this, R.layout.useravatar, null);
        GridView gridview = (GridView) contentView.findViewById(R.id.avatar_gv);
        AvatarAdapter avatarAdapter = new AvatarAdapter(this);
        gridview.setAdapter(avatarAdapter);
        gridview.setOnItemClickListener(this);

        // The constructor's last argument makes the popup focusable.
        avatarPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        avatarPopup.setFocusable(true);
        avatarPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        avatarPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.transparent_drawable));
        avatarPopup.update();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.avatar_gv:
            if (avatarPopup.isShowing()) {
                avatarPopup.dismiss();
            }
            
            // The chosen grid position is saved straight away, unlike the other fields, which wait
            // for Next.
            UserProfile.setAvatar(this, position);
            avatarImage.setImageResource(ResourceMapper.avatarResource(position));
            
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editprofile_one, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.edit_profile_next:
        	
        	// A nickname of more than six characters is rejected; exactly six is accepted. A valid
        	// nickname is saved even if the email check below then fails.
        	if (nickEt.getText().toString().length()>6) {
        		ToastUtil.show(this, R.string.nickname_error);
			}else {
				UserProfile.setNick(this, nickEt.getText().toString());
				if(ValidationUtil.isEmail(mailEt.getText().toString())){
					// The task is started and the screen finishes at once; nothing here waits for
					// the server's answer.
					new BindEmailTask(this, mailEt.getText().toString()).execute();
					UserProfile.setMail(this, mailEt.getText().toString());
					UserProfile.setGender(this, maleRb.isChecked());
					// The same year-month-day format that loadProfile splits, for example
					// "1985-03-07".
					UserProfile.setBirthday(this, yearAdapter.getItemText(yearWheel.getCurrentItem())+"-"+monthAdapter.getItemText(monthWheel.getCurrentItem())+"-"+dayAdapter.getItemText(dayWheel.getCurrentItem()));
					finish();
					MobclickAgent.onEvent(this, "editprofile_two");
					// Logs the analytics event, then hands off to BaseActivity.openPage with page
					// code 15.
					openPage(15);
				}else {
					ToastUtil.show(this, R.string.email_error);
				}
			}
        // The Next case has no break of its own. It falls into default, so every path reaches the
        // super call.
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    
    /**
     * Sends the email captured at creation, together with the stored user id, to the server in the
     * background and returns the server's response map.
     */
    private class BindEmailTask extends NetCheckTask<Void, Void, Map<String, Object>> {

        String email;
        Context context;

        public BindEmailTask(Context context, String email) {
            super(context);
            this.context = context;
            this.email = email;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            return bindEmail(params);
        }

        protected Map<String, Object> bindEmail(Void... params) {
            // If the task was cancelled before it ran, it returns null without building a request.
            if (isCancelled()) {
                return null;
            }
            BindEmailRequest req = new BindEmailRequest();
            req.email = email;
            // The user id is read from the profile when the task runs.
            req.userId = UserProfile.getUserId(context);
            return ServerApi.getInstance().bindEmail(req);
        }
    }
}
