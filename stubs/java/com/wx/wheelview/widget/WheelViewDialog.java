// Stand-in for the wheel picker dialog com.wx.wheelview.widget.WheelViewDialog, which no registry
// here serves: a small dialog with a title, a list of items showing a set number of rows, one
// item preselected, and a button that hands the chosen position and item to the listener.
package com.wx.wheelview.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class WheelViewDialog {

    public interface OnDialogItemClickListener {
        void onItemClick(int position, String item);
    }

    private static final int ROW_HEIGHT_DP = 48;

    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final ListView listView;
    private final Button button;

    private String[] items;
    private int selection;
    private OnDialogItemClickListener listener;

    public WheelViewDialog(Context context) {
        this.context = context;

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = dp(12);
        titleView.setPadding(padding, padding, padding, padding);

        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The choice here changes only when a row of this plain list is tapped, whereas the
        // library's dialog shows a scrolling wheel and its button reports whichever item sits at
        // the wheel's centre.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selection = position;
            }
        });

        button = new Button(context);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onItemClick(selection, items[selection]);
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
    }

    public WheelViewDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public WheelViewDialog setItems(String[] items) {
        this.items = items;
        listView.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, items));
        return this;
    }

    public WheelViewDialog setButtonText(String text) {
        button.setText(text);
        return this;
    }

    /**
     * The colour of the title and the button text.
     */
    public WheelViewDialog setDialogStyle(int color) {
        titleView.setTextColor(color);
        button.setTextColor(color);
        return this;
    }

    /**
     * How many rows the list shows at once.
     */
    public WheelViewDialog setCount(int count) {
        listView.getLayoutParams().height = dp(ROW_HEIGHT_DP) * count;
        listView.requestLayout();
        return this;
    }

    public WheelViewDialog setSelection(int position) {
        selection = position;
        listView.setItemChecked(position, true);
        listView.setSelection(position);
        return this;
    }

    public WheelViewDialog setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public WheelViewDialog show() {
        dialog.show();
        return this;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
