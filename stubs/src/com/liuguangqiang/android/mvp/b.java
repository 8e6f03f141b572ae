// Stand-in for the presenter base "b" of the liuguangqiang mvp library (obfuscated name kept),
// which no registry serves: a() tells whether the presenter has started, b() starts it once.
package com.liuguangqiang.android.mvp;

public abstract class b {

    private boolean started;

    public boolean a() {
        return started;
    }

    public void b() {
        started = true;
        onStart();
    }

    /** The presenter's first load. */
    protected abstract void onStart();
}
