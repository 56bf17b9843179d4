/*
 * Hosts UnitInfoImageFragment for adding question points, copying the launching intent's room,
 * room type, floor list, floor index, title, type and ids into the fragment's arguments. Pressing
 * the top-right OK text returns the fragment's points to the caller. A RESULT_OK from any activity
 * started here also closes this screen.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.fragment.UnitInfoImageFragment;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomType;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

public class AddQuestionPointActivity extends BaseFragmentActivity {

    private UnitInfoImageFragment unitFragment;
    private TextView topRightText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_question_point);

        Room room = (Room) this.getIntent().getSerializableExtra(Room.class.getName());
        RoomType roomType = (RoomType) this.getIntent().getSerializableExtra(RoomType.class.getName());
        ArrayList roomTypeFloorList = (ArrayList) this.getIntent().getSerializableExtra("roomTypeFloorList");
        // Defaults to 0 when the caller sends no floor index.
        int currRoomTypeFloor = this.getIntent().getIntExtra("currRoomTypeFloor", 0);

        String title = this.getIntent().getStringExtra("title");
        int type = this.getIntent().getIntExtra("type", 0);
        // The local names differ from the keys, but the bundle below reuses the intent's keys, so
        // the values pass through unchanged.
        String project_id = this.getIntent().getStringExtra("part_id");
        String floor_id = this.getIntent().getStringExtra("piciId");

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        bundle.putString("part_id", project_id);
        bundle.putString("piciId", floor_id);
        bundle.putSerializable(Room.class.getName(), room);
        bundle.putSerializable(RoomType.class.getName(), roomType);
        bundle.putSerializable("roomTypeFloorList", roomTypeFloorList);
        bundle.putInt("currRoomTypeFloor", currRoomTypeFloor);

        unitFragment = new UnitInfoImageFragment();
        // Arguments are attached before the transaction at the end of onCreate adds the fragment.
        unitFragment.setArguments(bundle);


        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        topRightText = (TextView) findViewById(R.id.right_text);
        topRightText.setText(R.string.ok);
        topRightText.setVisibility(View.VISIBLE);
        // Clicks go to this activity's onClick, which first lets the base class handle its own
        // views.
        topRightText.setOnClickListener(this);

        // replace removes any fragment already in the container before adding this one.
        getTransaction().replace(R.id.fragments, unitFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode is ignored, so a RESULT_OK from any started activity finishes this one
        // without setting a result of its own.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_text:
                Intent intent = new Intent();
                // Hands the points collected in the fragment back to the caller under
                // "ListPoints".
                intent.putExtra("ListPoints", unitFragment.getListPoints());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}
