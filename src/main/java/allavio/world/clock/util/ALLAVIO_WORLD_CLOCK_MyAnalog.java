/*
 * Draws an analog clock on a Canvas: a filled dial, the numerals 1 to 12, hour and minute hands,
 * an optional second hand and a centre dot, for the time in timeZone. Sizes come from the view's
 * width and height at the first draw and are kept after that. Each onDraw reads a fresh Calendar
 * and asks for another draw, so the hands keep moving while the view is shown. The setters only
 * change fields, and the new values appear on the next draw.
 */
package allavio.world.clock.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

public class ALLAVIO_WORLD_CLOCK_MyAnalog extends View {

    private boolean isInit;

    /**
     * mNumeralSpacing is never assigned, so it stays 0 and mPadding comes out as 25 px.
     */
    private int mHeight, mWidth, mPadding, mNumeralSpacing, mHourHandTruncation, mRadius, mHandTruncation = 0;
    /**
     * color fills the dial, hourcolor the numerals, hmcolor the hour and minute hands, and scolor
     * the second hand and centre dot.
     */
    private int color=Color.BLACK,hourcolor=Color.WHITE,hmcolor=Color.WHITE,scolor=Color.YELLOW;
    private Paint mPaint;
    private Rect mRect = new Rect();
    Calendar calendar;
    TimeZone timeZone=TimeZone.getDefault();
    Boolean seconds=true;

    public ALLAVIO_WORLD_CLOCK_MyAnalog(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public ALLAVIO_WORLD_CLOCK_MyAnalog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ALLAVIO_WORLD_CLOCK_MyAnalog(Context context) {
        super(context);
    }

    private int[] mClockHours = {1,2,3,4,5,6,7,8,9,10,11,12};

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInit) {
            // Size-dependent values are computed once, on the first draw
            mPaint = new Paint();
            mHeight = getHeight();
            mWidth = getWidth();
            mPadding = mNumeralSpacing + 25;
            int minAttr = Math.min(mHeight, mWidth);
            // For a 400 by 300 view, minAttr is 300, the radius 150 - 25 = 125, mHandTruncation 15
            // and mHourHandTruncation 300 / 17 = 17.
            mRadius = minAttr / 2 - mPadding;
            mHandTruncation = minAttr / 20;
            mHourHandTruncation = minAttr / 17;
            isInit = true;
        }
        canvas.drawColor(Color.TRANSPARENT);
        mPaint.reset();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(true);

        // The dial radius is mRadius + mPadding - 3, 147 in that example, so it stops 3 px short
        // of the shorter edge while the numerals sit inside on mRadius.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius + mPadding - 3, mPaint);


        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mPaint.setTextSize(textSize);
        mPaint.setColor(hourcolor);

        for (int hour : mClockHours) {
            String tmp = String.valueOf(hour);
            mPaint.getTextBounds(tmp, 0, tmp.length(), mRect);
            // Subtracting 3 puts numeral 3 at angle 0, to the right, and 12 at 3π/2, which is the
            // top because screen y grows downward.
            double angle = Math.PI / 6 * (hour - 3);
            // Half the text width is subtracted and half its height added to y, because drawText
            // places the baseline-left corner, so each numeral is centred on its point.
            int x = (int) (mWidth / 2 + Math.cos(angle) * mRadius - mRect.width() / 2);
            int y = (int) (mHeight / 2 + Math.sin(angle) * mRadius + mRect.height() / 2);
            canvas.drawText(String.valueOf(hour), x, y, mPaint);
        }

        calendar = Calendar.getInstance(timeZone);

        float hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Maps 13 to 23 onto 1 to 11; 0 and 12 are unchanged, and both point the hand to the top
        // after scaling (0 and 60).
        hour = hour > 12 ? hour - 12 : hour;

        // Converts hours to the 60-step minute scale that drawHandLine uses: 3:30 gives (3 + 0.5)
        // * 5 = 17.5.
        drawHandLine(canvas, (hour + calendar.get(Calendar.MINUTE) / 60f) * 5f, true, false,hmcolor);
        drawHandLine(canvas, calendar.get(Calendar.MINUTE), false, false,hmcolor);
        if(seconds)
        drawHandLine(canvas, calendar.get(Calendar.SECOND), false, true,scolor);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(scolor);

        canvas.drawCircle(mWidth / 2, mHeight / 2, 10, mPaint);

        // Besides the delayed redraw, invalidate() requests another draw straight away, so frames
        // follow one another while the view is visible.
        postInvalidateDelayed(500);
        invalidate();


    }

    private void drawHandLine(Canvas canvas, double moment, boolean isHour, boolean isSecond, int colorid) {
        // The colour and stroke set here stay on the shared Paint for later drawing.
        mPaint.setColor(colorid);
        mPaint.setStrokeWidth(8);

        // moment is on a 0 to 60 scale: 0 gives -π/2 (straight up) and 15 gives 0 (pointing
        // right).
        double angle = Math.PI * moment / 30 - Math.PI / 2;
        // In the 300 px example the hour hand is 125 - 15 - 17 = 93 px long and the other hands
        // 110 px.
        int handRadius = isHour ? mRadius - mHandTruncation - mHourHandTruncation : mRadius - mHandTruncation;

        // The second hand is drawn at 4 px, half the 8 px width of the other hands.
        if(isSecond)
            mPaint.setStrokeWidth(4);

        canvas.drawLine(mWidth / 2, mHeight / 2, (float) (mWidth / 2 + Math.cos(angle) * handRadius), (float) (mHeight / 2 + Math.sin(angle) * handRadius), mPaint);
    }

    public void setTimeZone(String timezone)
    {
        // TimeZone.getTimeZone returns GMT for an id it does not recognise.
        timeZone=TimeZone.getTimeZone(timezone);
    }

    public void setDialerColor(int color)
    {
        this.color=color;
    }

    public void setHourColor(int color)
    {
        this.hourcolor=color;
    }

    public void setHMColor(int color) { this.hmcolor = color; }

    public void setSColor(int color)
    {
        this.scolor=color;
    }

    public String getTimezone()
    {
        // calendar is first set in onDraw, so this needs at least one draw to have happened.
        return calendar.getTimeZone().getDisplayName();
    }

    public void showSeconds(Boolean seconds)
    {
        this.seconds=seconds;
    }

}
