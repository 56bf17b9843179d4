/*
 * Lists batches as groups with their buildings as children. Each child shows download, upload and
 * update progress buttons, chosen from the building's flags. Group titles are built by looking up
 * the batch's phase and then its project through the managers. A click on any of the buttons goes
 * to the listener set by setOnDownUpActionClickListener, with a flag that is true only for
 * download and with the row's group and child positions. getChildView also stamps each building
 * with its batch id, and the building's actionStatu decides which visible button shows loading,
 * error or success.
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
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHPhasesMgr;
import com.alrebex.roomacceptance.mgr.HHProjectMgr;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHPhase;
import com.alrebex.roomacceptance.model.HHPici;
import com.alrebex.roomacceptance.model.HHProjectSplite;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.ProgressButton;

import java.util.List;

/**
 * 下载更新适配器
 */

public class HHProjectsAdapter extends HDBaseExpandableAdapter<HHPici> {

	HHBuildingMgr buildingMgr;
	HHPhasesMgr phasesMgr;
	HHProjectMgr projectMgr;

	private DownUpActionOnClickListener lActionOnClickListener;

	private HHCheckItemQuestionMgr checkItemQuestionMgr;

	public HHProjectsAdapter(Context context, List<HHPici> convertToList) {
		super(context, convertToList);
		buildingMgr = new HHBuildingMgr(context);
		phasesMgr = new HHPhasesMgr(context);
		projectMgr = new HHProjectMgr(context);
		checkItemQuestionMgr = new HHCheckItemQuestionMgr(context);
	}

