/*
 * Lets the user trim the video at Glob.video_path and save the trimmed range's audio as an .aac
 * file. The K4LVideoTrimmer picks the range, and a save tap runs ShowDialog. It cuts the range
 * into a temporary .mp4 with Command.VideoTrim, extracts that file's audio with
 * Command.VideoToMp3, then empties the temporary folder. An AdColony interstitial is requested in
 * onResume whenever none is cached or the cached one has expired, and the listener keeps a filled
 * ad in the field ad. When saving ends, that ad is shown if present and MyCreationActivity is
 * opened in a fresh task.
 */
package elrirex.videoeditor.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import elrirex.videoeditor.R;
import elrirex.videoeditor.helper.Command;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.videotrimmer.K4LVideoTrimmer;
import elrirex.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import elrirex.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoToMp3Activity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener,
        OnK4LVideoListener {
    //Header
    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader;
    public Typeface font;
    private Typeface font1;

    /**
     * Assigned in bindView; onCreate wires the listeners and video only after that lookup returns
     * non-null.
     */
    private K4LVideoTrimmer mVideoTrimmer;
    private RadioRealButtonGroup rgSizeContainer;
    private TextView tvSave;
    private TextView videoname;

    /**
     * Written by ShowDialog.onPreExecute from the trimmer's static start and end positions, then
     * passed to Command.VideoTrim in doInBackground.
     */
    private String strLeftPosition, strRightPosition, strDuration;

    /**
     * Path of the final .aac file, set on the background thread in doInBackground.
     */
    private String tempoutvideopath;
    /* Ad */
    AdColonyInterstitial ad;
    /**
     * A single listener serves both the request made in onResume and the repeat request made in
     * onExpiring.
     */
    AdColonyInterstitialListener listener;
    private String TAG = "VideotoMP3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_mp3);
        //make full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs in onCreate, so the SDK is configured before the first requestInterstitial call in
        // onResume.
        AdColony.configure(this,
                getString(R.string.App_id),
                getString(R.string.Zone_id));
        listener = new AdColonyInterstitialListener() {

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Keeps the ad on the activity so that onResume can skip a new request and
                // onPostExecute can show it.
                VideoToMp3Activity.this.ad = ad;
                Log.d(TAG, "onRequestFilled" + ad);
            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(TAG, "onRequestNotFilled" );
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "onOpened" + ad);
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Here, this is the listener itself, so the replacement ad comes back to the same
                // onRequestFilled.
                AdColony.requestInterstitial(getString(R.string.Zone_id),
                        this);
                Log.d(TAG, "onExpiring");
            }
        };

        // Both typefaces must be loaded before bindView, which applies them to the header, save
        // button and name views.
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        bindView();
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            // The same Glob.video_path is later the input of the trim command, so the preview and
            // the output use one source.
            mVideoTrimmer.setVideoURI(Uri.parse(Glob.video_path));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests only when nothing usable is cached, so coming back to the screen does not start
        // extra requests while a live ad is held.
        if (ad == null || ad.isExpired()) {
            AdColony.requestInterstitial(getString(R.string.Zone_id),
                    listener);
        }
    }
    private void bindView() {
        headerLayout = findViewById(R.id.headerLayout);
        // The back arrow and title are looked up inside headerLayout rather than the whole content
        // view.
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setTypeface(font);
        tvHeader.setText("Video To MP3");
        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);
        videoname=findViewById(R.id.videoname);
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
                // Each tap starts a new task. While its non-cancelable progress dialog is on
                // screen, taps do not reach the button.
                new ShowDialog().execute();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onTrimStarted() {

    }

    @Override
    public void getResult(final Uri uri) {
        // Posted through runOnUiThread so the toast is created on the UI thread whichever thread
        // delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoToMp3Activity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void cancelAction() {
        // Releases the trimmer before the activity closes.
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoToMp3Activity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    /**
     * Raw AsyncTask: onPreExecute shows the dialog and fixes the time strings, doInBackground runs
     * both commands and the cleanup, and onPostExecute navigates away.
     */
    private class ShowDialog extends AsyncTask {
        private ProgressDialog progressDialog;
        /**
         * Same path that is rebuilt as Glob.strTempVideoWithoutAudio + strVideoName for the audio
         * step.
         */
        private String tempoutvideopath1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoToMp3Activity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating Your Audio");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The times are mm:ss, or h:mm:ss from an hour on, which FFmpeg reads, e.g. 75000 ms
            // gives "01:15". These strings are read later in doInBackground, so they must be set
            // here on the UI thread first.
            strLeftPosition = milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strRightPosition = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition);
            strDuration = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The name carries the time down to the second, so saves made in different seconds get
            // different temporary files.
            String strVideoName = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            strVideoName = "/VideoToMp3Temp_" + strVideoName + ".mp4";
            tempoutvideopath1 = Glob.strTempVideoWithoutAudio + strVideoName;

            // Writes the chosen range to the temporary .mp4, which the audio step below takes as
            // its input.
            Command.VideoTrim(getPackageName(), 0, Glob.video_path, strLeftPosition, strRightPosition, strDuration, tempoutvideopath1);


            // A second timestamp is taken here, so the .aac name can differ from the .mp4 name by
            // a second.
            String strVideoName1 = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            strVideoName1 = "/Mp3_" + strVideoName1 + ".aac";
            tempoutvideopath = Glob.strAppAudioFolder + strVideoName1;
            // The input is the temporary trimmed .mp4, not the original video, so only the chosen
            // range's audio is extracted.
            Command.VideoToMp3(getPackageName(), Glob.strTempVideoWithoutAudio+strVideoName, tempoutvideopath);
            // listFiles returns null when the folder is missing or cannot be read, hence the
            // check. Otherwise every listed file is removed, including the .mp4 just made.
            File[] filelist = new File(Glob.strTempVideoWithoutAudio).listFiles();
            if (filelist != null) {
                deleteFiles(filelist);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            Toast.makeText(VideoToMp3Activity.this, "Audio is Saved in My Creation Audio Folder...", Toast.LENGTH_LONG).show();
            // Both branches open MyCreationActivity with NEW_TASK | CLEAR_TASK, which clears the
            // back stack so this screen is not returned to. The only difference is that a loaded
            // ad is shown first.
            if (ad != null) {
                ad.show();
                startActivity(new Intent(VideoToMp3Activity.this, MyCreationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                progressDialog.dismiss();
            } else {
                startActivity(new Intent(VideoToMp3Activity.this, MyCreationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                progressDialog.dismiss();
            }
        }
        /**
         * Goes over the listing once and calls delete on each entry that still exists.
         */
        private void deleteFiles(File[] filelist) {
            for (int i = 0; i < filelist.length; i++) {
                if (filelist[i].exists()) {
                    filelist[i].delete();
                }
            }
        }

        public String milliSecondsToTimer(long milliseconds) {
            String finalTimerString = "";
            String secondsString = "";

            // Convert total duration into time

            int hours = (int) (milliseconds / (1000 * 60 * 60));

            // The cast applies to the remainder, which is below 3,600,000 and fits in an int,
            // before dividing by 60,000.
            int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);

            int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

            // Add hours if there

            if (hours > 0) {

                finalTimerString = hours + ":";

            }
            // Prepending 0 to minutes if it is one digit
            String minuteString;
            // Minutes and seconds are always two digits, e.g. 5 becomes "05"; hours are written as
            // they are.
            if (minutes < 10) {

                minuteString = "0" + minutes;

            } else {
                minuteString = "" + minutes;
            }
            // Prepending 0 to seconds if it is one digit
            if (seconds < 10) {

                secondsString = "0" + seconds;

            } else {

                secondsString = "" + seconds;
            }
            finalTimerString = finalTimerString + minuteString + ":" + secondsString;

            return finalTimerString;
        }


    }

}
