// Stand-in for trinea's android-common DropDownListView (not served): a footer button asks for
// more and shows a loading state until onBottomComplete(). It has no drop-down state.
package cn.trinea.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class DropDownListView extends ListView {
    private final Button footer;
    private OnClickListener onBottomListener;

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new Button(context);
        footer.setText("More");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                footer.setText("Loading…");
                footer.setEnabled(false);
                onBottomListener.onClick(v);
            }
        });
        addFooterView(footer, null, false);
    }

    public void setOnBottomListener(OnClickListener onBottomListener) {
        this.onBottomListener = onBottomListener;
    }

    public void onBottomComplete() {
        footer.setText("More");
        footer.setEnabled(true);
    }

    /**
     * This does nothing here, while trinea's DropDownListView resets its pull-down header state.
     */
    public void onDropDownComplete() {
    }
}
