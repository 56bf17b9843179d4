/*
 * Shows the check items passed in the intent as a searchable list of names, and turns a tap into a
 * chosen item plus description index for the caller. On a tap, the tapped name is mapped back to
 * its index in items, and the item's question descriptions are loaded through
 * PPCheckItemQuestionDescMgr. When there is exactly one description, the screen returns right away
 * with desc 0. Otherwise it opens PPSelectDescActivity to pick one and passes that screen's result
 * on unchanged. Results carry the "part", "item" and "desc" indices.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.PPSelectItemsAdapter;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionDescMgr;
import com.alrebex.roomacceptance.model.PPCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description: 选择项点页面
 */ 
public class PPSelectCheckItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView list;
    private PPFloorUnit unit;
    private int partPosition =0;
    private PPSelectItemsAdapter adapter;
    /**
     * Names shown by the adapter, kept at the same indices as items so a name's index in strs is
     * also its index in items.
     */
    private ArrayList<String> strs;
    private ArrayList<PPCheckItem> items;
    private String partName;
    private String professionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_select);
        
        unit = (PPFloorUnit) getIntent().getSerializableExtra(PPFloorUnit.class.getName());
        partPosition = getIntent().getIntExtra("part",0);
        partName = getIntent().getStringExtra("part_name");
        professionId = getIntent().getStringExtra("profession_id");
        // The "item" extra is read without a null check, so the caller must always supply it.
        items = (ArrayList<PPCheckItem>) getIntent().getSerializableExtra("item");
        
        strs = new ArrayList<String>();
        for(int a=0;a<items.size();a++){
        	strs.add(items.get(a).getItemName());
        }
        
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        if (unit != null){
            tv_name.setText(unit.getSecondName() + " " + partName);
        }

        list = (ListView)findViewById(R.id.listview);
        list.setDivider(getResources().getDrawable(R.color.gray_color));
        list.setDividerHeight(1);
        adapter = new  PPSelectItemsAdapter(this, strs, R.layout.item_text);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // 索引框隐藏
        findViewById(R.id.indexableView).setVisibility(View.GONE);

        initSearchView();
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
            	// Filtering changes which row sits at each adapter position, so onItemClick cannot
            	// use the tapped position as an index into items and maps by name instead.
            	adapter.getFilter().filter(s.toString());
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

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        ViewUtils.closeKeyboard((Activity) mContext);

    	String str = (String) parent.getItemAtPosition(pos);
    	// Looks the tapped name up in the unfiltered strs list; if two items share a name, the
    	// first one's index is used.
    	int position = getPosition(str);
    	if(position<0){
    		System.err.println("position转换出错了");
    		return ;
    	}

		PPCheckItemQuestionDescMgr mgr = new PPCheckItemQuestionDescMgr(getApplicationContext());
		// unit is dereferenced here even though onCreate guards it with a null check, so a tap
		// needs the unit extra to be present.
		String projectId = unit.getProjectId();
        List<PPCheckItemQuestionDesc> descs = mgr.findListByCheckItemId(projectId, items.get(position).getId(), professionId);
        ArrayList<PPCheckItemQuestionDesc> descList = new ArrayList<>(descs);

		// Chooses by description count: exactly one means the answer is already known, while zero
		// or several go to the picker screen. For example, three descriptions open
		// PPSelectDescActivity, and one returns desc 0 at once.
		if(descList==null || descList.size()<1 ||(descList!=null && descList.size()>1)){
	    	Intent intent = new Intent(this, PPSelectDescActivity.class);
	    	intent.putExtra(PPFloorUnit.class.getName(), unit);
	    	intent.putExtra("part", partPosition);
            intent.putExtra("part_name", partName);
	    	intent.putExtra("item", position);
	    	intent.putExtra("item_name", items.get(position).getItemName());
	    	// The loaded descriptions travel to the picker so it does not query the manager again;
	    	// the picker returns an index into this same list.
	    	intent.putExtra("desc", descList);
	        // onActivityResult does not check this request code, so any RESULT_OK that comes back
	        // ends this screen.
	        startActivityForResult(intent, 1);
		}else{
			// desc 0 is the index of the single description in the list that was just loaded.
			Intent data = new Intent().putExtra("part", partPosition).putExtra("item", position).putExtra("desc", 0);
		    setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
	/**
	 * 找到in在items的position
	 */
	private int getPosition(String in){
		for(int a=0;a<strs.size();a++){
    		if(in.equals(strs.get(a))){
    			return a;
    		}
    	}
		return -1;
	}

	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
	    	Intent intent = new Intent().putExtra("part", partPosition);
	        // Forwards the picker's own result intent, which already carries part, item and desc,
	        // so this screen and the picker close together.
	        setResult(Activity.RESULT_OK, data);
	        finish();
        }
	}
}
