/*
 * Shows one room's acceptance inspection: it loads the room, its floor plans, check parts and
 * questions, then shows them either on a floor-plan image fragment or in a question list fragment.
 * The selected state, part and check item are held as indexes in this activity and pushed into
 * whichever fragment is current before each data refresh. onCreate needs a fixed order: initData
 * must fill room and roomTypeFloorList before initFragments builds the fragment arguments, and
 * firstRefreshAllData needs the fragments array. Counts from refreshQuestionState must exist
 * before refreshBottomBtnState reads them. That method drives the key-receipt and
 * question-confirmation buttons from the room's delivery record, which the dialogs here update and
 * mark for upload.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.fragment.SimulateFragment;
import com.alrebex.roomacceptance.fragment.UnitInfoImageFragment;
import com.alrebex.roomacceptance.fragment.UnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.CheckItemMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.CheckPartMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomTypeFloorMgr;
import com.alrebex.roomacceptance.mgr.RoomTypeMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.CheckItem;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckPart;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.model.RoomType;
import com.alrebex.roomacceptance.model.RoomTypeFloor;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * function:户型信息
 */

public class UnitInfoActivity extends BaseFragmentActivity {

	/**
	 * Filter toggles for state, part and check item; each opens a popup list, and closing the
	 * popup flips its checked state back.
	 */
	private CheckBox commonlyState, part, checkItem;
	private TextView commit, getKey;
	private TextView tvWaitCheck, tvWaitChange, tvHaveChange, tvPass;
	private TextView firstMakeSure;
	private TextView tv_unit_info_tips;
	private PopupWindow popupWindow;
	/**
	 * Index 0 is the floor-plan image fragment and index 1 is the question list; currFragmentState
	 * picks which one is shown.
	 */
	private BaseFragment[] fragments;
	/**
	 * questions holds the filtered list handed to the fragments; allQuestions is used only to test
	 * whether the room has any question at all before confirming.
	 */
	private List<CheckItemQuestion> questions, allQuestions;
	/**
	 * Question counts for the room: indexes 0 to 3 feed the four count labels. A positive nums[0]
	 * forces the questions to be confirmed again.
	 */
	private int[] nums;
	private Room room;
	private RoomType roomType;
	private List<RoomTypeFloor> roomTypeFloorList;

	private RoomTypeMgr roomTypeMgr;
	private RoomTypeFloorMgr roomTypeFloorMgr;

	private List<CheckItem> checkItems;
	private String piciId = "";

	/**
	 * The room's delivery record holding the key-accepted and problems-confirmed flags;
	 * refreshBottomBtnState reloads it on each call.
	 */
	private RoomDeliveries deliveries;

	private RoomDeliveriesMgr deliveriesMgr;
	private CheckItemMgr checkItemMgr;
	private CheckItemQuestionMgr checkItemQuestionMgr;
	private CheckPartMgr checkPartMgr;


	/**
	 * currCommonlyState indexes commonlyStatesStrs and is also sent as the status filter. currPart
	 * and currCheckItem index parts and checkItems, where 0 is the synthetic "all" entry; currPart
	 * is -1 until a part is set, so that refreshPart(0) is not skipped.
	 */
	private int currCommonlyState = 0, currPart = -1, currCheckItem = -1;
	private int currFragmentState = 0;
	private String[] commonlyStatesStrs = { "常用状态", "所有状态", "待确认", "待整改", "已整改", "已通过" };
	/**
	 * Position 0 is always a synthetic "all" part with id "0". loadCheckPart clears and refills
	 * this same list, so callers of getParts keep seeing the current contents.
	 */
	private ArrayList<CheckPart> parts = new ArrayList<>();

	public ArrayList<CheckPart> getParts() {
		return parts;
	}

	/**
	 * Popup labels kept parallel by index to parts; loadCheckPart replaces the array.
	 */
	private String[] partStrs = { "全部", "主卧" };

	/**
	 * Popup labels kept parallel by index to checkItems; refreshPart replaces the array.
	 */
	private String[] checkItemStrs = { "全部" };


