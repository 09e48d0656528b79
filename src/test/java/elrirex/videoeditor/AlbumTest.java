package elrirex.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import elrirex.videoeditor.Activity.MainAlbumActivity;
import elrirex.videoeditor.Activity.VideoToGifActivity;
import elrirex.videoeditor.helper.Glob;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private MainAlbumActivity open(File folder) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Device.registerMediaStore(folder);
        MainAlbumActivity activity = Robolectric.buildActivity(MainAlbumActivity.class,
                new Intent(application, MainAlbumActivity.class).putExtra("selectId", 9)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAlbumsShowsTheirVideosAndOpensTheToolOnTheTappedVideo() throws Exception {
        Device.video("albums/Holiday", "beach.mp4", 2);
        Device.video("albums/Holiday", "sea.mp4", 2);
        File other = Device.video("albums/Party", "dance.mp4", 2);
        // a file that reads "0.0 MB" is not listed
        try (FileOutputStream out = new FileOutputStream(new File(other.getParentFile(), "broken.mp4"))) {
            out.write(new byte[100]);
        }
        MainAlbumActivity activity = open(new File(Device.MEDIA, "albums"));

        RecyclerView albums = activity.findViewById(R.id.album_list);
        RecyclerView videos = activity.findViewById(R.id.video_list);
        assertEquals(2, albums.getAdapter().getItemCount());
        int holiday = MainAlbumActivity.albumDataArrayList.get(0).getBucketname().equals("Holiday") ? 0 : 1;
        assertEquals("Holiday", text(albums, holiday, R.id.gcTextViewServiceTitle));
        assertEquals("2 Video", text(albums, holiday, R.id.gcTextCounter));
        assertEquals("2 Video", text(albums, 1 - holiday, R.id.gcTextCounter));
        assertEquals(MainAlbumActivity.albumDataArrayList.get(0).getCounter(), videos.getAdapter().getItemCount());

        // tapping the other album shows its videos
        int party = 1 - holiday;
        albums.findViewHolderForAdapterPosition(party).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainAlbumActivity.albumDataArrayList.get(party).isSelected());
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals("dance.mp4", text(videos, 0, R.id.tvVideoName));

        // tapping a video opens the chosen tool on it
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(other.getPath(), Glob.video_path);
        assertEquals("dance.mp4", Glob.video_name);
        assertEquals(VideoToGifActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saysSoWhenTheDeviceHasNoVideos() {
        File empty = new File(Device.MEDIA, "no-videos");
        empty.mkdirs();
        MainAlbumActivity activity = open(empty);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_album_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.album_list).getVisibility());
    }
}
