/*
 * Reads the entries of the subclass's folder once, when the view is created, sorts them by
 * last-modified time and shows their names. A missing folder counts as empty, and the list is not
 * refreshed while the view lives.
 */
package elrirex.videoeditor.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elrirex.videoeditor.R;

/**
 * A My Creation tab: the names of the files of one output folder, newest first, or a line that
 * says the folder is empty.
 */
public abstract class FolderFragment extends Fragment {

    /** The output folder this tab lists. */
    protected abstract String getFolder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder, container, false);
        ListView lvFiles = view.findViewById(R.id.lvFiles);
        lvFiles.setEmptyView(view.findViewById(R.id.tvEmpty));

        List<File> files = new ArrayList<>();
        // listFiles returns null when the path does not exist or is not a folder, which leaves the
        // list empty. Subfolders are listed along with files.
        File[] listed = new File(getFolder()).listFiles();
        if (listed != null) {
            files.addAll(Arrays.asList(listed));
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The reversed arguments sort newest first: a file modified at 200 comes before
                // one modified at 100, because comparing 100 with 200 gives a negative result.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        lvFiles.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        return view;
    }
}
