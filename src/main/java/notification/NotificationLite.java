/*
 * COMPLETE is one shared marker, while errors and subscriptions get wrapper objects so that they
 * can sit in a queue typed for items.
 */
package notification;

/**
 * Signals stored in a queue next to plain items: {@link #COMPLETE}, an error, or a subscription.
 */
public enum NotificationLite {
    COMPLETE;

    public static final class ErrorNotification {
        public final Throwable error;

        public ErrorNotification(Throwable error) {
            this.error = error;
        }
    }

    public static final class DisposableNotification {
    }
}
