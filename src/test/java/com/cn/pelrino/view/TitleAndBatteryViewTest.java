/*
 * Checks two custom views. For ActivityTitleView it checks the title text, the back callback and
 * the elevation. For BatteryView it captures the rectangles drawn onto a canvas and compares them
 * for two power values.
 */
package com.cn.pelrino.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.display.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleAndBatteryViewTest {

    @Test
    public void titleViewShowsItsTitleAndReportsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTitleView title = new ActivityTitleView(activity, null);
        title.setActivityTitle("书架");
        // Setting an empty title after 书架 still leaves 书架 shown, so an empty string does not clear
        // the title.
        title.setActivityTitle("");
        assertEquals("书架", ((TextView) title.findViewById(R.id.text_title)).getText().toString());
        ImageView[] clicked = new ImageView[1];
        // The listener receives the back ImageView itself, which assertSame checks against the
        // view found by id.
        title.setOnBackClickListener(back -> clicked[0] = back);
        title.findViewById(R.id.image_back).performClick();
        assertSame(title.findViewById(R.id.image_back), clicked[0]);
        title.setElevation(activity);
        // The elevation must equal 5dp converted by DensityUtils, within 0.01 px.
        assertEquals(DensityUtils.dpToPx(activity, 5), ViewCompat.getElevation(title.findViewById(R.id.rlayout_title)), 0.01f);
    }

    /** The rectangles that the view draws, in order. */
    private static List<Rect> drawnRects(BatteryView battery) {
        List<Rect> rects = new ArrayList<>();
        // Only the drawRect(Rect, Paint) overload is recorded, and each Rect is copied in case the
        // view reuses one object across calls. Every other draw call is ignored.
        battery.draw(new Canvas(Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                rects.add(new Rect(rect));
            }
        });
        return rects;
    }

    @Test
    public void batteryFillFollowsThePower() {
        BatteryView battery = new BatteryView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        battery.setPower(50);
        List<Rect> half = drawnRects(battery);
        // At power 50 the view draws three rectangles. The second runs from (3,3) to (18,21),
        // which is 15 px wide.
        assertEquals(3, half.size());
        assertEquals(new Rect(3, 3, 18, 21), half.get(1));

        // A negative power drops one rectangle, leaving two: 40 by 24 at the origin, and 5 by 8
        // starting at (40,8).
        battery.setPower(-5);
        List<Rect> empty = drawnRects(battery);
        assertEquals(2, empty.size());
        assertEquals(new Rect(0, 0, 40, 24), empty.get(0));
        assertEquals(new Rect(40, 8, 45, 16), empty.get(1));
    }
}
