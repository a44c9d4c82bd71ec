/*
 * Counts down on a button after a click. The wrapper listener installed in the constructor first
 * runs the caller's listener, then starts a timer when clicks are enabled and none is running.
 * While it counts, the button is disabled and shows the whole seconds left followed by textAfter;
 * when it finishes, it is enabled again and shows textBefore, which setTextBefore also shows at
 * once.
 */
package com.tordatec.controller.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button that, once clicks are allowed with setStateClick(true), counts down for the set length
 * after a click: it shows the seconds left and the after-text, then the before-text again.
 */
public class CountButton extends Button {
	private String textBefore = "";
	private String textAfter = "";
	/**
	 * Countdown length in milliseconds, one minute by default; ticks come every 1000 ms.
	 */
	private long lenght = 60000;
	private boolean stateClick = false;
	private OnClickListener listener = null;
	private CountDownTimer timer = null;

	public CountButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The real listener is set on the superclass once, because the overridden
		// setOnClickListener only stores the caller's listener.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// timer is null only while no countdown runs, so a click cannot start a second
				// timer.
				if (stateClick && timer == null) {
					start();
				}
			}
		});
	}

	public CountButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		setText(textBefore);
		return this;
	}

	public CountButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	public CountButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	public void setStateClick(boolean stateClick) {
		this.stateClick = stateClick;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	private void start() {
		setEnabled(false);
		timer = new CountDownTimer(lenght, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction, so 5999 ms left shows as 5 followed by
				// textAfter.
				setText(millisUntilFinished / 1000 + textAfter);
			}

			@Override
			public void onFinish() {
				setEnabled(true);
				setText(textBefore);
				timer = null;
			}
		}.start();
	}
}
