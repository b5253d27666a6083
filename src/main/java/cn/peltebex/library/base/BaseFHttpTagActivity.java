/*
 * Fragment-activity base that receives network-request callbacks and holds a context field for
 * them.
 */
package cn.peltebex.library.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import cn.peltebex.library.http.MyHttpRequestFinishInterface;

/**
 * 网络请求回调基类
 */
public abstract class BaseFHttpTagActivity extends FragmentActivity implements MyHttpRequestFinishInterface {

    /**
     * BaseFragmentActivity sets this to itself in onCreate.
     */
    public Context tag_context;

}
