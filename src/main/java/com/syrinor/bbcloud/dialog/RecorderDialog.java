/*
 * A full-screen popup that records audio to an MP3 file. The start button toggles: the first tap
 * starts recording and the next stops it and passes the file path to the RecordCallBack, while
 * cancel stops without a callback. The Mp3Recorder posts level messages to handleMessage, which
 * updates the level icon and the elapsed time measured from startTime. Every dismissal, by either
 * button or otherwise, calls stopRecording again in onDismiss.
 */
package com.syrinor.bbcloud.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.syrinor.bbcloud.AppContext;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.AndroidUtil;
import com.syrinor.lib.utils.MyHandler;

import java.io.IOException;
import java.sql.Date;

public class RecorderDialog extends PopupWindow implements View.OnClickListener, FindView, MyHandler.HandleMessageListener, PopupWindow.OnDismissListener {
    public interface RecordCallBack {
        void onCallBack(String filePath);
    }

    /**
     * Both limits are in milliseconds: 600000 for ten minutes and 5000 for MIN_LENGTH.
     */
    private static final int MAX_LENGTH = 10 * 60 * 1000;// 最大录音时长
    private static final int MIN_LENGTH = 5 * 1000;
    private View rootView;

    @Resize(id = R.id.ivLevel)
    private ImageView ivLevel;
    @Resize(id = R.id.ivStart, onClick = true)
    private ImageView ivStart;
    @Resize(id = R.id.tvStatu)
    private TextView tvStatu;
    @Resize(id = R.id.tvCancel, onClick = true)
    private TextView tvCancel;
    private RecordCallBack mCallBack;
    private long startTime = 0;

    public RecorderDialog(Context ctx, RecordCallBack callBack) {
        super(ctx);
        initView(ctx);

        mCallBack = callBack;
        // One recorder is made per dialog, named from the time the dialog is built; registering
        // this as its handler routes level messages to handleMessage.
        recorder = new Mp3Recorder("up_record_" + DateUtil.date2FileName(new Date(System.currentTimeMillis())));
        recorder.addFBHandler(this);
        isRecording = false;
    }

    private void initView(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.mediarecorder_layout, null);
        setContentView(rootView);
        int[] sizeParam = AndroidUtil.getScreenParams(AppContext.getInstance());
        setWidth(sizeParam[0]);
        setHeight(sizeParam[1]);
        LayoutUtils.reSize(ctx, rootView);

        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setOnDismissListener(this);
        ColorDrawable dw = new ColorDrawable(android.R.color.transparent);
        this.setBackgroundDrawable(dw);
        this.update();
        // The @Resize fields, two of them marked onClick, are passed to LayoutUtils.reSize through
        // this object; onClick handles exactly those two ids.
        LayoutUtils.reSize(ctx, this);
    }

    private boolean isRecording = false;

    Mp3Recorder recorder = null;

    /**
     * Maps a level to one of three icons: up to 28 gives voice1, above 28 and below 36 gives
     * voice2, and 36 or more gives voice3; for example, 30 picks voice2.
     */
    private int caculateFBLevel(double inValue) {
        int ret = R.drawable.voice1;
        if (inValue <= 28) {
            ret = R.drawable.voice1;
        } else if (inValue < 36) {
            ret = R.drawable.voice2;
        } else {
            ret = R.drawable.voice3;
        }
        return ret;
    }

    /**
     * If stopRecording throws, isRecording stays true but the path is still read. The callback
     * runs only when upload is set and the path is non-empty. dismiss then triggers onDismiss,
     * which stops the recorder a second time.
     */
    private void stopRecord(boolean upload) {
        try {
            recorder.stopRecording();
            isRecording = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        String filePath = recorder.getMp3FilePath();
        if (upload) {
            if (mCallBack != null && (!TextUtils.isEmpty(filePath))) {
                mCallBack.onCallBack(filePath);
            }
        }
        // The status goes back to a text meaning tap to record.
        tvStatu.setText("点击录制...");
        dismiss();
    }

    private void startRecord() {
        // Any failure to start is treated as a missing recording permission: a toast tells the
        // user to enable it in the app details page, and the popup closes with startTime and the
        // views untouched.
        try {
            recorder.startRecording();
            isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toast("请到应用程序详情页面，打开录音权限");
            dismiss();
            return;
        }
        startTime = System.currentTimeMillis();
        ivStart.setImageResource(R.drawable.pause_record);
        tvStatu.setText("正在录制...");
        ivLevel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                stopRecord(false);
                break;
            case R.id.ivStart:
                if (isRecording) {
                    stopRecord(true);
                } else {
                    startRecord();
                }
                break;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public View IfindView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Formats elapsed time as mm:ss. When minute is 1 or more, second % (60 * minute) equals
     * second - 60 * minute: 130 s gives minute 2 and 130 % 120 = 10, shown as 02:10. A resId of -1
     * leaves the icon unchanged.
     */
    private void setImageLevelAndTime(int resId) {
        long timeLen = System.currentTimeMillis() - startTime;
        long second = (timeLen / 1000);
        long minute = second / 60;
        if (minute > 0) {
            second = second % (60 * minute);
        }
        String sTime = (minute < 10 ? ("0" + minute) : (minute + "")) + ":" + (second < 10 ? ("0" + second) : (second + ""));
        tvStatu.setText(sTime);
        if (resId != -1) {
            ivLevel.setImageResource(resId);
        }
    }

    /**
     * msg.arg1 carries the level, and the time display refreshes only when such a message arrives.
     */
    @Override
    public void handleMessage(Message msg) {
        int fb = msg.arg1;
        LogUtil.d("fb value:" + fb);
        int resId = caculateFBLevel(fb);
        setImageLevelAndTime(resId);
    }

    /**
     * Runs on every dismissal, so the recorder is stopped even when the popup closes without a
     * button press; an IOException is only printed.
     */
    @Override
    public void onDismiss() {
        try {
            recorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
