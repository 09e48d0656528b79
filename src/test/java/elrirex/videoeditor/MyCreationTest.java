/*
 * Runs a real GIF save on VideoToGifActivity, opens MyCreationActivity with the intent that save
 * started, and then checks each tab of the pager. The app's output folders are cleared and seeded
 * first with empty files whose modification times fix their order, so each tab's listing and order
 * are known in advance. The tab helper moves the pager to a page, idles the main looper so the
 * page's fragment has a view, and reads either the empty message or the list adapter's names.
 */
package elrirex.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elrirex.videoeditor.Activity.MyCreationActivity;
import elrirex.videoeditor.Activity.VideoToGifActivity;
import elrirex.videoeditor.helper.Glob;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /**
     * createNewFile leaves an existing file alone, but setLastModified still resets its time, so
     * reruns keep the same order.
     */
    private static void file(String folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
    }

    /** The names that the tab at this position lists, or null when it says its folder is empty. */
    private static List<String> tab(MyCreationActivity activity, int position) {
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        viewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment has a view only because the page was made current and the looper idled just
        // above.
        Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, position);
        ListView list = fragment.getView().findViewById(R.id.lvFiles);
        if (fragment.getView().findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void afterASaveEachTabListsItsOwnFolderNewestFirst() throws Exception {
        File video = Device.video("tools", "clip.mp4", 4);
        Glob.video_path = video.getPath();
        // Clears earlier outputs so the tabs list only the seeded files and this save's GIF.
        Device.clearAppFolder();
        file(Glob.strAppVideoFolder, "Cut_old.mp4", 1000000000000L);
        // 1500000000000 ms is later than 1000000000000 ms, so Cut_new must come first in the
        // Videos tab.
        file(Glob.strAppVideoFolder, "Cut_new.mp4", 1500000000000L);
        file(Glob.strAppAudioFolder, "Mp3_a.aac", 1000000000000L);

        VideoToGifActivity tool = Robolectric.buildActivity(VideoToGifActivity.class).setup().get();
        // Only the length is reported here; the trim bars stay where the screen puts them.
        Device.prepareVideo(tool, video.getPath(), 4000);
        Intent next = Device.saveAndWait(tool);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class, next).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("GIFs", tabs.getTabAt(2).getText());
        assertEquals(Arrays.asList(new File(Glob.finaloutPutPath).getName()), tab(activity, 2));
        assertEquals(true, tabs.getTabAt(2).isSelected());
        assertEquals("Videos", tabs.getTabAt(0).getText());
        assertEquals(Arrays.asList("Cut_new.mp4", "Cut_old.mp4"), tab(activity, 0));
        assertEquals("Audio", tabs.getTabAt(1).getText());
        assertEquals(Arrays.asList("Mp3_a.aac"), tab(activity, 1));
        assertEquals("Images", tabs.getTabAt(3).getText());
        assertEquals(null, tab(activity, 3));
    }
}
