package elrirex.videoeditor.helper;

import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.util.Arrays;

/**
 * Builds the FFmpeg argument list of each tool and runs it. Times are "mm:ss" or "h:mm:ss" (a
 * length may also be whole seconds), and the first argument, the caller's package name, tags the log.
 */
public class Command {
    /** x264 quality (crf) by quality index: 0 original (visually lossless), 1 low, 2 medium, 3 high. */
    private static final String[] QUALITY = {"18", "35", "28", "23"};

    public static void VideoTrim(String packageName, int quality, String input, String start, String end, String duration, String output) {
        run(packageName, output, "-ss", start, "-t", duration, "-i", input,
                "-c:v", "libx264", "-preset", "ultrafast", "-crf", QUALITY[quality], "-c:a", "aac", output);
    }

    public static void VideoMute(String packageName, int quality, String input, String start, String end, String duration, String output) {
        run(packageName, output, "-ss", start, "-t", duration, "-i", input,
                "-c:v", "libx264", "-preset", "ultrafast", "-crf", QUALITY[quality], "-an", output);
    }

    public static void VideoCompressor(String packageName, String input, String size, String start, String duration, String output) {
        run(packageName, output, "-ss", start, "-t", duration, "-i", input,
                "-s", size, "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", output);
    }

    /** filter is a transpose chain, e.g. "transpose=1" for 90 degrees clockwise. */
    public static void VideoRotate(String packageName, String input, String filter, String output) {
        run(packageName, output, "-i", input, "-vf", filter, "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "copy", output);
    }

    /** speed is a setpts filter under 1, e.g. "setpts=0.50*PTS"; the sound, whose length would not match, is dropped. */
    public static void GetVideotoFastMotion(String packageName, String input, String speed, String start, String duration, String output) {
        changeSpeed(packageName, input, speed, start, duration, output);
    }

    /** speed is a setpts filter over 1, e.g. "setpts=2*PTS"; the sound, whose length would not match, is dropped. */
    public static void GetVideotoSlowMotion(String packageName, String input, String speed, String start, String duration, String output) {
        changeSpeed(packageName, input, speed, start, duration, output);
    }

    /** rate is frames per second, e.g. "1/5" for one image every 5 seconds; output holds %d for the image number. */
    public static void VideoToImages(String packageName, String input, String rate, String output) {
        run(packageName, output, "-i", input, "-vf", "fps=" + rate, "-q:v", "2", output);
    }

    public static void VideoToMp3(String packageName, String input, String output) {
        run(packageName, output, "-i", input, "-vn", "-c:a", "aac", output);
    }

    /** A small animated GIF: 10 frames a second, 320 pixels wide. */
    public static void VideoToGif(String packageName, String input, String start, String duration, String output) {
        run(packageName, output, "-ss", start, "-t", duration, "-i", input, "-vf", "fps=10,scale=320:-1", "-loop", "0", output);
    }

    /** The video's range with the audio file's sound in place of its own, as long as the shorter of the two. */
    public static void VideoAudioMixer(String packageName, String input, String audio, String start, String duration, String output) {
        run(packageName, output, "-ss", start, "-t", duration, "-i", input, "-i", audio, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", "-shortest", output);
    }

    private static void changeSpeed(String packageName, String input, String speed, String start, String duration, String output) {
        run(packageName, output, "-ss", start, "-t", duration, "-i", input,
                "-filter:v", speed, "-an", "-c:v", "libx264", "-preset", "ultrafast", output);
    }

    /** Makes the output's folder, then runs FFmpeg, overwriting an output of the same name. */
    private static void run(String packageName, String output, String... arguments) {
        new File(output).getParentFile().mkdirs();
        String[] command = new String[arguments.length + 1];
        command[0] = "-y";
        System.arraycopy(arguments, 0, command, 1, arguments.length);
        int rc = FFmpeg.execute(command);
        Log.d(packageName, "ffmpeg " + Arrays.toString(command) + " exited with " + rc);
    }
}
