/*
 * Shows the current play list as a pick list and hands the chosen index back to the activity that
 * started it. launch passes a starting index under "position" and starts this screen for a result
 * with request code 100. onCreate binds the views, fills the list from the shared ListTrans items,
 * scrolls to that index and then wires the listeners. A tapped row returns RESULT_OK with the row
 * index in "position"; the back button returns RESULT_CANCELED.
 */
package com.sytaro.wx.ui.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.base.BaseListAdapter;
import app.track.adapter.TrackListAdapter;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.vos.ListTrans;

import java.util.List;

public class PlayingListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public TextView titleView;

    public ImageView backButton;

    public ListView playingList;

    public List<ResourceProto.Realtimeinfo> items;

    public int position;

    public static void launch(BaseActivity context, int position) {
        Intent intent = new Intent(context, PlayingListActivity.class);
        intent.putExtra("position", position);

        context.startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playing_list);

        // onReset must run first, because onPostLoad and onPreLoad both dereference the view
        // fields it assigns.
        onReset();
        onPostLoad();
        onPreLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = getIntent();
        // Reuses the launching intent, so the returned "position" replaces the value passed in;
        // the value is the clicked row's index, not the field.
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();

        backButton.setOnClickListener(this);
        playingList.setOnItemClickListener(this);
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();

        items = ListTrans.getInstance().getItems();
        position =  getIntent().getIntExtra("position", 0);

        titleView.setText(getString(R.string.playback_list_title_name));

        BaseListAdapter adapter = new TrackListAdapter(this);
        adapter.setItems(items);

        playingList.setAdapter(adapter);

        // keep the selection inside the list
        if (position > items.size() - 1) {
            // For example, 5 items and a requested index of 7 give 4, while an empty list gives
            // -1.
            position = items.size() - 1;
        }

        playingList.setSelection(position);
    }


    @Override
    public void onReset() {
        super.onReset();

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        playingList = findViewById(R.id.lvPlayingList);
    }
}
