package com.alrebex.roomacceptance.model;

/**
 * 事件总线上的事件对象；页面以 onEvent(EventBusEvent) 接收。
 */
public class EventBusEvent {
}
