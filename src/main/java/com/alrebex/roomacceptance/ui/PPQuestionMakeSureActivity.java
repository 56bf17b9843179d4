/*
 * Lists a unit's open check-item questions for one batch, lets the user tick check items and add a
 * signature, then commits the confirmation. onCreate reads the unit and batch id from the intent
 * before initView and initData, because both query by piciId and unit id. initData rebuilds
 * uncheckItemQuestions with "select all" rows mixed in, and onClick and doCommit walk that same
 * list, using the getCheckItem() null check to pass over rows without a check item. pathSign is
 * shared state: onActivityResult sets it, the cut button clears it, and doCommit stores it on the
 * confirmation record.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.PPItemQuestionsAdapter;
import com.alrebex.roomacceptance.fragment.PPUnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.PPConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.mgr.PPPiciUnitCheckItemMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.PPBatchUnitCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.PPItemQuestions;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.CustomDialogUtil;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.ArrayList;
import java.util.List;

// 确认问题无误页面
public class PPQuestionMakeSureActivity extends BaseFragmentActivity {

	private TextView tvHeader;
	private TextView tvBuildingName;
	private View rootSign;
	private TextView tvSign;
	private ImageView ivSign;
	private CheckBox cbSign;
	private TextView tvDate;
	private EditText etEngineer;

	private ListView listView;

	/**
	 * Check-item groups of the open questions; after initData it also holds the "select all" rows,
	 * and commit reads each row's checked state from it.
	 */
	private List<PPItemQuestions> uncheckItemQuestions;
	/**
	 * Check items already stored for this batch and unit; doCommit uses it to avoid inserting the
	 * same check item twice.
	 */
	private List<PPBatchUnitCheckItem> batchUnitCheckItems;
	/**
	 * Local path of the signature image; empty means no signature, which showSignImage renders as
	 * the prompt text.
	 */
	private String pathSign = "";
	private String piciId;

	private PPFloorUnit unit;
	/**
	 * Raw open questions behind the groups; doCommit confirms the ones whose status is "1".
	 */
	private List<PPCheckItemQuestion> uncheckQuestions;
	private PPCheckItemQuestionMgr checkItemQuestionMgr;
	private PPPiciUnitCheckItemMgr piciUnitCheckItemMgr;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pp_question_make_sure);
		// The unit extra must be present, since initView dereferences it right away.
		unit = (PPFloorUnit) getIntent().getSerializableExtra(PPFloorUnit.class.getName());
		piciId = getIntent().getStringExtra("piciId");
		checkItemQuestionMgr = new PPCheckItemQuestionMgr(getApplicationContext());
		piciUnitCheckItemMgr = new PPPiciUnitCheckItemMgr(getApplicationContext());
		initView();
		initData();
	}

	@Override
	protected void initView() {
		tvHeader = (TextView) findViewById(R.id.tv_header);
		// Counts the confirmation records already saved for this batch and unit, so the header
		// shows the next round: with 2 earlier records it reads "第 3 次".
		int curCout = new PPConfirmProblemRecordMgr(getApplicationContext()).queryByBatchUnit(piciId, unit.getId()).size();
		String header = "<font color='#FFFFFF'>本次查验为承接查验</font><font color='#ff9809'>第 " + (curCout + 1) + " 次</font><font color='#FFFFFF'>查验</font>";
		tvHeader.setText(Html.fromHtml(header));
		tvBuildingName = (TextView) findViewById(R.id.tv_building_name);
		tvBuildingName.setText(unit.getFullName(getApplicationContext()));
		rootSign = findViewById(R.id.root_sign);
		tvSign = (TextView) findViewById(R.id.tv_sign);
		ivSign = (ImageView) findViewById(R.id.iv_sign);
		cbSign = (CheckBox) findViewById(R.id.cb_sign);
		cbSign.setVisibility(View.GONE);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvDate.setText("");// 不显示时间
		etEngineer = (EditText) findViewById(R.id.et_engineer);
		// Prefilled with the login name but editable; the edited text becomes each confirmed
		// question's user name on commit.
		etEngineer.setText(UserMgr.getUserName(getApplicationContext()));
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initData() {
		uncheckQuestions = checkItemQuestionMgr.findListUncheckQuestions(piciId, unit.getId());
		batchUnitCheckItems = piciUnitCheckItemMgr.queryByBatchUnit(piciId, unit.getId());
		uncheckItemQuestions = checkItemQuestionMgr.groupListByCheckItem(piciId, uncheckQuestions, batchUnitCheckItems);
		List<PPItemQuestions> list = new ArrayList<>();
		int count = 0;
		// Puts a "select all" row after every 10th group: with 23 groups, rows go after the 10th
		// and 20th, and the check below appends one after the 23rd, giving 26 rows.
		for (int i = 0, size = uncheckItemQuestions.size(); i < size; i++) {
			// 每 10 项后插入一个“全选”行
			if (++count % 10 == 0) {
				PPItemQuestions obj = new PPItemQuestions();
				obj.setType(PPItemQuestionsAdapter.SELECTALL_ITEM_VIEW_TYPE);
				list.add(uncheckItemQuestions.get(i));
				list.add(obj);
			} else {
				list.add(uncheckItemQuestions.get(i));
			}
		}
		// Appends a closing "select all" row unless the list already ends with one, e.g. exactly
		// 20 groups; an empty list gets none.
		if (list.size() > 0 && PPItemQuestionsAdapter.SELECTALL_ITEM_VIEW_TYPE != list.get(list.size() - 1).getType()) {
			PPItemQuestions obj = new PPItemQuestions();
			obj.setType(PPItemQuestionsAdapter.SELECTALL_ITEM_VIEW_TYPE);
			list.add(obj);
		}
		// Replaces the contents in place so that commit walks the same row sequence the adapter
		// shows, placeholders included.
		uncheckItemQuestions.clear();
		uncheckItemQuestions.addAll(list);
		listView.setAdapter(new PPItemQuestionsAdapter(this, new ArrayList<>(uncheckItemQuestions),
				new int[] { R.layout.item_itemquestions, R.layout.view_select_all }));
	}

	/**
	 * Switches between the tap-to-sign text and the signature preview; the work is posted to the
	 * UI thread.
	 */
	private void showSignImage(final String path) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!StringUtil.isBlank(path)) {
					tvSign.setVisibility(View.GONE);
					rootSign.setVisibility(View.VISIBLE);
					ImageLoader.loadImage(ToolUI.getContext(), path, ivSign);
				} else {
					tvSign.setVisibility(View.VISIBLE);
					rootSign.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commit: {
			// Builds a two-column HTML table of unticked check items; padding numbers them from 1,
			// an odd number opens a row and, after the increment, an odd number closes it.
			String items = "";
			int padding = 1;
			for (PPItemQuestions obj : uncheckItemQuestions) {
				if (!obj.isChecked() && obj.getCheckItem() != null) {
					if (padding % 2 == 1) {
						items += "<tr>";
					}
					items += "<td width='50%'>";
					items += padding++ + "." + obj.getCheckItem().getItemName();
					items += "</td>";
					if (padding % 2 == 1) {
						items += "</tr>";
					}
				}
			}
			// Closes a half-filled last row: with 3 unticked items, item 3 opens a second row that
			// the loop never closes.
			if (!StringUtil.isBlank(items) && !items.endsWith("</tr>")) {
				items += "</tr>";
			}
			if (!StringUtil.isBlank(items)) {
				items = "<table width='100%'>" + items + "</table>";
			}
			// If nothing is unticked, the commit happens at once; otherwise the table is shown in
			// a WebView inside a confirm dialog, and only "确认" commits.
			if (!StringUtil.isBlank(items)) {
				WebView webView = new WebView(this);
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.loadData(items, "text/html; charset=UTF-8", null);
				CustomDialogUtil.showViewConfirm(mContext, "以下检查项还没有检查，是否确认提交？", webView, "确认", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doCommit();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else {
				doCommit();
			}
		}
		break;
		case R.id.iv_sign: {// 点一点看图功能
			Intent intent = new Intent(this, BrowseImageActivity.class);
			ArrayList<PPCheckProblemImage> images = new ArrayList<>();
			// Wraps the signature path as a problem image so getImagePaths can build the path list
			// the browser expects.
			images.add(new PPCheckProblemImage(pathSign));
			ArrayList<String> paths = (new PPCheckProblemImageMgr(getApplicationContext())).getImagePaths(images);
			intent.putExtra("url", paths);
			startActivity(intent);
		}
		break;

		case R.id.cut: {
			pathSign = "";
			showSignImage(pathSign);
		}
		break;
		case R.id.tv_sign: {// 签字区域，点一点跳转签字页面
			// Creates the target file before opening the signature screen; a failure is only
			// printed, and the screen opens anyway.
			String fileName = unit.generateSignLocalPath();
			try {
				FileUtils.createFileInSDCard(fileName);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, SignatureActivity.class).putExtra("photoPath", fileName).putExtra("userName", "业主名称");
			// Request code 1 is the one onActivityResult matches to read back "photoPath".
			startActivityForResult(intent, 1);
		}
		break;
		}
	}

	private void doCommit() {
		String date = StringDateTool.getFullStrFromNetDate2();
		// This local list shadows the field: the field holds the stored check items, the local one
		// only the new ones to insert.
		List<PPBatchUnitCheckItem> batchUnitCheckItems = new ArrayList<>();
		boolean isNeedAdd = true;
		for (PPItemQuestions obj : uncheckItemQuestions) {
			isNeedAdd = true;
			// Only ticked rows with a non-blank check-item id are considered, and one is added
			// only if no stored item has the same check-item id.
			if (obj.isChecked() && (obj.getCheckItem() != null) && (!StringUtil.isBlank(obj.getCheckItem().getId()))) {
				for (PPBatchUnitCheckItem obj1 : this.batchUnitCheckItems) {
					if (obj1.getCheckItemId().equals(obj.getCheckItem().getId())) {
						isNeedAdd = false;
						break;
					}
				}
				if (isNeedAdd) {
					batchUnitCheckItems.add(piciUnitCheckItemMgr.initModel(piciId, unit.getId(), obj.getCheckItem().getId()));
				}
			}
		}
		piciUnitCheckItemMgr.addOrUpdate(batchUnitCheckItems);
		// 保存质保问题数据
		for (PPCheckItemQuestion question : uncheckQuestions) {
			// Only questions awaiting confirmation ("1") move to confirmed ("2"), stamped with the
			// commit time and user, and flagged "1" for upload.
			if ("1".equals(question.getStatus())) {
				// 待确认的修改为确认状态
				question.setStatus("2");
				question.setConfirmTime(date);
				question.setUpdatedate(date);
				question.setUserId(UserMgr.getUserId(getApplicationContext()));
				question.setUserName(etEngineer.getText().toString());
				question.setIsNeedUpload("1");
				checkItemQuestionMgr.addOrUpdate(question);
			}
		}
		// 保存确认问题无误的记录
		PPConfirmProblemRecordMgr confirmProblemRecordMgr = new PPConfirmProblemRecordMgr(PPQuestionMakeSureActivity.this);
		PPConfirmProblemRecord confirmProblemRecord = confirmProblemRecordMgr.initModel(uncheckItemQuestions, uncheckQuestions, piciId, unit.getBuildingId(),
				unit.getId(), UserMgr.getUserId(PPQuestionMakeSureActivity.this), UserMgr.getUserName(PPQuestionMakeSureActivity.this), date, pathSign);
		// The signature needs upload only if the local file exists and no bucket has been recorded
		// for it yet.
		if (FileUtils.isFileExist(confirmProblemRecord.getSignLocalPath()) && StringUtil.isEmpty(confirmProblemRecord.getSignBucket())) {
			confirmProblemRecord.setSignNeedUpload(true);
		}
		confirmProblemRecord.setNeedUpload(true);
		confirmProblemRecordMgr.addOrUpdate(confirmProblemRecord);
		// Flags the whole batch for upload, then posts an event keyed by each listed screen's
		// class name.
		new PPPiCiMgr(getApplicationContext()).setBatchNeedUpload(piciId, true);
		EventUtils.postMainMethod(PublicFragment.class.getName());
		EventUtils.postMainMethod(PPUnitInfoQuestionsFragment.class.getName());
		EventUtils.postMainMethod(PPUnitsListActivity.class.getName());
		EventUtils.postMainMethod(PPUnitInfoActivity.class.getName());
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: {
				// With RESULT_OK the returned intent is assumed to carry "photoPath".
				pathSign = data.getStringExtra("photoPath");
				showSignImage(pathSign);
			}
			break;
			}
		}
	}
}
