/*
 * Shows a caller-built view inside a dialog. The constructor keeps the view and an optional
 * background resource, onCreateDialog inflates a shared root layout, applies that background and
 * puts the view into its inner container, and onCreate dismisses any instance that has no view.
 */
package tv.lanbefen.phone.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import tv.lanbefen.phone.R;

public class ContentDialogFragment extends DialogFragment {

	private View contentView;
	/**
	 * Zero means the root layout keeps its own background; any other value is applied to the
	 * base_ll view.
	 */
	private int backgroundRes = 0;

	/**
	 * The framework recreates a shown dialog through this constructor, without its content view.
	 */
	public ContentDialogFragment() {
		super();
	}

	public ContentDialogFragment(View contentView) {
		super();
		this.contentView = contentView;
	}

	public ContentDialogFragment(View contentView, int resId) {
		super();
		this.contentView = contentView;
		this.backgroundRes = resId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated dialog has lost its content and its caller's listeners, so it closes.
		if (contentView == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.myDialogTheme);
		View root = View.inflate(getActivity(),
				R.layout.base_dialog_root_gym, null);
		if (backgroundRes != 0) {
			root.findViewById(R.id.base_ll).setBackgroundResource(
					backgroundRes);
		}

		LinearLayout contentRoot = (LinearLayout) root
				.findViewById(R.id.dialog_root_ll);
		// The container is cleared first so the caller's view becomes its only child.
		contentRoot.removeAllViews();
		contentRoot.addView(contentView);
		dialog.setContentView(root);
		return dialog;
	}
}
