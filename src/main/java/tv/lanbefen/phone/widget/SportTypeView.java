/*
 * Selectable sport-type tile made of an icon radio button and a title radio button that are always
 * checked together, sized to a third of the screen width. A tap on the icon reports this view to
 * the registered CheckedListener first, then checks the tile; a tap never unchecks it.
 */
package tv.lanbefen.phone.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import tv.lanbefen.phone.R;

public class SportTypeView extends LinearLayout implements View.OnClickListener {

    private RadioButton iconButton;

    private RadioButton titleButton;

    private CheckedListener listener;

    /**
     * Holds the value given to setId. getId returns it instead of the View's own id, so
     * findViewById does not locate this view by that value.
     */
    private int id;

    public SportTypeView(Context context) {
        super(context);
        initView(context);
    }

    public SportTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View parent = View.inflate(context, R.layout.sporttypeview, null);
        addView(parent);
        setGravity(Gravity.CENTER);
        WindowManager wm = ((WindowManager) (getContext().getSystemService(android.content.Context.WINDOW_SERVICE)));
        int width = wm.getDefaultDisplay().getWidth();
        // Width is one third of the display width in pixels, using integer division: 1080 gives
        // 360, and 1000 gives 333. Height wraps the content.
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(width / 3, LayoutParams.WRAP_CONTENT));
        iconButton = (RadioButton) parent.findViewById(R.id.modelicon_rb);
        titleButton = (RadioButton) parent.findViewById(R.id.modeltitle_rb);
        // Only the icon listens for clicks; taps on the title or the tile background do not reach
        // onClick.
        iconButton.setOnClickListener(this);
    }

    public void setIconDrawable(Drawable drawable) {
        iconButton.setButtonDrawable(drawable);
    }

    public void setTitle(String title) {
        titleButton.setText(title);
    }

    public void setChecked(boolean checked) {
        // Both buttons are set together so they never show different states.
        iconButton.setChecked(checked);
        titleButton.setChecked(checked);
    }

    public void setOnCheckedListener(CheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void onClick(View v) {
        // The listener is called before this tile checks itself, and it must be set before the
        // first tap.
        listener.checked(this);
        this.setChecked(true);
    }

    public interface CheckedListener {
        public void checked(View v);
    }

}
