/*
 * Drives an expandable list whose groups are PPPici batches and whose children are each batch's
 * PPPub entries. Group rows show a title built from phase and project lookups, an expand arrow,
 * and download and upload ProgressButtons. The visibility and animation of those buttons follow
 * the batch's flags and action status. Child rows hide both buttons and show the count of status-1
 * questions from PPCheckItemQuestionMgr. Button taps go through MyOnclick to the listener set with
 * setOnDownUpActionClickListener, carrying the group position, and -1 as the child position for a
 * group row.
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
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPPhasesMgr;
import com.alrebex.roomacceptance.mgr.PPProjectMgr;
import com.alrebex.roomacceptance.model.PPPhase;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPProjectSplite;
import com.alrebex.roomacceptance.model.PPPub;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.ProgressButton;

import java.util.List;

public class PPProjectsAdapter extends HDBaseExpandableAdapter<PPPici> {

    public PPProjectsAdapter(Context context, List<PPPici> list) {
        super(context, list);

        phasesMgr = new PPPhasesMgr(context);
        projectMgr = new PPProjectMgr(context);
        checkItemQuestionMgr = new PPCheckItemQuestionMgr(context);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the group's pub list, so that list must be non-null.
        return list.get(groupPosition).getPubs().size();
    }

    /**
     * Lookup managers are created in the constructor and queried on every bind.
     */
    PPPhasesMgr phasesMgr;
    PPProjectMgr projectMgr;
    private PPCheckItemQuestionMgr checkItemQuestionMgr;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getPubs().get(childPosition);
    }

    @SuppressLint("NewApi")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Holder holder;
        PPPici bean = getGroup(groupPosition);
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_parent, null);
            convertView.setBackgroundColor(ToolUI.getColor(R.color.white));
            // The pass and total count views of the parent layout are hidden in this list.
            convertView.findViewById(R.id.tv_pass_nums).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_all_nums).setVisibility(View.GONE);
            holder.download = (ProgressButton) convertView.findViewById(R.id.download);
            holder.upload = (ProgressButton) convertView.findViewById(R.id.upload);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.parentTv = (TextView) convertView.findViewById(R.id.name_parent);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Collapsed titles stay on one line; expanded ones may wrap.
        holder.parentTv.setSingleLine(!isExpanded);
        String name = getName(bean);
        holder.parentTv.setText((name));
        if (isExpanded) {
            holder.iv_arrow.setImageResource(R.drawable.icon_main_down);
        } else {
            holder.iv_arrow.setImageResource(R.drawable.icon_main_right);
        }
        // A childPosition of -1 marks a click that came from a group row.
        MyOnclick onClick = new MyOnclick(groupPosition, -1);
        holder.download.setOnClickListener(onClick);
        holder.upload.setOnClickListener(onClick);
        // Download shows until the batch is marked downloaded with "1"; upload shows only while it
        // is flagged "1" as needing upload.
        holder.download.setVisibility("1".equals(bean.getIsDownload()) ? View.GONE : View.VISIBLE);
        holder.upload.setVisibility("1".equals(bean.getIsNeedUpload()) ? View.VISIBLE : View.GONE);
        // Status 0 resets, 1 starts loading, 2 shows an error and 3 shows success, each only on
        // visible buttons; any other value leaves the buttons as the reused view had them.
        switch (bean.getActionStatu()) {
            case 0:
                holder.download.resetButton();
                holder.upload.resetButton();
                break;
            case 1:
                if (holder.download.getVisibility() == View.VISIBLE) {
                    holder.download.startLoading();
                }
                if (holder.upload.getVisibility() == View.VISIBLE) {
                    holder.upload.startLoading();
                }
                break;
            case 2:
                if (holder.download.getVisibility() == View.VISIBLE) {
                    holder.download.error();
                }
                if (holder.upload.getVisibility() == View.VISIBLE) {
                    holder.upload.error();
                }
                break;
            case 3:
                if (holder.download.getVisibility() == View.VISIBLE) {
                    holder.download.succeed();
                }
                if (holder.upload.getVisibility() == View.VISIBLE) {
                    holder.upload.succeed();
                }
                break;
        }
        // Buttons carry the batch so the listener can read it from the view passed to it.
        holder.download.setTag(bean);
        holder.upload.setTag(bean);
        return convertView;
    }

    /**
     * Finds the phase by the batch's project id, then the project by the phase's project id;
     * project A, phase P1 and batch B give AP1(B), no project gives P1(B), and no phase gives (B).
     */
    private String getName(PPPici bean) {
        String name = "";

        PPPhase pphase = phasesMgr.findById(bean.getProjectId());
        if (pphase != null) {

            PPProjectSplite pp = projectMgr.findById(pphase.getProjectId());

            if (pp != null) {
                name = pp.getProjectName() + pphase.getPhaseName();
            } else {
                name = pphase.getPhaseName();
            }
        }
        return name + "(" + bean.getBatchName() + ")";
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_child, null);
            convertView.setBackgroundColor(ToolUI.getColor(R.color.white));
            holder.childTv = (TextView) convertView.findViewById(R.id.name_child);
            holder.subName = (TextView) convertView.findViewById(R.id.tv_sub_name);
            holder.download = (ProgressButton) convertView.findViewById(R.id.download);
            // Child rows reuse the layout's buttons but keep them hidden.
            holder.download.setVisibility(View.GONE);
            holder.upload = (ProgressButton) convertView.findViewById(R.id.upload);
            holder.upload.setVisibility(View.GONE);
            holder.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
            holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
            holder.iv_inter = (ImageView) convertView.findViewById(R.id.iv_inter);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MyOnclick onClick = new MyOnclick(groupPosition, childPosition);
        holder.download.setOnClickListener(onClick);
        holder.upload.setOnClickListener(onClick);
        PPPici temp = getGroup(groupPosition);
        PPPub bean = (PPPub) getChild(groupPosition, childPosition);
        holder.childTv.setTag(bean);
        holder.childTv.setText(bean.getName());
        // Counts questions with status 1 for this batch and pub on each bind; zero leaves the line
        // empty.
        int uncheck = checkItemQuestionMgr.getQuestionCountByStatus(temp.getId(), bean.getId(), 1);
        holder.subName.setText(uncheck > 0 ? ("待确认问题：" + uncheck + "条") : "");
        // The marker shows on every child of a batch marked downloaded.
        holder.iv_inter.setVisibility("1".equals(temp.getIsDownload()) ? View.VISIBLE : View.GONE);
        holder.iv_divider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        // The closing line appears only under the last child of a group that is not the last
        // group.
        holder.iv_line.setVisibility(groupPosition == (getGroupCount() - 1) ? View.GONE : (isLastChild ? View.VISIBLE : View.GONE));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list report child clicks.
        return true;
    }

    /**
     * One holder type serves both row kinds: group rows fill parentTv and iv_arrow, and child rows
     * fill childTv, subName and the three image views.
     */
    class Holder {

        TextView childTv;
        TextView subName;
        TextView parentTv;
        ImageView iv_arrow;
        ImageView iv_divider;
        ImageView iv_line;
        ImageView iv_inter;
        ProgressButton download;
        ProgressButton upload;
    }

    /**
     * isActionDown is true for the download button and false for upload; cPos is -1 for group
     * rows.
     */
    public interface DownUpActionOnClickListener {
        void onDownUpActionClick(boolean isActionDown, View v, int gPos, int cPos);
    }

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
                // Any view other than the download button counts as upload.
                boolean isActionDown = v.getId() == R.id.download;
                lActionOnClickListener.onDownUpActionClick(isActionDown, v, groupPosition, childPosition);
            }
        }
    }

    /**
     * Null by default, and then taps are ignored.
     */
    private DownUpActionOnClickListener lActionOnClickListener;

    public void setOnDownUpActionClickListener(DownUpActionOnClickListener lActionOnClickListener) {
        this.lActionOnClickListener = lActionOnClickListener;
    }

}
