/*
 * Audio list screen. The intent supplies the file list and the start index. play(index) updates
 * the title, resets the seek bar and hands the local path to AudioPlayer. The player reports
 * duration, position once a second, completion and errors back through PlayerListener. Those
 * callbacks drive the seek bar, the pause button and auto-advance. A selected ivPause means
 * playback is not running.
 */
package com.syrinor.bbcloud.act;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.adapter.MediaAdapter;
import com.syrinor.bbcloud.media.IPlayer;
import com.syrinor.bbcloud.media.PlayerListener;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

/**
 * 音频列表: plays the local copies of the files in "list_datas", starting at index "data", one
 * after another.
 */
public class MediaAct extends BaseActivity implements PlayerListener, AdapterView.OnItemClickListener,
        View.OnClickListener {

    @Resize(id = R.id.ilHeader)
    private View ilHeader;

    @Resize(id = R.id.lvList)
    private ListView lvList;

    @Resize(id = R.id.sbProgress)
    private SeekBar sbProgress;

    @Resize(id = R.id.ivPause, onClick = true)
    private View ivPause;

    @Resize(id = R.id.ivNext, onClick = true)
    private View ivNext;

    private XBaseTitleBar titlebar;
    private List<ZCYXFile> mFiles;
    private int mIndex;
    /**
     * Created together with the activity and released in onDestroy.
     */
    private IPlayer mPlayer = new AudioPlayer();

    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {
        @Override
        public void onCallBack(View v) {
            finish();
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_act);
        LayoutUtils.reSize(this, this);
        mFiles = (List<ZCYXFile>) getIntent().getSerializableExtra("list_datas");
        // Defaults to 0. An index outside the list makes play throw.
        mIndex = getIntent().getIntExtra("data", 0);

        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setIconVisible(1);
        titlebar.addClickCallBack(mClickCallBack);

        lvList.setAdapter(new MediaAdapter(this, mFiles));
        lvList.setOnItemClickListener(this);
        mPlayer.setPlayerListener(this);
        play(mIndex);
    }

    private void play(int index) {
        mIndex = index;
        // Throws when the list extra is missing or the index is out of range.
        ZCYXFile file = mFiles.get(index);
        titlebar.setTitleText(file.Filename);
        sbProgress.setProgress(0);
        // Not selected means playing, the state expected once preparation finishes.
        ivPause.setSelected(false);
        mPlayer.play(file.getPath(false));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        play(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPause:
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.rePlay();
                }
                // The button follows the real state after the call. Before preparation rePlay does
                // nothing, so the button then shows paused.
                ivPause.setSelected(!mPlayer.isPlaying());
                break;
            case R.id.ivNext:
                // Wraps around, unlike auto-advance: with 3 files, next from index 2 goes to 0.
                play((mIndex + 1) % mFiles.size());
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放下一首，最后一首播完即停止
        if (mIndex + 1 < mFiles.size()) {
            play(mIndex + 1);
        } else {
            // After the last track the seek bar goes back to the start and the button shows
            // paused.
            sbProgress.setProgress(0);
            ivPause.setSelected(true);
        }
    }

    @Override
    public void onProgress(int currentPosition) {
        sbProgress.setProgress(currentPosition);
    }

    @Override
    public void onPrepared(int duration) {
        // Duration and position are both in milliseconds, so the seek bar shares one scale.
        sbProgress.setMax(duration);
    }

    @Override
    public boolean onMediaError(MediaPlayer mp, int what, int extra) {
        ToastUtil.toast("无法播放该文件");
        ivPause.setSelected(true);
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion, which would advance the track.
        return true;
    }

    @Override
    protected void onDestroy() {
        mPlayer.destory();
        super.onDestroy();
    }

    /**
     * IPlayer on android.media.MediaPlayer; reports the position once a second while playing.
     */
    private static class AudioPlayer implements IPlayer, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private MediaPlayer mMediaPlayer;
        /**
         * True from onPrepared until stop, destory or an error. start is called only while it is
         * true.
         */
        private boolean mPrepared = false;
        private PlayerListener mListener;
        /**
         * Bound to the main looper, so progress callbacks run on the UI thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());
        private Runnable mProgressTask = new Runnable() {
            @Override
            public void run() {
                // The task reschedules itself only while playing, so pause or completion ends the
                // loop. rePlay posts it again.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mListener.onProgress(mMediaPlayer.getCurrentPosition());
                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        @Override
        public void play(String path) {
            // Releases any previous player and pending progress task, so only one MediaPlayer
            // exists at a time.
            destory();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            try {
                mMediaPlayer.setDataSource(path);
                // Preparation is asynchronous. Playback starts from onPrepared, which calls
                // rePlay.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed setDataSource goes through the same error path, so the listener shows
                // its toast.
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }

        @Override
        public void rePlay() {
            if (mPrepared) {
                mMediaPlayer.start();
                mHandler.post(mProgressTask);
            }
        }

        @Override
        public void pause() {
            if (isPlaying()) {
                mMediaPlayer.pause();
            }
        }

        @Override
        public void stop() {
            if (mPrepared) {
                mPrepared = false;
                // A stopped MediaPlayer needs preparing again. With mPrepared false, rePlay does
                // nothing until play is called.
                mMediaPlayer.stop();
            }
        }

        @Override
        public boolean isPlaying() {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        }

        @Override
        public void destory() {
            mHandler.removeCallbacks(mProgressTask);
            mPrepared = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        @Override
        public void setPlayerListener(PlayerListener listener) {
            mListener = listener;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mPrepared = true;
            mListener.onPrepared(mp.getDuration());
            // Playback starts as soon as preparation is done.
            rePlay();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Progress updates stop before the listener may start the next track.
            mHandler.removeCallbacks(mProgressTask);
            mListener.onCompletion(mp);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mPrepared = false;
            mHandler.removeCallbacks(mProgressTask);
            return mListener.onMediaError(mp, what, extra);
        }
    }
}
