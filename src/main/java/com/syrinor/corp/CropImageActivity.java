/*
 * onCreate crops once: decode the intent's URI, cut the largest centred area of the asked aspect,
 * scale it and show it, or toast and close on any failure. The bitmap stays in mCropped until Done
 * writes it as a JPEG to a temporary cache path and returns; Cancel closes with no result.
 */
package com.syrinor.corp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ToastUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image in the intent's data to the centre area of aspectX:aspectY, scaled to
 * outputX x outputY. Done returns the saved file's path as a String under
 * MediaStore.EXTRA_OUTPUT.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    /**
     * Never null after onCreate returns normally, since a null crop finishes the activity.
     */
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop__activity_crop);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Null stands for any failure to open, decode, cut or scale the image.
        mCropped = crop(getIntent());
        if (mCropped == null) {
            ToastUtil.toast("图片读取失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mCropped);
    }

    private Bitmap crop(Intent intent) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(intent.getData());
            Bitmap src = BitmapFactory.decodeStream(in);
            if (src == null) {
                return null;
            }
            // Missing aspect extras default to 1:1.
            int aspectX = intent.getIntExtra("aspectX", 1);
            int aspectY = intent.getIntExtra("aspectY", 1);
            int width = src.getWidth();
            int height = src.getHeight();
            // the largest centred area with the asked aspect
            if (width * aspectY > height * aspectX) {
                // E.g. 4000x3000 at 1:1: 4000 > 3000, so the width becomes 3000 and the area
                // starts at x = 500.
                width = height * aspectX / aspectY;
            } else {
                // E.g. 3000x4000 at 16:9: 27000 < 64000, so the height becomes 3000 * 9 / 16 =
                // 1687 after integer division, starting at y = 1156.
                height = width * aspectY / aspectX;
            }
            Bitmap area = Bitmap.createBitmap(src, (src.getWidth() - width) / 2,
                    (src.getHeight() - height) / 2, width, height);
            // Without outputX and outputY the area keeps its size; with them it is stretched to
            // exactly that size, whatever its aspect.
            return Bitmap.createScaledBitmap(area, intent.getIntExtra("outputX", width),
                    intent.getIntExtra("outputY", height), true);
        } catch (Exception e) {
            // Also reached for a zero aspect, which ends in a zero-sized area or a division by
            // zero.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void save() {
        String path = FileUtil.getTempCacheFilePath("crop", "jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Intent data = new Intent();
            data.putExtra(MediaStore.EXTRA_OUTPUT, path);
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            // No result is set here, so the caller gets RESULT_CANCELED when the activity
            // finishes.
            e.printStackTrace();
            ToastUtil.toast("图片保存失败");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Closes whether or not the file was written.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                save();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
