/*
 * Base fragment that builds its presenter once the activity exists and calls the presenter's b()
 * on each resume while a() returns false. It also shows and hides a shared progress dialog.
 */
package com.cn.pelrino.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cn.pelrino.display.ProgressDialogHelper;
import com.liuguangqiang.android.mvp.b;

public class BaseFragment extends Fragment {

    private b presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = createPresenter();
    }

    /**
     * Subclasses override this to supply a presenter. The default null makes onResume skip the
     * presenter step.
     */
    public b createPresenter(){
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null && !presenter.a()) {
            presenter.b();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Shows a progress dialog with the text.
     */
    public void showLoading(String text) {
        ProgressDialogHelper.showProgress(getActivity(), text);
    }

    public void hideLoading() {
        ProgressDialogHelper.dismissProgress();
    }
}
