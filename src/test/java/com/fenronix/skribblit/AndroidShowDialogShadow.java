package com.fenronix.skribblit;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host set-up: lets Activity.showDialog run as Android's own, which calls
 * onCreateDialog(int, Bundle) and onPrepareDialog on every show, instead of Robolectric's version.
 */
@Implements(Activity.class)
public class AndroidShowDialogShadow extends ShadowActivity {

	@Implementation
	protected void showDialog(int id) {
		reflector(ActivityReflector.class, realActivity).showDialog(id, null);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ActivityReflector.class, realActivity).showDialog(id, args);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		boolean showDialog(int id, Bundle args);
	}
}
