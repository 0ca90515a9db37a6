/*
 * createIntent keeps the parameter and the application context for parseResult, so the same
 * instance must create the intent before parsing. The answer's ClipData items, or else its single
 * data URI, become paths; unresolved URIs are dropped and at most max are kept. For videos, each
 * duration is read from the file.
 */
package com.quexin.pickmedialib.result.contract;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quexin.pickmedialib.entity.MediaBean;
import com.quexin.pickmedialib.entity.MediaPickerResult;
import com.quexin.pickmedialib.param.MediaPickerParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the media picker stand-in (see com.quexin.pickmedialib.PickMediaLib): asks the system's
 * picker for images or videos and reads its answer into file paths.
 */
public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {
    private MediaPickerParameter parameter = new MediaPickerParameter();
    private Context context;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, MediaPickerParameter input) {
        this.parameter = input;
        this.context = context.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(input.getType()).addCategory(Intent.CATEGORY_OPENABLE);
        if (input.getMax() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, @Nullable Intent intent) {
        List<MediaBean> picked = new ArrayList<>();
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new MediaPickerResult(picked);
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        boolean video = parameter.getType().startsWith("video");
        for (Uri uri : uris) {
            String path = pathOf(uri);
            if (path != null && picked.size() < parameter.getMax()) {
                picked.add(new MediaBean(path, new File(path).length(), video ? durationOf(path) : 0));
            }
        }
        return new MediaPickerResult(picked);
    }

    /**
     * file:// URIs as they are, content:// URIs through MediaStore's DATA column.
     */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static long durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
