/*
 * Stand-in for the net.simonvt.widget NumberPicker backport, which is not served under that
 * package: it hands on to the platform's android.widget.NumberPicker, with the listener type and
 * setter names that MainActivity and SettingsActivity call.
 */
package net.simonvt.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the backport, which implements the picker itself, this stub passes everything to the
 * platform class.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
