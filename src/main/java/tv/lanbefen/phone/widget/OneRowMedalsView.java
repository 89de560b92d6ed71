/*
 * Row widget showing a title and up to four medals. setMedals fills slot n from list item n-1,
 * picks each image from the medal's got flag and registers click handlers on the filled slots. A
 * click on a slot opens a ContentDialogFragment with that medal's name and condition text. The
 * dialog's ok button routes back to the same onClick, which dismisses the most recent dialog.
 * setActivity must be called before any slot is clicked, because the dialog is shown through that
 * activity's fragment manager.
 */
package tv.lanbefen.phone.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.lanbefen.netmodule.bean.Medal;
import tv.lanbefen.phone.R;
import tv.lanbefen.phone.ui.ContentDialogFragment;
import tv.lanbefen.utils.image.ImageLoaderUtil;

public class OneRowMedalsView extends LinearLayout implements View.OnClickListener{

	/**
	 * Supplies the fragment manager for the detail dialog; set through setActivity.
	 */
	private Activity activity;
	
	private TextView titleView;
	
	private ImageView icon1;
	private ImageView icon2;
	private ImageView icon3;
	private ImageView icon4;

	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	
	
	private LinearLayout medalLayout1;
	private LinearLayout medalLayout2;
	private LinearLayout medalLayout3;
	private LinearLayout medalLayout4;
	
	
	/**
	 * Medals currently shown. Slot clicks index into this list, so it must hold at least as many
	 * items as there are slots with listeners.
	 */
	private List<Medal> medals;
	
	/**
	 * This constructor inflates nothing and assigns no child views, so setTitle and setMedals
	 * depend on the one-argument constructor.
	 */
	public OneRowMedalsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OneRowMedalsView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view itself, so the ids looked up below are children of this layout.
		inflater.inflate(R.layout.one_row_medals, this);
		// Starts empty until setMedals replaces it.
		medals = new ArrayList<Medal>();
		titleView = (TextView) findViewById(R.id.medal_title);
		
		icon1 = (ImageView) findViewById(R.id.medal_img_1);
		icon2 = (ImageView) findViewById(R.id.medal_img_2);
		icon3 = (ImageView) findViewById(R.id.medal_img_3);
		icon4 = (ImageView) findViewById(R.id.medal_img_4);
		
