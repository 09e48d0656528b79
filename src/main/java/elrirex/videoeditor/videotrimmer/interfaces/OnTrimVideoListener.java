/*
 * Callback for a trim: its start, the resulting Uri, a cancel, and an error message.
 */
package elrirex.videoeditor.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(final Uri uri);

    void cancelAction();

    void onError(final String message);
}
