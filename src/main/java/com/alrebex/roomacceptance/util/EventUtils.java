/*
 * Thin wrappers over the default EventBus for registering, unregistering and posting events from
 * the main thread.
 */
package com.alrebex.roomacceptance.util;

import de.greenrobot.event.EventBus;

/**
 * 事件总线（EventBus 2.x）：订阅者以 onEvent / onEventMainThread 等方法接收事件。
 */
public class EventUtils {

    public static void register(Object subscriber) {
        // Skips a second registration, which EventBus itself rejects.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * 从主线程发出事件，onEvent 订阅者因此也在主线程收到。
     * 界面以自身类名为事件：收到与类名相同的字符串时，下次 onResume 刷新。
     */
    public static void postMainMethod(final Object event) {
        // The post is handed to ToolUI.runInMainUI, so callers on any thread can use this method.
        ToolUI.runInMainUI(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
