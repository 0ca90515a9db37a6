/*
 * Screen for adding or editing a note with a title, body text and one picked image, stored through
 * LitePal. An "item" extra switches it into edit mode and pre-fills the fields. Saving validates
 * all three values, then either updates the row by id or inserts a new one, and closes the screen.
 */
package tai.mengzhu.circle.activty;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dadaqd.qifnjai.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.entity.MediaPickerResult;
import com.quexin.pickmedialib.param.MediaPickerParameter;
import com.quexin.pickmedialib.result.contract.MediaPickerContract;

import org.litepal.LitePal;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.entity.BjModel;
import tai.mengzhu.circle.util.DateUtils;

public class BjActivity extends AdActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.add_btn)
    ImageView add_btn;

    /**
     * Null until an image is picked or an edited note supplies one; saving refuses a null path.
     */
    private String imagePath;
    /**
     * Non-null only in edit mode, where it decides between an update and an insert.
     */
    private BjModel model;
    private ActivityResultLauncher<MediaPickerParameter> mediaLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bj;
    }

    @Override
    protected void initView() {
        topbar.addLeftBackImageButton().setOnClickListener(this::onBackClick);

        model = (BjModel) getIntent().getSerializableExtra("item");
        if (model != null) {
            topbar.setTitle("修改笔记");
            et_title.setText(model.title);
            et_content.setText(model.content);
            imagePath = model.path;
            Glide.with(context)
                    .load(imagePath)
                    .into(add_btn);
        } else {
            topbar.setTitle("添加笔记");
        }

        Button btn = topbar.addRightTextButton("保存", R.id.topbar_right_btn);
        btn.setOnClickListener(this::onSaveClick);


        // A cancelled pick leaves imagePath and the shown image unchanged.
        mediaLauncher = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public void onActivityResult(MediaPickerResult result) {
                if (result.isPicked()) {
                    imagePath = result.getPath();
                    Glide.with(context).load(imagePath).into(add_btn);
                }
            }
        });
        add_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MediaPickerParameter parameter = new MediaPickerParameter();
                // Restricts the picker to images.
                parameter.image();
                mediaLauncher.launch(parameter);
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        saveNote();
    }

    private void saveNote() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();

        // Checks run in the order title, content, image and stop with a toast at the first
        // failure. TextUtils.isEmpty treats an all-space title as non-empty.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(activity, "输入标题", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(activity, "输入类容", Toast.LENGTH_SHORT).show();
            return;
        }

        if (imagePath == null) {
            Toast.makeText(activity, "添加照片", Toast.LENGTH_SHORT).show();
            return;
        }

        // 保存笔记
        if (model != null) {
            // Only title, content and path are written, so an edited note keeps its original time.
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("content", content);
            values.put("path", imagePath);
            LitePal.update(BjModel.class, values, model.id);
            Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
        } else {
            BjModel note = new BjModel();
            note.title = title;
            note.content = content;
            note.path = imagePath;
            // The timestamp is set only when a note is inserted.
            note.time = DateUtils.getCurrentTime();
            note.save();
            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        }

        finish(); // 关闭页面
    }
}
