/*
 * Loads a chapter for the reader, preferring a stored copy on disk and otherwise requesting it
 * from the server. loadChapter asks ChapterFileUtils for the chapter's file; if it exists, the
 * file is read and parsed on the io scheduler and delivered on the main thread, otherwise
 * fetchChapter sends an ApiClient request. Both paths report to the same ChapterCallback:
 * onChapterChanged with the chapter and clear on failure. Only the file path calls refresh, after
 * the chapter has been delivered.
 */
package com.cn.pelrino.reader;

import android.util.Log;

import com.android.volley.VolleyError;
import com.cn.pelrino.bean.Chapter;
import com.cn.pelrino.bean.RootBean;
import com.cn.pelrino.callback.ChapterCallback;
import com.cn.pelrino.display.ChapterFileUtils;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.ApiClient;
import com.liuguangqiang.framework.utils.GsonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChapterLoader {

    public static void loadChapter(String bookId, String chapterId, final ChapterCallback callback) {

        File file = ChapterFileUtils.getChapterFile(bookId, chapterId);

        // A null file is treated the same as a missing one and goes to the network.
        if (file != null && file.exists()) {
            loadChapterFromFile(file, callback);
        } else {
            fetchChapter(chapterId, callback);
        }
    }

    private static void loadChapterFromFile(final File file, final ChapterCallback callback) {
        // Reading and parsing run inside call on an io thread, and the observer methods run on the
        // main thread, so every callback method here is invoked on the UI thread.
        Observable.create(new Observable.OnSubscribe<Chapter>() {
            @Override
            public void call(Subscriber<? super Chapter> subscriber) {
                try {
                    String result = readFile(file);
                    // The stored text is JSON whose "results" field holds the chapter; any
                    // exception from reading or parsing reaches the catch below and ends in
                    // callback.clear.
                    Chapter chapter = GsonUtils.getModel(GsonUtils.getResult(result, "results"), Chapter.class);
                    // Sets the downloaded flag to 1 because this copy came from the local file.
                    chapter.setIsDownloaded(1);
                    subscriber.onNext(chapter);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Chapter>() {
            @Override
            public void onCompleted() {
                // Runs after onNext, so refresh always follows onChapterChanged with the loaded
                // chapter.
                callback.refresh();
            }

            @Override
            public void onError(Throwable e) {
                callback.clear();
            }

            @Override
            public void onNext(Chapter chapter) {
                callback.onChapterChanged(chapter);
            }
        });
    }

    private static String readStream(InputStream is) throws Exception {

        // InputStreamReader without a charset decodes with the platform default charset.
        BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = bfr.readLine()) != null) {
            result.append(line).append("\n");// 读行，并且加入回车符，保留换行
        }
        bfr.close();
        return result.toString();
    }

    private static String readFile(File file) throws Exception {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        try {
            return readStream(bis);
        } finally {
            bis.close();
        }
    }

    private static void fetchChapter(final String chapterId, final ChapterCallback callback) {
        ApiClient client = new ApiClient<>();
        // Only the chapter id is sent; the book id is used only for the file lookup.
        client.addParam("r", "chapter/read");
        client.addParam("id", chapterId);
        client.execute(Chapter.class, new ApiCallback<RootBean<Chapter>>() {
            @Override
            public void onSuccess(RootBean<Chapter> result) {
                // With null results neither onChapterChanged nor clear is called, so the callback
                // hears nothing.
                if (result.getResults() != null) {
                    callback.onChapterChanged(result.getResults());
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("bookId", "" + error.toString());
                callback.clear();
            }
        });
    }
}
