// Stand-in for the SwitchLayout transition library (not available from any registry): slides the activity's
// content in from or out to the bottom; with finish = true the activity is closed.
package com.tandong.swichlayout;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class SwitchLayout {

    public static void getSlideFromBottom(Activity activity, boolean finish, Interpolator interpolator) {
        slide(activity, 1f, 0f, interpolator);
        if (finish) {
            activity.finish();
        }
    }

    public static void getSlideToBottom(Activity activity, boolean finish, Interpolator interpolator) {
        slide(activity, 0f, 1f, interpolator);
        if (finish) {
            activity.finish();
        }
    }

    private static void slide(Activity activity, float fromY, float toY, Interpolator interpolator) {
        View content = activity.findViewById(android.R.id.content);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        content.startAnimation(animation);
    }
}
