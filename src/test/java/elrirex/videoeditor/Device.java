package elrirex.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.MediaStoreProvider;
import elrirex.videoeditor.helper.Glob;

/**
 * What a user's device does around the app under Robolectric: real videos made with ffmpeg, the
 * media store, the VideoView's prepared callback, waiting for a save, and ffprobe to check outputs.
 */
public class Device {
    /**
     * Absolute, so the paths given to the app and compared in the tests do not depend on the
     * working directory.
     */
    static final File MEDIA = new File("target/test-media").getAbsoluteFile();

    /** A video with sound, 320x240, of the given length, made once; big enough not to read "0.0 MB". */
    static File video(String folder, String name, int seconds) {
        File file = new File(new File(MEDIA, folder), name);
        // A file is reused by name. Changing seconds for an existing name keeps the old length
        // until target/test-media is deleted.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // The noise filter keeps libx264 from squeezing the test pattern into a few bytes.
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                    "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds,
                    "-vf", "noise=alls=30:allf=t", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                    "-c:a", "aac", "-ac", "2", file.getPath());
        }
        return file;
    }

    /** A silent video of a little over an hour (3605 s), one small frame a second. */
    static File hourLongVideo() {
        File file = new File(MEDIA, "hour.mp4");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // One 64x48 frame a second keeps an hour-long file small.
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=1:duration=3605",
                    "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", file.getPath());
        }
        return file;
    }

    /** Mono 22050 Hz sound of the given length, told apart from the videos' own stereo 44100 Hz. */
    static File audio(String name, double seconds) {
        File file = new File(MEDIA, name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            ffmpeg("-f", "lavfi", "-i", "sine=frequency=880:sample_rate=22050:duration=" + seconds, "-ac", "1", file.getPath());
        }
        return file;
    }

    /** Removes the app's folder and all its outputs. */
    static void clearAppFolder() {
        deleteAll(new File(Glob.strAppFolder));
    }

    private static void deleteAll(File file) {
        // listFiles gives null for a missing path or a plain file, so recursion stops there.
        // Children go first because File.delete fails on a folder that is not empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    static void registerMediaStore(File folder) {
        MediaStoreProvider.setFolder(folder);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
    }

    /** The VideoView of a tool screen reports the video prepared, with a player of the given length. */
    static void prepareVideo(Activity activity, String path, int durationMs) throws Exception {
        DataSource source = DataSource.toDataSource(path);
        // The shadow player must know the source before setDataSource, or preparing fails. 0 is
        // the preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        VideoView videoView = activity.findViewById(R.id.video_loader);
        // The prepared callback is called by hand with the prepared player.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
    }

    /** Taps Save and waits for the save to finish and open the next screen, which it returns. */
    static Intent saveAndWait(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.tvSave).performClick();
        // At most 1200 rounds of 100 ms, about two minutes. Each round runs the main-thread work
        // the background save posts.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the save did not finish");
    }

    static void ffmpeg(String... arguments) {
        // -nostdin keeps ffmpeg from waiting on input, -y overwrites an existing file, and -v
        // error keeps the output to real errors.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-v", "error"));
        command.addAll(Arrays.asList(arguments));
        assertEquals(0, run(command).exitCode);
    }

    /** ffprobe's values of the given entries, e.g. "format=duration", one per line. */
    static List<String> probe(File file, String entries) {
        assertNotNull(file);
        Result result = run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()));
        assertEquals(0, result.exitCode);
        return result.lines;
    }

    static double duration(File file) {
        return Double.parseDouble(probe(file, "format=duration").get(0));
    }

    private static class Result {
        int exitCode;
        List<String> lines = new ArrayList<>();
    }

    private static Result run(List<String> command) {
        Result result = new Result();
        try {
            // stderr is merged into stdout so that one reader drains both. A full, unread pipe
            // could otherwise block the process.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    result.lines.add(line.trim());
                }
            }
            // The exit code is taken only after all output is read.
            result.exitCode = process.waitFor();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return result;
    }
}
