/*
 * Lets the user trim the shared video and rotate the trimmed part, then opens MyCreationActivity.
 * onCreate loads an interstitial ad, binds the views and points the K4LVideoTrimmer at
 * Glob.video_path. The radio group keeps the chosen rotation index in intPosition. Tapping save
 * runs ShowDialog, which works in three steps: onPreExecute turns the trimmer's start and end
 * positions into time strings, doInBackground trims into a temporary file and rotates that file
 * into the app video folder, and onPostExecute moves to MyCreationActivity and shows the ad.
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

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import elrirex.videoeditor.R;
import elrirex.videoeditor.helper.Command;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.videotrimmer.K4LVideoTrimmer;
import elrirex.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import elrirex.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoRotateActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {

    private K4LVideoTrimmer mVideoTrimmer;
    public Typeface font;
    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader;
    private Typeface font1;

    private TextView tvSave;
    private TextView videoname;

    private RadioRealButtonGroup rgSizeContainer;
    private RadioRealButton rbQuality1, rbQuality2, rbQuality3, rbQuality4;
    /**
     * Index of the selected rotation button, written by the group listener and read by ShowDialog.
     * It stays 0 until the group reports a change.
     */
    private int intPosition;
    /**
     * Written in ShowDialog.onPreExecute and read in doInBackground; they always come from the
     * same run.
     */
    private String strLeftPosition, strRightPosition, strDuration;

    /**
     * Created once in onCreate; its listener loads a new ad each time one is closed.
     */
    private InterstitialAd mInterstitialAdMob;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_rotate);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The ad must exist before loadAdmobAd, which calls loadAd on this field.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        // Both fonts are loaded before bindView, which applies them to the header, save button,
        // radio buttons and name label.
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        bindView();

        // Listeners are attached before the URI is set, so callbacks raised while the video loads
        // reach this activity.
        if (mVideoTrimmer != null) {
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
        tvHeader.setText("Video Rotate");

        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);
        rgSizeContainer = findViewById(R.id.rgSizeContainer);
        // Only the new position is kept; the button and the last position are ignored.
        rgSizeContainer.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition) {
                intPosition = currentPosition;
            }
        });
        rbQuality1 = findViewById(R.id.rbQuality1);
        rbQuality1.setTypeface(font);
        rbQuality2 = findViewById(R.id.rbQuality2);
        rbQuality2.setTypeface(font);
        rbQuality3 = findViewById(R.id.rbQuality3);
        rbQuality3.setTypeface(font);
        rbQuality4 = findViewById(R.id.rbQuality4);
        rbQuality4.setTypeface(font);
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
                // Each tap starts a new task with its own progress dialog, which cannot be
                // cancelled.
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
        // The toast is posted to the UI thread, since this callback can arrive from another
        // thread.
        VideoRotateActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoRotateActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();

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
        VideoRotateActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoRotateActivity.this, message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onVideoPrepared() {
        VideoRotateActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    /**
     * Raw AsyncTask. Its fields hold the two output paths of a single run.
     */
    private class ShowDialog extends AsyncTask {

        private ProgressDialog progressDialog;
        private String tempoutvideopath1;
        private String tempoutvideopath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoRotateActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Creating Your Video");
            progressDialog.show();
            // The trimmer positions are read here on the UI thread, before doInBackground starts.
            // The times are minutes:seconds, or hours:minutes:seconds from an hour on; FFmpeg
            // reads both.
            strLeftPosition = milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strRightPosition = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition);
            // The duration is the end position minus the start position. For example, a start of
            // 5000 ms and an end of 65000 ms gives 60000 ms, which becomes "01:00".
            strDuration = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition);


        }


        @Override
        protected Object doInBackground(Object[] objects) {
            String strFilter = "";
            // An index outside 0 to 3 leaves strFilter empty, and an empty filter is then passed on
            // to VideoRotate.
            switch (intPosition) {
                // Each button index maps to an FFmpeg transpose chain. transpose=1 turns the
                // picture a quarter turn clockwise, and transpose=2 turns it a quarter turn
                // counterclockwise, so two of them give a half turn.
                case 0:
                    strFilter = "transpose=1";
                    break;
                case 1:
                    strFilter = "transpose=2,transpose=2";
                    break;
                case 2:
                    strFilter = "transpose=2";
                    break;
                case 3:
                    strFilter = "transpose=3,transpose=3";
                    break;
            }
            // The name is the current hour, minute and second followed by year, month and day, so
            // runs in different seconds get different files.
            String strVideoName1 = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            strVideoName1 = "/Temp_" + strVideoName1 + ".mp4";
            tempoutvideopath1 = Glob.strTempVideoWithoutAudio + strVideoName1;
            // The temporary path is also stored in Glob.finaloutPutPath1, and the rotate step
            // reads its input from there.
            Glob.finaloutPutPath1 = tempoutvideopath1;
            // Trims Glob.video_path to the strings made in onPreExecute and writes into the
            // temporary folder.
            Command.VideoTrim(getPackageName(), 0, Glob.video_path, strLeftPosition, strRightPosition, strDuration, tempoutvideopath1);

            String strVideoName = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            strVideoName = "/Rotate_" + strVideoName + ".mp4";
            tempoutvideopath = Glob.strAppVideoFolder + strVideoName;
            Glob.finaloutPutPath = tempoutvideopath;
            // The input is the trimmed temporary file, not the source video, so only the selected
            // span is rotated.
            Command.VideoRotate(getPackageName(), Glob.finaloutPutPath1, strFilter, tempoutvideopath);

            // The folder is listed after both commands are issued. Every file in it is deleted,
            // including tempoutvideopath1. listFiles returns null if the folder cannot be listed,
            // and in that case nothing is deleted.
            File[] fList = new File(Glob.strTempVideoWithoutAudio).listFiles();
            if (fList != null && fList.length > 0) {
                for (int i = 0; i < fList.length; i++) {
                    fList[i].delete();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The next screen starts first, then this activity finishes and the dialog is
            // dismissed. The ad, if it is loaded, is shown last.
            startActivity(new Intent(VideoRotateActivity.this, MyCreationActivity.class));
            VideoRotateActivity.this.finish();
            progressDialog.dismiss();
            showAdmobInterstitial();
        }
    }

    /**
     * Formats a length in ms as m:ss-style text. For example, 3725000 ms gives hours 1, minutes
     * 125000 / 60000 = 2 and seconds 5, so the result is "1:02:05". Any leftover milliseconds are
     * dropped.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString;
        String minutesString;

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Add hours if there
        if (hours > 0) {
            // Hours are not padded, and under one hour the text has no hour field at all.
            finalTimerString = hours + ":";
        }

        // Prepending 0 to minutes and seconds if they are one digit
        if (minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = "" + minutes;
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutesString + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    private InterstitialAd createAdmobFullAd() {


        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // onAdClosed requests a fresh ad so that a later save can show one; the other callbacks do
        // nothing.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {

            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {

        // When no ad has finished loading, this does nothing and the flow continues without an ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

}
