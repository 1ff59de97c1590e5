/*
 * Shows a time of day as hour and minute text views, a blinking colon and an optional seconds
 * view, all in the digital.ttf typeface from the app's assets. A java.util.Timer fires once a
 * second on its own thread, and its task only posts mUpdateResults to mHandler, so update() writes
 * the views on the thread that built the view. update() reads the hour, minute and second from a
 * Calendar in timeZone, shows the colon, and clears it 500 ms later, which makes it blink once a
 * second. The timer starts in init() during construction, stops on detach and restarts on attach.
 * setTimeZone and showSeconds only change fields that the next tick reads.
 */
package allavio.world.clock.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import allavio.world.clock.R;

public class ALLAVIO_WORLD_CLOCK_DigitalClock extends LinearLayout {
	LinearLayout layout = null;
	/**
	 * update() and the setters write to these four views, and only the two-argument constructor
	 * fills them from the inflated layout.
	 */
	TextView leftTextView = null, rightTextView = null,tvcolon=null,tvseconds=null;
	Context mContext = null,context;
	Typeface tf;
	/**
	 * Starts as the device zone; a new Calendar is built from it on every tick, so a setTimeZone
	 * call shows at the next second.
	 */
	TimeZone timeZone= TimeZone.getDefault();
	private Timer clockTimer;
	private int hours;
	private int minutes;
	private int seconds;
	Boolean second=true;

	public ALLAVIO_WORLD_CLOCK_DigitalClock(Context context) {
		super(context);
		mContext = context;
		this.context=mContext;
		init();
		tf = Typeface.createFromAsset(context.getAssets(), "digital.ttf");
	}

	public ALLAVIO_WORLD_CLOCK_DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleText);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the layout's children are added under this LinearLayout, and
		// inflate returns this view itself as the root.
		layout = (LinearLayout) inflater.inflate(R.layout.allavio_world_clock_digitalclockl, this, true);
		leftTextView = layout.findViewById(R.id.left_text);
		rightTextView = layout.findViewById(R.id.right_text);
		tvcolon = layout.findViewById(R.id.tvcolon);
		tvseconds = layout.findViewById(R.id.tvseconds);
		this.context=mContext;
		// The timer's first tick goes through mHandler, so its update() runs as a later message,
		// after this constructor has found and styled the views.
		init();
		tf = Typeface.createFromAsset(context.getAssets(), "digital.ttf");
		leftTextView.setTypeface(tf);
		rightTextView.setTypeface(tf);
		tvcolon.setTypeface(tf);
		tvseconds.setTypeface(tf);
		if(!second)
			tvseconds.setVisibility(GONE);
		a.recycle();
	}

	public ALLAVIO_WORLD_CLOCK_DigitalClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.context=context;
		init();
		tf = Typeface.createFromAsset(context.getAssets(), "digital.ttf");
	}

	/**
	 * Runs on the timer's thread, which must not touch views, so it only hands the work over to
	 * the handler.
	 */
	private final TimerTask clockTask = new TimerTask() {
		@Override
		public void run() {
			/* Post the update to the Handler */
			mHandler.post(mUpdateResults);
		}
	};

	/**
	 * A Handler made with no Looper argument is bound to the thread that runs the constructor, and
	 * mUpdateResults then runs on that thread.
	 */
	final Handler mHandler = new Handler();

	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			update();
		}
	};

	private void update() {
		// For example, a zone of Asia/Tokyo at 14:05:09 local time there gives hours 14, minutes 5
		// and seconds 9.
		Calendar mCalendar = Calendar.getInstance(timeZone);
		hours = mCalendar.get(Calendar.HOUR_OF_DAY);
		minutes = mCalendar.get(Calendar.MINUTE);
		seconds = mCalendar.get(Calendar.SECOND);

		if (seconds >= 60) {
			seconds = 0;
			if (minutes >= 59) {
				if (hours < 23) {
					minutes = 0;
				} else {
					minutes = 0;
					hours = 0;
				}
			}
		}

		// %02d pads to two digits, so 14, 5 and 9 show as "14", "05" and "09".
		leftTextView.setText(String.format("%02d", hours));
		rightTextView.setText(String.format("%02d", minutes));
		tvseconds.setText(String.format("%02d", seconds));

		tvcolon.setText(":");

		// Visibility is set again on every tick, so a showSeconds call takes effect within a
		// second without touching the view directly.
		tvseconds.setVisibility(second ? VISIBLE : GONE);

		ALLAVIO_WORLD_CLOCK_Helper.showLog("LLL","visible");
		// Each tick schedules a one-shot clear 500 ms later, so the colon shows in the first half
		// of each second and is blank in the second half.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tvcolon.setText("");
				ALLAVIO_WORLD_CLOCK_Helper.showLog("LLL","invisible");
			}
		},500);
	}

	
	private void init() {
		clockTimer = new Timer();
		tf = Typeface.createFromAsset(context.getAssets(), "digital.ttf");
		// A delay of 0 makes the first update run at once, then every 1000 ms. A timer takes a task
		// once, so each new timer gets its own task that runs clockTask.
		clockTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				clockTask.run();
			}
		}, 0, 1000);
	}

	/**
	 * The timer's thread holds this view, so the timer stops when the view leaves its window, as a
	 * replaced screen or a recycled row does, and a new one starts when the view comes back.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (clockTimer == null)
			init();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// cancel() stops further runs, and the null tells onAttachedToWindow to build a new timer.
		clockTimer.cancel();
		clockTimer = null;
	}

	public void setTimeZone(String timezone)
	{
		timeZone=TimeZone.getTimeZone(timezone);
	}

	/**
	 * Colours all four views; setHMTextColor and setSecTextColor below split them into the hour
	 * and minute pair and the seconds and colon pair.
	 */
	public void setTextColor(int color)
	{
		leftTextView.setTextColor(color);
		rightTextView.setTextColor(color);
		tvseconds.setTextColor(color);
		tvcolon.setTextColor(color);
	}

	public void setHMTextColor(int color)
	{
		leftTextView.setTextColor(color);
		rightTextView.setTextColor(color);
	}

	public void setSecTextColor(int color)
	{
		tvseconds.setTextColor(color);
		tvcolon.setTextColor(color);
	}

	/**
	 * The size goes to TextView.setTextSize(float), which reads it in sp units.
	 */
	public void setTextSize(float sizesp)
	{
		leftTextView.setTextSize(sizesp);
		rightTextView.setTextSize(sizesp);
		tvcolon.setTextSize(sizesp);
		tvseconds.setTextSize(sizesp);
	}

	public void showSeconds(Boolean second)
	{
		this.second=second;
	}

	/**
	 * While the timer runs, the next tick overwrites this text with the hour, so text set here
	 * lasts at most about a second.
	 */
	public void setLeftText(String text) {
		this.leftTextView.setText(text);
	}

	public void setRightText(String text) {
		this.rightTextView.setText(text);
	}

	public String getLeftText() {
		return this.leftTextView.getText().toString();
	}

	public String getRightText() {
		return this.rightTextView.getText().toString();
	}
	
}
