// Stand-in for beehive's MultilevelSelectActivity: shows the items of extra "list" (a JSON array of
// {"name", "subList": [...]}) one level at a time, under extra "title"; tapping an item with a
// sub-list opens that level, tapping one without ends the selection with the items picked. Back
// goes up a level, or cancels at the top.
package com.alipay.mobile.beehive.compositeui.multilevel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MultilevelSelectActivity extends Activity {
    public static MultilevelSelectCallBack multilevelSelectCallBack;

    private final JSONArray picked = new JSONArray();
    private final List<JSONArray> levels = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        layout.addView(title);
        listView = new ListView(this);
        layout.addView(listView);
        setContentView(layout);
        String list = getIntent().getStringExtra("list");
        levels.add(list == null ? new JSONArray() : JSON.parseArray(list));
        show();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject item = levels.get(levels.size() - 1).getJSONObject(position);
            picked.add(item);
            JSONArray sub = item.getJSONArray("subList");
            if (sub != null && !sub.isEmpty()) {
                levels.add(sub);
                show();
            } else {
                finish(true);
            }
        });
    }

    private void show() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < levels.get(levels.size() - 1).size(); i++) {
            names.add(levels.get(levels.size() - 1).getJSONObject(i).getString("name"));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onBackPressed() {
        if (levels.size() > 1) {
            levels.remove(levels.size() - 1);
            picked.remove(picked.size() - 1);
            show();
        } else {
            finish(false);
        }
    }

    private void finish(boolean success) {
        MultilevelSelectCallBack callBack = multilevelSelectCallBack;
        multilevelSelectCallBack = null;
        if (callBack != null) {
            if (success) {
                callBack.onSuccess(picked);
            } else {
                callBack.onCancel();
            }
        }
        finish();
    }
}
