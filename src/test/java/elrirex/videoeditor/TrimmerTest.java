/*
 * Drives VideoMuteActivity under Robolectric against a clip at Glob.video_path. The first test
 * moves the start and end seek bars and checks the static K4LVideoTrimmer positions and the
 * selection label. The second fires the video view's error listener and reads the toast it leaves.
 * Because the trimmer fields are static, each assertion reads whatever the activity last wrote.
 */
package elrirex.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elrirex.videoeditor.Activity.VideoMuteActivity;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.videotrimmer.K4LVideoTrimmer;

@RunWith(RobolectricTestRunner.class)
public class TrimmerTest {

    @Test
    public void theRangeStartsAsTheWholeVideoAndFollowsTheBarsWithTheStartBeforeTheEnd() throws Exception {
        Glob.video_path = Device.video("tools", "clip.mp4", 4).getPath();
        VideoMuteActivity activity = Robolectric.buildActivity(VideoMuteActivity.class).setup().get();
        TextView information = activity.findViewById(R.id.textTimeSelection);
        SeekBar start = activity.findViewById(R.id.startBar);
        SeekBar end = activity.findViewById(R.id.endBar);

        Device.prepareVideo(activity, Glob.video_path, 65000);
        // 65000 ms is 1 min 5 s, so the whole-video range reads 00:00 - 01:05 with a length of
        // 01:05.
        assertEquals(65000, K4LVideoTrimmer.mDuration);
        assertEquals(0, K4LVideoTrimmer.mStartPosition);
        assertEquals(65000, K4LVideoTrimmer.mEndPosition);
        assertEquals(View.VISIBLE, information.getVisibility());
        assertEquals("00:00 - 01:05 (01:05)", information.getText().toString());

        end.setProgress(30000);
        start.setProgress(5000);
        assertEquals(5000, K4LVideoTrimmer.mStartPosition);
        assertEquals(30000, K4LVideoTrimmer.mEndPosition);
        // 5000 ms and 30000 ms show as 00:05 and 00:30, and their difference of 25000 ms shows as
        // the length 00:25.
        assertEquals("00:05 - 00:30 (00:25)", information.getText().toString());

        // Pushing the start to 40000, past the end at 30000, leaves the start pinned at 30000;
        // pulling the end to 1000, below that start, leaves the end at 30000.
        start.setProgress(40000);
        assertEquals(30000, K4LVideoTrimmer.mStartPosition);
        end.setProgress(1000);
        assertEquals(30000, K4LVideoTrimmer.mEndPosition);
    }

    @Test
    public void aPlaybackErrorIsShownToTheUser() {
        Glob.video_path = Device.video("tools", "clip.mp4", 4).getPath();
        VideoMuteActivity activity = Robolectric.buildActivity(VideoMuteActivity.class).setup().get();
        VideoView videoView = activity.findViewById(R.id.video_loader);
        shadowOf(videoView).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // MEDIA_ERROR_UNKNOWN is 1 in Android, which is the number shown after "reason".
        assertEquals("Something went wrong reason : 1", ShadowToast.getTextOfLatestToast());
    }
}
