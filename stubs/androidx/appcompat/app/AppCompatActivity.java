// Stand-in for androidx.appcompat's AppCompatActivity (not served by Maven Central): a platform
// Activity whose support action bar is the platform one.
package androidx.appcompat.app;

import android.app.Activity;
import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {
  public void setSupportActionBar(Toolbar toolbar) {
    // The toolbar becomes the platform action bar, and unlike AppCompat this class has no
    // getSupportActionBar().
    setActionBar(toolbar);
  }
}
