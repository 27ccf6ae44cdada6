/*
 * Holds one star sprite that always moves upward, drifts sideways and flickers. The constructor
 * picks a random size, start column, speed and drift. update() and each moveAway() step also
 * advance a fading alpha cycle on the star's own Paint, so stars flicker independently. A star
 * that leaves the top reappears below the screen at its start column.
 */
package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import id.raldeza.pshtwallpaperjam.AllahClock.AllahClockSettings;

import java.util.Random;

public class Star 
{
	Paint paint = new Paint();
	private Bitmap bitmap;
	private float startX;
	private float fallSpeed;
	int alpha = 255;
	private float x, y;
	private float sway;
	private float moveSpeed;
	private int resetY;
	private int width, height;
	private boolean active;
	private boolean rising;
	float setting;

	public Star(Bitmap input, int h, int w)
	{
		Random r = new Random();
		fallSpeed = 1 + (r.nextFloat() * 4);
		float resize = r.nextFloat() * 0.4f; 
		// Factors at or below 0.01 become 0.1, e.g. a 200 px wide input then gives 20 px. Sizes
		// are at least 1 px, since createScaledBitmap rejects a zero size.
		if(resize <= 0.01)
			resize = 0.1f;
		width = Math.max(1, (int)(input.getWidth() * resize));
		height = Math.max(1, (int)(input.getHeight() * resize));
		bitmap = Bitmap.createScaledBitmap(input, width, height, true);
		startX = r.nextFloat() * w;
		x = startX;
		y = -bitmap.getHeight();
		resetY = h + bitmap.getHeight();
		moveSpeed = 8;
		active = false;
		// Drift starts in [0, 4); values from 1 shift down by 3, giving [-2, 1), e.g. 3.5 becomes
		// 0.5.
		sway = r.nextFloat() * 4;
		if(sway >= 1) sway -= 3;
		paint.setAlpha(255);
	}

	public float getX()
	{
		return x;
	}

	public void moveAway(float touchX, float touchY)
	{
		float mX = x + (bitmap.getWidth()/2.0f);
		float mY = y + (bitmap.getHeight()/2.0f);
		if(mX <= touchX)
		{
			x -= moveSpeed;
			if(mY <= touchY)
			{
				y -= moveSpeed;
				updateAlpha();
			}
			else
			{
				y += moveSpeed;
				updateAlpha();
			}
		}
		else
		{
			x += moveSpeed;
			if(mY <= touchY)
			{
				y -= moveSpeed;
				updateAlpha();
			}
			else
			{
				y += moveSpeed;
				updateAlpha();
			}
		}
		// As with the bubble, speed falls 10% per call from 8, so one push lasts 20 steps before
		// the star goes inactive with its speed reset.
		moveSpeed *= 0.9;
		if(moveSpeed < 1)
		{
			moveSpeed = 8;
			active = false;
		}
	}

	public void draw(Canvas canvas, Paint rgba)
	{
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	public void setActive(boolean a)
	{
		active = a;
	}

	public float getY()
	{
		return y;
	}

	public void update(boolean rising)
	{
		// The flag is stored, but the star moves up by fallSpeed whatever is passed.
		this.rising = rising;
		y -= fallSpeed;
		x += sway;
		updateAlpha();
		if(y <= -bitmap.getHeight())
		{
			y = resetY;
			x = startX;
		}
	}

	public boolean isActive()
	{
		return active;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	/**
	 * Both branches do the same work: apply alpha, then drop it by 15, wrapping to 255 at 0. The
	 * applied values run 255, 240 ... 15 in a cycle of 17 calls.
	 */
	public void updateAlpha()
	{
		if(x <= resetY)
		{
			paint.setAlpha(alpha);
			alpha -= 15;
			if(alpha <= 0 ) alpha = 255;
		}
		else
		{
			paint.setAlpha(alpha);
			alpha -= 15;
			if(alpha <= 0) alpha = 255;
		}
	}

	public void loadSetting()
	{
		setting = AllahClockSettings.settingValue;
	}
}
