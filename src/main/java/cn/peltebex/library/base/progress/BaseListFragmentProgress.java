/*
 * List-fragment base that adds a public ListView field to the progress fragment base and leaves
 * AdapterView item clicks for subclasses to implement.
 */
package cn.peltebex.library.base.progress;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.peltebex.library.http.MyHttpRequestFinishInterface;

public abstract class BaseListFragmentProgress extends BaseFragementProgress implements View.OnClickListener,
		MyHttpRequestFinishInterface, AdapterView.OnItemClickListener {

	public ListView listview;

}
