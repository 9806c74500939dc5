/*
 * Defines the result of loading notifications and its failure, which carries no data. It also
 * defines a data-free signal that the notification count should be updated.
 */
package my.com.pelviza.musicfreedom.event;

import java.util.List;
import my.com.pelviza.musicfreedom.model.Notification;

/**
 * Groups the notification events as static nested classes.
 */
public class NotificationEvent {
    public static class OnGetNotificationList {
        private final List<Notification> list;

        /**
         * Stores the list reference as given, without copying it.
         */
        public OnGetNotificationList(List<Notification> list) {
            this.list = list;
        }

        public List<Notification> getList() {
            return list;
        }
    }

    public static class OnGetNotificationListFailed {
    }

    public static class OnUpdateNotificationCount {
    }
}
