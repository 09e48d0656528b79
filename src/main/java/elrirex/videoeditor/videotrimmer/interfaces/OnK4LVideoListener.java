/*
 * Callback with one method, through which a listener learns that a video has been prepared.
 */
package elrirex.videoeditor.videotrimmer.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
