/*
 * Binds Floor rows by resetting each row's WarpLinearLayout: vertical space 20 and grivate 1 are
 * applied, then all children are removed, so a recycled row starts with no unit views.
 * buildingName and typeOpen are held in fields set through their setters.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.base.CommonAdapter;
import com.alrebex.roomacceptance.adapter.base.ViewHolder;
import com.alrebex.roomacceptance.model.Floor;
import com.alrebex.roomacceptance.wiget.WarpLinearLayout;

import java.util.List;

/**
 * 楼层单元列表
 */
public class UnitListAdapter extends CommonAdapter<Floor> implements View.OnClickListener {

    public UnitListAdapter(Context mContext, List<Floor> mDatas, int itemLayoutId) {
        super(mContext, mDatas,itemLayoutId);
    }
    public UnitListAdapter(Context mContext, List<Floor> mDatas, int itemLayoutId, int gtype) {
        super(mContext, mDatas, itemLayoutId, gtype);
    }


    @Override
    public void convert(ViewHolder helper, Floor item,int postion,final List<Floor> mDatas) {
        WarpLinearLayout units = (WarpLinearLayout) helper.getView(R.id.units);
        units.setVertical_Space(20);
        units.setGrivate(1);
        // Clearing matters because a recycled row still holds the child views of the floor it
        // showed before.
        units.removeAllViews();
    }
    /**
     * Starts as an empty string rather than null until setBuildingName is called.
     */
    private String buildingName="";
    /**
     * Stays 0 until setTypeOpen is called.
     */
    private int typeOpen;

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setTypeOpen(int typeOpen) {
        this.typeOpen = typeOpen;
    }

    @Override
    public void onClick(View v) {
    }
}
