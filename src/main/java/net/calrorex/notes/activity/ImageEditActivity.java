package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prisario.photoeditor.view.CropFrameView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.event.StoragePaths;
import app.io.IoUtils;
import app.util.ImageUtils;
import note.notepad.todo.notebook.R;

/**
 * Crops a picked picture into a note background. The result's EXTRA_DATA is the path of the new
 * image file.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    private Bitmap bitmap;
    private CropFrameView cropView;

    public static void start(Context context, Fragment fragment, long noteId, Uri uri, int requestCode) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setData(uri);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        bitmap = decode(getIntent().getData());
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

    /** Decoded at about screen size, so a large photo does not exhaust memory. */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            IoUtils.closeQuietly(in);
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_confirm) {
            Rect rect = cropView.getCropRect();
            String outPath = StoragePaths.getImagesDir() + "bg_" + System.currentTimeMillis() + ".jpg";
            Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            try (OutputStream out = new FileOutputStream(outPath)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
                setResult(RESULT_OK, new Intent().putExtra("EXTRA_DATA", outPath));
            } catch (Exception e) {
                Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
