/*
 * Receives notifications from NotificationCenter through a single callback.
 */
package com.lorvinix.framework.common;

/**
 * NotificationCenter 的观察者
 */
public interface NotificationListener {

    void onNotificationReceived(NotificationCenter.Notification notification);
}
