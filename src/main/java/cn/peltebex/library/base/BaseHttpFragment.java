/*
 * Fragment base that receives network-request callbacks and holds a context field for them.
 */
package cn.peltebex.library.base;

import android.content.Context;

import cn.peltebex.library.http.MyHttpRequestFinishInterface;

/**
 * 网络请求回调基类
 */
public abstract class BaseHttpFragment extends BaseFragment implements MyHttpRequestFinishInterface {

	public Context tag_context;
}
