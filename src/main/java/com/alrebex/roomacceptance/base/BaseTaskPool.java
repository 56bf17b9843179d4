/*
 * Runs background tasks on one fixed pool of eight threads, shared by all instances through a
 * static field. Each addTask sets the request id on the task and wraps it in a TaskThread. The
 * TaskThread calls onStart, waits the optional delay, posts the parameter through
 * AsyncHttpUtil.postJson when a URL was given, and then calls onStop. A task without a URL gets
 * only the start and stop calls.
 */
package com.alrebex.roomacceptance.base;

import android.content.Context;

import com.alrebex.roomacceptance.util.http.AsyncHttpUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述: 网络请求线程池管理
 */
public class BaseTaskPool {
    private Context context;
    /**
     * Static, so every BaseTaskPool instance and every getExecutorService caller use the same
     * executor.
     */
    private static ExecutorService taskPool; //线程池管理者

    public BaseTaskPool(Context context) {
        this.context = context;
        taskPool = getExecutorService();
    }

    /**
     * 核心方法  得到保存有多个线程的线程池管理者
     * @return
     */
    public static ExecutorService getExecutorService() {
        // The pool is created on the first call and reused while the field stays set.
        if (taskPool == null) {
            taskPool = Executors.newFixedThreadPool(8);
        }
        return taskPool;

    }

    /**
     * 添加任务
     *
     * @param baseTask
     */
    public void addTask(int requestId, final BaseTask baseTask,int delayTime) {
        baseTask.setId(requestId);
        try {
            taskPool.execute(new TaskThread(context,baseTask,null,null,null,delayTime));
        } catch (Exception e) {
            // If execute throws, the shared pool is shut down for all instances.
            taskPool.shutdown();
        }
    }

    /**
     * 添加网络请求任务
     * @param requestId
     * @param baseTask
     */
    public void addTask(int requestId,final BaseTask baseTask,String taskUrl,int delayTime) {
        baseTask.setId(requestId);
        try {
            taskPool.execute(new TaskThread(context,baseTask,taskUrl,null,null,delayTime));
        } catch (Exception e) {
            taskPool.shutdown();
        }
    }

    /**
     * 添加任务
     *
     * @param requestId
     * @param baseTask 执行线程内容
     * @param taskUrl
     * @param taskParam
     * @param taskArgs
     */
    public void addTask(int requestId,final BaseTask baseTask,String taskUrl,Object taskParam, HashMap<String, String> taskArgs,int delayTime) {

        baseTask.setId(requestId);

        try {
            taskPool.execute(new TaskThread(context,baseTask,taskUrl,taskParam,taskArgs,delayTime));
        } catch (Exception e) {
            taskPool.shutdown();
        }
    }



    /**
     * 线程池中的 具体方法
     */
    private class TaskThread implements Runnable {

        private BaseTask baseTask;
        private Context context;
        private String taskUrl;
        private Object taskParam;
        private HashMap<String, String> taskArgs;
        private int delayTime = 0;

        public TaskThread(Context context,BaseTask baseTask,String taskUrl,Object taskParam, HashMap<String, String> taskArgs,int delayTime){
            this.context = context;
            this.baseTask = baseTask;
            this.taskUrl = taskUrl;
            this.taskParam = taskParam;
            this.taskArgs = taskArgs;
            this.delayTime = delayTime;
        }

        public void run() {
            try {
                baseTask.onStart();
                // A delay of zero or less skips the sleep; an interrupt during the sleep goes to
                // the outer catch, so the request is skipped while onStop still runs.
                if(delayTime > 0){
                    //模拟延时任务
                    Thread.sleep(delayTime);
                }

                try {
                    if (taskUrl != null) {
                        //网络任务
                        AsyncHttpUtil.postJson(taskUrl, taskParam,baseTask);
                    }
                } catch (Exception e) {
                    // Request failures reach the task's onError with requestId -1 rather than the
                    // id set in addTask.
                    baseTask.onError(e, "Exception", -1);
                }


            } catch (Exception e) {
                refreshActivity(e);
            } finally {
                try {
                    // Being in finally, onStop follows onStart on both success and failure; an
                    // exception it throws is only printed.
                    baseTask.onStop();
                } catch (Exception e2) {
                    refreshActivity(e2);
                }
            }

        }

        private void refreshActivity(Exception e2) {
            e2.printStackTrace();
        }

    }
}
