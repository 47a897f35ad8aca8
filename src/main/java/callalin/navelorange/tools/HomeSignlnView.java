/*
 * Draws a sign-in progress bar with milestones at days 1, 7, 15 and 30, a reward icon and points
 * label above each, and animates a marker along the bar up to the signed-in day count. Each onDraw
 * recomputes the pixel width of one day and paints three layers in order: reward icons, a gray
 * base track, then the gradient progress overlay. A background thread started from the draw pass
 * moves currentIndex one pixel every 5 ms and switches the marker image near milestones.
 * setNumberday resets that shared state so the next draw restarts the animation.
 */
package callalin.navelorange.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.personalcenter.entity.SignlnRuleEntity;

/**
 * 签到
 *
 */
public class HomeSignlnView extends View {
	private Paint mPaint, mDayPaint, mLinepaint;
	private Bitmap goldBitmap;
	private Bitmap closeBitmap, openBitmap, selected_right;
	/**
	 * Signed-in day count; the animation stops at this times mwidth pixels.
	 */
	private int mNumberday = 0;
	/**
	 * Pixels per day, recomputed in each onDraw; the animation thread reads whatever the last draw
	 * stored.
	 */
	private int mwidth;

	/**
	 * Marker x in pixels, written by the animation thread and read by onDraw; 0 means the
	 * animation has not started.
	 */
	private int currentIndex = 0;

