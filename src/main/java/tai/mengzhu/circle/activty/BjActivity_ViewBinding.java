/*
 * ButterKnife binding that fills BjActivity's four annotated view fields from the given root view.
 * findRequiredViewAsType throws when an id is missing or its view has the wrong type, so the
 * layout must keep these ids and types.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dadaqd.qifnjai.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BjActivity_ViewBinding implements Unbinder {
	@UiThread
	public BjActivity_ViewBinding(BjActivity target, View source) {
		target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
		target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
		target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
		target.add_btn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'add_btn'", ImageView.class);
	}

	@Override
	public void unbind() {
	}
}
