/*
 * Shows the info screen with two buttons: one returns to the main note screen, and the other opens
 * a chooser for sending feedback by email.
 */
package com.fenronix.skribblit.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenronix.skribblit.BlitActivity;
import com.fenronix.skribblit.R;

public class SkribblitInfo extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skribblit_info);

		Button _closeButton = (Button) findViewById(R.id.closeButton);
		Button _feedbackButton = (Button) findViewById(R.id.feedbackButton);

		_closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent _intent = new Intent(SkribblitInfo.this,
						BlitActivity.class);
				// SINGLE_TOP with CLEAR_TOP reuses a BlitActivity already on the back stack and
				// finishes the screens above it, this one included, instead of stacking a new
				// copy.
				_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(_intent);
			}
		});

		_feedbackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent _emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				String[] _emailList = {"feedback@mail.example"};
				_emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, _emailList);
				_emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for Skribblit: ");
				_emailIntent.setType("plain/text");
				
				// The chooser lets the user pick a mail app each time; recipient and subject are
				// prefilled and the body is left empty.
				startActivity(Intent.createChooser(_emailIntent, "Send Feedback Using..."));
			}
		});
	}
}
