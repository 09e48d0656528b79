package elrirex.videoeditor.model;

/**
 * One video folder (bucket) of the media store, with its first video's thumbnail path, the number
 * of its videos, its folder path and whether it is the album shown.
 */
public class AlbumData {
    public long bucketid;
    public String bucketname;
    public String thumb;
    public int counter;
    public String fullpath;
    private boolean selected;

    public String getBucketname() {
        return bucketname;
    }

    public String getThumb() {
        return thumb;
    }

    public int getCounter() {
        return counter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
