/*
 * Holds the shared log tag and database name constants for the app.
 */
package com.fenronix.skribblit;

import android.app.Application;

public class MainApplication extends Application {
	
	public static final String LOG_TAG = "skribblit";
	public static final String DB_NAME = "skribblit_db";
	
}
