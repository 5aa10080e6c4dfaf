/*
 * Carries a resolved image URL from the caller of onGetUrl to a MyHandler message and then
 * displays it in the bound ImageView with Universal Image Loader, using the app's shared display
 * options. The handler is created once in the constructor, and each onGetUrl call posts one
 * message.
 */
package com.syrinor.bblcoud.imageviewer;

import android.os.Message;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.utils.MyHandler;

public abstract class UrlDownloaderCallback implements MyHandler.HandleMessageListener {
    private MyHandler mHandler;
    private ImageView mImageView;

    public UrlDownloaderCallback(ImageView _imageView) {
        mImageView = _imageView;
        mHandler = new MyHandler(this);
    }

    @Override
    public void handleMessage(Message message) {
        // The URL is read back from msg.obj; arg1 holds the file id, but this handler does not use
        // it.
        ImageLoader.getInstance().displayImage(message.obj + "", mImageView, ImageLoaderUtil.getImageShowOption());
    }

    public void onGetUrl(int _fileId, String _url) {
        // Posting through the handler means the image load runs in handleMessage, not on the
        // thread that called onGetUrl.
        Message msg = mHandler.obtainMessage();
        msg.arg1 = _fileId;
        msg.obj = _url;
        msg.sendToTarget();
    }
}
