package tv.lanbefen.phone.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import tv.lanbefen.netmodule.bean.Medal;
import tv.lanbefen.phone.R;

/**
 * A category of five to eight medals: two OneRowMedalsView rows, the first with the title and
 * medals 1-4, the second untitled with the rest.
 */
public class TwoRowMedalsView extends LinearLayout {

	private final OneRowMedalsView firstRow;
	private final OneRowMedalsView secondRow;

	public TwoRowMedalsView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		firstRow = new OneRowMedalsView(context);
		secondRow = new OneRowMedalsView(context);
		secondRow.findViewById(R.id.medal_title).setVisibility(View.GONE);
		addView(firstRow);
		addView(secondRow);
	}

	public void setActivity(Activity activity) {
		firstRow.setActivity(activity);
		secondRow.setActivity(activity);
	}

	public void setTitle(String title) {
		firstRow.setTitle(title);
	}

	/**
	 * More than eight medals leave the second row empty, as OneRowMedalsView fills no slots for
	 * more than four.
	 */
	public void setMedals(List<Medal> medals) {
		firstRow.setMedals(medals.subList(0, 4));
		secondRow.setMedals(medals.subList(4, medals.size()));
	}
}
