/*
 * Lets the user trim the video chosen in the album screen (Glob.video_path) and save that range as
 * a GIF. K4LVideoTrimmer plays the video and keeps the range in its static fields. Save runs
 * ShowDialog, which reads the range on the main thread and has Command.VideoToGif write the file
 * on a worker thread, then opens My Creation.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import elrirex.videoeditor.R;
import elrirex.videoeditor.helper.Command;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.videotrimmer.K4LVideoTrimmer;
import elrirex.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import elrirex.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Screen that saves the trimmed range of Glob.video_path as an animated GIF in Glob.strAppGifFolder,
 * then opens MyCreationActivity.
 */
public class VideoToGifActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {
    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader, tvSave, videoname;
    private K4LVideoTrimmer mVideoTrimmer;
    public Typeface font;
    private Typeface font1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_gif);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Loaded before bindView, which sets them on the header, the Save label and the video
        // name.
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        bindView();

        if (mVideoTrimmer != null) {
            // The listeners are set before the URI so the trimmer's callbacks reach this screen.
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
        tvHeader.setText("Video To GIF");
        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);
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
            case R.id.tvSave:
                // Save needs no other input. It uses whatever range the trimmer holds, which is
                // the whole video unless the bars were moved.
                new ShowDialog().execute();
                break;
        }
    }

    @Override
    public void onTrimStarted() {
    }

    @Override
    public void getResult(final Uri uri) {
        // The toast is posted to the main thread, since the thread this callback runs on is not
        // known here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoToGifActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void cancelAction() {
        // Stops playback before the screen closes.
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoToGifActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
    }

    /**
     * Shows a dialog that cannot be cancelled while the GIF is written; only doInBackground runs
     * off the main thread.
     */
    private class ShowDialog extends AsyncTask {
        private ProgressDialog progressDialog;
        private String strLeftPosition, strDuration;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoToGifActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating GIF");
            progressDialog.show();

            // The start and length are read at the moment Save is pressed. A range of 2000 to 7000
            // ms gives a start of 2000 ms and a 5000 ms length, which Command turns into a GIF at
            // 10 frames a second and 320 pixels wide.
            strLeftPosition = VideoCutterActivity.milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strDuration = VideoCutterActivity.milliSecondsToTimer(K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String strGifName = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            // The file is named by the time to the second, so a second save within the same second
            // overwrites the first, since Command passes -y.
            Glob.finaloutPutPath = Glob.strAppGifFolder + "/Gif_" + strGifName + ".gif";
            Command.VideoToGif(getPackageName(), Glob.video_path, strLeftPosition, strDuration, Glob.finaloutPutPath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Opens My Creation, whose GIFs tab lists Glob.strAppGifFolder, and closes this
            // screen.
            startActivity(new Intent(VideoToGifActivity.this, MyCreationActivity.class));
            finish();
            progressDialog.dismiss();
        }
    }
}
