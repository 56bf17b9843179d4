/*
 * Hands out three fixed-size executors, one for each kind of work. Each is created on its first
 * request and then shared. Each pool names its threads with its own prefix and its own counter.
 */
package com.alrebex.roomacceptance.factory;

import com.alrebex.roomacceptance.constants.C;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局线程池：普通任务、网络状态（同步、上传）任务、下载任务各用一个池，首次使用时创建。
 * 线程为守护线程，不阻止进程退出。
 */
public class ThreadPoolFactory {

    private static ExecutorService normalPool;
    private static ExecutorService netStatusPool;
    private static ExecutorService downLoadPool;

    /**
     * Synchronized, so two first callers cannot create two pools.
     */
    public static synchronized ExecutorService getNormalPool() {
        if (normalPool == null) {
            normalPool = Executors.newFixedThreadPool(C.Base.DEFAULT_THREAD_POOL_SIZE, factory("normal"));
        }
        return normalPool;
    }

    public static synchronized ExecutorService getNetStatusPool() {
        if (netStatusPool == null) {
            // At most three network-status tasks run at once; further tasks wait in the queue.
            netStatusPool = Executors.newFixedThreadPool(3, factory("netStatus"));
        }
        return netStatusPool;
    }

    public static synchronized ExecutorService getDownLoadPool() {
        if (downLoadPool == null) {
            downLoadPool = Executors.newFixedThreadPool(3, factory("downLoad"));
        }
        return downLoadPool;
    }

    private static ThreadFactory factory(final String name) {
        // Each pool has its own counter, so thread names run normal-pool-1, normal-pool-2 and so
        // on, separately per pool.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-pool-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
