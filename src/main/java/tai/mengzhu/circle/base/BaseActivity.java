/*
 * Base for the app's screens. onCreate sets the layout from getLayoutId, binds ButterKnife views
 * and calls initView, then waits for the first global layout to call onLayoutReady once. It also
 * owns at most one loading dialog and shows short tip dialogs that close themselves.
 */
package tai.mengzhu.circle.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected BaseActivity activity;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(getLayoutId());
        // Binding has to come after setContentView, so the views exist, and before initView, so
        // subclasses can already use their bound fields.
        ButterKnife.bind(this);
        initView();
        final View decor = getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes never call
                // onLayoutReady again.
                decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onLayoutReady();
            }
        });
    }

    /**
     * Called once, after the first layout pass.
     */
    protected void onLayoutReady() {
    }

    public void showLoading(String message) {
        // Dismisses any earlier loading dialog first, so only one is tracked and none is left
        // showing with no reference to it.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTip(View view, String message) {
        showTip(view, message, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showErrorTip(View view, String message) {
        showTip(view, message, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    private void showTip(View view, String message, int iconType) {
        final QMUITipDialog tip = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(message)
                .create();
        tip.show();
        // The tip closes itself 1500 ms later through the view's message queue. No field holds it,
        // so hideLoading never touches it.
        view.postDelayed(tip::dismiss, 1500);
    }
}
