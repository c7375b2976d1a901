/*
 * Fades a layout's background through levels 0 to 100 on a worker thread started by fadeTo, moving
 * value by one every 20 ms and posting each step through UiUtil.post, which repaints the view and
 * informs the listener. value, targetValue and running are shared by the caller, the worker and
 * those posted runnables. reset ends the worker at its next step and detaches view and listener;
 * setValue paints a level at once without animating.
 */
package com.lorlatix.ahy.util.display;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorlatix.ahy.models.MyColor;
import com.lorlatix.ahy.util.UiUtil;

public class BackgroundFader {

	public int value = 0;
	int targetValue;
	boolean running = false;
	private RelativeLayout view;

	public interface FadeListener {
		public void onValueChanged(int value);
	}

	private FadeListener listener;

	public BackgroundFader(RelativeLayout parent) {
		this.view = parent;
	}

	/**
	 * Precondition: value must index a ColorTable.palette row; channels are scaled by 1.6, 1.2 and
	 * 0.6 and alpha is value·1.5, so level 100 gives alpha 150.
	 */
	public MyColor getColor(int value) {
		MyColor color = new MyColor(103, 103, 102, 0);
		color.setR_value((int) (ColorTable.palette[value][0] * 1.6f));
		color.setG_value((int) (ColorTable.palette[value][1] * 1.2f));
		color.setB_value((int) (ColorTable.palette[value][2] * 0.6f));
		color.setAlpha((int) (value * 1.5f));
		return color;
	}

	Runnable animator = new Runnable() {

		@Override
		public void run() {
			// delta is read once per run, so a target changed by fadeTo mid-run does not alter
			// this run's step count; from 20 to 25 it takes five +1 steps, about 100 ms.
			int delta = targetValue - value;
			if (delta > 0) {
				for (int i = 1; i <= delta; i++) {
					if (!running) {
						break;
					}
					value = value + 1;
					if (value > 100) {
						value = 100;
					} else if (value < 0) {
						value = 0;
					}
					// Each step is posted to be applied by UiUtil.post with the field value, so
					// the posted update may show a later value than the one just computed.
					UiUtil.post(new Runnable() {
						public void run() {
							applyColor(value, view, true);
							if (listener != null) {
								listener.onValueChanged(value);
							}
						};
					});

					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				// A zero delta lands in this branch, whose loop runs no steps, so running is
				// cleared right away.
				for (int i = -1; i >= delta; i--) {
					if (!running) {
						break;
					}
					value = value - 1;
					if (value > 100) {
						value = 100;
					} else if (value < 0) {
						value = 0;
					}
					UiUtil.post(new Runnable() {
						public void run() {
							applyColor(value, view, true);
							if (listener != null) {
								listener.onValueChanged(value);
							}
						};
					});
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			running = false;
		}
	};

	public void applyColor(int value, View view, boolean async) {

		MyColor color = getColor(value);
		int c = Color.argb(color.getAlpha(), color.getR_value(), color.getG_value(), color.getB_value());
		// Asynchronous updates are dropped once the view is gone, so a reset
		// stops pending posts from painting.
		if (view == null && async) {
			return;
		}
		if (view != null)
			view.setBackgroundColor(c);
	}

	public void setListener(FadeListener listener) {
		this.listener = listener;
	}

	public boolean isRunning() {
		return running;
	}

	public void reset() {
		running = false;
		view = null;
		listener = null;
	}

	public void fadeTo(int target) {
		targetValue = target;
		if (!running) {
			running = true;
			new Thread(animator).start();
		}
	}

	public void setValue(int target) {
		applyColor(target, view, false);
		value = target;
	}
}
