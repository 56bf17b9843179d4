/*
 * Lets the user pick one problem description for a check item, and returns its index to the
 * caller. onCreate reads the room, part, item and the full description list from the Intent.
 * initData then rebuilds the shared datas list through refreshData, which splits the descriptions
 * into a major section and a general section, each with a header row. Each keystroke in the search
 * box reruns initData with the typed text. A tap on a row is mapped back by getPosition to an
 * index in the unfiltered items list. That index is returned together with the part and item
 * indexes, and the screen closes.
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
import com.alrebex.roomacceptance.adapter.HHSelectDescAdapter;
import com.alrebex.roomacceptance.model.HHCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.RecyclerViewSectionItem;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;

/**
 *
 *      检查项问题描述
 */
public class HHSelectDescActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener{

    /**
     * Part and item indexes from the caller. They are not used here except to be handed back
     * unchanged in the result, so the caller knows which part and item the chosen description
     * belongs to.
     */
    private int partPosition = 0;
    private String partName;
    private String itemName;
    private int itemPosition = 0;
    private HHRoom room;
    /**
     * Full, unfiltered list from the "desc" extra. The result index and getPosition refer to
     * positions in this list, not in datas.
     */
    private ArrayList<HHCheckItemQuestionDesc> items;
    private RecyclerView list;
    private HHSelectDescAdapter adapter;
    /**
     * Rows shown by the adapter, which holds this same list. initData clears and refills it in
     * place, and header rows sit among the descriptions, so its indexes differ from those of
     * items.
     */
    private ArrayList<RecyclerViewSectionItem> datas = new ArrayList<RecyclerViewSectionItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_desc);

        room = (HHRoom) getIntent().getSerializableExtra(HHRoom.class.getName());
        partPosition = getIntent().getIntExtra("part", 0);
        partName = getIntent().getStringExtra("part_name");
        itemPosition = getIntent().getIntExtra("item", 0);
        itemName = getIntent().getStringExtra("item_name");
        items = (ArrayList<HHCheckItemQuestionDesc>) getIntent().getSerializableExtra("desc");

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        if(room != null) tv_name.setText(room.getRoomName() + " " + partName + " " + itemName);

        list = (RecyclerView) findViewById(R.id.rv_list);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        list.setLayoutManager(manager);
        adapter = new HHSelectDescAdapter(R.layout.item_text_2, R.layout.item_title, datas);

        adapter.setOnItemClickListener(this);

        list.setAdapter(adapter);
        initSearchView();

        // A null filter shows every description.
        initData(null);
    }

    private void initData(String name) {
        try
        {
            // If refreshData throws (for example when items or a remark is null), datas stays
            // cleared and the adapter is not notified.
            datas.clear();
            datas.addAll(refreshData(items, name));
            adapter.notifyDataSetChanged();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 重新排列数据按类型
     *
     * @param items
     * @return 重大,及其他的数据集合
     */
    @SuppressWarnings("unchecked")
    private ArrayList<RecyclerViewSectionItem> refreshData(ArrayList<HHCheckItemQuestionDesc> items, String name) throws Exception
    {
        // A local list that shadows the field. It holds only the descriptions whose remark
        // contains the search text, or all of them when the text is blank.
        ArrayList<HHCheckItemQuestionDesc> datas = new ArrayList<HHCheckItemQuestionDesc>();
        if (!StringUtil.isBlank(name)) {
            for (HHCheckItemQuestionDesc item : items) {
                if(item.getRemark().contains(name)) {
                    datas.add(item);
                }
            }
        } else {
            datas.addAll(items);
        }

        ArrayList<RecyclerViewSectionItem> items_all = new ArrayList<RecyclerViewSectionItem>();

        ArrayList<RecyclerViewSectionItem> items_01 = new ArrayList<RecyclerViewSectionItem>();

        // Header row. A section is kept only when something besides this header was added, hence
        // the size > 1 checks.
        items_01.add(new RecyclerViewSectionItem(true, "重大问题"));

        int count_01 = 1;
        for (int i = 0; i < datas.size(); i++) {
            HHCheckItemQuestionDesc item = datas.get(i);
            if ("01".equals(item.getIsGreat())) {

                // The number prefix is set on the object that deepCopy returns, not on the element
                // of items. Numbering restarts at 1 in each section and follows the filtered
                // order, so a search that leaves two major items shows "1. …" and "2. …".
                HHCheckItemQuestionDesc item1 = (HHCheckItemQuestionDesc) item.deepCopy();
                item1.setRemark(count_01++ + ". " + item1.getRemark());

                RecyclerViewSectionItem item2 = new RecyclerViewSectionItem(item1);

                // The header counts toward size, so only the first six items of a section are
                // marked hot. With eight major items, items 1–6 get isHot and items 7–8 do not.
                if(items_01.size() < 7) {
                    item2.isHot = true;
                }

                items_01.add(item2);
            }
        }
        if(items_01.size() > 1) {
            items_all.addAll(items_01);
        }


        ArrayList<RecyclerViewSectionItem> items_02 = new ArrayList<RecyclerViewSectionItem>();

        items_02.add(new RecyclerViewSectionItem(true, "一般问题"));

        int count_02 = 1;
        for (int i = 0; i < datas.size(); i++) {
            HHCheckItemQuestionDesc item = datas.get(i);
            // Anything marked "02" or left blank falls into the general section. A value other
            // than "01", "02" or blank appears in neither section.
            if ("02".equals(item.getIsGreat()) || StringUtil.isBlank(item.getIsGreat())) {

                HHCheckItemQuestionDesc item1 = (HHCheckItemQuestionDesc) item.deepCopy();
                item1.setRemark(count_02++ + ". " + item1.getRemark());
                RecyclerViewSectionItem item2 = new RecyclerViewSectionItem(item1);

                if(items_02.size() < 7) {
                    item2.isHot = true;
                }

                items_02.add(item2);
            }
        }
        if(items_02.size() > 1) {
            items_all.addAll(items_02);
        }

        return items_all;
    }

    private void initSearchView() {
        View view = findViewById(R.id.searchView);
        final EditText query = (EditText) view.findViewById(R.id.query);
        final View clearSearch = view.findViewById(R.id.search_clear);
        // Every text change rebuilds the rows from items. Clearing the text, which the clear
        // button also does, restores the full list.
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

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
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.closeKeyboard((Activity) mContext);
                query.getText().clear();
            }
        });
    }

    /**
     * Maps an adapter row to the index in items that has the same id. Header rows carry no
     * description (t is null), so they give -1, as does an empty items list.
     */
    private int getPosition(int arg2) {
        for (int i = 0; i < items.size(); i++) {
            HHCheckItemQuestionDesc item = (HHCheckItemQuestionDesc) datas.get(arg2).t;
            if(item != null && items.get(i).getId().equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ViewUtils.closeKeyboard((Activity) mContext);

        int tmpPosition = getPosition(position);
        if(tmpPosition < 0) {
            System.err.println("点击的是title，不做处理");
            return;
        }

        // desc is an index into the unfiltered items list, so it stays valid whatever the search
        // text was.
        setResult(Activity.RESULT_OK, new Intent().putExtra("part", partPosition)
                .putExtra("item", itemPosition)
				.putExtra("desc", tmpPosition));
        finish();

    }
}