	/**
	 * The listener is optional; while it is null, button clicks are ignored.
	 */
	public void setOnDownUpActionClickListener(DownUpActionOnClickListener lActionOnClickListener) {
		this.lActionOnClickListener = lActionOnClickListener;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getBuildings().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getBuildings().get(childPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@SuppressLint("NewApi") @Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		Holder holder;
		View v;
		HHPici pici = getGroup(groupPosition);
		if (convertView == null) {
			holder = new Holder();
			// The pass and total counters are hidden, because this screen shows only batch names.
			v = LayoutInflater.from(context).inflate(R.layout.item_main_parent, null);
			v.setBackgroundColor(ToolUI.getColor(R.color.white));

			v.findViewById(R.id.tv_pass_nums).setVisibility(View.GONE);
			v.findViewById(R.id.tv_all_nums).setVisibility(View.GONE);

			holder.iv_arrow =(ImageView) v.findViewById(R.id.iv_arrow);
			holder.parentTv = (TextView) v.findViewById(R.id.name_parent);
			v.setTag(holder);

		} else {
			v = convertView;
			holder = (Holder) convertView.getTag();
		}

		// A collapsed title stays on one line; an expanded one may wrap.
		holder.parentTv.setSingleLine(!isExpanded);
		holder.parentTv.setText(getName(pici));
		if (isExpanded){
			holder.iv_arrow.setImageResource(R.drawable.icon_main_down);
		}else{
			holder.iv_arrow.setImageResource(R.drawable.icon_main_right);
		}

		return v;
	}

	/**
	 * Example: project "A", phase "B" and batch "C" give "AB(C)". Without a project the result is
	 * "B(C)", and without a phase it is "(C)".
	 */
	private String getName(HHPici pici) {
		String naem = "";
		HHPhase phase = phasesMgr.findById(pici.getProjectId());
		if (phase != null) {
			HHProjectSplite projectSplite = projectMgr.findById(phase.getProjectId());
			if (projectSplite != null) {
				naem = projectSplite.getProjectName() + phase.getPhaseName();
			} else {
				naem = phase.getPhaseName();
			}
		}
		naem = naem + "(" + pici.getBatchName() + ")";
		return naem;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		Holder holder;
		View v;
		if (convertView == null) {
			holder = new Holder();
			v = LayoutInflater.from(context).inflate(R.layout.item_main_child, null);
			v.setBackgroundColor(ToolUI.getColor(R.color.white));

			holder.childTv = (TextView) v.findViewById(R.id.name_child);
			holder.subName = (TextView) v.findViewById(R.id.tv_sub_name);
			holder.download = (ProgressButton) v.findViewById(R.id.download);
			holder.upload = (ProgressButton) v.findViewById(R.id.upload);
			holder.update = (ProgressButton) v.findViewById(R.id.update);
			holder.iv_divider = (ImageView) v.findViewById(R.id.iv_divider);
			holder.iv_line = (ImageView) v.findViewById(R.id.iv_line);
			holder.iv_inter = (ImageView) v.findViewById(R.id.iv_inter);

			v.setTag(holder);

		} else {
			v = convertView;
			holder = (Holder) convertView.getTag();
		}

		// A new listener is made on every bind, so a recycled row reports its current positions.
		MyOnclick onclick = new MyOnclick(groupPosition ,childPosition);
		holder.download.setOnClickListener(onclick);
		holder.upload.setOnClickListener(onclick);
		holder.update.setOnClickListener(onclick);

		HHBuilding building = (HHBuilding) getChild(groupPosition, childPosition);
		// The building object in the list is stamped with its batch id, so anything reading the
		// tags knows which batch it belongs to.
		building.setPiciId(list.get(groupPosition).getId());//当前批次下的楼栋
		holder.childTv.setTag(building);
		holder.childTv.setText(building.getBuildingName());



		// Download shows unless isDownload is "1"; upload and update show only when their flag is
		// "1".
		holder.download.setVisibility("1".equals(building.getIsDownload())? View.GONE :View.VISIBLE);
		holder.upload.setVisibility("1".equals(building.getIsNeedUpload())? View.VISIBLE :View.GONE);
		holder.update.setVisibility("1".equals(building.getIsNeedUpdate())? View.VISIBLE :View.GONE);
		// Status 0 resets all three buttons. Statuses 1, 2 and 3 apply loading, error or success
		// to the first visible button, in the order download, upload, update. For example, a
		// building that is not yet downloaded but needs upload shows the state on download. Any
		// other value leaves the buttons as they are.
		switch (building.getActionStatu()){

			case 0:
				holder.download.resetButton();
				holder.upload.resetButton();
				holder.update.resetButton();
				break;
			case 1:
				if (holder.download.getVisibility()==View.VISIBLE){
					holder.download.startLoading();
				} else if (holder.upload.getVisibility()==View.VISIBLE){
					holder.upload.startLoading();
				} else if (holder.update.getVisibility()==View.VISIBLE){
					holder.update.startLoading();
				}
				break;
			case 2:
				if (holder.download.getVisibility()==View.VISIBLE){
					holder.download.error();
				} else if (holder.upload.getVisibility()==View.VISIBLE){
					holder.upload.error();
				} else if (holder.update.getVisibility()==View.VISIBLE){
					holder.update.error();
				}
				break;
			case 3:
				if (holder.download.getVisibility()==View.VISIBLE){
					holder.download.succeed();
				} else if (holder.upload.getVisibility()==View.VISIBLE){
					holder.upload.succeed();
				} else if (holder.update.getVisibility()==View.VISIBLE){
					holder.update.succeed();
				}
				break;
		}
		int waitCheckCount = building.getWaitCheckCount();
		holder.subName.setText(waitCheckCount > 0 ? "待确认问题：" + waitCheckCount + "条" : "");

		// The arrow shows only when none of the three buttons is visible.
		holder.iv_inter.setVisibility((holder.download.getVisibility() ==
				View.GONE) &&
				(holder.upload.getVisibility() ==
						View.GONE) && (holder.update.getVisibility() ==
				View.GONE) ? View.VISIBLE : View.GONE);

		holder.download.setTag(building);
		holder.upload.setTag(building);
		holder.update.setTag(building);

		// The divider is hidden under the last child. The line shows only under the last child of
		// a group that is not the last group.
		holder.iv_divider.setVisibility(isLastChild ? View.GONE:View.VISIBLE);
		holder.iv_line.setVisibility((groupPosition == getGroupCount() - 1 || !isLastChild) ? View.GONE : View.VISIBLE);
		return v;
	}

	class Holder {
		TextView parentTv;// 父类
		TextView childTv;// 子类
		TextView subName;
		ProgressButton download;
		ProgressButton upload;
		ProgressButton update;
		ImageView iv_divider;
		ImageView iv_arrow;
		ImageView iv_line;
		ImageView iv_inter;
	}

	private class MyOnclick implements View.OnClickListener {
		int groupPosition;
		int childPosition;

		public MyOnclick(int groupPosition ,int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override public void onClick(View v) {
			if (lActionOnClickListener != null) {
				// Upload and update both pass false, so the receiver must check the view's id to
				// tell them apart.
				lActionOnClickListener.onDownUpActionClick(v.getId() == R.id.download, v, groupPosition, childPosition);
			}
		}
	}

	public interface DownUpActionOnClickListener {
		public void onDownUpActionClick(boolean isDown ,View view, int groupPosition, int childPosition);
	}

}
