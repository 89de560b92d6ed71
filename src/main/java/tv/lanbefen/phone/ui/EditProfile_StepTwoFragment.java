/*
 * Second step of editing the profile. A vertical ruler sets the height and a horizontal ruler sets
 * the weight; each change is stored in a field and shown in a text view. On resume, the stored
 * height and weight load into the rulers, with 170 and 50 used when a value is 0, and the body
 * picture is chosen by gender. Done saves both values. If the user id is positive, Done also
 * starts RoleUpdateTask, which sends the whole profile to the server. The task shows a toast on
 * success, and on failure sends a message to baseHandler.
 */
package tv.lanbefen.phone.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import tv.lanbefen.netmodule.ServerApi;
import tv.lanbefen.netmodule.bean.RoleUpdateRequest;
import tv.lanbefen.netmodule.bean.RoleUpdateResult;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.phone.user.ResourceMapper;
import tv.lanbefen.phone.user.UserProfile;
import tv.lanbefen.utils.toast.ToastUtil;
import tv.lanbefen.widget.ruler.HorizontalRuler;
import tv.lanbefen.widget.ruler.VerticalRuler;

public class EditProfile_StepTwoFragment extends BaseActivity{
	
	/**
	 * Set only by getInstance. The system-launched activity never assigns it.
	 */
	private static EditProfile_StepTwoFragment instance = null;
	
	/**
	 * These hold the latest ruler values; Done writes them to the profile. initViews replaces the
	 * starting 0 with each ruler's own value.
	 */
	private int height = 0;
	private int weight = 0;
	
	private TextView heightShowTv;
	private TextView weightShowTv;
	
	private VerticalRuler heightRuler;
	private HorizontalRuler weightRuler;
	
	private ImageView bodyImage;
	
	private boolean needsRefresh = false;
	
