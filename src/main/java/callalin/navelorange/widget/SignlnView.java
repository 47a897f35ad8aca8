/*
 * Draws a horizontal sign-in progress track with one node per reward rule. Each node is placed
 * along the width by its minimum day, with a coin and points label above it and a day count below
 * it. setProgress stores the rules and the signed-in count, and the first onDraw afterwards runs
 * doCompute. doCompute fixes every node and row position, the end point of the fill, and the
 * view's height. Later frames colour nodes by whether the fill has reached them, then grow the
 * fill a few pixels per frame until it stops at the end point, where a count marker is drawn.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callalin.navelorange.R;
import callalin.navelorange.personalcenter.entity.SignlnAndIntegralEntity;
import callalin.navelorange.tools.Utils;

public class SignlnView extends View {
	private Paint progressPaint, textPaint;
	private boolean isBackground;
	/**
	 * maxLocation is the x where the fill animation stops and stays -1 until doCompute sets it;
	 * nodeLocation2, 3 and 4 are the y of the node circles, the day icons and the day-text
	 * baselines.
	 */
	private float maxLocation, nodeLocation2, nodeLocation3, nodeLocation4;
	/**
	 * Vertical anchors from doCompute: the points-text baseline, the top of the track bar, and the
	 * top of the moving arrow marker.
	 */
	private float integralLocation, progressLocation, cuProgressLocation;
	/**
	 * Right end of the fill drawn so far; it starts at 0 and grows each frame until it equals
	 * maxLocation.
	 */
	private float cuLocation;
	// 城堡箭头
	private Bitmap qcUp, qcDown, qcUp2, qcDown2;
	// 获取到的数值
	private float[] location, nodeLocation;
	/**
	 * Two gradient stops for the fill shader, filled in init.
	 */
	private int[] colors;
	// 黄色金币，灰色金币，橘色圆，小横条，签到天数，
	private Bitmap icon_coins1, icon_coins2, icon_coins3, icon_coins4;
	private Bitmap icon_coins2df, icon_coins3df, icon_coins4df,
			image_bar_circle;
	/**
	 * Null until doCompute decodes it and scales it to the track width, so onDraw may only draw it
	 * after that call.
	 */
	private Bitmap image_bar;
	// ”天“
	private Bitmap icon_day;
	/**
	 * Parsed from the entity's signNum in setProgress; zero turns off the fill, the marker and the
	 * node dots.
	 */
	private int signCount;
	private SignlnAndIntegralEntity signlnAndIntegralEntity;

	public SignlnView(Context context) {
		super(context);
		this.colors = new int[2];
		this.maxLocation = -1;
		init(context);
	}

	public SignlnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.colors = new int[2];
		this.maxLocation = -1;
		init(context);
	}

	public SignlnView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.colors = new int[2];
		this.maxLocation = -1;
		init(context);
	}

	// 初始化
	private void init(Context context) {
		// All images are decoded once per view instance; later code reads their widths and heights
		// for every position.
		qcUp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.qc_up);
		qcDown = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.qc_down);
		qcUp2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.qc_up2);
		qcDown2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.qc_down2);
		icon_coins1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_coins1);
		icon_coins2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_coins2);
		icon_coins3 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_coins3);
		icon_coins4 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_coins4);
		icon_coins2df = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_coins2df);
		icon_coins3df = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_coins3df);
		icon_coins4df = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_coins4df);
		image_bar_circle = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.image_bar_circle);
		icon_day = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_day);

		// 字体画笔
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 进度条画笔
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(getResources().getColor(R.color.base_orange));
		// Round caps apply to stroked lines only; the fill itself is drawn as a rounded rect.
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		// 渐变色
		colors[0] = Color.parseColor("#ff6600");
		colors[1] = Color.parseColor("#ff4800");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (signlnAndIntegralEntity == null
				|| Utils.isEmpty(signlnAndIntegralEntity.mRuleEntities)) {
			return;
		}
		// The -1 sentinel runs the layout math on the first real draw, when getWidth() is known.
		// The shader spans 0 to 1.3 × maxLocation, mirrored: with maxLocation 500 the gradient
		// runs to 650, so the visible fill never reaches the second colour.
		if (-1 == maxLocation) {
			doCompute();
			LinearGradient shader = new LinearGradient(0, 0, maxLocation
					+ (maxLocation * 0.3f), 0, colors, null,
					Shader.TileMode.MIRROR);
			progressPaint.setShader(shader);
		}
		// 画背景
		canvas.drawBitmap(image_bar, nodeLocation[0], progressLocation,
				progressPaint);
		// Label size is half the marker width; the final branch below enlarges it, and this line
		// resets it on the next frame.
		textPaint.setTextSize(qcUp.getWidth() * 0.5f);
		// 画圆形
		boolean isOpen = false;
		for (int i = 0; i < nodeLocation.length; i++) {
			// 画圆圈
			if (nodeLocation[i] <= cuLocation || (i == 0 && 0 == signCount)) {
				// Coin images exist only for indices 0 to 3, so a fifth or later rule gets its
				// labels and circle but no coin.
				if (i == 0) {
					canvas.drawBitmap(icon_coins1, nodeLocation[i]
							- (image_bar_circle.getWidth() / 2),
							(icon_coins4.getHeight() - icon_coins1.getHeight()),
							progressPaint);
				} else if (i == 1) {
					canvas.drawBitmap(icon_coins2, nodeLocation[i]
							- (image_bar_circle.getWidth() / 2),
							(icon_coins4.getHeight() - icon_coins2.getHeight()) + 4,
							progressPaint);
				} else if (i == 2) {
					canvas.drawBitmap(icon_coins3, nodeLocation[i]
							- (image_bar_circle.getWidth() / 2),
							(icon_coins4.getHeight() - icon_coins3.getHeight()),
							progressPaint);
				} else if (i == 3) {
					canvas.drawBitmap(icon_coins4, nodeLocation[i]
							- (image_bar_circle.getWidth() / 2), 0,
							progressPaint);
				}
				// 积分
				textPaint.setColor(getResources().getColor(R.color.base_orange));
				canvas.drawText(signlnAndIntegralEntity.mRuleEntities.get(i).integral + "积分",
						nodeLocation[i]
								+ (image_bar_circle.getWidth() / 2),
						integralLocation, textPaint);
				canvas.drawBitmap(image_bar_circle, nodeLocation[i],
						nodeLocation2, progressPaint);
				// The filled dot over the node appears only once the count is above zero, so a lit
				// first node at zero count keeps an empty circle.
				if (0 != signCount) {
					canvas.drawCircle(nodeLocation[i]
							+ (image_bar_circle.getHeight() / 2), nodeLocation2
							+ (image_bar_circle.getHeight() / 2),
							image_bar_circle.getHeight() / 2, progressPaint);
				}
			} else {
				// There is no gray coin for index 0, so an unreached first node shows no coin at
				// all.
				if (i == 1) {
					canvas.drawBitmap(icon_coins2df, nodeLocation[i]
							- (image_bar_circle.getWidth() / 2),
							(icon_coins4df.getHeight() - icon_coins2df.getHeight()) + 4,
							progressPaint);
				} else if (i == 2) {
					canvas.drawBitmap(icon_coins3df, nodeLocation[i]
							- (image_bar_circle.getWidth() / 2),
							(icon_coins4df.getHeight() - icon_coins3df.getHeight()), progressPaint);
				} else if (i == 3) {
					canvas.drawBitmap(icon_coins4df, nodeLocation[i]
							- (image_bar_circle.getWidth() / 2), 0,
							progressPaint);
				}
				// 积分
				textPaint.setColor(getResources().getColor(R.color.text_light_gray));
				canvas.drawText(signlnAndIntegralEntity.mRuleEntities.get(i).integral + "积分",
						nodeLocation[i]
								+ (image_bar_circle.getWidth() / 2),
						integralLocation, textPaint);
				canvas.drawBitmap(image_bar_circle, nodeLocation[i], nodeLocation2, progressPaint);
			}
			// icon_day
			canvas.drawBitmap(icon_day, nodeLocation[i]
					+ (icon_day.getWidth() / 2), nodeLocation3, progressPaint);
			// 天数
			textPaint
					.setColor(getResources().getColor(R.color.text_light_gray));
			canvas.drawText(signlnAndIntegralEntity.mRuleEntities.get(i).minDay + "天", nodeLocation[i]
							+ (image_bar_circle.getWidth() / 2),
							nodeLocation4, textPaint);
			// Once true, isOpen stays true for the rest of the loop. It is set when the fill end
			// lies inside a window left of a node. For example, node 100, marker width 20 and
			// circle width 16 give the window 82..98.
			if (!isOpen) {
				if (nodeLocation[i]
						- (qcUp.getWidth() / 2)
						- (image_bar_circle.getWidth() / 2) <= cuLocation
						&& nodeLocation[i]
								- (qcUp.getWidth() / 2)
								+ (image_bar_circle.getWidth() / 2) >= cuLocation) {
					isOpen = true;
				} else {
					isOpen = false;
				}
			}
		}
		// With zero signed days neither the fill nor the marker is drawn.
		if (0 != signCount) {
			// Animation frame: draw the fill up to the current end, move the end forward, and
			// request another frame.
			if(cuLocation < maxLocation){
				RectF rectF=new RectF();
				rectF.left = nodeLocation[0];
				rectF.top = progressLocation;
				rectF.right = cuLocation + 2;
				rectF.bottom = (progressLocation + image_bar.getHeight());
				canvas.drawRoundRect(rectF, image_bar_circle.getHeight() / 2, image_bar_circle.getHeight() / 2, progressPaint);
				// While the fill end sits inside a node's window, the alternate marker images are
				// used.
				if (isOpen) {
					canvas.drawBitmap(qcUp2, cuLocation
							- (image_bar_circle.getWidth() / 2),
							cuProgressLocation, progressPaint);
					canvas.drawBitmap(qcDown2, cuLocation
							- (image_bar_circle.getWidth() / 2),
							cuProgressLocation + qcUp.getHeight(), progressPaint);
				} else {
					canvas.drawBitmap(qcUp, cuLocation
							- (image_bar_circle.getWidth() / 2),
							cuProgressLocation, progressPaint);
					canvas.drawBitmap(qcDown, cuLocation
							- (image_bar_circle.getWidth() / 2),
							cuProgressLocation + qcUp.getHeight(), progressPaint);
				}
				// The end advances 5 px every 5 ms and is clamped so the final frame lands exactly
				// on maxLocation. For example, a maxLocation of 300 takes about 60 frames.
				cuLocation += 5f;
				if(cuLocation > maxLocation){
					cuLocation = maxLocation;
				}
				postInvalidateDelayed(5L);
			}else{
				// Resting frame: the same fill and marker as above, plus the signed-day count, and
				// no further redraw is scheduled.
				RectF rectF=new RectF();
				rectF.left = nodeLocation[0];
				rectF.top = progressLocation;
				rectF.right = cuLocation + 2;
				rectF.bottom = (progressLocation + image_bar.getHeight());
				canvas.drawRoundRect(rectF, image_bar_circle.getHeight() / 2, image_bar_circle.getHeight() / 2, progressPaint);
				canvas.drawBitmap(qcUp, cuLocation
						- (image_bar_circle.getWidth() / 2),
						cuProgressLocation, progressPaint);
				canvas.drawBitmap(qcDown, cuLocation
						- (image_bar_circle.getWidth() / 2),
						cuProgressLocation + qcUp.getHeight(), progressPaint);
				textPaint.setTextSize(qcUp.getWidth() * 0.6f);
				textPaint.setColor(getResources().getColor(R.color.white));
				// The count is centred on the marker width and placed just below the top arrow
				// image, within the lower image.
				canvas.drawText("" + signCount, cuLocation
						- (image_bar_circle.getWidth() / 2) + qcUp.getWidth()
						/ 2, cuProgressLocation + qcUp.getHeight()
						+ textPaint.getTextSize() / 2 - 3, textPaint);
			}
		}
	}

	// 计算各种位置
	private void doCompute() {
		// The last rule is taken as the one with the largest minDay. minDay, maxDay and signNum
		// must parse as integers, or a NumberFormatException ends the draw.
		location = new float[Integer.parseInt(signlnAndIntegralEntity.mRuleEntities.get(signlnAndIntegralEntity.mRuleEntities.size()-1).minDay)+5];
		nodeLocation = new float[signlnAndIntegralEntity.mRuleEntities.size()];
		// All spacing is in pixels; the left margin is 10 dp, for example 20 px at density 2.
		float startLocation = 10 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < signlnAndIntegralEntity.mRuleEntities.size(); i++) {
			// The track is split into lastMinDay + 10 equal day steps, which leaves room past the
			// last node. Width 1090, density 2 and last minDay 30 give (1090 - 20) / 40 = 26.75; a
			// rule with minDay 7 then sits at 20 + 7 × 26.75 = 207.25.
			float each = (getWidth() - 10 * getResources().getDisplayMetrics().density)
					/ (10f + Float.parseFloat(signlnAndIntegralEntity.mRuleEntities.get(signlnAndIntegralEntity.mRuleEntities.size()-1).minDay));
			nodeLocation[i] = startLocation + Float.parseFloat(signlnAndIntegralEntity.mRuleEntities.get(i).minDay) * each;
		}
		image_bar = BitmapFactory.decodeResource(getResources(), R.drawable.image_bar);
		// The bar is scaled to leave the same margin on both sides as the first node's x.
		image_bar = Bitmap.createScaledBitmap(image_bar,(int)(getWidth() - ((nodeLocation[0]) * 2)), image_bar.getHeight(), true);
		// maxLocation
		for (int i = 0; i < nodeLocation.length; i++) {
			// Every rule is checked in order and a later match overwrites an earlier one. An exact
			// minDay match puts the fill end on that node.
			if (Integer.parseInt(signlnAndIntegralEntity.mRuleEntities.get(i).minDay) == signCount) {
				maxLocation = nodeLocation[i];
			} else if (Integer.parseInt(signlnAndIntegralEntity.mRuleEntities.get(i).minDay) < signCount
					&& !Utils.isEmpty(signlnAndIntegralEntity.mRuleEntities.get(i).maxDay)
					&& Integer.parseInt(signlnAndIntegralEntity.mRuleEntities.get(i).maxDay) >= signCount) {
				// Count inside a bounded rule: the rule's days are spread over the gap to the next
				// node, so such a rule needs a following rule.
				float start = nodeLocation[i]
						+ (image_bar_circle.getWidth())-3;
				float dayCount = Float.parseFloat(signlnAndIntegralEntity.mRuleEntities.get(i).maxDay)
						- Float.parseFloat(signlnAndIntegralEntity.mRuleEntities.get(i).minDay);
				float width = nodeLocation[i + 1] - nodeLocation[i]
						- qcUp.getWidth()
						- (image_bar_circle.getWidth() / 2)
						+ 6;
				float each = width / dayCount;
				float difference = signCount
						- Integer.parseInt(signlnAndIntegralEntity.mRuleEntities.get(i).minDay);
				// For example, minDay 7, maxDay 14, signCount 10 and a width of 70 give a step of
				// 70 / 7 = 10, so the end is start + 3 × 10.
				maxLocation = start + (difference * each);
			} else if (Integer.parseInt(signlnAndIntegralEntity.mRuleEntities.get(i).minDay) < signCount
					&& Utils.isEmpty(signlnAndIntegralEntity.mRuleEntities.get(i).maxDay)) {
				// Open-ended rule: the fill moves at most 10 steps past the node. For example,
				// minDay 30 and signCount 45 give 15, capped to 10, which puts the end about at
				// the bar's right edge.
				float dayCount = signCount - Integer.parseInt(signlnAndIntegralEntity.mRuleEntities.get(i).minDay);
				if((10)<dayCount){
					dayCount = (10);
				}
				float start = nodeLocation[i]
						+ (image_bar_circle.getWidth())-3;

				float width = nodeLocation[0] + image_bar.getWidth()
						- nodeLocation[i] - qcUp.getWidth()
						- (image_bar_circle.getWidth() / 2)
						+ 6;
				float each = width / (10);
				maxLocation = start + (each * dayCount);
			}
		}
		// 坐标点坐标
		integralLocation = icon_coins4.getHeight() + textPaint.getTextSize()
				* 2 + 10;
		// integralLocation uses the text size the paint has at this point; on the first call
		// onDraw has not yet set it. The marker then sits 3 dp below that baseline.
		cuProgressLocation = integralLocation + 3
				* getResources().getDisplayMetrics().density;
		// The node circle is centred on the bottom edge of the upper arrow image.
		nodeLocation2 = cuProgressLocation + qcUp.getHeight()
				- image_bar_circle.getHeight() / 2 + 2;
		// The bar is vertically centred on the circles.
		progressLocation = nodeLocation2
				+ (image_bar_circle.getHeight() - image_bar.getHeight()) / 2;
		// Day icons start 3 dp below the lower arrow image.
		nodeLocation3 = cuProgressLocation + qcUp.getHeight()
				+ qcDown.getHeight() + 3
				* getResources().getDisplayMetrics().density;
		nodeLocation4 = nodeLocation3 + icon_day.getHeight()
				+ textPaint.getTextSize() * 2 + 3
				* getResources().getDisplayMetrics().density;
		// MATCH_PARENT width and a height just past the last text row; setLayoutParams requests a
		// new layout pass, and the next draw uses the new height.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (nodeLocation4 + 5
						* getResources().getDisplayMetrics().density));
		setLayoutParams(linearParams);
	}

	/**
	 * Positions are computed only while maxLocation is -1, so this must be called before the first
	 * draw; a later call changes the count but not the node or end positions, and it does not
	 * request a redraw.
	 */
	public void setProgress(SignlnAndIntegralEntity signlnAndIntegralEntity) {
		this.signlnAndIntegralEntity = signlnAndIntegralEntity;
		this.signCount = Integer.parseInt(signlnAndIntegralEntity.signNum);
	}
}
