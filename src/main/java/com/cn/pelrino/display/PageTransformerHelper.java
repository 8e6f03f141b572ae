/*
 * Maps a page-turn style index to a ViewPager transformer on a ReadFragment, and saves or loads
 * that index in preferences.
 */
package com.cn.pelrino.display;

import android.content.Context;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.cn.pelrino.fragment.ReadFragment;
import com.cn.pelrino.view.PageAnimTransformer;

public class PageTransformerHelper {

    private static int transformerType = 0;

    public static void applyPageTransformer(ReadFragment fragment, int position) {
        // The indexes are: 0 uses the custom PageAnimTransformer, 1 the default, 2 stack, and 3
        // removes the transformer. Any other value leaves the fragment unchanged.
        switch (position) {
            case 0:
                fragment.setPageTransformer(new PageAnimTransformer());
                break;
            case 1:
                fragment.setPageTransformer(new DefaultTransformer());
                break;
            case 2:
                fragment.setPageTransformer(new StackTransformer());
                break;
            case 3:
                fragment.clearPageTransformer();
                break;
        }
    }

    public static void savePageTransformer(Context context, int index) {
        transformerType = index;
        // The index is saved as an Integer, which is why loadPageTransformer reads it back with an
        // Integer default.
        PrefsUtils.putPreference(context, "PageTransformer", index);
    }

    public static int loadPageTransformer(Context context) {
        // The Integer default makes PrefsUtils use getInt, so the cast holds. On first launch this
        // returns 0, which selects PageAnimTransformer.
        return (Integer) PrefsUtils.getPreference(context, "PageTransformer", 0);
    }
}
