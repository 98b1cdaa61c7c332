/*
 * Robolectric tests for the info screen. openInfo launches the list screen, taps its info button,
 * and builds SkribblitInfo from the intent that tap started. Each test then taps one button and
 * inspects the next intent the info screen started: either the way back to the list, or an email
 * chooser.
 */
package com.fenronix.skribblit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenronix.skribblit.screens.SkribblitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkribblitInfoTest {

	/**
	 * Both flags together bring back the existing list activity instead of stacking a new one.
	 */
	private static final int TOP_FLAGS = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

	private static Activity openInfo() throws Exception {
		Activity main = BlitActivityTest.launch().get();
		BlitActivityTest.click(main.findViewById(R.id.skribblitInfoButton));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SkribblitInfo.class.getName(), intent.getComponent().getClassName());
		// Built from the captured intent, so the info screen sees exactly what the list screen
		// sent.
		return Robolectric.buildActivity(SkribblitInfo.class, intent).setup().get();
	}

	@Test
	public void infoScreenClosesBackToList() throws Exception {
		Activity info = openInfo();
		BlitActivityTest.click(info.findViewById(R.id.closeButton));
		Intent back = shadowOf(info).getNextStartedActivity();
		assertEquals(BlitActivity.class.getName(), back.getComponent().getClassName());
		// Masking with TOP_FLAGS requires both flags to be set while allowing any others.
		assertEquals(TOP_FLAGS, back.getFlags() & TOP_FLAGS);
	}

	@Test
	public void feedbackStartsEmailChooser() throws Exception {
		Activity info = openInfo();
		BlitActivityTest.click(info.findViewById(R.id.feedbackButton));
		// Feedback goes out as a chooser that wraps an ACTION_SEND intent with a fixed recipient
		// and a subject prefix.
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send Feedback Using...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "feedback@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback for Skribblit: ", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
