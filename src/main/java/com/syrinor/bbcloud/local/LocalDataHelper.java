/*
 * Debounces data loads: each notifyToGetData call replaces any pending request. After 500 ms the
 * handler runs the DataGenerator and hands the result to onGetData.
 */
package com.syrinor.bbcloud.local;

import android.os.Message;

import com.syrinor.lib.utils.MyHandler;

public abstract class LocalDataHelper implements MyHandler.HandleMessageListener {
    private DataGenerator mDataGetrer;
    MyHandler mHandler = new MyHandler(this);

    public LocalDataHelper(DataGenerator dataGetter) {
        mDataGetrer = dataGetter;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                onGetData(mDataGetrer.onGenerate(), message.arg1);
                break;
            default:
        }
    }

    /**
     * For example, three calls within 500 ms produce a single onGetData, carrying the last
     * why2Get.
     */
    public void notifyToGetData(int why2Get) {
        if (mHandler != null) {
            mHandler.removeMessages(1);
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = why2Get;
            mHandler.sendMessageDelayed(msg, 500);
        }
    }

    protected abstract void onGetData(Object data, int why2Get);
}
