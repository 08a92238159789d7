/*
 * Shows CategoriesFragment under a green toolbar with a back arrow and records a /Categories
 * screen view with the tracker. On Lollipop and later the window is painted green and uncovered by
 * a circular reveal from a point near the top right, started after the decor view's first layout.
 * Finishing plays a fast fade-out.
 */
package com.selletia.nabzebazaar.app;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.fragments.CategoriesFragment;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

public class CategoriesActivity extends ToolbarActivity {
    /**
     * TargetApi only silences lint about the Lollipop calls; the isApiAtLeast check below keeps
     * them from running on older devices.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        toolbar.setNavMode(AppToolbar.NavMode.ARROW);
        toolbar.setTitleRes(R.string.categories);
        toolbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.button_material_green)));

        // There is no savedInstanceState check, so a new CategoriesFragment replaces the content
        // on every create, including after recreation.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content_frame, new CategoriesFragment()).commit();

        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.button_material_green));
            // createCircularReveal needs a laid-out view, so the animation waits for a layout
            // change; the listener removes itself first, so later layouts don't replay it.
            getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View source, int left, int top, int right, int bottom, int leftWas, int topWas, int rightWas, int bottomWas) {
                    source.removeOnLayoutChangeListener(this);

                    // The radius is the distance from the view's top-left to its bottom-right;
                    // e.g. right 1080 and bottom 1920 gives sqrt(1080² + 1920²), about 2202, after
                    // the int cast.
                    int finalRadius = (int) Math.hypot(right, bottom);

                    // The centre sits 280 raw pixels, not dp, in from the right edge and 280 down
                    // from the top; a 1080-pixel-wide screen gives (800, 280).
                    final int centerX = getResources().getDisplayMetrics().widthPixels - 280;
                    final int centerY = 280;
                    final float startRadius = 0;

                    Animator circularReveal = ViewAnimationUtils.createCircularReveal(source, centerX, centerY, startRadius, finalRadius);
                    circularReveal.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    // A decelerate factor of 2.0 makes the reveal start fast and slow sharply over
                    // its 1.5 seconds.
                    circularReveal.setInterpolator(new DecelerateInterpolator(2.0f));
                    circularReveal.setDuration(1500);
                    circularReveal.start();
                }
            });
        }

        NabzeBazaarApp.getInstance().getTracker().trackScreen("/Categories");
    }

    @Override
    public final ToolbarAction[] getActions() {
        return new ToolbarAction[0];
    }

    @Override
    public void finish() {
        // Called after super.finish, this swaps in fast_fade_out as the exit animation and no
        // enter animation for the screen underneath.
        super.finish();
        overridePendingTransition(0, R.anim.fast_fade_out);
    }

    @Override
    public final void onActionSelected(ToolbarAction action) {

    }
}
