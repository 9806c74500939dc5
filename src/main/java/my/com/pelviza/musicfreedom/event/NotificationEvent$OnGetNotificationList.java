package my.com.pelviza.musicfreedom.event;

import java.util.List;

import my.com.pelviza.musicfreedom.model.Notification;

public class NotificationEvent$OnGetNotificationList {
        private final List<Notification> list;

        public NotificationEvent$OnGetNotificationList(List<Notification> list) {
            // The list reference is kept as passed, not copied, and may be null or empty.
            this.list = list;
        }

        public List<Notification> getList() {
            return list;
        }
    }
