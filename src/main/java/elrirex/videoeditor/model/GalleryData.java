package elrirex.videoeditor.model;

/**
 * One video of an album: its file, its name, its size as text (e.g. "2.4 MB") and the path of its
 * thumbnail, empty when the media store has none.
 */
public class GalleryData {
    public String path;
    public String name;
    public String size;
    public String thumb;
}
