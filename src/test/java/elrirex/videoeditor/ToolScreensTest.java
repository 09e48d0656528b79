/*
 * Integration tests for every tool screen: each opens on a generated clip, has its video reported
 * prepared, sets the range bars, taps Save, waits for MyCreationActivity and then checks the
 * written file with ffprobe. State passes through Glob's static fields: video_path and video_name
 * are set before each test, and finaloutPutPath or the app's folders are read after the save.
 * Clearing the app folder first makes folder counts exact, and durations, streams, sizes and
 * file-name prefixes are checked per tool, along with the inputs that must stop a save.
 */
package elrirex.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import elrirex.videoeditor.Activity.MyCreationActivity;
import elrirex.videoeditor.Activity.VideoAudioMixerActivity;
import elrirex.videoeditor.Activity.VideoCompressorActivity;
import elrirex.videoeditor.Activity.VideoCutterActivity;
import elrirex.videoeditor.Activity.VideoFastActivity;
import elrirex.videoeditor.Activity.VideoMotionActivity;
import elrirex.videoeditor.Activity.VideoMuteActivity;
import elrirex.videoeditor.Activity.VideoRotateActivity;
import elrirex.videoeditor.Activity.VideoToGifActivity;
import elrirex.videoeditor.Activity.VideoToImageSeriesActivity;
import elrirex.videoeditor.Activity.VideoToMp3Activity;
import elrirex.videoeditor.helper.Glob;

