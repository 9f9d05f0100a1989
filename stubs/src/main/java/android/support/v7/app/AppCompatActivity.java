/*
 * Stand-in for the Android support library's AppCompatActivity, which no registry reachable here
 * serves. It is the framework's plain Activity under the support library's name; the app's own
 * theme gives it no action bar.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
