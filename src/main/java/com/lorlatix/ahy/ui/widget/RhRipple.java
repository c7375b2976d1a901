/*
 * Draws ring outlines that grow and fade around a centre point, as a repeating ripple. start()
 * begins two message loops on one Handler. Message 1 adds a new RippleCircle every 700 ms while
 * running is true. Message 0 runs every 30 ms: it grows each circle, lowers its alpha, drops faint
 * ones and asks for a redraw. onDraw paints the shared circles list around the centre that
 * onMeasure computes. stop() ends only the spawning loop; the animation loop keeps going until
 * every remaining circle has faded out and been removed.
 */
package com.lorlatix.ahy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RhRipple extends View {

	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Half of the measured width, used for both the x and y of the centre.
	 */
	private int centerOffset;

	private int rippleColor = Color.parseColor("#93DB70");

	private int strokeWidth = 6;
	private int spreadSpeed = 2;
	/**
	 * With the default start alpha of 225, a circle reaches 81 after 36 ticks and is dropped on
	 * the next tick, about 1.1 s after it appears, with its radius grown by 72 to 172; since a
	 * circle spawns every 700 ms, about two are on screen at once.
	 */
	private int fadeSpeed = 4;
	private int startRadius = 100;
	private int startAlpha = 225;

	/**
	 * Stays null until the first start() and is kept across stop(), so onDraw checks for null.
	 */
	private List<RippleCircle> circles;
	private boolean running = false;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view; both loops therefore change circles on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// An empty list ends the tick loop without rescheduling, and only start() sends
				// message 0 again.
				if (circles.size() != 0) {
					for (int i = 0; i < circles.size(); i++) {
						RippleCircle c = circles.get(i);
						// A start alpha below 85, set through setRippleStyle, makes a circle drop
						// on its first tick.
						if (c.alpha < 85) {
							// The next circle shifts into slot i, so i steps back to update it.
							circles.remove(c);
							i--;
						} else {
							c.radius += spreadSpeed;
							c.alpha -= fadeSpeed;
							c.paint.setAlpha(c.alpha);
						}
					}
					invalidate();
					handler.sendEmptyMessageDelayed(0, 30);
				}
				break;
			case 1:
				// Once stop() clears running, this branch neither adds a circle nor reschedules,
				// which ends the spawn loop.
				if (running) {
					// Each circle gets its own Paint so it can fade on its own; the style setters
					// therefore affect only circles spawned after them.
					RippleCircle circle = new RippleCircle(startRadius,
							startAlpha, getPaint());
					circles.add(circle);
					handler.sendEmptyMessageDelayed(1, 700);
				}
				break;
			}
		};
	};

	public RhRipple(Context context) {
		this(context, null);
	}

	public RhRipple(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RhRipple(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * AT_MOST and EXACTLY keep the spec size, so wrap_content in a 600 px parent gives 600 and a
	 * centre of 300; UNSPECIFIED gives 0.
	 */
	private int measureWidth(int measureSpec) {
		int mode = MeasureSpec
				.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		switch (mode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			size = 0;
			break;
		}
		return size;
	}

	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec
				.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		switch (mode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			size = 0;
			break;
		}
		return size;
	}

	private void init() {

	}

	public void start() {
		if (!running) {
			running = true;
			if (circles == null) {
				circles = new ArrayList<>();
			}
			// Both loops begin after a one second delay, so nothing is drawn for the first second;
			// loops still pending from before stop() are dropped first.
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(1, 1000);
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	public void setRadiusAndColor(int radius, int color) {
		this.startRadius = radius;
		this.rippleColor = color;
	}

	public void setRippleStyle(int radius, int alpha, int color) {
		this.startAlpha = alpha;
		this.startRadius = radius;
		this.rippleColor = color;
	}

	public void stop() {
		running = false;
	}

	/**
	 * setAlpha comes after setColor because setColor also replaces the alpha channel.
	 */
	public Paint getPaint() {
		Paint paint = new Paint();
		paint.setColor(rippleColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAlpha(startAlpha);
		return paint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (circles != null) {
			for (RippleCircle circle : circles) {
				canvas.drawCircle(centerOffset, centerOffset, circle.radius,
						circle.paint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		measuredWidth = measureWidth(widthMeasureSpec);
		measuredHeight = measureHeight(heightMeasureSpec);
		// super.onMeasure sets the measured size again from the specs, while centerOffset below
		// uses the field value from measureWidth.
		setMeasuredDimension(measuredWidth, measuredHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		centerOffset = measuredWidth / 2;
	}

	class RippleCircle {
		int radius;
		int alpha;
		Paint paint;

		RippleCircle(int radius, int alpha, Paint paint) {
			this.radius = radius;
			this.alpha = alpha;
			this.paint = paint;
		}
	}
}