	private String titleStr = "";
	private int typeOpen = 0;


	/**
	 * Index into roomTypeFloorList; getCurrRoomTypeFloor resolves it to a floor, and the image
	 * fragment's selection callback changes it.
	 */
	private int currRoomTypeFloor;
	private TextView topRightText;
	/**
	 * Request code for QuestionMakeSureActivity; onActivityResult reloads everything only for this
	 * code with RESULT_OK.
	 */
	private final int REQUEST_CODE_RECEIVE_KEY = 1;

	/**
	 * Registered only on the image fragment, in initFragments.
	 */
	private UnitInfoImageFragment.OnRoomImageChangeListener roomImageChangeListener = new UnitInfoImageFragment.OnRoomImageChangeListener() {
		@Override
		public void onRoomImageSelected(int position) {
			// The part list is reloaded for the new floor and the part filter goes back to "all".
			currRoomTypeFloor = position;
			loadCheckPart();
			currPart = -1;
			refreshPart(0);
		}
	};

	/**
	 * Managers are created before initView and initData because initData queries them. The init
	 * calls run in dependency order, and the confirmation dialog is shown last.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_info);

		deliveriesMgr = new RoomDeliveriesMgr(ToolUI.getContext());
		checkPartMgr = new CheckPartMgr(getApplicationContext());
		checkItemMgr = new CheckItemMgr(getApplicationContext());
		checkItemQuestionMgr = new CheckItemQuestionMgr(getApplicationContext());
		roomTypeMgr = new RoomTypeMgr(getApplicationContext());
		roomTypeFloorMgr = new RoomTypeFloorMgr(getApplicationContext());
		initView();
		initData();
		initFragments();
		initEvent();
		firstRefreshAllData();
		// refreshBottomBtnState already calls finish when no delivery record exists; returning
		// here keeps the dialog from opening on a closing activity.
		if (deliveries == null) {
			return;
		}

		String cstName;

		// The owner's name is masked only when the key is accepted, problems are confirmed and the
		// current user is not the one stored on the record. The user who recorded the receipt
		// still sees the full name.
		cstName = room.getOwnerName();
		if(deliveries.isAcceptKey() && deliveries.isConfirmProblem() && !UserMgr.getUserId(mContext).equals(deliveries.getUserId())) {
			cstName = StringUtil.hideName(cstName);
		}

		showConfirmeRoomDialog(cstName, room.getRoomName());
	}

	/**
	 * Sets the starting texts. The key button starts in its orange "receive" look until
	 * refreshBottomBtnState applies the real flags.
	 */
	@Override
	protected void initView() {
		firstMakeSure = (TextView) findViewById(R.id.first_makesure);
		firstMakeSure.setText(R.string.first_accept_makesure_msg);
		// Stays hidden until both the key-accepted and problems-confirmed flags are set.
		firstMakeSure.setVisibility(View.GONE);
		commit = (TextView) findViewById(R.id.commit);
		getKey = (TextView) findViewById(R.id.get_key);
		getKey.setText(R.string.key_received);
		getKey.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.f5a61f));
		commit.setText(R.string.question_make_sure);

		commonlyState = (CheckBox) findViewById(R.id.commonly_state);
		part = (CheckBox) findViewById(R.id.part);
		checkItem = (CheckBox) findViewById(R.id.check_item);
		tvWaitCheck = (TextView) findViewById(R.id.tv_wait_check);
		tvWaitChange = (TextView) findViewById(R.id.tv_wait_change);
		tvHaveChange = (TextView) findViewById(R.id.tv_have_change);
		tvPass = (TextView) findViewById(R.id.tv_pass);
		tv_unit_info_tips = (TextView) findViewById(R.id.tv_unit_info_tips);
		// The tip about tapping the floor plan to add a question is shown only in image mode.
		tv_unit_info_tips.setText(Html.fromHtml("<font color='#F74c31'>提示:</font><font color='#000000'>可点击户型图(问题具体区域)进行新增问题</font>"));
		topRightText = (TextView)findViewById(R.id.right_text);
	}

	@Override
	protected void initData() {
		// The intent must carry the Room under its class name, because every later step
		// dereferences room.
		room = (Room) getIntent().getSerializableExtra(Room.class.getName());
		typeOpen = getIntent().getIntExtra("type", 0);
		piciId = getIntent().getStringExtra("piciId");

		titleStr = getIntent().getStringExtra("title");
		titleStr = room.getRoomName();
		((TextView) findViewById(R.id.title)).setText(titleStr);

		roomType = roomTypeMgr.findByRoomId(room.getId());

		// When the room has any floor plans, the first one is selected.
		roomTypeFloorList = roomTypeFloorMgr.queryByRoomId(room.getId());
		if (roomTypeFloorList.size() > 0) {
			currRoomTypeFloor = 0;
		}
		// Needs room and currRoomTypeFloor, both set above.
		loadCheckPart();

		questions = checkItemQuestionMgr.findDiscardListByRoom(room);
	}

	/**
	 * Rebuilds parts in place with the "all" entry first, followed by the room's parts for the
	 * current floor.
	 */
	private void loadCheckPart() {
		//查询部位
		parts.clear();
		CheckPart checkPart = new CheckPart();
		checkPart.setId("0");
		checkPart.setPositionName(getString(R.string.all));
		parts.add(checkPart);
		String floorId = "";
		RoomTypeFloor roomTypeFloor = getCurrRoomTypeFloor();
		// When no floor resolves, the default floorId is passed to the lookup unchanged.
		if (roomTypeFloor != null) {
			floorId = roomTypeFloor.getId();
		}
		parts.addAll(checkPartMgr.findListByRoom(room, floorId));
		// Labels are regenerated so popup positions keep matching parts indexes.
		partStrs = checkPartMgr.ListToStringArray(parts);
	}

	/**
	 * The activity itself is the listener; onClick dispatches by view id.
	 */
	private void initEvent() {
		commonlyState.setOnClickListener(this);
		part.setOnClickListener(this);
		checkItem.setOnClickListener(this);
		getKey.setOnClickListener(this);
		commit.setOnClickListener(this);
		topRightText.setOnClickListener(this);
	}

	/**
	 * refreshQuestionState must run before refreshBottomBtnState, which reads nums[0].
	 */
	private void firstRefreshAllData() {
		refreshFragment();
		refreshQuestionState();
		refreshBottomBtnState();
	}

	/**
	 * Image mode is chosen when the room has floor plans. Without them the list is shown and the
	 * mode toggle is hidden. The current filters are set on the fragment before it replaces the
	 * container.
	 */
	private void refreshFragment() {
		if (roomTypeFloorList.size() > 0) {
			currFragmentState = 0;
			topRightText.setText(R.string.list);
			setDrawableTop(ToolUI.getResIdFromStyled(this, R.attr.drawableIconList));
			tv_unit_info_tips.setVisibility(View.VISIBLE);
			topRightText.setVisibility(View.VISIBLE);
		} else {
			currFragmentState = 1;
			topRightText.setText(R.string.house_image);
			setDrawableTop(ToolUI.getResIdFromStyled(this, R.attr.drawableIconHuXingTu));
			tv_unit_info_tips.setVisibility(View.GONE);
			topRightText.setVisibility(View.GONE);
		}
		BaseFragment baseFragment = fragments[currFragmentState];
		baseFragment.setCurrState(currCommonlyState + "");
		baseFragment.setCurrPartId(getCurrPartId());
		baseFragment.setCurrCheckItemId(getCurrItemId());
		getTransaction().replace(R.id.fragments, baseFragment).commit();
	}

	private void refreshQuestionState() {
		allQuestions = checkItemQuestionMgr.findDiscardListByRoom(room);
		// The four counts are shown in the same order as the labels below.
		nums = checkItemQuestionMgr.getNumsFromList(room);

		tvWaitCheck.setText(getString(R.string.unit_info_wait_send) + "(" + nums[0] + ")");
		tvWaitChange.setText(getString(R.string.unit_info_wait_change) + "(" + nums[1] + ")");
		tvHaveChange.setText(getString(R.string.unit_info_have_change) + "(" + nums[2] + ")");
		tvPass.setText(getString(R.string.unit_info_passed) + "(" + nums[3] + ")");
	}

	/**
	 * Greys out the confirm button and blocks clicks once the questions are confirmed.
	 */
	private void canNotClickMakesureQuestion() {
		commit.setText(R.string.owner_make_sure);
		commit.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.cccc));
		commit.setClickable(false);

	}

	/**
	 * The label depends on whether a confirm time is already stored. The button is re-enabled and
	 * its listener re-registered because canNotClickMakesureQuestion turned clicks off.
	 */
	private void canClickMakesureQuestion() {
		commit.setText(StringUtil.isBlank(deliveries.getConfirmTime()) ? R.string.question_make_sure : R.string.question_make_sure_2);
		commit.setBackgroundResource(ToolUI.getResIdFromStyled(mContext, R.attr.drawableBtnSelectorPrimaryDark));
		commit.setFocusable(true);
		commit.setEnabled(true);
		commit.setClickable(true);
		commit.setOnClickListener(this);
	}

	private void refreshBottomBtnState() {
		// Reloaded by batch id and room id, so flag changes saved elsewhere are picked up.
		deliveries = deliveriesMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());
		// With no record the screen cannot work. The user is told to fetch the data again and the
		// activity closes.
		if (deliveries == null) {
			ToastUtils.show(getApplicationContext(), "房间数据出现错误,请重新获取数据", Toast.LENGTH_SHORT);
			finish();
			return;
		}
		//有待确认问题时需重新确认问题
		if (nums[0] > 0) {
			deliveries.setConfirmProblem(false);
			deliveries.setDbNeedUpload(true);
			deliveriesMgr.addOrUpdate(deliveries);
		}

		boolean confirmAccept = deliveries.isAcceptKey();
		boolean confirmQuestions = deliveries.isConfirmProblem();

		// After the key is accepted the button shows the received text, turns grey and is
		// disabled.
		getKey.setText(confirmAccept ? R.string.key_has_received : R.string.key_received);
		getKey.setBackgroundColor(ContextCompat.getColor(this, confirmAccept ? R.color.cccc : R.color.f5a61f));
		getKey.setEnabled(!confirmAccept);

		String cstName = "业主：";
		String roomCstName;

		String cstName2 = room.getOwnerName();
		// Same masking rule as in onCreate. cstName becomes the owner prefix plus the name, and
		// cstName2 adds the key acceptance time on the same line.
		if(!confirmAccept || !confirmQuestions
				|| UserMgr.getUserId(mContext).equals(deliveries.getUserId())) {

			cstName += cstName2;
			cstName2 = cstName + "，签收钥匙：" + deliveries.getAcceptTime();

		} else {
			cstName2 = StringUtil.hideName(cstName2);
			cstName += cstName2;
			cstName2 = cstName + "，签收钥匙：" + deliveries.getAcceptTime();

		}

		String ownerText = cstName;
		// Long owner text puts the acceptance time on a second line. For example, the 3-character
		// prefix plus a 3-character name is 6 characters and stays on one line, while a
		// 4-character name makes 7 and wraps.
		if(cstName != null && cstName.length() > 6) {
			cstName += "\n" + "签收钥匙：" + deliveries.getAcceptTime();
		} else {
			cstName = cstName2;
		}

		// Before the key is accepted only the owner text is shown, without an acceptance time.
		roomCstName = confirmAccept ? cstName : ownerText;
		((TextView) findViewById(R.id.tv_cstname)).setText(roomCstName);

		if (confirmQuestions) {
			canNotClickMakesureQuestion();
		} else {
			canClickMakesureQuestion();
		}


		// Once both steps are done, the whole button row is hidden and the entry for the
		// first-acceptance confirmation screen is shown.
		if(deliveries.isAcceptKey() && deliveries.isConfirmProblem()) {
			getKey.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout) getKey.getParent();
			ll.setVisibility(View.GONE);
			firstMakeSure.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts the icon above the mode toggle's text.
	 */
	private void setDrawableTop(int resId) {
		topRightText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	/**
	 * Both fragments share one argument bundle. The floor list is copied into an ArrayList so it
	 * can be stored as Serializable. Must run after initData, which fills every value stored here.
	 */
	private void initFragments() {
		Bundle bundle = new Bundle();
		bundle.putString("title", titleStr);
		bundle.putString("piciId", piciId);
		bundle.putSerializable(Room.class.getName(), room);
		bundle.putSerializable(RoomType.class.getName(), roomType);
		bundle.putSerializable("roomTypeFloorList", new ArrayList<>(roomTypeFloorList));
		bundle.putSerializable("currRoomTypeFloor", currRoomTypeFloor);

		UnitInfoImageFragment imageFragment = new UnitInfoImageFragment();
		imageFragment.setRoomImageChangeListener(roomImageChangeListener);
		imageFragment.setArguments(bundle);
		UnitInfoQuestionsFragment questionsFragment = new UnitInfoQuestionsFragment();
		questionsFragment.setArguments(bundle);

		fragments = new BaseFragment[] { imageFragment, questionsFragment };
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Copies of the part and check item lists go to the add screen. Unset indexes (-1) are
		// clamped to 0, the "all" entry.
		case R.id.add_question:
			//添加问题
			Intent i = new Intent(this, AddQuestionActivity.class);
			i.putExtra("piciId", piciId);
			i.putExtra(CheckPart.class.getName(), parts == null ? null : new ArrayList<>(parts));
			i.putExtra(CheckItem.class.getName(), checkItems == null ? null : new ArrayList<>(checkItems));
			i.putExtra("curr_part", currPart < 0 ? 0 : currPart);
			i.putExtra("curr_check_item", currCheckItem < 0 ? 0 : currCheckItem);

			i.putExtra(Room.class.getName(), room);
			i.putExtra(RoomType.class.getName(), roomType);
			i.putExtra(RoomTypeFloor.class.getName(), getCurrRoomTypeFloor());

			i.putExtra(PointF.class.getName(), new PointF(-1, -1));

			startActivity(i);

			break;
		case R.id.commonly_state:
			// The first argument, 0, 1 or 2, tells MyDialog.initPopupList which filter list it is
			// building.
			showPopup(0, (CheckBox) v, commonlyStatesStrs, currCommonlyState, new CommonlyStateOnclick());
			break;
		case R.id.part:
			showPopup(1, (CheckBox) v, partStrs, currPart, new PartPopupOnclick());
			break;
		case R.id.check_item:
			// checkItems exists only after refreshPart has run. No popup opens here, so no dismiss
			// listener restores the checkbox, and it is flipped back by hand.
			if (checkItems == null) {
				ToastUtils.showShort(getApplicationContext(), "请先选择" + getString(R.string.part));
				CheckBox checkBox = (CheckBox)v;
				checkBox.setChecked(!checkBox.isChecked());
				break;
			}
			showPopup(2, (CheckBox) v, checkItemStrs, currCheckItem, new CheckItemOnclick());
			break;
		case R.id.first_makesure:
			startActivity(new Intent(this, FirstAcceptMakeSureMsgActivity.class).putExtra("id", room.getId())
					.putExtra("piciId", piciId));
			break;
		// After the user confirms, the record stores the accepting user, name and time. Its
		// confirmed flag is reset to false so the questions must be confirmed again. Record and
		// building are flagged for upload, and other screens and this one are refreshed.
		case R.id.get_key:
			com.alrebex.roomacceptance.wiget.CustomDialog.Builder builder3 = new com.alrebex.roomacceptance.wiget.CustomDialog.Builder(UnitInfoActivity.this);
			builder3.setTitle("钥匙确认签收")
					.setMessage("请确认业主在交楼现场\n完成钥匙签收手续");
			builder3.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String acceptTime = StringDateTool.getFullStrFromNetDate2();

					deliveries.setAcceptKey(true);
					deliveries.setAcceptTime(acceptTime);
					deliveries.setUserId(UserMgr.getUserId(getApplicationContext()));
					deliveries.setEngineerName(UserMgr.getUserName(getApplicationContext()));
					deliveries.setConfirmProblem(false);
					deliveries.setDbNeedUpload(true);

					deliveriesMgr.addOrUpdate(deliveries);

					BuildingMgr buildingMgr = new BuildingMgr(getApplicationContext());
					buildingMgr.setBuildNeedUpdate(room.getBuildingId(), true);

					refreshComponents();
					refreshFragmentData();
					refreshBottomBtnState();
				}
			});
			CustomDialog dialog3 = builder3.create();

			// Restyles the built dialog: left-aligned title with a key icon and a full-width
			// centered message.
			LinearLayout ll1 = (LinearLayout)dialog3.findViewById(R.id.ll_title);
			ll1.setGravity(Gravity.LEFT);
			TextView textViewTitle1 = (TextView) dialog3.findViewById(R.id.tv_title);
			textViewTitle1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_key, 0, 0, 0);
			TextView tvMsg1 = ((TextView)dialog3.findViewById(R.id.tv_message));
			ViewGroup.LayoutParams ll = tvMsg1.getLayoutParams();
			ll.width = ViewGroup.LayoutParams.MATCH_PARENT;
			tvMsg1.setLayoutParams(ll);
			tvMsg1.setGravity(Gravity.CENTER);

			dialog3.show();

			break;
		//确认问题
		case R.id.commit:
			// With no questions at all, confirmation is allowed only after the key has been
			// accepted.
			if(allQuestions.size() <= 0) {

				if(!deliveries.isAcceptKey()) {//必须签收了才能进入
					commitClick("在没有问题的情况下\n必须签收钥匙后才可确认问题");
					return;
				}
				startActivityForResult(new Intent(this, QuestionMakeSureActivity.class).putExtra(Room.class.getName(), room)
						.putExtra("piciId", piciId), REQUEST_CODE_RECEIVE_KEY);
				return;
			}

			//有问题，未确认，未签收钥匙，有整改，不允许签收
			if(!deliveries.isAcceptKey() && nums[0] == 0 && nums[1] > 0) {
				commitClick("在没有待确认问题的情况下\n必须签收钥匙后才可确认问题");
				return;
			}


			// The result comes back in onActivityResult under REQUEST_CODE_RECEIVE_KEY.
			startActivityForResult(new Intent(this, QuestionMakeSureActivity.class).putExtra(Room.class.getName(), room)
					.putExtra("piciId", piciId), REQUEST_CODE_RECEIVE_KEY);

			break;
		// The toggle's label and icon name the mode it will switch to, not the one shown. The
		// filters are pushed to the incoming fragment before it is swapped in.
		case R.id.right_text://切换户型图与列表
			if (currFragmentState == 0) {
				// 各节点下问题列表
				currFragmentState = 1;
				topRightText.setText(R.string.house_image);
				setDrawableTop(ToolUI.getResIdFromStyled(this, R.attr.drawableIconHuXingTu));
				tv_unit_info_tips.setVisibility(View.GONE);
			} else {
				// 户型图
				currFragmentState = 0;
				topRightText.setText(R.string.list);
				setDrawableTop(ToolUI.getResIdFromStyled(this, R.attr.drawableIconList));
				tv_unit_info_tips.setVisibility(View.VISIBLE);
			}
			BaseFragment baseFragment = fragments[currFragmentState];
			baseFragment.setCurrState(currCommonlyState + "");
			baseFragment.setCurrPartId(getCurrPartId());
			baseFragment.setCurrCheckItemId(getCurrItemId());

			getTransaction().replace(R.id.fragments, baseFragment).commit();
			break;

		default:
			// Clicks on any other view close an open filter popup.
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			break;
		}
	}

	//提示需先签收钥匙，确定后刷新问题和底部按钮状态
	private void commitClick(String msg) {
		// The dialog has only a positive button; refreshing after it closes lets the counts and
		// button state catch up with any change.
		CustomDialog.Builder builder = new CustomDialog.Builder(UnitInfoActivity.this);
		builder.setTitle("提示")
				.setMessage(msg);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				refreshQuestionState();
				refreshBottomBtnState();
			}
		});
		CustomDialog dialog = builder.create();

		LinearLayout ll1 = (LinearLayout)dialog.findViewById(R.id.ll_title);
		ll1.setGravity(Gravity.LEFT);
		TextView textViewTitle1 = (TextView) dialog.findViewById(R.id.tv_title);
		textViewTitle1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_key, 0, 0, 0);
		TextView tvMsg1 = ((TextView)dialog.findViewById(R.id.tv_message));
		ViewGroup.LayoutParams ll = tvMsg1.getLayoutParams();
		ll.width = ViewGroup.LayoutParams.MATCH_PARENT;
		tvMsg1.setLayoutParams(ll);
		tvMsg1.setGravity(Gravity.CENTER);

		dialog.show();
	}

	/**
	 * Returns "0", the id used for "all", when no items are loaded or the "all" entry (index 0) or
	 * no entry is selected. Otherwise it returns the id at the selected index.
	 */
	private String getCurrItemId() {
		if (checkItems == null 
				|| checkItems.isEmpty() 
				|| currCheckItem <= 0) {
			return "0";
		}
		return checkItems.get(currCheckItem).getId();
	}

	/**
	 * Same rule as getCurrItemId: an empty list or an index of 0 or below maps to "0".
	 */
	private String getCurrPartId() {
		if (parts.isEmpty()) return "0";
		if (currPart <= 0) return "0";
		return parts.get(currPart).getId();
	}

	/**
	 * Pushes the three filters to the current fragment, then queries questions by room, status
	 * index (sent as a string, e.g. "3" for the fourth label), part id and item id. The result
	 * goes to that fragment along with the floor index.
	 */
	private void refreshFragmentData() {

		BaseFragment baseFragment = fragments[currFragmentState];
		baseFragment.setCurrState(currCommonlyState + "");
		baseFragment.setCurrPartId(getCurrPartId());
		baseFragment.setCurrCheckItemId(getCurrItemId());

		questions = checkItemQuestionMgr.findListByRoomIdStatusPartDesc(
				room.getId(),
				currCommonlyState + "",
				getCurrPartId(),
				getCurrItemId());

		if (currFragmentState == 0) {
			LogUtils.d(TAG, "刷新------- UnitInfoImageFragment --------数据");
			((UnitInfoImageFragment) fragments[0]).refresh(currRoomTypeFloor, questions);
		} else {
			LogUtils.d(TAG, "刷新------- UnitInfoQuestionsFragment --------数据");
			((UnitInfoQuestionsFragment) fragments[1]).refresh(currRoomTypeFloor, questions);
		}
	}

	/**
	 * The manager resolves the index against the list; loadCheckPart handles a null result.
	 */
	private RoomTypeFloor getCurrRoomTypeFloor() {
		return roomTypeFloorMgr.getCurrRoomTypeFloor(roomTypeFloorList, currRoomTypeFloor);
	}

	//点击不同部位
	private void refreshPart(int partPos) {

		if (partPos == currPart) return;

		//0是全部
		currPart = partPos;

		//去数据库拿到checkItem
		//添加全部
		checkItems = new ArrayList<>();
		CheckItem checkItemAll = new CheckItem();
		checkItemAll.setId("0");
		checkItemAll.setItemName("全部");
		checkItems.add(checkItemAll);
		currCheckItem = 0;

		if(currPart > 0) {
			String partId = parts.get(currPart).getId();
			List<CheckItem> allCheckItem = checkItemMgr.findListByCheckPartId(room.getProjectId(), partId);
			checkItems.addAll(allCheckItem);
		}
		checkItemStrs = checkItemMgr.ListToStringArray(checkItems);

		// Labels are read by index from the freshly built arrays, so these must run after the
		// arrays are rebuilt.
		checkItem.setText(checkItemStrs[currCheckItem]);
		part.setText(partStrs[currPart]);
		refreshFragmentData();
	}

	//填写问题确认业主后
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful confirmation, the units list is told to refresh and this screen
		// reloads its filters, counts and buttons.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_RECEIVE_KEY) {
			EventUtils.postMainMethod(UnitsListActivity.class.getName());
			// currPart is cleared first so refreshPart always runs through to refreshFragmentData.
			currPart = -1;
			refreshPart(0);
			refreshQuestionState();
			refreshBottomBtnState();
		}
	}

	/**
	 * Each popup row's tag holds its position as text; the position becomes the status index and
	 * the label.
	 */
	private class CommonlyStateOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();

			int pos = Integer.parseInt(v.getTag().toString());
			currCommonlyState = pos;
			commonlyState.setText(commonlyStatesStrs[pos]);
			refreshFragmentData();
		}
	}

	/**
	 * Passes the tapped position to refreshPart, which ignores a repeat of the current part.
	 */
	private class PartPopupOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			int partPos = Integer.parseInt(v.getTag().toString());
			refreshPart(partPos);
		}
	}

	/**
	 * The position indexes checkItemStrs, so the popup must have been built from the current
	 * array.
	 */
	private class CheckItemOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			currCheckItem = Integer.parseInt(v.getTag().toString());
			checkItem.setText(checkItemStrs[currCheckItem]);
			refreshFragmentData();
		}
	}

	/**
	 * Each call replaces popupWindow, so later dismiss calls reach only the latest popup. On
	 * dismiss the window alpha goes back to 1.0 and the checkbox is flipped back so its state
	 * shows the list as closed.
	 */
	private void showPopup(final int type, final CheckBox checkBox, String[] strs, int selected, final View.OnClickListener onClickListener) {
		final Window window = getWindow();
		View view = MyDialog.initPopupList(type, R.layout.page_unitlist_linear, getLayoutInflater(), strs, selected, onClickListener);
		popupWindow = MyDialog.showPopup(view, getWindow());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.alpha = 1.0f;
				window.setAttributes(layoutParams);
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
		popupWindow.showAsDropDown(checkBox);
	}

	/**
	 * The button labelled confirm is set as the negative button and only dismisses. The one
	 * labelled cancel is the positive button and finishes the activity. The dialog cannot be
	 * cancelled by touch or back, so one of them must be chosen.
	 */
	private void showConfirmeRoomDialog(String cstName, String roomName) {
		CustomDialog.Builder builder = new CustomDialog.Builder(UnitInfoActivity.this);
		builder.setTitle("信息确认").setMessage("业主：" + cstName + "\n房号：" + roomName);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		CustomDialog dialog = builder.create();

		LinearLayout ll = (LinearLayout)dialog.findViewById(R.id.ll_title);
		ll.setGravity(Gravity.LEFT);

		TextView textViewTitle = ((TextView) dialog.findViewById(R.id.tv_title));
		textViewTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick, 0, 0, 0);
		TextView tvMsg = ((TextView)dialog.findViewById(R.id.tv_message));
		ViewGroup.LayoutParams layoutParams = tvMsg.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		tvMsg.setLayoutParams(layoutParams);
		tvMsg.setGravity(Gravity.CENTER);

		// The confirm button is narrowed to its content width, with 30 extra pixels of side
		// padding.
		TextView negativeButton = (TextView)dialog.findViewById(R.id.negativeButton);
		LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
		ll2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		ll2.weight = 0f;
		negativeButton.setLayoutParams(ll2);
		negativeButton.setPadding(negativeButton.getPaddingLeft() + 30, negativeButton.getPaddingTop(),
									negativeButton.getPaddingRight() + 30, negativeButton.getPaddingBottom());

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Runs when the base class delivers an event: dependent screens are notified, then counts and
	 * buttons are reloaded.
	 */
	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		refreshComponents();
		refreshQuestionState();
		refreshBottomBtnState();
	}

	/**
	 * Posts refresh events keyed by the class names of the units list, the simulate fragment and
	 * the room statistics screen.
	 */
	private void refreshComponents() {
		EventUtils.postMainMethod(UnitsListActivity.class.getName());
		EventUtils.postMainMethod(SimulateFragment.class.getName());
		//房间数据统计
		EventUtils.postMainMethod(TheRoomDataStatisticsActivity.class.getName());
	}

}
