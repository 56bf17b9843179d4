/*
 * Adds an integer request id to the task callback; the id is 0 until setId is called.
 */
package com.alrebex.roomacceptance.base;

/**
 * BaseTaskPool 执行的任务：带请求 id 的回调，子类实现各回调方法。
 */
public abstract class BaseTask implements BaseTaskCallback {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