	public HomeSignlnView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
		state = State.OPEN;
	}

	public HomeSignlnView(Context context) {
		this(context, null);
		initView();
	}

	public HomeSignlnView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initView();
	}

	private void initView() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(30);
		mPaint.setColor(Color.WHITE);

		goldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gold_bg);
		closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qichengg_close);
		openBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qicheng_open);
		selected_right = BitmapFactory.decodeResource(getResources(), R.drawable.selected);

		mDayPaint = new Paint();
		mDayPaint.setAntiAlias(true);
		mDayPaint.setColor(getResources().getColor(R.color.line_gray));

		mLinepaint = new Paint();
		mLinepaint.setAntiAlias(true);
		mLinepaint.setStrokeWidth(20);
		mLinepaint.setColor(getResources().getColor(R.color.line_gray));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// If both dimensions are AT_MOST the width becomes 500 px. If only the width is AT_MOST it
		// becomes 300 px, and if only the height is, the height becomes 300 px. Otherwise the size
		// from super.onMeasure stands.
		if (wSpecMode == MeasureSpec.AT_MOST && hSpecMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(500, hSpecSize);
		} else if (wSpecMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(300, hSpecSize);
		} else if (hSpecMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(wSpecSize, 300);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Splits the width left after one reward icon into 30 day steps, so the day-30 icon ends
		// at or just before the right edge. For example, width 1000 and icon 100 give mwidth 30
		// and milestones at 0, 210, 450 and 900.
		mwidth = (this.getWidth() - goldBitmap.getWidth()) / 30;

		drawIntegral(canvas);
		drawDay(canvas);
		drawAnimation(canvas);
	}

	private void drawAnimation(Canvas canvas) {
		// The gradient runs from x 40 to the marker, so the colored span grows with currentIndex.
		// Setting it on both shared paints replaces the gray shader that drawDay set.
		LinearGradient lg = new LinearGradient(40, 40, currentIndex,
				0, getResources().getColor(R.color.progress_start),
				getResources().getColor(R.color.progress_end), Shader.TileMode.MIRROR);
		mLinepaint.setShader(lg);
		mDayPaint.setShader(lg);
		if (mNumberday == 0) {
			canvas.drawLine(goldBitmap.getWidth() / 2, goldBitmap.getHeight() + 55, goldBitmap.getWidth() / 2,
					goldBitmap.getHeight() + 55, mLinepaint);
		} else {
			canvas.drawLine(goldBitmap.getWidth() / 2, goldBitmap.getHeight() + 55, currentIndex + 7, goldBitmap.getHeight() + 55, mLinepaint);
		}
		for (int j = 0; j < 4; j++) {
			// A milestone is filled and checked only once the marker has reached its x position.
			if (mNumberday > 0 && currentIndex >= (int) getIstance(j)) {
				canvas.drawCircle(getIstance(j) + goldBitmap.getWidth() / 2, goldBitmap.getHeight() + 55, 20, mDayPaint);
				canvas.drawBitmap(selected_right, getIstance(j) + goldBitmap.getWidth() / 2 + 20, 45, mPaint);
			}
			canvas.drawText(getDayText(j), getIstance(j) + goldBitmap.getWidth() / 2 - getFontHeight(mPaint) / 2, goldBitmap.getHeight() / 2 - getFontHeight(mPaint) / 2 + goldBitmap.getHeight() + 45, mPaint);
		}
		//天数为1天的情况在下面单独处理
		if (mNumberday > 1) {
			// OPEN and CLOSE draw the moving marker at currentIndex; STOP pins it at the final
			// position with the day count above it.
			if (state == State.OPEN) {
				canvas.drawBitmap(openBitmap, currentIndex, goldBitmap.getHeight() + 45 - openBitmap.getHeight() / 2 + 10, mPaint);
			} else if (state == State.CLOSE) {
				canvas.drawBitmap(closeBitmap, currentIndex, goldBitmap.getHeight() + 45 - closeBitmap.getHeight() / 2, mPaint);
			} else if (state == State.STOP) {
				if (currentIndex == mNumberday * mwidth) {
					// Days 8 and 16 shift the marker and its text 10 px to the right.
					if (mNumberday == 8 || mNumberday == 16) {
						canvas.drawBitmap(closeBitmap, mNumberday * mwidth + 10, goldBitmap.getHeight() + 45 - closeBitmap.getHeight() / 2, mPaint);
					} else {
						canvas.drawBitmap(closeBitmap, mNumberday * mwidth, goldBitmap.getHeight() + 45 - closeBitmap.getHeight() / 2, mPaint);
					}
				}
				//实时显示的用户签到线上的小图标的上文字
				String Day;
				// Pads single digits with a space to two characters, matching milestone labels
				// such as " 7".
				if (mNumberday < 10) {
					Day = " " + mNumberday;
				} else {
					Day = "" + mNumberday;
				}
				if (mNumberday == 8 || mNumberday == 16) {
					canvas.drawText(
							Day,
							mNumberday * mwidth + closeBitmap.getWidth() / 2
									- getFontHeight(mPaint) / 2 + 10,
							goldBitmap.getHeight() / 2
									- getFontHeight(mPaint) / 2
									+ goldBitmap.getHeight() + 45, mPaint);
				} else {
					canvas.drawText(Day, mNumberday * mwidth + closeBitmap.getWidth() / 2 - getFontHeight(mPaint) / 2,
							goldBitmap.getHeight() / 2 - getFontHeight(mPaint) / 2 + goldBitmap.getHeight() + 45, mPaint);
				}
			}
		}
		//当只签到一天在第一天的时候
		if (mNumberday == 1) {
			//单独画出小点，并且在上面画出实时更新的文字
			canvas.drawBitmap(closeBitmap, mNumberday * mwidth - 12, goldBitmap.getHeight() + 45 - closeBitmap.getHeight()
					/ 2, mPaint);
			// One day is handled here because the branch above needs more than one; the label gets
			// the same padding and sits 10 px left.
			String oneDay;
			if (mNumberday < 10) {
				oneDay = " " + mNumberday;
			} else {
				oneDay = "" + mNumberday;
			}
			canvas.drawText(oneDay,
					mNumberday * mwidth + closeBitmap.getWidth() / 2
							- getFontHeight(mPaint) / 2 - 10,
					goldBitmap.getHeight() / 2
							- getFontHeight(mPaint) / 2
							+ goldBitmap.getHeight() + 45, mPaint);
		}

		// Only a draw with the marker at 0 starts the thread, which is why setNumberday resets
		// currentIndex before invalidating.
		if (currentIndex == 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// For example, 10 days with mwidth 30 give 300 steps, at least 1.5 s. The
					// equality checks below can match because currentIndex moves by one and
					// milestone positions are whole multiples of mwidth.
					while (currentIndex < mNumberday * mwidth) {
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						currentIndex++;
						// The marker switches to CLOSE half an icon past a milestone and back to
						// OPEN half an icon before the next one.
						if (currentIndex - getIstance(0) == openBitmap.getWidth() / 2) {
							state = State.CLOSE;
						} else if (currentIndex + closeBitmap.getWidth() / 2 == getIstance(1)) {
							state = State.OPEN;
						} else if (currentIndex - getIstance(1) == openBitmap.getWidth() / 2) {
							state = State.CLOSE;
						} else if (currentIndex + closeBitmap.getWidth() / 2 == getIstance(2)) {
							state = State.OPEN;
						} else if (currentIndex - getIstance(2) == openBitmap.getWidth() / 2) {
							state = State.CLOSE;
						} else if (currentIndex + closeBitmap.getWidth() / 2 == getIstance(3)) {
							state = State.OPEN;
						} else if (currentIndex == getIstance(3)) {
							state = State.CLOSE;
						}
						// Checked after the milestone rules, so the final step ends in STOP
						// whatever rule matched above.
						if (currentIndex == mNumberday * mwidth) {
							state = State.STOP;
						}
						((Activity) getContext()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								postInvalidate();
							}
						});
					}
				}
			}).start();
		}
	}

	private void drawDay(Canvas canvas) {
		// Gray base layer: a full track to the day-30 milestone and four gray circles, which the
		// progress layer later paints over.
		float mEndPosition = getIstance(3);
		LinearGradient lg = new LinearGradient(40, 40, mEndPosition + goldBitmap.getWidth() / 2, 0, getResources().getColor(R.color.line_gray), getResources().getColor(R.color.line_gray), Shader.TileMode.MIRROR);
		mLinepaint.setShader(lg);
		mDayPaint.setShader(lg);
		canvas.drawLine(goldBitmap.getWidth() / 2, goldBitmap.getHeight() + 55, getIstance(3)
				+ goldBitmap.getWidth() / 2, goldBitmap.getHeight() + 55, mLinepaint);
		for (int j = 0; j < 4; j++) {
			canvas.drawCircle(getIstance(j) + goldBitmap.getWidth() / 2,
					goldBitmap.getHeight() + 55, 20, mDayPaint);
			canvas.drawText(getDayText(j), getIstance(j) + goldBitmap.getWidth() / 2 - getFontHeight(mPaint) / 2, goldBitmap.getHeight() / 2 - getFontHeight(mPaint) / 2 + goldBitmap.getHeight() + 45, mPaint);
		}
	}

	/**
	 * 画签到的积分图标集合
	 *
	 * @param canvas
	 */
	public void drawIntegral(Canvas canvas) {
		// Draws one icon per rule entry at the position from getIstance; entries past index 3 all
		// land at x 0.
		for (int i = 0; i < mRuleEntities.size(); i++) {
			canvas.drawBitmap(goldBitmap, getIstance(i), 0, mPaint);
			canvas.drawText(getIstanceText(i), getIstance(i) + goldBitmap.getWidth() / 2 - getFontHeight(mPaint) / 2, goldBitmap.getHeight() - getFontHeight(mPaint) / 2, mPaint);
		}
	}

	/**
	 * Maps milestone index 0 to 3 to offsets of 0, 7, 15 and 30 day steps; any other index yields
	 * 0.
	 */
	private float getIstance(int j) {
		float istance;
		switch (j) {
			case 0:
				istance = 0;
				break;
			case 1:
				istance = 7 * mwidth;
				break;
			case 2:
				istance = 15 * mwidth;
				break;
			case 3:
				istance = 30 * mwidth;
				break;
			default:
				istance = 0;
				break;
		}
		return istance;
	}

	public List<SignlnRuleEntity> mRuleEntities = new ArrayList<SignlnRuleEntity>();

	private String getIstanceText(int j) {
		// Takes the points label from the entry at the same index.
		return mRuleEntities != null ? mRuleEntities.get(j).integral : "10";
	}

	/**
	 * Fixed two-character labels for the milestone days; unknown indexes fall back to "1".
	 */
	private String getDayText(int j) {
		String istanceText;
		switch (j) {
			case 0:
				istanceText = " 1";
				break;
			case 1:
				istanceText = " 7";
				break;
			case 2:
				istanceText = "15";
				break;
			case 3:
				istanceText = "30";
				break;
			default:
				istanceText = "1";
				break;
		}
		return istanceText;
	}

	/**
	 * Text height from ascent to descent; callers subtract half of it to roughly center text on
	 * icons.
	 */
	private float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	enum State {
		CLOSE, OPEN, STOP
	}

	private State state;


	/**
	 * 设置已签到天数和签到规则
	 *
	 * @param myNumberday
	 * @param mRuleEntities
	 */
	public void setNumberday(int myNumberday, List<SignlnRuleEntity> mRuleEntities) {
		// Resetting currentIndex to 0 and state to OPEN before postInvalidate restarts the
		// animation from the left; the given list reference replaces the field.
		mNumberday = myNumberday;
		this.mRuleEntities = mRuleEntities;
		currentIndex = 0;
		state = State.OPEN;
		postInvalidate();
	}

}
