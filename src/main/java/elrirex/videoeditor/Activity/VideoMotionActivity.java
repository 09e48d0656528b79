/*
 * Lets the user pick a trimmed range of the video at Glob.video_path and one of five slow-motion
 * factors, then writes a slowed copy to the app video folder. onCreate loads fonts, binds views
 * and hands the video to the K4LVideoTrimmer view, whose static start and end positions become the
 * cut range. Tapping save runs ShowDialog. It formats those positions on the UI thread, then
 * builds an FFmpeg setpts filter and an output path on a worker thread and calls
 * Command.GetVideotoSlowMotion. Last, it opens MyCreationActivity. An AdColony interstitial is
 * requested in onResume, kept in the ad field by the listener, and shown after saving if one has
 * loaded.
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

@SuppressWarnings("ALL")
public class VideoMotionActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {
    private TextView tvHeader, tvSave, videoname;
    private LinearLayout headerLayout;
    private ImageView ivBack;
    private K4LVideoTrimmer mVideoTrimmer;
    private RadioRealButtonGroup rgSizeContainer;
    private RadioRealButton rbQuality1, rbQuality2, rbQuality3, rbQuality4, rbQuality5,
            rbQuality6, rbQuality7;
    public Typeface font;
    private Typeface font1;
    /**
     * Index of the selected speed button. It starts at 0, so the 2x slowdown is used until the
     * user picks another, and it is changed only by the group listener in bindView.
     */
    private int intPosition;
    /**
     * FFmpeg filter text chosen in ShowDialog.doInBackground; as an activity field it keeps its
     * last value between saves.
     */
    private String strSpeed;
    private InterstitialAd interstitialAdFB;

    //Adcolony
    private String TAG = "Main";
    /**
     * Latest filled interstitial, set by onRequestFilled; null until a request succeeds, and
     * checked in onResume and ShowDialog.onPostExecute.
     */
    AdColonyInterstitial ad;
    AdColonyInterstitialListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_motion);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The SDK is configured with the app and zone IDs before any request, since onResume and
        // onExpiring both request from that zone.
        AdColony.configure(this, getString(R.string.App_id), getString(R.string.Zone_id));
        listener = new AdColonyInterstitialListener() {
            /** This method is called when an interstitial ad is loaded*/
            @Override
            public void onRequestFilled(AdColonyInterstitial adPassed) {
                ad = adPassed;
                Log.d(TAG, "onRequestFilled" + ad);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(TAG, "onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial adPassed) {
                Log.d(TAG, "onOpened" + adPassed);
            }


            @Override
            public void onExpiring(AdColonyInterstitial adPassed) {
                // Requests a fresh ad from the same zone with this same listener, so
                // onRequestFilled replaces the expiring one in ad.
                AdColony.requestInterstitial(getString(R.string.Zone_id), this);
                Log.d(TAG, "onExpiring");

            }
        };

        // Fonts are loaded before bindView because bindView applies them: font goes on the header,
        // buttons and name, font1 on the save button.
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        bindView();
        // The trimmer gets both listeners before the video URI, so this activity is registered for
        // callbacks about that video.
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
        // Asks for a new interstitial each time the screen resumes with no ad or only an expired
        // one; a filled request reaches ad through listener.
        if(ad == null || ad.isExpired()){
            AdColony.requestInterstitial(getString(R.string.Zone_id),listener); // Pass in the zone ID you would like to use
        }

    }

    //Initializing layout
    private void bindView() {
        headerLayout = findViewById(R.id.headerLayout);
        // ivBack and tvHeader are looked up inside headerLayout, so headerLayout has to be found
        // first.
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setTypeface(font);
        tvHeader.setText("Motion Slow ");

        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);

        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);

        rgSizeContainer = findViewById(R.id.rgSizeContainer);
        rgSizeContainer.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RadioRealButton radioRealButton, int currentPosition, int lastPosition) {
                // Only the position index is kept; the speed string is derived from it at save
                // time.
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

    //Click listener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvSave:
                // Each tap starts a new task; its non-cancelable dialog stays up until
                // onPostExecute dismisses it.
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
        // Posts to the UI thread so the Toast is shown there whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoMotionActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(VideoMotionActivity.this, message, Toast.LENGTH_SHORT).show();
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

    //converts a duration in milliseconds to [hours:]minutes:seconds format
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString;

        // Hours come from whole-hour division, minutes and seconds from the remainders. For 65,000
        // ms: hours 0, minutes 1, seconds 5, giving "01:05".
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Hours are written only when above zero and are not padded; minutes and seconds are
        // padded to two digits when below 10.
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (minutes < 10) {
            finalTimerString += "0" + minutes;
        } else {
            finalTimerString = finalTimerString + minutes;
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + ":" + secondsString;
        return finalTimerString;
    }

    private class ShowDialog extends AsyncTask {

        private ProgressDialog progressDialog;
        private String strLeftPosition;
        private String strRightPosition;
        private String strDuration;
        private String tempoutvideopath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(VideoMotionActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating Video");
            progressDialog.show();

            // The times are mm:ss, or h:mm:ss at an hour or more, as in "1:02:05"; FFmpeg reads
            // both.
            strLeftPosition = milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strRightPosition = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition);
            // Length of the selected range, formatted like the positions; for start 5,000 ms and
            // end 20,000 ms it is "00:15".
            strDuration = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition);
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // The output name uses the time to the second, so two saves within the same second get
            // the same path.
            final String CurrentDateAndTime = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());

            tempoutvideopath = Glob.strAppVideoFolder + "/" + "Slow_" + CurrentDateAndTime + ".mp4";
            // Also stored in the shared Glob.finaloutPutPath, not only in this task.
            Glob.finaloutPutPath = tempoutvideopath;
            // Maps the button index to the setpts factor. Position 0 doubles every presentation
            // timestamp (half speed), and each step up adds one, to six times at position 4; any
            // other index leaves strSpeed unchanged.
            switch (intPosition) {
                case 0:
                    strSpeed = "setpts=2*PTS";
                    break;
                case 1:
                    strSpeed = "setpts=3*PTS";
                    break;
                case 2:
                    strSpeed = "setpts=4*PTS";
                    break;
                case 3:
                    strSpeed = "setpts=5*PTS";
                    break;
                case 4:
                    strSpeed = "setpts=6*PTS";
                    break;
            }


            // The command receives the start and the length of the range, not the end. It runs on
            // the worker thread, so the dialog stays up while it works.
            Command.GetVideotoSlowMotion(getPackageName(), Glob.video_path, strSpeed, strLeftPosition, strDuration, tempoutvideopath);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Both branches open MyCreationActivity, finish and dismiss the dialog; the only
            // difference is that a loaded interstitial is shown first.
            if (ad != null) {
                ad.show();
                startActivity(new Intent(VideoMotionActivity.this, MyCreationActivity.class));
                finish();
                progressDialog.dismiss();
            }else{
                startActivity(new Intent(VideoMotionActivity.this, MyCreationActivity.class));
                finish();
                progressDialog.dismiss();

            }
        }
    }


}
