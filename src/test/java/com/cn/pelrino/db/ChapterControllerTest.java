/*
 * Fills the chapter table with 1200 rows through the DAO and checks that
 * ChapterController.deleteAll leaves no row behind.
 */
package com.cn.pelrino.db;

import static org.junit.Assert.assertEquals;

import com.cn.pelrino.bean.Chapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChapterControllerTest {

    @Test
    public void deleteAllEmptiesALongCatalogue() throws Exception {
        List<Chapter> chapters = new ArrayList<>();
        for (int i = 0; i < 1200; i++) {
            // Gson's fromJson(String) parses leniently, so this single-quoted JSON with an
            // unquoted name is accepted; only the id is set.
            chapters.add(new Gson().fromJson("{id:'c" + i + "'}", Chapter.class));
        }
        ChapterController.getDao().create(chapters);
        ChapterController.deleteAll();
        assertEquals(0, ChapterController.getDao().countOf());
    }
}
