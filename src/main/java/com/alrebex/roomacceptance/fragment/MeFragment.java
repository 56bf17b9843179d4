/*
 * Builds the personal tab: it shows the user's name, sends taps on its items to separate
 * activities, and shows the analysis item only when the resource permission grants "Btn_0001". The
 * permission string is first read from the value cached in SpMgr under "ResourcePermission", so
 * the item is shown or hidden at once. It is then fetched for the current user, and a successful
 * response replaces the cache and applies the visibility again. onCreateView must call initView
 * before loadData, because showAnalysis uses tvAnalysis.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.mgr.HttpMeMgr;
import com.alrebex.roomacceptance.mgr.ResourcePermissionMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.ui.AboutUsActivity;
import com.alrebex.roomacceptance.ui.CheckGuidActivity;
import com.alrebex.roomacceptance.ui.FeedbackActivity;
import com.alrebex.roomacceptance.ui.HHTheRoomDataStatisticsActivity;
import com.alrebex.roomacceptance.ui.PPTheRoomDataStatisticsActivity;
import com.alrebex.roomacceptance.ui.PersonalMsgActivity;
import com.alrebex.roomacceptance.ui.QuestionAnalysisActivity;
import com.alrebex.roomacceptance.ui.RoomImageActivity;
import com.alrebex.roomacceptance.ui.SysSettingActivity;
import com.alrebex.roomacceptance.ui.TheRoomDataStatisticsActivity;
import com.alrebex.roomacceptance.util.ToolUI;

import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {

    /**
     * Only the items that initView labels or reads are held as fields; the two other log entries
     * get their listener straight from the view.
     */
    private TextView tvName, tvCheckGuid, tvSysStyle, tvfeedback, tvAnalysis, tvCheckLog;
    private TextView tvAboutUs;
    private TextView tvTest;

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent, so layout parameters set on the root element of fragment_me
        // are not applied.
        view = inflater.inflate(R.layout.fragment_me, null);

        initView();
        loadData();

        return view;
    }

    private void initView() {
        tvName = view.findViewById(R.id.name);
        // The name is read once, when the view is built.
        tvName.setText(UserMgr.getUserName(getActivity()));
        tvCheckGuid = view.findViewById(R.id.check_guid);
        tvSysStyle = view.findViewById(R.id.sys_style);
        tvfeedback = view.findViewById(R.id.feedback);
        tvAnalysis = view.findViewById(R.id.analysis);
        tvCheckLog = view.findViewById(R.id.checklog);
        tvAboutUs = view.findViewById(R.id.about_us);
        tvTest = view.findViewById(R.id.test);


        tvName.setOnClickListener(this);
        tvCheckGuid.setOnClickListener(this);
        tvSysStyle.setOnClickListener(this);
        tvfeedback.setOnClickListener(this);
        tvAnalysis.setOnClickListener(this);
        tvCheckLog.setOnClickListener(this);
        view.findViewById(R.id.checklog_delivery).setOnClickListener(this);
        view.findViewById(R.id.checklog_public).setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        tvTest.setOnClickListener(this);
    }

    private void loadData() {
        //显示分析
        String permission = (String) SpMgr.get("ResourcePermission", "");
        // With no cached value, or no "Btn_0001" entry in it, the false default hides the analysis
        // item until the server answers.
        boolean isShow = ResourcePermissionMgr.getPermission(permission, "Btn_0001", false);
        showAnalysis(isShow);

        //检查分析权限
        HttpMeMgr.getResourcePermission(UserMgr.getUserId(ToolUI.getContext()), new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(String jsonStr, Object object) {
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    // A response without a "data" field gives an empty string, which is cached and
                    // checked with the same false default.
                    String permission = jo.optString("data", "");
                    // Cached before it is applied, so the next loadData starts from this value.
                    SpMgr.put("ResourcePermission", permission);
                    boolean isShow = ResourcePermissionMgr.getPermission(permission, "Btn_0001", false);
                    showAnalysis(isShow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorStr, int code, String data) {

            }
        });
    }

    private void showAnalysis(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden item takes no space in the layout.
        tvAnalysis.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View view) {
        // Each listed id opens one activity with no extras; clicks from any other view are
        // ignored.
        switch (view.getId()) {
            case R.id.name:
                getActivity().startActivity(new Intent(getActivity(), PersonalMsgActivity.class));
                break;
            case R.id.check_guid:
                getActivity().startActivity(new Intent(getActivity(), CheckGuidActivity.class));
                break;
            case R.id.sys_style:
                getActivity().startActivity(new Intent(getActivity(), SysSettingActivity.class));
                break;
            case R.id.feedback:
                getActivity().startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.analysis:
                getActivity().startActivity(new Intent(getActivity(), QuestionAnalysisActivity.class));
                break;
            case R.id.checklog:
                //查房日志
                startActivity(new Intent(getContext(), TheRoomDataStatisticsActivity.class));

                break;
            case R.id.checklog_delivery:
                //交楼查房日志
                startActivity(new Intent(getContext(), HHTheRoomDataStatisticsActivity.class));
                break;
            case R.id.checklog_public:
                //公区查房日志
                startActivity(new Intent(getContext(), PPTheRoomDataStatisticsActivity.class));
                break;
            case R.id.about_us:
                getActivity().startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.test:
                // The item with id test opens the room image screen.
                getActivity().startActivity(new Intent(getActivity(), RoomImageActivity.class));
                break;
        }
    }

}