	public static EditProfile_StepTwoFragment getInstance(){
		
		if (instance == null) {
			instance = new EditProfile_StepTwoFragment();
		}
		
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.editprofile_steptwo);
		initViews();
	}
	
	
	private void initViews(){
		
		getSupportActionBar().setTitle(R.string.editprofile);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		heightShowTv = (TextView) findViewById(R.id.heightshow_tv);
		weightShowTv = (TextView) findViewById(R.id.weightshow_tv);
		
		weightRuler = (HorizontalRuler) findViewById(R.id.weight_hr);
		bodyImage = (ImageView) findViewById(R.id.userbody_iv);
		
		// Keeps the weight field and its label in step with the ruler.
		weightRuler.setOnValueChangedListener(new HorizontalRuler.OnValueChangedListener() {
			
			@Override
			public void onValueChanged(int value) {
				weight = value;
				weightShowTv.setText(String.valueOf(value));
			}
		});
		
		heightRuler = (VerticalRuler) findViewById(R.id.height_vr);
		heightRuler.setOnValueChangedListener(new VerticalRuler.OnValueChangedListener() {
			
			@Override
			public void onValueChanged(int value) {
				
				
				height = value;
				heightShowTv.setText(String.valueOf(value));
				
			}
		});
		
//		需要获取默认值
		weight = weightRuler.getValue() ;
		height = heightRuler.getValue();
		heightShowTv.setText(String.valueOf(height));
		weightShowTv.setText(String.valueOf(weight));
	}
	
	@Override
	public void onResume() {
	    super.onResume();
        needsRefresh = false;
        loadProfile();
	}
	
	@Override
    protected String getPageName() {
        return "EditProfile_StepTwoFragment";
    }

    private void loadProfile() {
        int gweight = UserProfile.getWeight(this);
        int gheight = UserProfile.getHeight(this);

        // A stored 0 counts as unset and gets the default shown.
        if (gweight == 0) {
            gweight = 50;
        }
        if (gheight == 0) {
            gheight = 170;
        }

        // The height and weight fields change here only if setValue notifies the listeners. If it
        // does not, Done saves the values read in initViews or from later drags.
        heightRuler.setValue(gheight);
		weightRuler.setValue(gweight);
		heightShowTv.setText(String.valueOf(gheight));
		weightShowTv.setText(String.valueOf(gweight));
        boolean male = UserProfile.getGender(this);
        // The body picture follows the stored gender, with true meaning male.
        bodyImage.setBackgroundResource(ResourceMapper.bodyIconResource(male));
    }
    
    /**
     * Age is the year difference only; month and day are ignored, so a 1990 birthday gives the
     * current year minus 1990. With no birthday set (shorter than four characters) the age is 0
     * and nothing is stored. Otherwise the result is also stored in the profile.
     */
    private int calculateAge(){
        
        Time time = new Time();
        time.setToNow();
        String birthday = UserProfile.getBirthday(this);
        if (birthday.length() < 4) {
            return 0;
        }
        String year = birthday.substring(0, 4);
        
        int age = time.year - Integer.valueOf(year);
        UserProfile.setAge(this, age);
        return age;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.editprofile_two, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.edit_profile_done:
			
			// Saved before the task starts, because updateRole reads height and weight back from
			// the profile.
			UserProfile.setWeight(this, weight);
			UserProfile.setHeight(this, height);
			// A user id of zero or less skips the server; the values stay saved locally only.
			if (UserProfile.getUserId(this)>0) {
				new RoleUpdateTask(this).execute();
			}
			// The screen finishes at once, while the task keeps running and reports through
			// handleResult.
			this.finish();
			break;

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
	 * Builds a role update from the stored profile, sends it off the main thread, and handles the
	 * reply once it comes back.
	 */
	private class RoleUpdateTask extends NetCheckTask<Void, Void, Map<String, Object>> {

        public RoleUpdateTask( Context context) {
            super(context);
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            return updateRole(params);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // handleResult calls NetCheckTask's own onPostExecute first, so the base class's
            // post-handling still runs.
            handleResult(result);
        }

        protected Map<String, Object> updateRole(Void... params) {
            if (isCancelled()) {
                return null;
            }
            RoleUpdateRequest req = new RoleUpdateRequest();
            req.userId = UserProfile.getUserId(EditProfile_StepTwoFragment.this);
            req.headId = UserProfile.getAvatar(EditProfile_StepTwoFragment.this);
            req.characterId = UserProfile.getCharacterId(EditProfile_StepTwoFragment.this);
            req.characterName = UserProfile.getNick(EditProfile_StepTwoFragment.this);
            req.name = UserProfile.getNick(EditProfile_StepTwoFragment.this);
            // calculateAge also stores the age in the profile, here on the background thread.
            req.age = calculateAge();
            req.height = UserProfile.getHeight(EditProfile_StepTwoFragment.this);
            req.weight = UserProfile.getWeight(EditProfile_StepTwoFragment.this);
            req.birthday = UserProfile.getBirthday(EditProfile_StepTwoFragment.this);
            // sex is 1 for male and 0 for female.
            if (UserProfile.getGender(EditProfile_StepTwoFragment.this)) {
                req.sex = 1;
            } else {
                req.sex = 0;
            }
            return ServerApi.getInstance().updateRole(req);
        }

        protected void handleResult(Map<String, Object> responseMap) {
            super.onPostExecute(responseMap);
            // A null map or a missing "response" entry ends silently. errno 0 shows success; any
            // other errno posts update_data_fail as msg.what to baseHandler.
            if (responseMap != null) {
                // The "response" entry is expected to be a RoleUpdateResult; an object of another
                // type would fail this cast.
                RoleUpdateResult rsp = (RoleUpdateResult) responseMap.get("response");
                if (rsp != null) {
                    if (rsp.errno == 0) {
                        ToastUtil.show(EditProfile_StepTwoFragment.this, R.string.update_data_success);
                        EditProfile_StepTwoFragment.this.finish();
                    } else {
                        Message msg = new Message();
                        msg.what = R.string.update_data_fail;
                        // The failure text id goes to BaseActivity's handler as msg.what instead
                        // of being shown directly.
                        baseHandler.sendMessage(msg);
                    }
                }
            }
        }

    }
	
}
