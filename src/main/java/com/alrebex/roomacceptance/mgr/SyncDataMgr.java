/*
 * Base for the sync managers: subclasses keep their context, callback and sync type in these
 * fields and run background work through ThreadExecute, which submits it to the shared net status
 * pool.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.factory.ThreadPoolFactory;

public abstract class SyncDataMgr {
    /**
     * Takes the name of the runtime subclass, for example SyncDataHHMgr.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Callback callBack;
    //0基础数据更新，1业务数据更新
    protected int SYNC_TYPE = 0;

    public interface Callback {
        void onSuccess(String msg, Object tag);

        void onError(String e, int errorCode, String errorMsg);

        void onProgress(long currentPosition, long totalLength);
    }

    public abstract void syncBaseData(final Callback callBack);

    public abstract void syncBusinessData(final Callback callBack);

    protected void ThreadExecute(Runnable runnable) {
        ThreadPoolFactory.getNetStatusPool().execute(runnable);
    }

    public abstract boolean isAllow();
}
