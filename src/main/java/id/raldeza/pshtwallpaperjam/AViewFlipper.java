/*
 * Draws a row of indicator circles along the bottom of a ViewFlipper, on top of its children.
 * After the normal child drawing, each child gets one circle: the displayed child's is filled
 * yellow and the others are outlined in red.
 */
package id.raldeza.pshtwallpaperjam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class AViewFlipper extends ViewFlipper {

    /**
     * One Paint is reused for every circle, so its colour and style are set again before each
     * draw.
     */
    Paint p = new Paint();

    public AViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float radius = 8;
        float space = 5;

        // Each indicator takes (radius + space) * 2 = 26 px, so the row is centred; with 3 children
        // x starts 39 px left of centre.
        float x = getWidth() / 2 - ((radius + space) * 2 * getChildCount()) / 2;
        // Circle centres sit 15 px above the bottom edge, so an 8 px radius leaves a 7 px margin.
        float y = getHeight() - 15;
        canvas.save();
        for(int i = 0; i < getChildCount(); ++i){
            if(i == getDisplayedChild()){
                p.setColor(Color.YELLOW);
                p.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x,y,radius,p);
            } else {
                p.setColor(Color.RED);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(3);
                canvas.drawCircle(x,y,radius,p);
            }
            // The step of 26 px matches the per-indicator width used when centring x.
            x += (radius + space) * 2;
        }
        canvas.restore();
    }
}
