/*
 * Lets the user choose a range of the video at Glob.video_path and writes a sped-up copy of that
 * range to a new MP4 in Glob.strAppVideoFolder. A five-button group sets intPosition, which
 * doInBackground maps to an FFmpeg setpts expression. The range goes to
 * Command.GetVideotoFastMotion as a start time string plus a length time string, both built by
 * milliSecondsToTimer from the trimmer's static positions. An interstitial is requested in
 * onResume whenever none is held or the held one has expired, and the listener stores a filled one
 * in ad. After the command returns, onPostExecute shows that ad if present, then opens
 * MyCreationActivity and closes this screen.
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

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.facebook.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;

import elrirex.videoeditor.R;
import elrirex.videoeditor.helper.Command;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.videotrimmer.K4LVideoTrimmer;
import elrirex.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import elrirex.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoFastActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {

    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader, tvSave;
    private K4LVideoTrimmer mVideoTrimmer;
    private RadioRealButtonGroup rgSizeContainer;
    private RadioRealButton rbQuality1, rbQuality2, rbQuality3, rbQuality4, rbQuality5;
    private TextView videoname;
    public Typeface font;
    private Typeface font1;
    private int intPosition;
    /**
     * Filter expression chosen in doInBackground. Because it is a field, a position without a
     * matching case reuses the previous value, or null on the first save.
     */
    private String strSpeed;
    /**
     * Set only by onRequestFilled; read by onResume and onPostExecute.
     */
    AdColonyInterstitial ad;
    AdColonyInterstitialListener listener;
    private String TAG = "VideoFast";
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_fast);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Configured before any request; every request below uses the same zone id.
        AdColony.configure(this, getString(R.string.App_id), getString(R.string.Zone_id));

        // Built in onCreate, which always runs before onResume, where this listener is first
        // passed to a request.
        listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                VideoFastActivity.this.ad = ad;
                Log.d(TAG, "onRequestFilled" + ad);
            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(TAG, "onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "onOpened" + ad);
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Here this is the listener itself, so an expiring ad triggers a new request whose
                // fill replaces ad.
                AdColony.requestInterstitial(getString(R.string.Zone_id),this);
                Log.d(TAG, "onExpiring");
            }
        };

        // Loaded before bindView, which applies both fonts to the views.
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        bindView();

        if (mVideoTrimmer != null) {
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(Glob.video_path));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests on the first visit and on a return after the held ad has expired. A still valid
        // ad is kept rather than requested again.
        if ( ad == null  ||  ad.isExpired() ) {
            AdColony.requestInterstitial(getString(R.string.Zone_id), listener);
        }
    }

    private void bindView() {

        headerLayout = findViewById(R.id.headerLayout);
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setTypeface(font);
        tvHeader.setText("Motion Fast");

        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);

        rgSizeContainer = findViewById(R.id.rgSizeContainer);
        rgSizeContainer.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition) {

                // Read in doInBackground to pick the speed. It stays 0, the first case, until the
                // user changes it.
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
        rbQuality5 = findViewById(R.id.rbQuality5);
        rbQuality5.setTypeface(font);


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
                // The task's non-cancelable dialog covers the screen while the command runs.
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoFastActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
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
        // Posted to the UI thread so the toast works whichever thread the trimmer calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoFastActivity.this, message, Toast.LENGTH_SHORT).show();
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
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the time strings are ready before doInBackground uses them.
     */
    private class ShowDialog extends AsyncTask {
        private ProgressDialog progressDialog;
        private String strLeftPosition, strRightPosition, strDuration, tempoutvideopath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(VideoFastActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating Video");
            progressDialog.show();

            strLeftPosition = milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strRightPosition = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition);
            // Length of the selection as "mm:ss" ("h:mm:ss" from an hour on). For example, 2000 to
            // 12500 ms is 10500 ms, which gives "00:10", with the half second dropped.
            strDuration = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition);
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            String timeStamp1 = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            // Stamped to the second, so two saves within the same second build the same path.
            String vidName = "/Fast__" + timeStamp1 + ".mp4";
            tempoutvideopath = Glob.strAppVideoFolder + vidName;
            Glob.finaloutPutPath = tempoutvideopath;
            // A setpts factor scales presentation timestamps, so playback runs about 1/factor
            // times as fast: 0.50 is 2x, 0.33 about 3x, 0.25 4x, 0.20 5x and 0.16 about 6x. A 10 s
            // range at 0.25 becomes about 2.5 s.
            switch (intPosition) {
                case 0:
                    strSpeed = "setpts=0.50*PTS";
                    break;
                case 1:
                    strSpeed = "setpts=0.33*PTS";
                    break;
                case 2:
                    strSpeed = "setpts=0.25*PTS";
                    break;
                case 3:
                    strSpeed = "setpts=0.20*PTS";
                    break;
                case 4:
                    strSpeed = "setpts=0.16*PTS";
                    break;
            }
            // Start and length both go in as timer strings, so any sub-second part of either is
            // dropped before the command sees it.
            Command.GetVideotoFastMotion(getPackageName(), Glob.video_path, strSpeed, strLeftPosition, strDuration, tempoutvideopath);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // ad.show only opens the ad. In both branches, navigation to MyCreationActivity and
            // finish follow at once, and ad is not cleared here.
            if (ad != null) {
                ad.show();
                startActivity(new Intent(VideoFastActivity.this, MyCreationActivity.class));
                finish();
                progressDialog.dismiss();
            } else {
                startActivity(new Intent(VideoFastActivity.this, MyCreationActivity.class));
                finish();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Splits milliseconds by integer division into hours, minutes and seconds, dropping leftover
     * milliseconds. Hours appear, unpadded, only when nonzero. For example, 7200000 ms gives
     * "2:00:00", 600000 ms gives "10:00", and 999 ms gives "00:00".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";
        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The cast applies to the remainder, which is below 3600000 and fits in an int, before
        // dividing by 60000.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Pre appending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        if (minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = "" + minutes;
        }

        finalTimerString = finalTimerString + minutesString + ":" + secondsString;

        return finalTimerString;
    }
}
