/*
 * Robolectric tests of MainAlbumActivity, the screen that groups videos by folder into albums and
 * lists the selected album's videos. Each test registers a content provider under the "media"
 * authority over a folder of videos made with ffmpeg, builds the activity, then reads the two
 * RecyclerViews through their view holders. Results also land in shared static state: the albums
 * in MainAlbumActivity.albumDataArrayList and the tapped video in Glob.video_path and
 * Glob.video_name. The last two tests leave the permission ungranted to follow the request, the
 * grant and the re-ask after a denial.
 */
package elrirex.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elrirex.videoeditor.Activity.MainAlbumActivity;
import elrirex.videoeditor.Activity.VideoToGifActivity;
import elrirex.videoeditor.helper.Glob;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Grants read permission and registers the provider before the activity is built, because
     * setup runs onCreate at once; without the grant the screen only asks for permission and
     * leaves the album list with no adapter, as the permission test shows. selectId 9 decides
     * where a tapped video goes, VideoToGifActivity here.
     */
    private MainAlbumActivity open(File folder) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Device.registerMediaStore(folder);
        MainAlbumActivity activity = Robolectric.buildActivity(MainAlbumActivity.class,
                new Intent(application, MainAlbumActivity.class).putExtra("selectId", 9)).setup().get();
        // Runs what setup posted to the main thread, so both lists are filled and laid out before
        // any view holder is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, so this works
     * only on positions on screen.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static List<String> names(RecyclerView videos) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < videos.getAdapter().getItemCount(); i++) {
            names.add(text(videos, i, R.id.tvVideoName));
        }
        return names;
    }

    @Test
    public void listsTheAlbumsShowsTheirVideosAndOpensTheToolOnTheTappedVideo() throws Exception {
        Device.video("albums/Holiday", "beach.mp4", 2);
        Device.video("albums/Holiday", "sea.mp4", 2);
        File dance = Device.video("albums/Party", "dance.mp4", 2);
        // a file that reads "0.0 MB" is counted but not listed
        try (FileOutputStream out = new FileOutputStream(new File(dance.getParentFile(), "broken.mp4"))) {
            // 100 bytes round to 0.0 MB, so the Party counter below says 2 Video while only
            // dance.mp4 is listed.
            out.write(new byte[100]);
        }
        // Opening on the parent folder makes each subfolder one album, so two albums are expected.
        MainAlbumActivity activity = open(new File(Device.MEDIA, "albums"));

        RecyclerView albums = activity.findViewById(R.id.album_list);
        RecyclerView videos = activity.findViewById(R.id.video_list);
        assertEquals(2, albums.getAdapter().getItemCount());
        // The test does not fix album order, so the Holiday row is found by its title; if row 0
        // reads Party, holiday is 1 and party is 0.
        int holiday = text(albums, 0, R.id.gcTextViewServiceTitle).equals("Holiday") ? 0 : 1;
        int party = 1 - holiday;
        assertEquals("Party", text(albums, party, R.id.gcTextViewServiceTitle));
        assertEquals("2 Video", text(albums, holiday, R.id.gcTextCounter));
        assertEquals("2 Video", text(albums, party, R.id.gcTextCounter));
        List<String> holidayVideos = Arrays.asList("beach.mp4", "sea.mp4");
        List<String> partyVideos = Arrays.asList("dance.mp4");
        // the first album is shown and selected
        assertTrue(MainAlbumActivity.albumDataArrayList.get(0).isSelected());
        assertEquals(holiday == 0 ? holidayVideos : partyVideos, names(videos));

        // tapping the other album shows its videos; a second tap before the list is laid out again is ignored
        View other = albums.findViewHolderForAdapterPosition(1).itemView;
        other.performClick();
        other.performClick();
        // Runs the work the taps posted, so the video list shows the new album before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainAlbumActivity.albumDataArrayList.get(1).isSelected());
        assertFalse(MainAlbumActivity.albumDataArrayList.get(0).isSelected());
        assertEquals(holiday == 1 ? holidayVideos : partyVideos, names(videos));

        // tapping a video opens the chosen tool on it
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the switch the album in row 1 is shown, so the tapped file is the first listed
        // name inside that album's folder.
        File tapped = new File(new File(Device.MEDIA, "albums/" + (holiday == 1 ? "Holiday" : "Party")), names(videos).get(0));
        assertEquals(tapped.getPath(), Glob.video_path);
        assertEquals(tapped.getName(), Glob.video_name);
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

    @Test
    public void asksForTheReadPermissionAndListsTheAlbumsOnceItIsGranted() {
        Application application = RuntimeEnvironment.getApplication();
        Device.video("albums/Party", "dance.mp4", 2);
        Device.registerMediaStore(new File(Device.MEDIA, "albums/Party"));
        MainAlbumActivity activity = Robolectric.buildActivity(MainAlbumActivity.class).setup().get();
        RecyclerView albums = activity.findViewById(R.id.album_list);
        // Without the grant the album list has no adapter yet.
        assertNull(albums.getAdapter());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked));

        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Hands the granted result straight to the activity, with the request code 22 that answer
        // below also uses; the list then fills with the single Party album.
        activity.onRequestPermissionsResult(22, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, albums.getAdapter().getItemCount());
    }

    /** Android's answer to the permission request, delivered the way the system delivers it. */
    private static void answer(MainAlbumActivity activity, int result) {
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Dispatching with this who-string sends the answer through the framework's own permission
        // path, which ends in onRequestPermissionsResult, instead of calling that method directly
        // as the previous test does.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 22, Activity.RESULT_OK, answer);
    }

    @Test
    public void asksAgainAfterADenialUnlessTheUserSaidNeverAskAgain() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        MainAlbumActivity activity = Robolectric.buildActivity(MainAlbumActivity.class).setup().get();
        // The request made during setup, kept so a new request can be told apart from the same
        // one.
        Object first = shadowOf(activity).getLastRequestedPermission();

        // A rationale of true stands for a plain denial, after which the screen is expected to ask
        // once more.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        Object second = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, second);

        // "never ask again": Android denies at once, so asking again would loop
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertSame(second, shadowOf(activity).getLastRequestedPermission());
    }
}
