/*
 * The callback NotificationCenter calls on the sending thread with the notification's name and
 * message.
 */
package com.tormerio.commons.notification;

import com.tormerio.commons.utils.HSMessage;

public interface NotificationObserver {
    void onReceive(String name, HSMessage message);
}
