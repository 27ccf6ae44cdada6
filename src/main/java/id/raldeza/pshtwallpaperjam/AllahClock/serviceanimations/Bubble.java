/*
 * Holds one bubble sprite for the wallpaper animation. The constructor picks a random size, start
 * column, speed and sideways drift. update() moves it one frame down or up and wraps it to the
 * other edge once it is off screen; moveAway() pushes it off a touch point. All instances share
 * one static Paint, so an alpha set by any bubble applies to every bubble.
 */
package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import id.raldeza.pshtwallpaperjam.AllahClock.AllahClockSettings;

import java.util.Random;

public class Bubble 
{
	static Paint paint = new Paint();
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
	float setting;

	public Bubble(Bitmap input, int h, int w)
	{
		Random r = new Random();
		fallSpeed = 1 + (r.nextFloat() * 5);
		// A factor in [0, 0.4) at or below 0.3 becomes 0.2; e.g. a 100 px input then gives width
		// 20, and after halving below, a 10 px bitmap.
		float resize = r.nextFloat() * 0.4f; 
		if(resize <= 0.3)
			resize = 0.2f;
		width = (int)(input.getWidth() * resize);
		height = (int)(input.getHeight() * resize);
		if(width == 0 || height == 0)
		{
			width = input.getWidth()/4;
			height = input.getHeight()/4;
		}
		bitmap = Bitmap.createScaledBitmap(input, width/2, height/2, true);
		// The start column lies in the middle third, e.g. w=900 gives 300 to 600.
		startX = (w/3) + r.nextFloat() * w / 3.0f;
		x = startX;
		y = -bitmap.getHeight();
		resetY = h + bitmap.getHeight();
		moveSpeed = 8;
		active = false;
		sway = r.nextFloat() * 3;
		// Drift starts in [0, 3); values from 1.5 shift down by 3, giving [-1.5, 1.5), e.g. 2.0
		// becomes -1.0.
		if(sway >= 1.5) sway -= 3;
		paint.setAlpha(alpha);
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
			}
			else
			{
				y += moveSpeed;
			}
		}
		else
		{
			x += moveSpeed;
			if(mY <= touchY)
			{
				y -= moveSpeed;
			}
			else
			{
				y += moveSpeed;
			}
		}
		// Speed falls 10% per call from 8 and drops below 1 on the 20th call, so one push lasts 20
		// steps before the bubble goes inactive with its speed reset.
		moveSpeed *= 0.9;
		if(moveSpeed < 1)
		{
			moveSpeed = 8;
			active = false;
		}
	}

	public void draw(Canvas canvas, Paint rgba)
	{
		canvas.drawBitmap(bitmap, x-50, y, paint);
	}

	public void setActive(boolean a)
	{
		active = a;
	}

	public float getY()
	{
		return y;
	}

	public void update(boolean falling)
	{
		if(falling)
		{
			y += fallSpeed;
			x += sway;
			if(y >= resetY)
			{
				y = -bitmap.getHeight();
				x = startX;
			}
		}
		else
		{
			y -= fallSpeed;
			x += sway;
			if(y <= -bitmap.getHeight())
			{
				y = resetY;
				x = startX;
			}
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

	public void loadSetting()
	{
		setting = AllahClockSettings.settingValue;
	}
}
