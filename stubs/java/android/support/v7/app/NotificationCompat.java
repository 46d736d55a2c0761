package android.support.v7.app;

/**
 * Stands in for appcompat's android.support.v7.app.NotificationCompat, which support 28.0.0 no
 * longer has. The code uses only its Builder, which the v4 class holds.
 */
public class NotificationCompat extends android.support.v4.app.NotificationCompat {
}
