/*
 * Shows a title-less list of strings and, on a tap, passes the position and text to the listener
 * and then dismisses itself; the caller must call show().
 */
package com.fenrania.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrania.mdlib.R;

/**
 * 单选列表对话框, 点击一项后回调并关闭 (布局 sasinglechoicedialog)
 */
public class SASingleChoiceDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position, String item);
    }

    public SASingleChoiceDialog(Context context, final String[] items, final OnItemClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout's root must be a ListView because it is cast directly.
        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.sasinglechoicedialog, null);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listener must be non-null because it is called without a check; position indexes
                // items directly because the adapter keeps their order.
                listener.onItemClick(position, items[position]);
                dismiss();
            }
        });
        setContentView(listView);
    }
}
