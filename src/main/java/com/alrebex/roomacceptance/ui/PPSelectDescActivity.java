/*
 * Shows the question descriptions from the "desc" extra in a two-column grid, grouped under three
 * severity headings, with a search box. Each keystroke rebuilds the grouped list from the original
 * items. Tapping an entry maps it back by id to its index in items and returns the part, item and
 * desc indices to the caller. datas is the adapter's backing list, and refreshData fills it with
 * numbered copies so the originals keep their plain remarks.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.PPSelectDescAdapter;
import com.alrebex.roomacceptance.model.PPCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.RecyclerViewSectionItem;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;

/** 
 * @Description: 选择sub项点页面
 */ 
public class PPSelectDescActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView list;
    private PPFloorUnit unit;
    private int partPosition =0;
    private int itemPosition =0;
    private PPSelectDescAdapter adapter;
    /**
     * The original, unnumbered descriptions, in caller order; the "desc" index returned refers to
     * this list.
     */
    private ArrayList<PPCheckItemQuestionDesc> items;
    private String partName;
    private String itemName;
    /**
     * Shared with the adapter at construction, so initData changes it in place rather than
     * replacing it.
     */
    private ArrayList<RecyclerViewSectionItem> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_desc);

        unit = (PPFloorUnit) getIntent().getSerializableExtra(PPFloorUnit.class.getName());
        partPosition = getIntent().getIntExtra("part",0);
        partName = getIntent().getStringExtra("part_name");
        itemPosition = getIntent().getIntExtra("item",0);
        itemName = getIntent().getStringExtra("item_name");
        items = (ArrayList<PPCheckItemQuestionDesc>) getIntent().getSerializableExtra("desc");
        
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        if (unit != null){
            tv_name.setText(unit.getSecondName() + " " + partName + " " + itemName);
        }

        list = (RecyclerView)findViewById(R.id.rv_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new  PPSelectDescAdapter(R.layout.item_text_2, R.layout.item_title, datas);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);

        initSearchView();

        // A null key means no filter, so the first display shows every description.
        initData(null);
    }

    private void initData(String key){
        try {
            // The list is cleared before rebuilding, so if refreshData throws, the exception is
            // printed and the grid is left empty.
            datas.clear();
            datas.addAll(refreshData(items, key));
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a flat list of headers followed by their entries, in the order code "03", then "01",
     * then "02" or blank; sections with no matching entries are left out.
     */
    private ArrayList<RecyclerViewSectionItem> refreshData(ArrayList<PPCheckItemQuestionDesc> questions, String filter) throws Exception {
        if (!StringUtil.isBlank(filter)) { // 有过滤条件
            ArrayList<PPCheckItemQuestionDesc> tempList = new ArrayList<>();
            for (PPCheckItemQuestionDesc e : questions) {
                // Matches the search text against the original remark, before numbering, so typing
                // a number does not match the displayed prefix.
                if (e.getRemark().contains(filter)) {
                    tempList.add(e);
                }
            }
            questions = tempList;
        } else { // 没有过滤条件
            // Works on a fresh copy in both branches, so the caller's list is never the one handed
            // on.
            ArrayList<PPCheckItemQuestionDesc> tempList = new ArrayList<>();
            tempList.addAll(questions);
            questions = tempList;
        }

        //最终排好序的数据源
        ArrayList<RecyclerViewSectionItem> mlist = new ArrayList<>();

        //重排项点结果序号
        ArrayList<RecyclerViewSectionItem> mlistTe = new ArrayList<>();
        // Each section starts with a header item; the size() > 1 check below keeps the section
        // only if at least one entry follows it.
        mlistTe.add(new RecyclerViewSectionItem(true, "特别重大"));
        // Numbering restarts in each section and counts only entries that pass the filter; for
        // example, two matching "03" entries show as "1. …" and "2. …".
        int mTeNumber = 1;//特别重大问题序号
        for (int i = 0; i < questions.size(); i++) {
            PPCheckItemQuestionDesc object = questions.get(i);
            if ("03".equals(object.getIsGreat())) {
                // The remark is changed only on the copy, so items keeps its unnumbered remarks
                // for later filtering and for the id lookup in getPosition.
                PPCheckItemQuestionDesc newObject = (PPCheckItemQuestionDesc) object.deepCopy();//备份了一个新的子项点（会影响其他地方，因为这里只是显示）
                newObject.setRemark(mTeNumber++ + ". " + newObject.getRemark());
                RecyclerViewSectionItem<PPCheckItemQuestionDesc> sectionItem = new RecyclerViewSectionItem<>(newObject);
                // 添加页面热门
                if (mlistTe.size() < 7) {
                    sectionItem.isHot = true;
                }
                mlistTe.add(sectionItem);
            }
        }
        if (mlistTe.size() > 1) {
            mlist.addAll(mlistTe);
        }

        //重排项点结果序号
        ArrayList<RecyclerViewSectionItem> mlistZD = new ArrayList<>();
        mlistZD.add(new RecyclerViewSectionItem(true, "重大问题"));
        int mZDNumber = 1;//重大问题序号
        for (int i = 0; i < questions.size(); i++) {
            PPCheckItemQuestionDesc object = questions.get(i);
            if ("01".equals(object.getIsGreat())) {
                PPCheckItemQuestionDesc newObject = (PPCheckItemQuestionDesc) object.deepCopy();//备份了一个新的子项点（会影响其他地方，因为这里只是显示）
                newObject.setRemark(mZDNumber++ + ". " + newObject.getRemark());
                RecyclerViewSectionItem<PPCheckItemQuestionDesc> sectionItem = new RecyclerViewSectionItem<>(newObject);
                // 添加页面热门
                if (mlistZD.size() < 7) {
                    sectionItem.isHot = true;
                }
                mlistZD.add(sectionItem);
            }
        }
        if (mlistZD.size() > 1) {
            mlist.addAll(mlistZD);
        }
        //重排项点结果序号
        ArrayList<RecyclerViewSectionItem> mlistYB = new ArrayList<>();
        mlistYB.add(new RecyclerViewSectionItem(true, "一般问题"));
        int mYBNumber = 1;//一般问题序号
        for (int i = 0; i < questions.size(); i++) {
            PPCheckItemQuestionDesc object = questions.get(i);
            // A blank severity code also lands in this general section; any other non-blank code
            // other than "01", "02" or "03" appears in no section.
            if ("02".equals(object.getIsGreat()) || StringUtil.isBlank(object.getIsGreat())) {
                PPCheckItemQuestionDesc newObject = (PPCheckItemQuestionDesc) object.deepCopy();//备份了一个新的子项点（会影响其他地方，因为这里只是显示）
                newObject.setRemark(mYBNumber++ + ". " + newObject.getRemark());
                RecyclerViewSectionItem<PPCheckItemQuestionDesc> sectionItem = new RecyclerViewSectionItem<>(newObject);
                // 添加页面热门
                if (mlistYB.size() < 7) {
                    sectionItem.isHot = true;
                }
                mlistYB.add(sectionItem);
            }
        }
        if (mlistYB.size() > 1) {
            mlist.addAll(mlistYB);
        }
        return mlist;
    }

    /**
     * @Title: initSearchView
     * @Description: 初始化搜索框
     */
    private void initSearchView() {
        View searchView = findViewById(R.id.searchView);
        final EditText query = (EditText) searchView.findViewById(R.id.query);
        final View clearSearch = searchView.findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initData(s.toString());
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ViewUtils.closeKeyboard((Activity) mContext);
                query.getText().clear();
            }
        });
    }

	/**
	 * 找到列表中第position项在items中的位置，标题项返回-1
	 */
	private int getPosition(int position){
        for(int a=0;a<items.size();a++){
            PPCheckItemQuestionDesc vo = (PPCheckItemQuestionDesc) datas.get(position).t;
            if(vo != null && items.get(a).getId().equals(vo.getId())){
                return a;
            }
        }
		return -1;
	}

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ViewUtils.closeKeyboard((Activity) mContext);

        int position2 = getPosition(position);
        if(position2<0){
            System.err.println("点击的是title，不做处理");
            return ;
        }

        // desc is the index in the unfiltered items list, not the grid position. For example, with
        // items [A (01), B (03)], the grid is [header, "1. B", header, "1. A"]; tapping position 1
        // finds B's id and returns desc 1.
        Intent data = new Intent().putExtra("part", partPosition).putExtra("item", itemPosition).putExtra("desc", position2);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
