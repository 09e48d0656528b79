/*
 * Inflates a video view, two seek bars and a time label. When the video is prepared, both bars
 * take its length in milliseconds as their maximum and the range is reset to the whole video.
 * Moving a bar updates the static range and redraws the label, and the start bar also seeks the
 * video. Because the range is static, every instance shares it, and the last video prepared sets
 * it.
 */
package elrirex.videoeditor.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

import elrirex.videoeditor.R;
import elrirex.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import elrirex.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Plays a video and lets the user choose the range to work on with two bars, one for its start and
 * one for its end. The range is kept in the static fields, in milliseconds, where the tool screens
 * read it when they save.
 */
public class K4LVideoTrimmer extends FrameLayout {
    /**
     * Static so the tool screens can read the range without holding the view. Values are in
     * milliseconds, with 0 <= start <= end <= duration once a video is prepared.
     */
    public static int mStartPosition;
    public static int mEndPosition;
    public static int mDuration;

    private VideoView mVideoView;
    private SeekBar mStartBar, mEndBar;
    private TextView mTextTimeSelection;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        mVideoView = findViewById(R.id.video_loader);
        mStartBar = findViewById(R.id.startBar);
        mEndBar = findViewById(R.id.endBar);
        mTextTimeSelection = findViewById(R.id.textTimeSelection);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared(mp);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.onError("Something went wrong reason : " + what);
                }
                // Returning false leaves the error unhandled, so VideoView's own error handling
                // still runs after the listener is told.
                return false;
            }
        });
        mStartBar.setOnSeekBarChangeListener(new RangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The start stays before the end.
                if (progress > mEndPosition) {
                    // setProgress fires this listener again with the end value, which then passes
                    // the check. With the end at 10000 ms, dragging the start to 12000 ms leaves
                    // the start at 10000 ms.
                    seekBar.setProgress(mEndPosition);
                    return;
                }
                mStartPosition = progress;
                mVideoView.seekTo(progress);
                setTimeSelection();
            }
        });
        mEndBar.setOnSeekBarChangeListener(new RangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The end stays after the start.
                if (progress < mStartPosition) {
                    // In the same way, the end is pulled back up to the start and the second call
                    // stores it. The end bar does not seek the video.
                    seekBar.setProgress(mStartPosition);
                    return;
                }
                mEndPosition = progress;
                setTimeSelection();
            }
        });
    }

    public void setVideoURI(Uri videoURI) {
        mVideoView.setVideoURI(videoURI);
        mVideoView.requestFocus();
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTextTimeSelection.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        mOnK4LVideoListener = onK4LVideoListener;
    }

    public void destroy() {
        mVideoView.stopPlayback();
    }

    /** The range starts as the whole video. */
    private void onVideoPrepared(MediaPlayer mp) {
        mDuration = mp.getDuration();
        // The range is set before the bars move, so their clamping checks compare against the new
        // end and not a previous video's.
        mStartPosition = 0;
        mEndPosition = mDuration;
        mStartBar.setMax(mDuration);
        mEndBar.setMax(mDuration);
        mStartBar.setProgress(0);
        // Setting the end bar fires its listener, which stores the same value in mEndPosition and
        // redraws the label.
        mEndBar.setProgress(mDuration);
        setTimeSelection();
        mVideoView.start();
        if (mOnK4LVideoListener != null) {
            mOnK4LVideoListener.onVideoPrepared();
        }
    }

    private void setTimeSelection() {
        mTextTimeSelection.setText(String.format(Locale.US, "%s - %s (%s)", stringForTime(mStartPosition),
                stringForTime(mEndPosition), stringForTime(mEndPosition - mStartPosition)));
    }

    private static String stringForTime(int milliseconds) {
        // Only whole seconds are kept, and minutes are not wrapped into hours: 75500 ms reads
        // 01:15 and 3700000 ms reads 61:40.
        int seconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Leaves only onProgressChanged for each bar to implement.
     */
    private abstract static class RangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
