/*
 * A shared, stateless button listener that closes whichever QMUI dialog its action belongs to.
 */
package tai.mengzhu.circle.base

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * 点击后关闭弹窗
 */
object DismissClickListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
