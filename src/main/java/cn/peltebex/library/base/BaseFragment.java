/*
 * Fragment base that runs initView and then initData once the host activity has been created, so
 * the views exist before data is loaded, and that calls release after the framework's own
 * onDestroy work.
 */
package cn.peltebex.library.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：子类在onCreateView中给出布局，视图建好后依次调用initView、initData，销毁时调用release
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void release();

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }
}
