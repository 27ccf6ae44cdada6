/*
 * Draws a color picker that edits one HSV triple. A disc maps angle to hue and radius to
 * saturation, with a knob at the chosen point. A left half ring is filled with the chosen color,
 * and a right half ring shades from black at the top to full value at the bottom, where a line and
 * a small triangle mark the value. Touches inside the disc set hue and saturation, touches on the
 * right half from the inner radius outward set value, and each change redraws. onSizeChanged must
 * run before onDraw because it sets the radii, the hue bitmap, the rotation matrix and both ring
 * paths.
 */
package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View 
{

	private RectF outerRect, innerRect, knobRect;

	private Paint trianglePaint, linePaint, hueRingPaint, shadePaint, fillPaint,
	knobPaint;

	private Path outerArc, innerArc, trianglePath;

	private Matrix rotationMatrix;

	private int innerRadius, outerRadius, hueRadius, triangleSize;

	// The selected color
	private float[] hsv = new float[] { 0.f, 0.f, 1.f };

	private Bitmap hueBitmap;

	public ColorWheelView(Context context) 
	{

		super(context);

		initPaints();
	}

	private Bitmap createHueBitmap(int width, int height) 
	{

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		int colors[] = new int[13];

		float[] hsv = new float[] { 0f, 1f, 1f };

		for (int i = 0; i < colors.length; i++) 
		{

			// Hues step by 30 degrees from 180, so the sweep's 0-degree direction (right of
			// center) shows hue 180, matching the atan2 + 180 mapping in onTouchEvent; i=6 wraps
			// to 0.
			hsv[0] = ((i * 30) + 180) % 360;

			colors[i] = Color.HSVToColor(hsv);
		}

		// The 13th stop repeats the first so the sweep closes without a seam at 360 degrees.
		colors[colors.length - 1] = colors[0];

		SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, colors,
				null);

		// The white-to-transparent radial layer over the sweep whitens colors toward the center,
		// so radius maps to saturation.
		RadialGradient radialGradient = new RadialGradient(width / 2, height / 2, hueRadius,
				0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

		ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient,
				PorterDuff.Mode.SRC_OVER);

		hueRingPaint.setShader(composeShader);

		new Canvas(bitmap).drawCircle(width / 2, height / 2, hueRadius, hueRingPaint);

		return bitmap;
	}

	private void initPaints() 
	{
		//
		// Instantiate the paints used in onDraw()
		//

		knobPaint = new Paint();
		knobPaint.setStyle(Paint.Style.STROKE);
		knobPaint.setStrokeWidth(2);
		knobPaint.setARGB(128, 0, 0, 0);

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);

		trianglePaint = new Paint();

		hueRingPaint = new Paint();
		hueRingPaint.setAntiAlias(true);
		hueRingPaint.setDither(true);

		shadePaint = new Paint();
		shadePaint.setAntiAlias(true);
		shadePaint.setDither(true);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);

		outerArc = new Path();
		innerArc = new Path();
		trianglePath = new Path();

		outerRect = new RectF();
		innerRect = new RectF();
		knobRect = new RectF();
	}

	private void drawTriangle(Canvas canvas) 
	{

		int width = getWidth() / 2;
		int height = getHeight() / 2;

		// Value maps to an angle from -90 to +90 degrees; with y pointing down, 0 is the top of
		// the ring, 0.5 the right and 1 the bottom.
		double radian = (hsv[2] - 0.5f) * Math.PI;

		// Half of the angle spanned by the triangle's base
		double factor = 0.032724923474893676;

		double _x0 = Math.cos(radian) * outerRadius;
		double _y0 = Math.sin(radian) * outerRadius;

		// The tip sits on outerRadius and the two base corners lie triangleSize farther out, one
		// on each side of the value angle.
		double _x1 = Math.cos(radian + factor) * (outerRadius + triangleSize);
		double _y1 = Math.sin(radian + factor) * (outerRadius + triangleSize);

		double _x2 = Math.cos(radian - factor) * (outerRadius + triangleSize);
		double _y2 = Math.sin(radian - factor) * (outerRadius + triangleSize);

		trianglePath.reset();

		trianglePath.moveTo((float) _x0 + width, (float) _y0 + height);
		trianglePath.lineTo((float) _x1 + width, (float) _y1 + height);
		trianglePath.lineTo((float) _x2 + width, (float) _y2 + height);
		trianglePath.lineTo((float) _x0 + width, (float) _y0 + height);

		trianglePaint.setColor(Color.HSVToColor(hsv));
		trianglePaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(trianglePath, trianglePaint);

		// The same path is filled with the chosen color and then outlined in black.
		trianglePaint.setStyle(Paint.Style.STROKE);
		trianglePaint.setStrokeJoin(Paint.Join.ROUND);

		trianglePaint.setColor(0xFF000000);
		canvas.drawPath(trianglePath, trianglePaint);
	}

	public int getColor() 
	{

		return Color.HSVToColor(hsv);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) 
	{

		int width = getWidth() / 2;
		int height = getHeight() / 2;

		//
		// Draw the hue wheel:
		//

		canvas.drawBitmap(hueBitmap, width - hueRadius, height - hueRadius, null);

		//
		// Draw the shade outer arc:
		//

		// The upper arc contains the full color value
		fillPaint.setColor(Color.HSVToColor(hsv));
		canvas.drawPath(outerArc, fillPaint);

		// The lower arc contains the full white value of the selected color;
		// we have to set the value to 1 in order to get the correct result
		// for the gradient
		float[] _hsv = new float[] { hsv[0], hsv[1], 1 };

		// The stops run black, full-value color, white around the circle. After the 270-degree
		// rotation, black starts at the top and the full-value color lands at the bottom, so the
		// right half ring shades from value 0 to 1 in the same direction as the value line.
		SweepGradient sweepGradient = new SweepGradient(width, height, new int[] { 0xFF000000,
				Color.HSVToColor(_hsv), 0xFFFFFFFF }, null);
		// Rotate the gradient by 270 degrees to line it up with the arc.
		sweepGradient.setLocalMatrix(rotationMatrix);

		shadePaint.setShader(sweepGradient);
		canvas.drawPath(innerArc, shadePaint);

		//
		// Draw the circle selector:
		//

		float hueAngle = (float) Math.toRadians(hsv[0]);

		float saturation = hsv[1];

		// The negated cosine and sine put hue 180 right of center, where the hue bitmap draws it;
		// e.g. hue 270 with saturation 0.5 puts the knob half a radius below center.
		double cosx = -Math.cos(hueAngle);
		double siny = -Math.sin(hueAngle);

		int rx = (int) (cosx * saturation * hueRadius) + width;
		int ry = (int) (siny * saturation * hueRadius) + height;

		// The knob is 7.5% of the disc radius wide and is centered on the point by shifting it
		// back half its size.
		float knobSize = 0.075f * hueRadius;

		rx = (int) (rx - knobSize / 2);
		ry = (int) (ry - knobSize / 2);

		knobRect.set(rx, ry, rx + knobSize, ry + knobSize);

		canvas.drawOval(knobRect, knobPaint);

		//
		// Draw the line:
		//

		linePaint.setColor(Color.HSVToColor(new float[] { 0, 0, 1 - hsv[2] }));

		// The line spans innerRadius to outerRadius at the value angle the triangle also uses; its
		// gray level is 1 minus value, so it contrasts with the shade beneath it.
		double radian = (hsv[2] - 0.5f) * Math.PI;

		float cos = (float) Math.cos(radian);
		float sin = (float) Math.sin(radian);

		float rxEnd = (outerRadius * cos) + width;
		float ryEnd = height + (outerRadius * sin);

		float rxStart = (innerRadius * cos) + width;
		float ryStart = (innerRadius * sin) + height;

		canvas.drawLine(rxStart, ryStart, rxEnd, ryEnd,
				linePaint);

		// triangleSize is 4% of the width, so a width under 25 px gives 0 and the triangle is
		// skipped.
		if (triangleSize <= 0) return;

		drawTriangle(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Both sides take the smaller size, so the view stays square and the circles fit; the
		// measure modes are ignored.
		int minDimen = Math.min(width, height);

		setMeasuredDimension(minDimen, minDimen);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) 
	{

		if (!(state instanceof Bundle)) {

			super.onRestoreInstanceState(state);

			return;
		}

		Bundle bundle = (Bundle) state;

		// hsv and the super state come back under the keys onSaveInstanceState writes; any other
		// Parcelable goes straight to the superclass.
		hsv = bundle.getFloatArray("color");

		Parcelable superState = bundle.getParcelable("super");

		super.onRestoreInstanceState(superState);
	}

	@Override
	protected Parcelable onSaveInstanceState() {

		Bundle bundle = new Bundle();

		bundle.putFloatArray("color", hsv);
		bundle.putParcelable("super", super.onSaveInstanceState());

		return bundle;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		int width = w / 2;
		int height = h / 2;

		// Sizes are percentages of the width; e.g. w=400 gives triangle 16, outerRadius
		// 200-8-16=176, innerRadius 176-40=136 and hueRadius 136-20=116, so the hue bitmap is 232
		// px square.
		int hueRadiusWidth = 5 * w / 100;
		int selectorSpace = 2 * w / 100;
		int selectorRadius = 4 * w / 100;
		int lineSize = 10 * w / 100;

		triangleSize = selectorRadius;
		outerRadius = (w / 2) - selectorSpace - triangleSize;
		innerRadius = outerRadius - lineSize;
		hueRadius = innerRadius - hueRadiusWidth;

		// This is the outer edge of the color wheel
		outerRect.set(width - outerRadius, height - outerRadius, width + outerRadius,
				height + outerRadius);

		// This is the inner edge of the color wheel
		innerRect.set(width - innerRadius, height - innerRadius, width + innerRadius,
				height + innerRadius);

		hueBitmap = createHueBitmap(hueRadius * 2, hueRadius * 2);

		rotationMatrix = new Matrix();
		// The matrix is rebuilt around the new center for the shade gradient that onDraw creates.
		rotationMatrix.preRotate(270, w / 2, h / 2);

		// Create the outer arc, dropping the arcs of an earlier size
		outerArc.reset();
		// Starting at the top and sweeping -180 degrees, then returning along the inner edge,
		// outlines the left half ring.
		outerArc.arcTo(outerRect, 270, -180);
		outerArc.arcTo(innerRect, 90, 180);

		// Create the inner arc
		innerArc.reset();
		// Sweeping +180 degrees from the top outlines the right half ring, which holds the shade
		// gradient and the value control.
		innerArc.arcTo(outerRect, 270, 180);
		innerArc.arcTo(innerRect, 90, -180);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Down and move events are consumed even when they change nothing, so the view keeps
		// receiving the drag.
		boolean isTouched = true;

		int action = event.getAction();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {

			int x = (int) event.getX();
			int y = (int) event.getY();

			int cx = x - getWidth() / 2;
			int cy = y - getHeight() / 2;

			double distance = Math.sqrt(cx * cx + cy * cy);

			// Inside the disc, angle sets hue and distance sets saturation; e.g. a touch 58 px
			// straight below center with hueRadius 116 gives atan2 90, so hue 270 and saturation
			// 0.5.
			if (distance <= hueRadius) {

				hsv[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180f);
				hsv[1] = Math.max(0f, Math.min(1f, (float) (distance / hueRadius)));

				invalidate();
			} else if (x >= getWidth() / 2 && distance >= innerRadius) {

				// The angle maps to value; e.g. cx=100, cy=-100 gives -45 degrees, -0.25 + 0.5 =
				// 0.25. A touch between the disc and the inner radius, or on the left half outside
				// the disc, changes nothing.
				hsv[2] = (float) (Math.max(0.0, Math.min(1.0,
						((Math.atan2(cy, cx) / Math.PI) + 0.5))));

				invalidate();
			}
		}
		break;

		default:
			isTouched = super.onTouchEvent(event);
			break;
		}

		return isTouched;
	}

	public void setColor(int color) 
	{

		// Fills hsv in place from the given color; nothing here asks for a redraw.
		Color.colorToHSV(color, hsv);
	}
}
