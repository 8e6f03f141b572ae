/*
 * Drives the search screen against the ApiServer under Robolectric. The first test types a query,
 * waits for the autocomplete list and checks that the matched character in the suggestion has the
 * app's main colour. It then taps the suggestion and checks that the result list replaces the
 * suggestion list. The second test submits a query with no hits, checks the empty-result tip and
 * the interest list, then cancels. Each test starts its own server and stops it at its end.
 */
package com.cn.pelrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.cn.pelrino.R;
import com.cn.pelrino.Taps;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void suggestionsHighlightTheTextAndATapSearches() throws Exception {
        ApiServer server = AppHost.startServer();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView suggestions = activity.findViewById(R.id.recyclerView_autocomplete);
        ((EditText) activity.findViewById(R.id.editText_search)).setText("渡");
        // Suggestions are not there right after setText, so the test waits for one laid-out row
        // before reading it.
        AppHost.idleUntil(() -> suggestions.getChildCount() == 1);
        // The child count covers only laid-out rows; the adapter count confirms there is exactly
        // one suggestion in the data too.
        assertEquals(1, suggestions.getAdapter().getItemCount());
        TextView suggestion = suggestions.getChildAt(0).findViewById(R.id.text_item);
        Spanned text = (Spanned) suggestion.getText();
        assertEquals("夜河渡口", text.toString());
        // In "夜河渡口" the typed character sits at index 2, so the span over [2, 3) is the highlight;
        // with no such span the [0] index would throw.
        ForegroundColorSpan match = text.getSpans(2, 3, ForegroundColorSpan.class)[0];
        assertEquals(activity.getResources().getColor(R.color.app_main_color), match.getForegroundColor());

        Taps.tapRipple((RippleView) suggestions.getChildAt(0).findViewById(R.id.root_layout));
        RecyclerView results = activity.findViewById(R.id.xRecyclerView_search_result);
        // The tap starts a search, and the result list fills only once the server answers, hence
        // the wait.
        AppHost.idleUntil(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, suggestions.getVisibility());
        server.stop();
    }

    @Test
    public void aSearchWithNoResultShowsTheTipAndTheInterestList() throws Exception {
        ApiServer server = AppHost.startServer();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View tip = activity.findViewById(R.id.llayout_tip_noResult);
        RecyclerView interest = activity.findViewById(R.id.xRecyclerView_search_noResult);
        activity.submitSearch("不存在的书");
        // The tip and the interest list can change at different moments, so the wait covers both
        // before the asserts.
        AppHost.idleUntil(() -> tip.getVisibility() == View.VISIBLE && interest.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(2, interest.getAdapter().getItemCount());
        // isShown also needs every ancestor visible, so this proves the list is on screen, not
        // just set VISIBLE.
        assertTrue(interest.isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.xRecyclerView_search_result).getVisibility());

        activity.findViewById(R.id.btn_search_cancel).performClick();
        assertTrue(activity.isFinishing());
        server.stop();
    }
}
