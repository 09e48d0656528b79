package elrirex.videoeditor.Fragment;

import elrirex.videoeditor.helper.Glob;

/** My Creation's tab of the saved images. */
public class Fragment3 extends FolderFragment {

    @Override
    protected String getFolder() {
        return Glob.strAppImageFolder;
    }
}
