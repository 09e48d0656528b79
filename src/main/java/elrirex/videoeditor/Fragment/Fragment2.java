package elrirex.videoeditor.Fragment;

import elrirex.videoeditor.helper.Glob;

/** My Creation's tab of the saved audio. */
public class Fragment2 extends FolderFragment {

    @Override
    protected String getFolder() {
        return Glob.strAppAudioFolder;
    }
}
