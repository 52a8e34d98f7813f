/*
 * Stands in for the phone's toasts: as on a device at the app's target (28), a toast made from
 * text has a LinearLayout view holding a TextView with id android.R.id.message, and setText
 * changes that TextView.
 */
package standin;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class HostToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		LinearLayout layout = new LinearLayout(context);
		TextView message = new TextView(context);
		message.setId(android.R.id.message);
		message.setText(text);
		layout.addView(message);
		toast.setView(layout);
		return toast;
	}

	@Implementation
	protected void setText(CharSequence text) {
		super.setText(text);
		if (getView() != null) {
			((TextView) getView().findViewById(android.R.id.message)).setText(text);
		}
	}
}
