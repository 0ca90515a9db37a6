package tai.mengzhu.circle.base

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.b

/**
 * 点击后关闭弹窗
 */
object DismissClickListener : b.b_2 {
    /**
     * Closes the dialog whichever button index was pressed.
     */
    override fun a(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
