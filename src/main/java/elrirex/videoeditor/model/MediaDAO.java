package elrirex.videoeditor.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Media-store look-ups for the album screen. A path that is not found comes back as "", never
 * null, since the adapters make a File of it.
 */
public class MediaDAO {

    /** Thumbnail path of the first video of a bucket. */
    public static String getVideoMediaThumbnailsPathByBucket(Context context, long bucketid) {
        Cursor cursor = queryBucket(context, bucketid);
        int id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        return id == -1 ? "" : getVideoMediaThumbnailsPathByID(context, id);
    }

    /** Number of videos in a bucket. */
    public static int getNumber(Context context, long bucketid) {
        Cursor cursor = queryBucket(context, bucketid);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /** The ids of a bucket's videos, in id order. */
    private static Cursor queryBucket(Context context, long bucketid) {
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{String.valueOf(bucketid)}, MediaStore.Video.Media._ID);
    }

    /** Path of the thumbnail that the media store keeps for one video. */
    public static String getVideoMediaThumbnailsPathByID(Context context, int id) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                new String[]{String.valueOf(id)}, null);
        String path = "";
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
