/*
 * Lets the user trim the video chosen in the album screen (Glob.video_path), pick an audio file
 * and save the two together. K4LVideoTrimmer plays the video and keeps the range in its static
 * fields, and the picker result fills audioUri. Save then runs ShowDialog, which reads the range
 * on the main thread, then copies the audio into the temp folder and passes both to
 * Command.VideoAudioMixer on a worker thread. Save will not start until an audio file has been
 * picked.
 */
package elrirex.videoeditor.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import elrirex.videoeditor.R;
import elrirex.videoeditor.helper.Command;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.videotrimmer.K4LVideoTrimmer;
import elrirex.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import elrirex.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Screen that saves the trimmed range of Glob.video_path with an audio file picked by the user in
 * place of its own sound, as long as the shorter of the two, then opens MyCreationActivity.
 */
public class VideoAudioMixerActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {
    /**
     * Request code that lets onActivityResult tell the audio picker's answer apart from any other
     * result.
     */
    private static final int PICK_AUDIO = 31;
    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader, tvSave, videoname, tvAudioName;
    private Button btnPickAudio;
    private K4LVideoTrimmer mVideoTrimmer;
    public Typeface font;
    private Typeface font1;
    /** The picked audio, content: or file:; null until the user picks one. */
    private Uri audioUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_audio_mixer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The typefaces are loaded before bindView, which applies them to the header, button and
        // labels; if they were loaded after it, those views would be given null.
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        bindView();

        if (mVideoTrimmer != null) {
            // The listeners are set before the video URI so that the trimmer's error and prepared
            // callbacks, which can follow the load, reach this screen.
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(Glob.video_path));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    private void bindView() {
        headerLayout = findViewById(R.id.headerLayout);
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setTypeface(font);
        tvHeader.setText("Audio Mixer");
        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);
        btnPickAudio = findViewById(R.id.btnPickAudio);
        btnPickAudio.setOnClickListener(this);
        btnPickAudio.setTypeface(font);
        tvAudioName = findViewById(R.id.tvAudioName);
        tvAudioName.setTypeface(font);
        videoname = findViewById(R.id.videoname);
        videoname.setTypeface(font);
        videoname.setText(Glob.video_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnPickAudio:
                // Any app that offers audio content may answer, and its result comes back in
                // onActivityResult under PICK_AUDIO.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), PICK_AUDIO);
                break;
            case R.id.tvSave:
                // Without a picked audio there is nothing to mix, so the save stops here with a
                // toast.
                if (audioUri == null) {
                    Toast.makeText(VideoAudioMixerActivity.this, "Please Pick Audio First", Toast.LENGTH_SHORT).show();
                } else {
                    new ShowDialog().execute();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves any earlier audioUri in place.
        if (requestCode == PICK_AUDIO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            audioUri = data.getData();
            tvAudioName.setText(audioUri.getLastPathSegment());
        }
    }

    @Override
    public void onTrimStarted() {
    }

    @Override
    public void getResult(final Uri uri) {
        // The toast is posted to the main thread because it must be shown from there, and the
        // thread this callback runs on is not known here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoAudioMixerActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void cancelAction() {
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoAudioMixerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
    }

    /**
     * Runs the mix behind a dialog that cannot be cancelled. onPreExecute and onPostExecute run on
     * the main thread, and doInBackground runs on a worker thread.
     */
    private class ShowDialog extends AsyncTask {
        private ProgressDialog progressDialog;
        private String strLeftPosition, strDuration;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoAudioMixerActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating Video");
            progressDialog.show();

            // The range is read here, on the main thread, at the moment Save is pressed. The start
            // and the length are sent, not the start and the end: a range of 5000 to 20000 ms
            // gives a start of 5000 ms and a length of 15000 ms.
            strLeftPosition = VideoCutterActivity.milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strDuration = VideoCutterActivity.milliSecondsToTimer(K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The timestamp names both the copied audio and the output. Two saves in the same
            // second get the same name, and the -y that Command adds overwrites the first output.
            String strVideoName = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            // FFmpeg reads a file, so the picked audio (content: or file:) is copied into the temp
            // folder first; the temp folder is emptied afterwards.
            File audio = new File(Glob.strTempVideoWithoutAudio, "MixerAudio_" + strVideoName);
            // Creates the temp folder if it is missing, so the FileOutputStream below can open the
            // file.
            audio.getParentFile().mkdirs();
            try (InputStream in = getContentResolver().openInputStream(audioUri);
                 OutputStream out = new FileOutputStream(audio)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A failed copy skips FFmpeg, so no output is made, and it also skips the temp
                // cleanup below.
                return null;
            }
            Glob.finaloutPutPath = Glob.strAppVideoFolder + "/Mixer_" + strVideoName + ".mp4";
            Command.VideoAudioMixer(getPackageName(), Glob.video_path, audio.getPath(), strLeftPosition, strDuration, Glob.finaloutPutPath);

            // Empties the whole temp folder, not only this save's copy; listFiles returns null
            // when the folder does not exist.
            File[] fList = new File(Glob.strTempVideoWithoutAudio).listFiles();
            if (fList != null) {
                for (File file : fList) {
                    file.delete();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Opens My Creation and closes this screen, so pressing back from there does not
            // return here.
            startActivity(new Intent(VideoAudioMixerActivity.this, MyCreationActivity.class));
            finish();
            progressDialog.dismiss();
        }
    }
}
