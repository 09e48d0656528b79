package elrirex.videoeditor.helper;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.Locale;

import elrirex.videoeditor.model.GalleryData;

/**
 * Shared state of the app: the video picked in the album screen, the output folders (one folder
 * for the app under the external storage folder) and the newest output paths.
 */
public class Glob {
    public static String video_path;
    public static String video_name;

    public static String strAppFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditor";
    public static String strAppVideoFolder = strAppFolder + "/Video";
    public static String strAppAudioFolder = strAppFolder + "/Audio";
    public static String strAppImageFolder = strAppFolder + "/Images";
    public static String strAppGifFolder = strAppFolder + "/Gif";
    public static String strTempVideoWithoutAudio = strAppFolder + "/.temp";

    public static String finaloutPutPath;
    public static String finaloutPutPath1;

    /**
     * Reads the current row of a media-store video cursor. The size is in MB with one decimal, so a
     * file under 0.05 MB reads "0.0 MB".
     */
    public static GalleryData getVideoDetailsModel(Cursor cursor, String thumb) {
        GalleryData galleryData = new GalleryData();
        galleryData.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        galleryData.name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
        long bytes = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        galleryData.size = String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
        galleryData.thumb = thumb;
        return galleryData;
    }
}
