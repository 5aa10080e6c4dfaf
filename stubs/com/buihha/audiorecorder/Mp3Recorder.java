// Stand-in for the MP3 recorder library (no microphone here): records silence. While recording
// it sends the listener a level message (arg1, 0 for silence) every 200 ms; stopRecording writes
// one silent MPEG-1 Layer III frame per 1152 samples of the time recorded to getMp3FilePath().
package com.buihha.audiorecorder;

import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import com.syrinor.lib.utils.MyHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {

    private static final int LEVEL_INTERVAL = 200;
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1152;
    // 32 kbit/s, 44.1 kHz, mono, no CRC: 144 * 32000 / 44100 = 104 bytes a frame
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x10, (byte) 0xC0};
    private static final int FRAME_LENGTH = 104;

    private final String mName;
    private MyHandler mHandler;
    private String mFilePath;
    private boolean mRecording;
    private long mStartTime;

    private final Runnable mLevelTask = new Runnable() {
        @Override
        public void run() {
            if (mRecording && mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
                mHandler.postDelayed(this, LEVEL_INTERVAL);
            }
        }
    };

    public Mp3Recorder(String name) {
        mName = name;
    }

    public void addFBHandler(MyHandler.HandleMessageListener listener) {
        mHandler = new MyHandler(Looper.getMainLooper(), listener);
    }

    public void startRecording() throws IOException {
        if (mRecording) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, mName + ".mp3");
        new FileOutputStream(file).close();
        mFilePath = file.getAbsolutePath();
        mStartTime = System.currentTimeMillis();
        mRecording = true;
        if (mHandler != null) {
            mHandler.postDelayed(mLevelTask, LEVEL_INTERVAL);
        }
    }

    public void stopRecording() throws IOException {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mLevelTask);
        }
        // The real library encodes microphone input; here the length comes from elapsed time
        // alone. For example, 2000 ms gives 2000 * 44100 / 1000 / 1152 = 76 frames, or 7904 bytes,
        // and an instant stop still writes one frame.
        long frames = Math.max(1, (System.currentTimeMillis() - mStartTime) * SAMPLE_RATE / 1000 / SAMPLES_PER_FRAME);
        byte[] frame = new byte[FRAME_LENGTH];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        FileOutputStream out = new FileOutputStream(mFilePath);
        try {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } finally {
            out.close();
        }
    }

    public String getMp3FilePath() {
        return mFilePath;
    }
}
