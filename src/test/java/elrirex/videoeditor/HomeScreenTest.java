/*
 * Checks the home tool list: eleven entries, where each of the first ten opens MainAlbumActivity
 * with a selectId one above its position, and the last opens MyCreationActivity.
 */
package elrirex.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elrirex.videoeditor.Activity.MainAlbumActivity;
import elrirex.videoeditor.Activity.MyCreationActivity;
import elrirex.videoeditor.Activity.SelectListActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void eachToolOpensTheAlbumScreenWithItsSelectIdAndTheLastEntryOpensMyCreation() {
        SelectListActivity activity = Robolectric.buildActivity(SelectListActivity.class).setup().get();
        ListView tools = activity.findViewById(R.id.lvTools);
        assertEquals(11, tools.getAdapter().getCount());
        assertEquals("Video Cutter", tools.getAdapter().getItem(0));
        assertEquals("Fast Motion", tools.getAdapter().getItem(9));

        // Position 0, Video Cutter, must send selectId 1 and position 9, Fast Motion, selectId 10;
        // getNextStartedActivity consumes each intent, so every pass reads only its own.
        for (int position = 0; position < 10; position++) {
            shadowOf(tools).performItemClick(position);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainAlbumActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(position + 1, started.getIntExtra("selectId", 0));
        }
        // The eleventh entry, position 10, is the only one that skips the album screen.
        shadowOf(tools).performItemClick(10);
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
