/*
 * ButterKnife binding for LinkActivity that fills the three annotated view fields from the root
 * view. Clicks on the play, paste and clear views go to the single onClick method, which tells
 * them apart by id. Required lookups throw when an id is absent, so the layout must keep all six
 * ids.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dadaqd.qifnjai.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.mengzhu.circle.view.ProgressWebView2;

public class LinkActivity_ViewBinding implements Unbinder {
	@UiThread
	public LinkActivity_ViewBinding(LinkActivity target, View source) {
		target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
		target.et_url = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'et_url'", EditText.class);
		target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView2.class);
		View view;
		view = Utils.findRequiredView(source, R.id.bofang, "method 'onClick'");
		// DebouncingOnClickListener drops a click that arrives right after another debounced
		// click, so rapid taps reach onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.qtv_paste, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.qtv_clear, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
	}
}
