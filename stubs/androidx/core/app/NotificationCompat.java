// Stand-in for androidx.core's NotificationCompat (not served by Maven Central): the Builder
// members the app calls, under their called names, building through android.app.Notification.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {
  public static class Builder {
    private final Notification.Builder builder;

    public Builder(Context context, String channelId) {
      builder = new Notification.Builder(context, channelId);
    }

    /** Small icon. */
    public Builder b(int icon) {
      builder.setSmallIcon(icon);
      return this;
    }

    /** Ongoing. */
    public Builder a(boolean ongoing) {
      builder.setOngoing(ongoing);
      return this;
    }

    /** Content view. */
    public Builder a(RemoteViews views) {
      builder.setCustomContentView(views);
      return this;
    }

    /** Big content view. */
    public Builder b(RemoteViews views) {
      builder.setCustomBigContentView(views);
      return this;
    }

    /** Content intent. */
    public Builder a(PendingIntent intent) {
      builder.setContentIntent(intent);
      return this;
    }

    /** Channel id. */
    public Builder a(String channelId) {
      builder.setChannelId(channelId);
      return this;
    }

    /** Build. */
    public Notification a() {
      return builder.build();
    }
  }
}
