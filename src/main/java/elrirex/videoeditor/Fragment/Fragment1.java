package elrirex.videoeditor.Fragment;

import elrirex.videoeditor.helper.Glob;

/** My Creation's tab of the saved videos. */
public class Fragment1 extends FolderFragment {

    @Override
    protected String getFolder() {
        return Glob.strAppVideoFolder;
    }
}
