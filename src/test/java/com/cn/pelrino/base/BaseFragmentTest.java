/*
 * Checks BaseFragment through a subclass whose presenter counts its onStart calls. After a pause
 * and resume of the host activity the presenter has started only once. showLoading and hideLoading
 * show and dismiss a dialog carrying the given text.
 */
package com.cn.pelrino.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.liuguangqiang.android.mvp.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Public and static, as Android requires of a fragment class it may need to re-create.
     */
    public static class CountingFragment extends BaseFragment {
        int starts;

        @Override
        public b createPresenter() {
            return new b() {
                @Override
                protected void onStart() {
                    starts++;
                }
            };
        }
    }

    @Test
    public void thePresenterStartsOnceAndTheLoadingDialogShowsItsText() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CountingFragment fragment = new CountingFragment();
        // commitNow attaches the fragment at once, with no container, so it has already started
        // when the next lines run.
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        controller.pause().resume();
        // One start after pause and resume shows that the second resume did not start the
        // presenter again.
        assertEquals(1, fragment.starts);

        fragment.showLoading("加载中");
        // ShadowDialog.getLatestDialog returns the dialog that showLoading just opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中", ((TextView) loading.findViewById(R.id.text_loadingmsg)).getText().toString());
        fragment.hideLoading();
        assertFalse(loading.isShowing());
    }
}