		text1 = (TextView) findViewById(R.id.medal_text_1);
		text2 = (TextView) findViewById(R.id.medal_text_2);
		text3 = (TextView) findViewById(R.id.medal_text_3);
		text4 = (TextView) findViewById(R.id.medal_text_4);
		medalLayout1 = (LinearLayout) findViewById(R.id.medal_1);
		medalLayout2 = (LinearLayout) findViewById(R.id.medal_2);
		medalLayout3 = (LinearLayout) findViewById(R.id.medal_3);
		medalLayout4 = (LinearLayout) findViewById(R.id.medal_4);
	}
	
	@Override
	public void onClick(View v) {
		// Slot ids map to list indexes 0 to 3. The ok id comes from the dialog layout, whose
		// button shares this listener.
		switch(v.getId()){
		case R.id.ok:
			detailDialog.dismiss();
			break;
		case R.id.medal_1:
			showMedalDetail(medals.get(0).medalName, medals.get(0).conditionDesc);
			break;
		case R.id.medal_2:
			showMedalDetail(medals.get(1).medalName, medals.get(1).conditionDesc);
			break;
		case R.id.medal_3:
			showMedalDetail(medals.get(2).medalName, medals.get(2).conditionDesc);
			break;
		case R.id.medal_4:
			showMedalDetail(medals.get(3).medalName, medals.get(3).conditionDesc);
			break;
		}
	}
	
	/**
	 * Most recent dialog opened by showMedalDetail; the ok case dismisses this one.
	 */
	private  ContentDialogFragment detailDialog;
	/**
	 * 显示详细信息
	 * @param title 勋章名称
	 * @param detail 勋章获得条件
	 */
	private ContentDialogFragment showMedalDetail(String title,String detail){
		// Builds a fresh content view on each call, fills in the title and condition, and wires ok
		// back to this view's onClick. The view is then handed to a new ContentDialogFragment,
		// which is shown with an empty tag.
		View v = View.inflate(getContext(),
				R.layout.medal_detail, null);
		TextView _title = (TextView) v.findViewById(R.id.title);
		TextView _detail = (TextView) v.findViewById(R.id.detail);
		TextView ok = (TextView) v.findViewById(R.id.ok);
		_title.setText(title);
		_detail.setText(detail);
		ok.setOnClickListener(this);
		detailDialog = new ContentDialogFragment(v);
		detailDialog.show(activity.getFragmentManager(),"");
		return detailDialog;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setTitle(String title){
		titleView.setText(title);
	}
	
	/**
	 * 设置勋章情况
	 * @param medals
	 */
	public void setMedals(List<Medal> medals){
		// The list is kept by reference, so later slot clicks read whatever it holds at that time.
		// A null list is stored but leaves every slot unchanged.
		this.medals = medals;
		if (medals != null) {
			String medal_bg_1_url = null;
			String medal_bg_2_url = null;
			String medal_bg_3_url = null;
			String medal_bg_4_url = null;
			// Only sizes 1 to 4 fill slots. An empty list or more than four items changes nothing
			// on screen, and slots beyond the list size keep whatever they showed before.
			if (medals.size() == 4) {
				medalLayout1.setOnClickListener(this);
				medalLayout2.setOnClickListener(this);
				medalLayout3.setOnClickListener(this);
				medalLayout4.setOnClickListener(this);
				
				text1.setText(medals.get(0).medalName);
				text2.setText(medals.get(1).medalName);
				text3.setText(medals.get(2).medalName);
				text4.setText(medals.get(3).medalName);
				
				// A got value of 0 selects the normal picture and 1 the earned picture. Any other
				// value leaves the URL null, and null is passed to the loader. For example, a
				// medal with got 1 shows its gotPicUrl.
				if (medals.get(0).got == 0) {
					medal_bg_1_url = medals.get(0).normalPicUrl;
				} else if (medals.get(0).got == 1) {
					medal_bg_1_url = medals.get(0).gotPicUrl;
				}

				if (medals.get(1).got == 0) {
					medal_bg_2_url = medals.get(1).normalPicUrl;
				} else if (medals.get(1).got == 1) {
					medal_bg_2_url = medals.get(1).gotPicUrl;
				}

				if (medals.get(2).got == 0) {
					medal_bg_3_url = medals.get(2).normalPicUrl;
				} else if (medals.get(2).got == 1) {
					medal_bg_3_url = medals.get(2).gotPicUrl;
				}

				if (medals.get(3).got == 0) {
					medal_bg_4_url = medals.get(3).normalPicUrl;
				} else if (medals.get(3).got == 1) {
					medal_bg_4_url = medals.get(3).gotPicUrl;
				}
				// Every image loads through the shared ImageLoader with the app's common display
				// options.
				ImageLoader.getInstance()
						.displayImage(medal_bg_1_url, icon1,
								ImageLoaderUtil.getInstance().getOptions());
				ImageLoader.getInstance()
						.displayImage(medal_bg_2_url, icon2,
								ImageLoaderUtil.getInstance().getOptions());
				ImageLoader.getInstance()
						.displayImage(medal_bg_3_url, icon3,
								ImageLoaderUtil.getInstance().getOptions());
				ImageLoader.getInstance()
						.displayImage(medal_bg_4_url, icon4,
								ImageLoaderUtil.getInstance().getOptions());
			} else if (medals.size() == 3) {
				// Three medals fill slots 1 to 3 in the same way; slot 4 is left untouched.
				medalLayout1.setOnClickListener(this);
				medalLayout2.setOnClickListener(this);
				medalLayout3.setOnClickListener(this);
				text1.setText(medals.get(0).medalName);
				text2.setText(medals.get(1).medalName);
				text3.setText(medals.get(2).medalName);
				if (medals.get(0).got == 0) {
					medal_bg_1_url = medals.get(0).normalPicUrl;
				} else if (medals.get(0).got == 1) {
					medal_bg_1_url = medals.get(0).gotPicUrl;
				}

				if (medals.get(1).got == 0) {
					medal_bg_2_url = medals.get(1).normalPicUrl;
				} else if (medals.get(1).got == 1) {
					medal_bg_2_url = medals.get(1).gotPicUrl;
				}

				if (medals.get(2).got == 0) {
					medal_bg_3_url = medals.get(2).normalPicUrl;
				} else if (medals.get(2).got == 1) {
					medal_bg_3_url = medals.get(2).gotPicUrl;
				}

				ImageLoader.getInstance()
						.displayImage(medal_bg_1_url, icon1,
								ImageLoaderUtil.getInstance().getOptions());
				ImageLoader.getInstance()
						.displayImage(medal_bg_2_url, icon2,
								ImageLoaderUtil.getInstance().getOptions());
				ImageLoader.getInstance()
						.displayImage(medal_bg_3_url, icon3,
								ImageLoaderUtil.getInstance().getOptions());
				
			} else if (medals.size() == 2) {
				// Two medals fill slots 1 and 2 only.
				medalLayout1.setOnClickListener(this);
				medalLayout2.setOnClickListener(this);
				text1.setText(medals.get(0).medalName);
				text2.setText(medals.get(1).medalName);
				if (medals.get(0).got == 0) {
					medal_bg_1_url = medals.get(0).normalPicUrl;
				} else if (medals.get(0).got == 1) {
					medal_bg_1_url = medals.get(0).gotPicUrl;
				}

				if (medals.get(1).got == 0) {
					medal_bg_2_url = medals.get(1).normalPicUrl;
				} else if (medals.get(1).got == 1) {
					medal_bg_2_url = medals.get(1).gotPicUrl;
				}
				ImageLoader.getInstance()
						.displayImage(medal_bg_1_url, icon1,
								ImageLoaderUtil.getInstance().getOptions());
				ImageLoader.getInstance()
						.displayImage(medal_bg_2_url, icon2,
								ImageLoaderUtil.getInstance().getOptions());
			} else if (medals.size() == 1) {
				// One medal fills slot 1 only.
				medalLayout1.setOnClickListener(this);
				text1.setText(medals.get(0).medalName);
				if (medals.get(0).got == 0) {
					medal_bg_1_url = medals.get(0).normalPicUrl;
				} else if (medals.get(0).got == 1) {
					medal_bg_1_url = medals.get(0).gotPicUrl;
				}
				ImageLoader.getInstance()
						.displayImage(medal_bg_1_url, icon1,
								ImageLoaderUtil.getInstance().getOptions());
			}
		}
	}

}
