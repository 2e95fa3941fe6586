// Stand-in for androidx.appcompat's AlertDialog (not served by Maven Central): its Builder is the
// platform one.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {
  /**
   * In this stub create() gives a platform android.app.AlertDialog, unlike AppCompat, whose
   * Builder gives its own AlertDialog.
   */
  public static class Builder extends android.app.AlertDialog.Builder {
    public Builder(Context context) {
      super(context);
    }
  }
}
