// Stand-in for androidx.core's NotificationCompat (not served by Maven Central): the Builder
// members the app calls, building through android.app.Notification.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {
  public static class Builder {
    private final Notification.Builder builder;

    public Builder(Context context, String channelId) {
      // This constructor needs API 26, as it does in Notification.Builder, whereas
      // NotificationCompat's Builder also runs on older releases.
      builder = new Notification.Builder(context, channelId);
    }

    public Builder setSmallIcon(int icon) {
      builder.setSmallIcon(icon);
      return this;
    }

    public Builder setOngoing(boolean ongoing) {
      builder.setOngoing(ongoing);
      return this;
    }

    public Builder setCustomContentView(RemoteViews views) {
      builder.setCustomContentView(views);
      return this;
    }

    public Builder setCustomBigContentView(RemoteViews views) {
      builder.setCustomBigContentView(views);
      return this;
    }

    public Builder setContentIntent(PendingIntent intent) {
      builder.setContentIntent(intent);
      return this;
    }

    public Builder setChannelId(String channelId) {
      builder.setChannelId(channelId);
      return this;
    }

    public Notification build() {
      return builder.build();
    }
  }
}
