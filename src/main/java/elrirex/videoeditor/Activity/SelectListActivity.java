/*
 * Lists the home entries from a string-array resource and starts a screen for the tapped one. The
 * last entry opens My Creation, and every other entry opens the album screen with its position
 * plus one as selectId.
 */
package elrirex.videoeditor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import elrirex.videoeditor.R;

/**
 * Home screen: the ten tools, each opening the album screen with its selectId (1 to 10, in the
 * order of the list), and My Creation last.
 */
public class SelectListActivity extends AppCompatActivity {
    private ListView lvTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);

        final String[] entries = getResources().getStringArray(R.array.home_entries);
        lvTools = findViewById(R.id.lvTools);
        lvTools.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        lvTools.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is found by its position, not its text, so My Creation must stay
                // the array's final item. With eleven entries, position 10 opens it and positions
                // 0 to 9 send selectId 1 to 10.
                if (position == entries.length - 1) {
                    startActivity(new Intent(SelectListActivity.this, MyCreationActivity.class));
                } else {
                    startActivity(new Intent(SelectListActivity.this, MainAlbumActivity.class).putExtra("selectId", position + 1));
                }
            }
        });
    }
}
