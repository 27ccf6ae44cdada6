/*
 * Shows a splash screen whose logo and three text images animate in, then hands off to the main
 * screen. onCreate loads four animations from resources, registers this activity as their
 * listener, starts them on the image views and makes the views visible. Within the same call it
 * launches MainActivity in a fresh task and finishes itself. The listener callbacks do nothing.
 */
package id.raldeza.pshtwallpaperjam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashACtivity extends Activity implements Animation.AnimationListener {
    /**
     * The three text animations are kept as fields, while the logo's animation lives only in
     * onCreate.
     */
    private Animation scaleAnimation, leftInAnimation, rightInAnimation;
    ImageView splashImage, textOneView, textTwoView, textThreeView;
    RelativeLayout splashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        splashLayout = (RelativeLayout) findViewById(R.id.splashlayout);
        splashImage = (ImageView) findViewById(R.id.splashimg);
        textOneView = (ImageView) findViewById(R.id.textone);
        textTwoView = (ImageView) findViewById(R.id.texttwo);
        textThreeView = (ImageView) findViewById(R.id.textthree);

        Animation downAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_down);
        downAnimation.setAnimationListener(this);
        splashImage.startAnimation(downAnimation);
        downAnimation.setStartOffset(100);
        // Views are shown once their animation has been started.
        splashImage.setVisibility(View.VISIBLE);

        leftInAnimation = AnimationUtils.loadAnimation(this,R.anim.left_in);
        leftInAnimation.setAnimationListener(this);
        // With the 100 ms start offset set before startAnimation, each text animation begins 100
        // ms after it is started.
        leftInAnimation.setStartOffset(100);

        rightInAnimation = AnimationUtils.loadAnimation(this,R.anim.right_in);
        rightInAnimation.setAnimationListener(this);
        rightInAnimation.setStartOffset(100);

        scaleAnimation = AnimationUtils.loadAnimation(this,R.anim.scale1);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setStartOffset(100);

        // The left-in, right-in and scale animations go to the first, second and third text image
        // respectively.
        textOneView.startAnimation(leftInAnimation);
        textOneView.setVisibility(View.VISIBLE);
        textTwoView.startAnimation(rightInAnimation);
        textTwoView.setVisibility(View.VISIBLE);
        textThreeView.startAnimation(scaleAnimation);
        textThreeView.setVisibility(View.VISIBLE);

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK empties the existing task before MainActivity starts, so
        // pressing Back there does not return to the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // finish also removes this activity at once rather than leaving it under MainActivity.
        finish();
    }

    /**
     * These methods are required by AnimationListener, and none of them acts on animation
     * progress.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
