/*
 * Shows the saved private videos in a one-column grid, plays one when it is tapped, and adds new
 * ones through a media picker once storage permission is granted. initView builds the top bar, the
 * adapter and the list, loads the saved rows, and then registers the picker callback. Each picked
 * video is saved as a SecretVideoInfo row, and the whole list is then read again from the
 * database. The adapter field is shared by the click handler and loadVideos, so it must be
 * assigned before loadVideos runs.
 */
package tai.mengzhu.circle.activty

import android.Manifest

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager

import com.dadaqd.qifnjai.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.quexin.pickmedialib.param.MediaPickerParameter
import com.quexin.pickmedialib.result.contract.MediaPickerContract
import com.quexin.pickmedialib.utils.permission.PermissionUtils

import kotlinx.android.synthetic.main.activity_secret.*

import org.litepal.LitePal

import tai.mengzhu.circle.ad.AdActivity
import tai.mengzhu.circle.adapter.SecretVideoAdapter
import tai.mengzhu.circle.decoration.GridSpaceItemDecoration
import tai.mengzhu.circle.entity.SecretVideoInfo

class SecretActivity : AdActivity() {

    private lateinit var adapter: SecretVideoAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_secret
    }

    override fun initView() {
        topBarLayout
            .addLeftImageButton(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back)
            .setOnClickListener {
                finish()
            }
        topBarLayout.setTitle("私密视频")
        topBarLayout.addRightTextButton("添加", R.id.qmui_dialog_edit_right_icon)
            .setOnClickListener {
                PermissionUtils.requestPermission(
                    activity,
                    "添加私密视频",
                    object : PermissionUtils.PermissionListener {
                        override fun onGranted() {
                            // The picker opens only on the granted callback, so a denied
                            // permission adds nothing.
                            openPicker()
                        }
                    },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }

        adapter = SecretVideoAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            SimplePlayer.show(activity, item.name, item.url)
        }
        // A span count of 1 makes the grid a single vertical column, and the decoration is given
        // the same count so its 20dp gaps line up.
        list.setLayoutManager(GridLayoutManager(activity, 1))
        list.addItemDecoration(
            GridSpaceItemDecoration(
                1,
                QMUIDisplayHelper.dp2px(activity, 20),
                QMUIDisplayHelper.dp2px(activity, 20)
            )
        )
        list.setAdapter(adapter)

        adapter.setEmptyView(R.layout.empty_ui)
        loadVideos()
        // Registered during initView, before any tap on the add button can reach openPicker; until
        // then openPicker does nothing.
        pickerLauncher = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicked) {
                val videos = mutableListOf<SecretVideoInfo>()
                it.resultData.forEach { mediaBean ->
                    val url = mediaBean.path
                    // The file name is the path after its last slash, so "/a/b/clip.mp4" gives
                    // "clip.mp4". With no slash, lastIndexOf returns -1 and the whole path is
                    // kept.
                    val name = url.substring(url.lastIndexOf("/") + 1)
                    val info = SecretVideoInfo()
                    info.url = url
                    info.name = name
                    info.duration = mediaBean.duration
                    info.size = mediaBean.size
                    info.save()
                    videos.add(info)
                }
                // Reloading from the database picks up the rows saved above together with the
                // older ones.
                loadVideos()
            }
        }

    }

    private fun loadVideos() {
        // Sorting by descending id puts the most recently saved videos at the top.
        val list = LitePal.order("id desc").find(SecretVideoInfo::class.java)
        adapter.setList(list)
    }

    private var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null
    private fun openPicker() {
        pickerLauncher?.run {
            val bean = MediaPickerParameter()
            bean.requestVideo()
            // Limits one pick to at most nine videos.
            bean.max(9)
            launch(bean)
        }
    }
}
