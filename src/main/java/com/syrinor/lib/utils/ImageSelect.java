/*
 * Launches the system photo picker, camera or video recorder through the wrapped Activity with
 * startActivityForResult, so each outcome returns to that Activity's onActivityResult under the
 * given request code. A static helper turns a video frame into a thumbnail of a chosen size.
 */
package com.syrinor.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageSelect {

	private Activity ac;

	public ImageSelect(Activity ac) {
		this.ac = ac;
	}

	public void openPhotoAlbum(int requestcode) {
		Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		ac.startActivityForResult(openAlbumIntent, requestcode);
	}

	public void openCamera(File outFile, int requestcode) {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to outFile rather than returning
		// only a small preview in the result.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
		ac.startActivityForResult(openCameraIntent, requestcode);
	}

	public void openVideo(long time, int requestcode) {
		Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
		mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, time);
		ac.startActivityForResult(mIntent, requestcode);
	}

	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		// OPTIONS_RECYCLE_INPUT frees the full-size frame once it is centre-cropped and scaled to
		// width by height.
		return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(videoPath, kind), width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

}
