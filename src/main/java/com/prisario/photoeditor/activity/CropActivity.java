/*
 * Crops a picture chosen by the caller and returns the path of the new picture. openForResult puts
 * the source path in the intent, and onCreate decodes it and hands the bitmap to the crop view. On
 * confirm, the frame is turned into bitmap pixels, that area is written as a JPEG at quality 95 to
 * the images folder, and the result is set. Cancel, a write error or a picture that cannot be
 * decoded ends the page with no result set.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.view.CropFrameView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import app.event.StoragePaths;
import note.notepad.todo.notebook.R;

/**
 * Crops a picture of a note. The result carries the source path (CROP_PATH) and the new file
 * (CROP_OUT_PATH); the caller puts the new file in place of the old one.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    private String sourcePath;
    private Bitmap bitmap;
    private CropFrameView cropView;

    public static void openForResult(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("CROP_PATH", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        sourcePath = getIntent().getStringExtra("CROP_PATH");
        // The whole file is decoded at full size; a null path or an unreadable file gives a null
        // bitmap, and the page shows a toast and closes.
        bitmap = sourcePath != null ? BitmapFactory.decodeFile(sourcePath) : null;
        if (bitmap == null) {
            Toast.makeText(this, R.string.loading_image_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = findViewById(R.id.crop_view);
        cropView.setBitmap(bitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_confirm) {
            Rect rect = cropView.getCropRect();
            // The name comes from the current time in milliseconds, so each crop gets its own file
            // and the source picture is left as it is.
            String outPath = StoragePaths.getImagesDir() + "crop_" + System.currentTimeMillis() + ".jpg";
            // getCropRect has already clamped the rectangle to the bitmap's bounds.
            Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            try (OutputStream out = new FileOutputStream(outPath)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
                // The result is set only after the write succeeds; if it throws, no result is set
                // and the caller receives RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("CROP_PATH", sourcePath).putExtra("CROP_OUT_PATH", outPath));
            } catch (Exception e) {
                Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached after either button, so cancel and confirm both close the page.
        finish();
    }
}