/** Each tool screen, opened on a real 4 s video with the range 1 s to 3 s chosen in the trimmer. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    /**
     * Encoded durations can drift from the chosen range, so a 2 s expectation passes anywhere from
     * 1.75 s to 2.25 s.
     */
    private static final double TOLERANCE = 0.25;

    @Before
    public void pickVideo() {
        File video = Device.video("tools", "clip.mp4", 4);
        Glob.video_path = video.getPath();
        Glob.video_name = video.getName();
        // Removes earlier outputs, so counts such as exactly one audio file refer to this test
        // alone.
        Device.clearAppFolder();
    }

    /** Opens the screen, prepares its 4 s video and moves the range to 1 s - 3 s. */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        // With a start of 1000 the end bar goes to 3000, so the range is 1 s to 3 s of the 4 s
        // clip.
        return open(screen, 4000, 1000);
    }

    /** Opens the screen on Glob.video_path of the given length, with the 2 s range from start. */
    private <T extends Activity> T open(Class<T> screen, int durationMs, int startMs) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // durationMs is the length the prepared player reports to the screen; both callers pass
        // the real file's length.
        Device.prepareVideo(activity, Glob.video_path, durationMs);
        ((SeekBar) activity.findViewById(R.id.endBar)).setProgress(startMs + 2000);
        ((SeekBar) activity.findViewById(R.id.startBar)).setProgress(startMs);
        return activity;
    }

    private static void choose(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
    }

    private static void saveOpensMyCreation(Activity activity) throws Exception {
        Intent next = Device.saveAndWait(activity);
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void assertDuration(double expected, File file) {
        assertEquals(expected, Device.duration(file), TOLERANCE);
    }

    /**
     * File.list gives null for a missing folder, so a folder that was never made counts as empty.
     */
    private static List<String> files(String folder) {
        String[] names = new File(folder).list();
        return names == null ? Arrays.<String>asList() : Arrays.asList(names);
    }

    @Test
    public void cutterSavesTheRangeAtTheChosenQuality() throws Exception {
        VideoCutterActivity activity = open(VideoCutterActivity.class);
        // Low quality still keeps both the video and the audio stream.
        choose(activity, R.id.rbLowQuality);
        saveOpensMyCreation(activity);
        File output = new File(Glob.finaloutPutPath);
        assertTrue(output.getName().startsWith("Cut_"));
        assertDuration(2, output);
        assertEquals(Arrays.asList("video", "audio"), Device.probe(output, "stream=codec_type"));
    }

    @Test
    public void compressorSavesTheFirstSizeShownAsSelectedWithoutAChoice() throws Exception {
        VideoCompressorActivity activity = open(VideoCompressorActivity.class);
        saveOpensMyCreation(activity);
        File output = new File(Glob.finaloutPutPath);
        // ffprobe prints one line per stream; the first, the video, must be 120x90 when no size is
        // chosen.
        assertEquals(Arrays.asList("120,90"), Device.probe(output, "stream=width,height").subList(0, 1));
        assertDuration(2, output);
    }

    @Test
    public void compressorSavesTheChosenSize() throws Exception {
        VideoCompressorActivity activity = open(VideoCompressorActivity.class);
        // The third size choice gives 480x320.
        choose(activity, R.id.rbQuality3);
        saveOpensMyCreation(activity);
        assertEquals("480,320", Device.probe(new File(Glob.finaloutPutPath), "stream=width,height").get(0));
    }

    @Test
    public void muteSavesTheRangeWithoutSound() throws Exception {
        VideoMuteActivity activity = open(VideoMuteActivity.class);
        saveOpensMyCreation(activity);
        File output = new File(Glob.finaloutPutPath);
        assertTrue(output.getName().startsWith("Mute_"));
        assertEquals(Arrays.asList("video"), Device.probe(output, "stream=codec_type"));
        assertDuration(2, output);
    }

    @Test
    public void muteAndRotateTakeARangePastTheFirstHour() throws Exception {
        // 3605 s is just over an hour, so a start of 3601000 ms, or 1 h 0 min 1 s, puts the whole
        // range from 3601 s to 3603 s past the first hour, and both screens must still save
        // exactly 2 s.
        Glob.video_path = Device.hourLongVideo().getPath();
        for (Class<? extends Activity> screen : Arrays.asList(VideoMuteActivity.class, VideoRotateActivity.class)) {
            saveOpensMyCreation(open(screen, 3605000, 3601000));
            assertDuration(2, new File(Glob.finaloutPutPath));
        }
    }

    @Test
    public void slowMotionStretchesTheRangeByTheChosenFactor() throws Exception {
        VideoMotionActivity activity = open(VideoMotionActivity.class);
        // The second choice stretches the 2 s range to 6 s, a factor of three.
        choose(activity, R.id.rbQuality2);
        saveOpensMyCreation(activity);
        File output = new File(Glob.finaloutPutPath);
        assertTrue(output.getName().startsWith("Slow_"));
        assertDuration(6, output);
    }

    @Test
    public void fastMotionShortensTheRangeByTheChosenFactor() throws Exception {
        VideoFastActivity activity = open(VideoFastActivity.class);
        // With no choice made, the 2 s range comes out as 1 s, twice as fast; the prefix has two
        // underscores.
        saveOpensMyCreation(activity);
        File output = new File(Glob.finaloutPutPath);
        assertTrue(output.getName().startsWith("Fast__"));
        assertDuration(1, output);
    }

    @Test
    public void rotateTurnsTheRangeAndEmptiesTheTempFolder() throws Exception {
        VideoRotateActivity activity = open(VideoRotateActivity.class);
        saveOpensMyCreation(activity);
        File output = new File(Glob.finaloutPutPath);
        assertTrue(output.getName().startsWith("Rotate_"));
        // The 320x240 clip comes out as 240x320, turned a quarter turn.
        assertEquals("240,320", Device.probe(output, "stream=width,height").get(0));
        assertDuration(2, output);
        assertEquals(0, files(Glob.strTempVideoWithoutAudio).size());
    }

    @Test
    public void videoToMp3SavesTheRangesSoundAsAac() throws Exception {
        VideoToMp3Activity activity = open(VideoToMp3Activity.class);
        saveOpensMyCreation(activity);
        List<String> audio = files(Glob.strAppAudioFolder);
        assertEquals(1, audio.size());
        File output = new File(Glob.strAppAudioFolder, audio.get(0));
        // The file keeps the Mp3_ prefix but holds a single AAC audio stream.
        assertTrue(output.getName().matches("Mp3_.*\\.aac"));
        assertEquals(Arrays.asList("aac,audio"), Device.probe(output, "stream=codec_name,codec_type"));
        assertDuration(2, output);
        assertEquals(0, files(Glob.strTempVideoWithoutAudio).size());
    }

    @Test
    public void videoToImagesSavesAJpegEveryNSecondsAndRefusesNoOrZeroSeconds() throws Exception {
        VideoToImageSeriesActivity activity = open(VideoToImageSeriesActivity.class);
        // An empty field, zero, and 99999999999, which is above the int maximum of 2147483647,
        // must each be refused.
        for (String seconds : Arrays.asList("", "0", "99999999999")) {
            // Reset so that the latest toast comes from this attempt only.
            ShadowToast.reset();
            ((EditText) activity.findViewById(R.id.etEnterSeconds)).setText(seconds);
            activity.findViewById(R.id.tvSave).performClick();
            assertEquals("Please Enter Seconds First", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        ((EditText) activity.findViewById(R.id.etEnterSeconds)).setText("2");
        // With an interval of 2 s on the 1 s to 3 s range, the test expects exactly two images.
        saveOpensMyCreation(activity);
        List<String> images = files(Glob.strAppImageFolder);
        assertEquals(2, images.size());
        for (String image : images) {
            // ffprobe names the JPEG codec mjpeg.
            assertEquals("mjpeg", Device.probe(new File(Glob.strAppImageFolder, image), "stream=codec_name").get(0));
        }
    }

    @Test
    public void videoToGifSavesTheRangeAsAnAnimatedGif() throws Exception {
        VideoToGifActivity activity = open(VideoToGifActivity.class);
        saveOpensMyCreation(activity);
        File output = new File(Glob.finaloutPutPath);
        assertEquals(new File(Glob.strAppGifFolder), output.getParentFile());
        assertEquals("gif", Device.probe(output, "stream=codec_name").get(0));
        assertDuration(2, output);
    }

    @Test
    public void audioMixerPutsThePickedAudioInPlaceOfTheVideosSound() throws Exception {
        VideoAudioMixerActivity activity = open(VideoAudioMixerActivity.class);
        // 1.5 s of sound, shorter than the 2 s range, so the output length shows which source set
        // it.
        File audio = Device.audio("picked.wav", 1.5);
        activity.findViewById(R.id.btnPickAudio).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("audio/*", picker.getType());
        // Delivers the file's Uri as the picker's result, as if the user had chosen it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));

        saveOpensMyCreation(activity);
        File output = new File(Glob.finaloutPutPath);
        assertEquals(new File(Glob.strAppVideoFolder), output.getParentFile());
        // the picked audio is mono 22050 Hz, the video's own sound stereo 44100 Hz
        assertEquals(Arrays.asList("h264,video", "aac,audio,22050,1"), Device.probe(output, "stream=codec_name,codec_type,sample_rate,channels"));
        // The saved video ends with the picked audio at 1.5 s rather than at the range's 2 s end.
        assertDuration(1.5, output);
        assertEquals(0, files(Glob.strTempVideoWithoutAudio).size());
    }

    @Test
    public void audioMixerRefusesToSaveWithoutPickedAudio() throws Exception {
        VideoAudioMixerActivity activity = open(VideoAudioMixerActivity.class);
        activity.findViewById(R.id.tvSave).performClick();
        assertEquals("Please Pick Audio First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused save must not even create the video output folder.
        assertFalse(new File(Glob.strAppVideoFolder).exists());
    }
}
