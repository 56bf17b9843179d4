/*
 * Hosts HHUnitInfoImageFragment so the user can mark question points, and returns those points to
 * the caller. onCreate copies the room, room type, floor list, current floor, title, type, part id
 * and batch id from the intent into the fragment's arguments under the same keys, then places the
 * fragment in R.id.fragments. Tapping the OK text at the top right returns the fragment's points
 * under "ListPoints" with RESULT_OK. If a screen started from here returns RESULT_OK, this screen
 * closes without setting its own result.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.fragment.HHUnitInfoImageFragment;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomType;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 添加问题点
 */
public class HHAddQuestionPointActivity extends BaseFragmentActivity {

    private TextView topRightText;
    /**
     * Kept as a field so onClick can read the points the user marked.
     */
    private HHUnitInfoImageFragment unitFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_question_point);

        HHRoom room = (HHRoom) getIntent().getSerializableExtra(HHRoom.class.getName());
        HHRoomType roomType = (HHRoomType) getIntent().getSerializableExtra(HHRoomType.class.getName());
        ArrayList roomTypeFloorList = (ArrayList) getIntent().getSerializableExtra("roomTypeFloorList");
        // Missing int extras default to 0; missing string or serializable extras come through as
        // null and are passed on unchanged.
        int currRoomTypeFloor = getIntent().getIntExtra("currRoomTypeFloor", 0);
        String title = getIntent().getStringExtra("title");
        int type = getIntent().getIntExtra("type", 0);
        String partId = getIntent().getStringExtra("part_id");
        String piciId = getIntent().getStringExtra("piciId");


        // Keys match the intent's, so the fragment reads its arguments under the names the caller
        // used.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        bundle.putString("part_id", partId);
        bundle.putString("piciId", piciId);
        bundle.putSerializable(HHRoom.class.getName(), room);
        bundle.putSerializable(HHRoomType.class.getName(), roomType);
        bundle.putSerializable("roomTypeFloorList", roomTypeFloorList);
        bundle.putInt("currRoomTypeFloor", currRoomTypeFloor);

        unitFragment = new HHUnitInfoImageFragment();
        unitFragment.setArguments(bundle);

        ((TextView) findViewById(R.id.title)).setText(title);
        topRightText = (TextView) findViewById(R.id.right_text);
        topRightText.setText(R.string.ok);
        topRightText.setVisibility(View.VISIBLE);
        // Clicks go to onClick, which checks for R.id.right_text.
        topRightText.setOnClickListener(this);

        // replace leaves this fragment as the only one in the container.
        getTransaction().replace(R.id.fragments, unitFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // finish without setResult, so the caller receives the default RESULT_CANCELED rather
            // than a point list.
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.right_text) {
            Intent intent = new Intent();
            // The caller reads the points under "ListPoints"; the RESULT_OK set here tells it that
            // it has data to read.
            intent.putExtra("ListPoints", unitFragment.getListPoints());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
