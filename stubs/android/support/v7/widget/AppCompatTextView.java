/* Droppy 0.6.0 was built against the old support library: this shim stands in for Jetifier. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatTextView extends androidx.appcompat.widget.AppCompatTextView {
  public AppCompatTextView(Context c, AttributeSet a, int s) { super(c, a, s); }
}
