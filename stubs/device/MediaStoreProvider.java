package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media store (authority "media"), registered by the start command and
 * the tests. For the external video uri it serves one row per video file found under the folder
 * it is given, with the bucket id that Android computes from the parent folder, and honours
 * "column = ?" selections joined by AND and a one-column sort order. Thumbnail queries have no rows.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
    private static final List<String> COLUMN_NAMES = Arrays.asList(COLUMNS);
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");

    private static File folder;

    /** The folder whose videos (in it and in its sub-folders) the media store serves. */
    public static void setFolder(File videoFolder) {
        folder = videoFolder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri) || folder == null) {
            return cursor;
        }
        List<Object[]> rows = new ArrayList<>();
        collect(folder, rows);
        for (int i = 0; i < rows.size(); i++) {
            // Ids are renumbered from 1 in path order on every query, so unlike Android's stored
            // row ids they shift when files are added or removed.
            rows.get(i)[0] = i + 1;
        }
        List<Object[]> selected = new ArrayList<>();
        for (Object[] row : rows) {
            if (matches(row, selection, selectionArgs)) {
                selected.add(row);
            }
        }
        sort(selected, sortOrder);
        for (Object[] row : selected) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[COLUMN_NAMES.indexOf(columns[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static void collect(File dir, List<Object[]> rows) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(file, rows);
            } else if (VIDEO_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                File parent = file.getParentFile();
                rows.add(new Object[]{0, file.getAbsolutePath(), name, file.length(),
                        parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode(), parent.getName(),
                        file.lastModified() / 1000});
            }
        }
    }

    private static boolean matches(Object[] row, String selection, String[] selectionArgs) {
        if (selection == null) {
            return true;
        }
        String[] terms = selection.split("(?i)\\s+AND\\s+");
        for (int i = 0; i < terms.length; i++) {
            // Only the column name before each "=" is read, and the i-th term is compared as text
            // with the i-th argument; Android's media store accepts full SQL selections instead.
            String column = terms[i].split("=")[0].trim();
            int index = COLUMN_NAMES.indexOf(column);
            if (index < 0 || !String.valueOf(row[index]).equals(selectionArgs[i])) {
                return false;
            }
        }
        return true;
    }

    private static void sort(List<Object[]> rows, String sortOrder) {
        if (sortOrder == null) {
            return;
        }
        String[] parts = sortOrder.trim().split("\\s+");
        final int index = COLUMN_NAMES.indexOf(parts[0]);
        if (index < 0) {
            return;
        }
        Comparator<Object[]> comparator = new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                if (a[index] instanceof Number && b[index] instanceof Number) {
                    return Long.compare(((Number) a[index]).longValue(), ((Number) b[index]).longValue());
                }
                return String.valueOf(a[index]).compareTo(String.valueOf(b[index]));
            }
        };
        Collections.sort(rows, parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? Collections.reverseOrder(comparator) : comparator);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert stores nothing and returns null here, and delete and update change nothing,
        // whereas Android's media store writes rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
