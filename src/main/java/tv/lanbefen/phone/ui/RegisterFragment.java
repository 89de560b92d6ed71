/*
 * Registration screen, an Activity despite its name: it checks the account and password inputs in
 * order and reports the first problem through the inherited baseHandler, using a string resource
 * id as the message code. When all checks pass, it sends a create-user request on a background
 * NetCheckTask, then on the main thread either stores the returned user id and opens page 14 or
 * shows the failure message.
 */
package tv.lanbefen.phone.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import tv.lanbefen.netmodule.ServerApi;
import tv.lanbefen.netmodule.bean.UserCreateRequest;
import tv.lanbefen.netmodule.bean.UserCreateResult;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.phone.base.NetCheckTask;
import tv.lanbefen.phone.user.UserProfile;

public class RegisterFragment extends BaseActivity implements View.OnClickListener {

	private EditText accountInput, passwordInput, confirmInput;
	private static RegisterFragment instance;

	/**
	 * Creates one instance with the constructor on the first call and returns the cached one on
	 * later calls.
	 */
	public static RegisterFragment getInstance() {

		if (RegisterFragment.instance == null) {

			RegisterFragment.instance = new RegisterFragment();
		}
		return RegisterFragment.instance;
	}
	
	@Override
	protected String getPageName() {

		return "RegisterFragment";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View layout = View.inflate(this, R.layout.register, null);

		setContentView(layout);
		initView(layout);
	}

	private void initView(View layout) {

		TextView titleBarView = (TextView) layout.findViewById(R.id.title_bar_name);
		titleBarView.setText(R.string.register_title);
		accountInput = (EditText) layout.findViewById(R.id.account);
		passwordInput = (EditText) layout.findViewById(R.id.password);
		confirmInput = (EditText) layout.findViewById(R.id.confirm_password);

		Button registerButton = (Button) layout.findViewById(R.id.register);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.register:

				Message msg = new Message();
				// Checks run in order and only the first failure is reported: account "a",
				// password "x" and an empty confirmation show empty_password, the same message as
				// an empty password.
				if (accountInput.getText().toString().length() <= 0) {

					msg.what = R.string.empty_account;
					baseHandler.sendMessage(msg);
				} else if (passwordInput.getText().toString().length() <= 0) {

					msg.what = R.string.empty_password;
					baseHandler.sendMessage(msg);
				} else if (confirmInput.getText().toString().length() <= 0) {

					msg.what = R.string.empty_password;
					baseHandler.sendMessage(msg);
				}
				// 密码不一致
				else if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {

					msg.what = R.string.different_password;
					baseHandler.sendMessage(msg);
				}
				else {
					// context is the inherited field, and the request carries the raw input text
					// with no trimming.
					UserCreateRequest request = new UserCreateRequest();
					request.username = accountInput.getText().toString();
					request.password = passwordInput.getText().toString();
					new RegisterTask(context, request).execute(new Void[0]);
				}
				break;

			default:
				break;
		}
	}

	private class RegisterTask extends NetCheckTask<Void, Void, Map<String, Object>> {

		private Context context;
		private UserCreateRequest request;

		public RegisterTask(Context context, UserCreateRequest request) {

			super(context);
			this.context = context;
			this.request = request;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {

			// A cancelled task returns null, which onRegisterResult ignores.
			if (isCancelled())
				return null;

			// 启动注册动作并获取结果数据
			return ServerApi.getInstance().createUser(request);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {

			onRegisterResult(result);
		}

		protected void onRegisterResult(Map<String, Object> result) {

			Message msg;
			// A null result shows no message at all.
			if (result != null) {

				// The reply object is read from the "response" key of the result map.
				UserCreateResult response = (UserCreateResult) result.get("response");
				// An errno of 0 means success. The success message shows, the user id is stored and
				// the screen switches to page 14.
				if (response != null && response.errno == 0) {

					msg = new Message();
					msg.what = R.string.register_success;
					baseHandler.sendMessage(msg);
					// 注册成功设定UserID
					if (response != null) {

						UserProfile.setUserId(RegisterFragment.this, response.userId);
					}

					// 注册成功后切换页面
					openPage(14);

				} else {

					// No answer or a non-zero errno shows the register-failed message.
					msg = new Message();
					msg.what = R.string.register_fail;
					baseHandler.sendMessage(msg);
				}
			}
		}
	}
}
