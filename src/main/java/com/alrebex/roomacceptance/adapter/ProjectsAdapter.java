/*
 * Shows Pici batches as expandable groups whose children are the batch's buildings, each with
 * download, upload and update progress buttons. Group titles are assembled from phase and project
 * records looked up through the managers on every bind. getChildView sets button visibility from
 * the building's flags and button state from its action status, and routes clicks through
 * MyOnclick to the one listener given to setOnDownUpActionClickListener. Buildings are set as tags
 * on the name and button views so the listener can read a row's model from the clicked view.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.HDBaseExpandableAdapter;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PhasesMgr;
import com.alrebex.roomacceptance.mgr.ProjectMgr;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.Phase;
import com.alrebex.roomacceptance.model.Pici;
import com.alrebex.roomacceptance.model.ProjectSplite;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.ProgressButton;

import java.util.List;

public class ProjectsAdapter extends HDBaseExpandableAdapter<Pici> {

    public interface DownUpActionOnClickListener {
        
        /**
         * isDownload is true only for the download button; upload and update both pass false, so
         * the receiver tells them apart by the view's id.
         */
        void onDownUpActionClick(boolean isDownload, View view, int groupPosition, int childPosition);
    }

    /**
     * phasesMgr and projectMgr are queried by getName on every group bind to build the title.
     */
    ProjectMgr projectMgr;
    BuildingMgr buildingMgr;
    PhasesMgr phasesMgr;
    
    public ProjectsAdapter(Context context, List<Pici> data) {
        super(context, data);
        buildingMgr = new BuildingMgr(context);
        phasesMgr = new PhasesMgr(context);
        projectMgr = new ProjectMgr(context);
        checkItemQuestionMgr = new CheckItemQuestionMgr(context);
    }

    /**
     * While unset, button taps are ignored.
     */
    private DownUpActionOnClickListener lActionOnClickListener;

    private CheckItemQuestionMgr checkItemQuestionMgr;

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getBuildings().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getBuildings().get(childPosition);
    }

    @SuppressLint("NewApi")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Pici pici = getGroup(groupPosition);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_parent, null);
            convertView.setBackgroundColor(ToolUI.getColor(R.color.white));

            convertView.findViewById(R.id.tv_pass_nums).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_all_nums).setVisibility(View.GONE);

            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.parentTv = (TextView) convertView.findViewById(R.id.name_parent);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A collapsed title stays on one line; expanding lets the long project and batch title
        // wrap.
        holder.parentTv.setSingleLine(!isExpanded);
        holder.parentTv.setText(getName(pici));

        if (isExpanded) {
            holder.iv_arrow.setImageResource(R.drawable.icon_main_down);
        } else {
            holder.iv_arrow.setImageResource(R.drawable.icon_main_right);
        }
        return convertView;
    }

    /**
     * Looks up the phase by the batch's project id, then the project by the phase's project id,
     * and puts project and phase names before the batch name in brackets. Batch B with phase P but
     * no project gives P(B); with no phase found the result is just (B).
     */
    private String getName(Pici pici){
    	String str = "";
    	Phase phase = phasesMgr.findById(pici.getProjectId());
    	if(phase!=null){
    		ProjectSplite singleProject = projectMgr.findById(phase.getProjectId());
    		if(singleProject!=null){
    			str = str + singleProject.getProjectName()+phase.getPhaseName();
    		}else{
    			str = str + phase.getPhaseName();
    		}
    	}
    	
    	return str +"("+pici.getBatchName()+")";
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_child, null);
            convertView.setBackgroundColor(ToolUI.getColor(R.color.white));

            holder.childTv = (TextView) convertView.findViewById(R.id.name_child);
            holder.subName = (TextView) convertView.findViewById(R.id.tv_sub_name);
            holder.download = (ProgressButton) convertView.findViewById(R.id.download);
            holder.upload = (ProgressButton) convertView.findViewById(R.id.upload);
            holder.update = (ProgressButton) convertView.findViewById(R.id.update);
            holder.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
            holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
            holder.iv_inter = (ImageView) convertView.findViewById(R.id.iv_inter);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A new listener per bind captures the current positions, since a recycled view may have
        // shown a different building.
        MyOnclick myOnclick = new MyOnclick(groupPosition, childPosition);

        holder.download.setOnClickListener(myOnclick);
        holder.upload.setOnClickListener(myOnclick);
        holder.update.setOnClickListener(myOnclick);
        Building child = (Building) getChild(groupPosition, childPosition);
        // The batch id is written into the building model so whoever reads the view tags knows
        // which batch it belongs to.
        child.setPiciId(list.get(groupPosition).getId());
        holder.childTv.setTag(child);
        holder.childTv.setText(child.getBuildingName());

        // Download shows until the building is marked downloaded ("1"), while upload and update
        // show only when their flag is "1".
        holder.download.setVisibility("1".equals(child.getIsDownload()) ? View.GONE : View.VISIBLE);
        holder.upload.setVisibility("1".equals(child.getIsNeedUpload()) ? View.VISIBLE : View.GONE);
        holder.update.setVisibility("1".equals(child.getIsNeedUpdate()) ? View.VISIBLE : View.GONE);

        // Status 0 resets all three buttons; 1, 2 and 3 put the first visible button, checked in
        // the order download, upload, update, into loading, error or succeed; any other value
        // leaves the buttons as they are.
        switch (child.getActionStatu()) {

        case 0:
            holder.download.resetButton();
            holder.upload.resetButton();
            holder.update.resetButton();
            break;
        case 1:
            if (holder.download.getVisibility() == View.VISIBLE) {
                holder.download.startLoading();
            } else if (holder.upload.getVisibility() == View.VISIBLE) {
                holder.upload.startLoading();
            } else if (holder.update.getVisibility() == View.VISIBLE) {
                holder.update.startLoading();
            }
            break;
        case 2:
            if (holder.download.getVisibility() == View.VISIBLE) {
                holder.download.error();
            } else if (holder.upload.getVisibility() == View.VISIBLE) {
                holder.upload.error();
            } else if (holder.update.getVisibility() == View.VISIBLE) {
                holder.update.error();
            }
            break;
        case 3:
            if (holder.download.getVisibility() == View.VISIBLE) {
                holder.download.succeed();
            } else if (holder.upload.getVisibility() == View.VISIBLE) {
                holder.upload.succeed();
            } else if (holder.update.getVisibility() == View.VISIBLE) {
                holder.update.succeed();
            }
            break;
        }
        int waitConfirmNums = child.getWaitCheckCount();

        // The subtitle shows the count of questions waiting for confirmation only when it is above
        // zero and is cleared otherwise, so recycled rows drop old text.
        holder.subName.setText(waitConfirmNums > 0 ? "待确认问题：" + waitConfirmNums + "条" : "");

        // iv_inter appears only when all three buttons are hidden.
        holder.iv_inter.setVisibility(holder.download.getVisibility() == View.GONE && holder.upload.getVisibility() == View.GONE
                && holder.update.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

        holder.download.setTag(child);
        holder.upload.setTag(child);
        holder.update.setTag(child);
        // The divider separates buildings inside a group and is hidden under the last one; iv_line
        // shows only under the last building of a group that is not the last group.
        holder.iv_divider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        holder.iv_line.setVisibility(groupPosition == getGroupCount() - 1 || !isLastChild ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * View references cached in the view tag; group rows fill iv_arrow and parentTv, child rows
     * the rest.
     */
    class Holder {
        ImageView iv_arrow, iv_line, iv_divider, iv_inter;
        TextView parentTv, childTv, subName;
        ProgressButton download, upload;
        ProgressButton update;
    }

    /**
     * Remembers the group and child positions of the row it was bound to and forwards clicks with
     * them.
     */
    private class MyOnclick implements View.OnClickListener {

        int groupPosition;
        int childPosition;

        public MyOnclick(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            if (lActionOnClickListener != null) {
                boolean isDownload = v.getId() == R.id.download;
                lActionOnClickListener.onDownUpActionClick(isDownload, v, groupPosition, childPosition);
            }
        }
    }

    public void setOnDownUpActionClickListener(DownUpActionOnClickListener lActionOnClickListener) {
        this.lActionOnClickListener = lActionOnClickListener;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
