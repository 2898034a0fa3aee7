/*
 * A marquee-style text view that scrolls its text in an endless loop with a linear-interpolated
 * Scroller. A touch pauses it, and a drag moves it by hand while paused. setText restarts the run
 * whenever the text changes. resumeScroll starts one pass from xPaused to the end, and
 * computeScroll starts the next pass from the right edge when a pass ends. pauseScroll and the
 * gesture listener share paused and xPaused, which resumeScroll reads to continue from the
 * stopping point.
 */
package ch.mineria.swissbuddy.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * TextView that scrolls horizontally
 * 
 */
public class ScrollingTextView extends Arial
{
	private static final int RIGHT_SCROLL_MARGIN = 5;

	private static final String TAG = ScrollingTextView.class.getSimpleName();

	private GestureDetector gestureDetector;
	private boolean paused = false;
	private Scroller scroller;
	/**
	 * Time in milliseconds for a full pass over text width plus view width; a shorter remaining
	 * distance gets a proportional share of it.
	 */
	private int roundDuration = 15000;
	private int xPaused = 0;
	private OnClickListener listener;

	private int textWidth;

	public ScrollingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		setEllipsize(null);

		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				if (pauseScroll())
					if (listener != null)
						listener.onClick(ScrollingTextView.this);

				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				if (paused)
				{
					int dx;
					// A negative distanceX moves back toward position 0 but never below it. A
					// positive one moves forward but stops at textWidth - getWidth() +
					// RIGHT_SCROLL_MARGIN, just past the text's end.
					if (distanceX < 0)
						dx = -(int) Math.min(-distanceX, xPaused);
					else
						dx = (int) Math.min(distanceX, textWidth - getWidth() - xPaused + RIGHT_SCROLL_MARGIN);

					xPaused += dx;
					setScrollPosition(xPaused);

					return true;
				}

				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				return super.onFling(e1, e2, velocityX, velocityY);
			}

		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}

	public void setListener(OnClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void setText(CharSequence text, BufferType type)
	{
		boolean changed = (text != null && !text.equals(getText()));
		super.setText(text, type);
		if (changed)
		{
			if (scroller != null)
			{
				scroller.abortAnimation();
				Log.d(TAG, "scroll to start");
				setScrollPosition(0);
			}

			startScroll();
		}
	}

	public void startScroll()
	{
		xPaused = 0;
		resumeScroll();
	}

	public void resumeScroll()
	{
		if (!paused && scroller != null && !scroller.isFinished())
			return;

		Log.i(TAG, "resume scroll");
		paused = false;

		setHorizontallyScrolling(true);

		// use LinearInterpolator for steady scrolling
		scroller = new Scroller(getContext(), new LinearInterpolator());
		setScroller(scroller);

		int scrollingLen = calculateScrollingLen();
		// For example, text 900px wide in a 300px view gives scrollingLen 1200. From xPaused 0 the
		// distance is 900 and the duration is 15000*900/1200 = 11250 ms. A wrap-around pass from
		// -300 covers 1200px in the full 15000 ms, so the speed stays constant.
		int distance = scrollingLen - (getWidth() + xPaused);
		int duration = Double.valueOf(roundDuration * distance * 1.0 / scrollingLen).intValue();

		System.out.println("----------duration:" + duration);

		setVisibility(View.VISIBLE);
		scroller.startScroll(xPaused, 0, distance, 0, duration);
		invalidate();
	}

	/**
	 * Restores the scroll position where scrolling was paused.
	 */
	public void fixScroll()
	{
		if (scroller != null)
			setScrollPosition(xPaused);
	}

	private void setScrollPosition(int position)
	{
		// A zero-distance scroll places the Scroller's current x at position, and invalidate makes
		// the next draw show it.
		scroller.startScroll(position, 0, 0, 0, -1);
		invalidate();
	}

	private int calculateScrollingLen()
	{
		TextPaint tp = getPaint();
		Rect rect = new Rect();
		String strTxt = getText().toString();
		tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
		textWidth = rect.width();
		return textWidth + getWidth();
	}

	public boolean pauseScroll()
	{
		if (paused || scroller == null)
			return false;

		Log.i(TAG, "pause scroll");
		paused = true;
		xPaused = scroller.getCurrX();
		scroller.abortAnimation();

		return true;
	}

	@Override
	public void computeScroll()
	{
		super.computeScroll();
		// When a pass has ended past position 0 and the view is not paused, the next pass starts
		// at -getWidth(), so the text re-enters from the right edge.
		if (scroller != null && scroller.isFinished() && scroller.getCurrX() > 0 && !paused)
		{
			xPaused = -getWidth();
			resumeScroll();
		}
	}

	public int getRndDuration()
	{
		return roundDuration;
	}

	public void setRndDuration(int duration)
	{
		this.roundDuration = duration;
	}

	public boolean isPaused()
	{
		return paused;
	}

}
