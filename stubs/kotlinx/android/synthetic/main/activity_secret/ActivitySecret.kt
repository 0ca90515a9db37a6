// Stand-in for what the kotlin-android-extensions compiler plugin generates from
// activity_secret.xml; the plugin does not load under Maven here.
package kotlinx.android.synthetic.main.activity_secret

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.dadaqd.qifnjai.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Looks the view up on every read, where the plugin's generated properties cache it per activity.
 */
val Activity.topBarLayout: QMUITopBarLayout
    get() = findViewById<QMUITopBarLayout>(R.id.topBarLayout)!!

val Activity.list: RecyclerView
    get() = findViewById<RecyclerView>(R.id.list)!!
