package elrirex.videoeditor.Fragment;

import elrirex.videoeditor.helper.Glob;

/** My Creation's tab of the saved GIFs. */
public class Fragment4 extends FolderFragment {

    @Override
    protected String getFolder() {
        return Glob.strAppGifFolder;
    }
}
