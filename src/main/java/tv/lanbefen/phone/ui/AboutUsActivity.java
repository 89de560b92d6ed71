/*
 * Shows the about screen. It fills a text view with the localized version label followed by the
 * app's version name, and turns on up navigation in the action bar.
 */
package tv.lanbefen.phone.ui;

import android.os.Bundle;
import android.widget.TextView;

import tv.lanbefen.phone.R;
import tv.lanbefen.phone.base.BaseActivity;
import tv.lanbefen.utils.version.VersionUtil;

public class AboutUsActivity extends BaseActivity{

	@Override
    protected String getPageName() {
        return "AboutUsActivity";
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aboutuslayout);
		TextView versionTv = (TextView) findViewById(R.id.appversion_tv);
		String version = VersionUtil.getVersionName(this);
		// The label and the version name are joined with no separator added here.
		versionTv.setText(getResources().getString(R.string.version)+version);
		getSupportActionBar().setTitle(R.string.about);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
