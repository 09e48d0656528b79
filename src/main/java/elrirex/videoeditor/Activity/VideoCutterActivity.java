/*
 * Lets the user pick a start and end point in the video at Glob.video_path with a trimmer view,
 * then cuts that range into a new MP4 in Glob.strAppVideoFolder. Tapping save runs ShowDialog. Its
 * onPreExecute shows a blocking progress dialog and turns the trimmer's static start and end
 * positions into time strings. Its doInBackground builds a timestamped output path and hands
 * everything to Command.VideoTrim. Its onPostExecute opens MyCreationActivity, closes this screen
 * and shows a full-screen ad if one has loaded.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;

import elrirex.videoeditor.R;
import elrirex.videoeditor.helper.Command;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.videotrimmer.K4LVideoTrimmer;
import elrirex.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import elrirex.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoCutterActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {

    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader, tvSave;
    private K4LVideoTrimmer mVideoTrimmer;
    private RadioRealButtonGroup rgSizeContainer;
    private RadioRealButton rbOriginal, rbLowQuality, rbMediumQuality, rbHighQuality;
    private TextView videoname;
    public Typeface font;
    private Typeface font1;
    /**
     * Index of the selected button in rgSizeContainer. It stays 0 until the user changes the
     * selection, and the worker thread reads it when the cut runs.
     */
    private int intPosition;
    /**
     * Full-screen ad created in onCreate and reloaded after each close, so one can be ready for
     * the next save.
     */
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_cutter);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before loadAdmobAd, which dereferences this field.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        // Both fonts are loaded before bindView because bindView applies them to the header, save
        // label, radio buttons and name label.
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        bindView();

        // The trimmer is wired to this activity for trim and video callbacks, then given the path
        // stored in Glob.video_path.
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
        tvHeader.setText("Video Cutter");

        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);

        rgSizeContainer = findViewById(R.id.rgSizeContainer);
        rgSizeContainer.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition) {
                // Only the index is kept; the button label is merely logged.
                intPosition = currentPosition;
                Log.e("test", button.getText().toString());
            }
        });

        rbOriginal = findViewById(R.id.rbOriginal);
        rbOriginal.setTypeface(font);
        rbLowQuality = findViewById(R.id.rbLowQuality);
        rbLowQuality.setTypeface(font);
        rbMediumQuality = findViewById(R.id.rbMediumQuality);
        rbMediumQuality.setTypeface(font);
        rbHighQuality = findViewById(R.id.rbHighQuality);
        rbHighQuality.setTypeface(font);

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
                // Each tap starts a new task. The non-cancelable dialog it shows covers the screen
                // while the cut runs.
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
        // Posted to the UI thread so the toast works whichever thread the trimmer calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoCutterActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(VideoCutterActivity.this, message, Toast.LENGTH_SHORT).show();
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
     * so the time strings are ready before the command is built.
     */
    private class ShowDialog extends AsyncTask {
        private ProgressDialog progressDialog;
        private String strLeftPosition, strRightPosition, tempoutvideopath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(VideoCutterActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating Video");
            progressDialog.show();

            // FFmpeg reads "mm:ss" and "h:mm:ss". For example, a start of 75000 ms becomes
            // "01:15".
            strLeftPosition = milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strRightPosition = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition);
            Log.e("strLeftPosition", strLeftPosition);
            Log.e("strRightPosition", strRightPosition);
            Log.e("mDuration", String.valueOf(K4LVideoTrimmer.mDuration));
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Output name is stamped to the second, as "/Cut_<HH_mm_ss_yyyy_MM_dd>.mp4", so two
            // saves within the same second build the same path.
            String timeStamp1 = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            String vidName = "/Cut_" + timeStamp1 + ".mp4";
            tempoutvideopath = Glob.strAppVideoFolder + vidName;
            // Recorded in shared static state so the output path is still available after this
            // task ends.
            Glob.finaloutPutPath = tempoutvideopath;

            // Unlike the start and end strings, the length goes in as whole seconds. For example,
            // 2000 to 12500 ms gives 10500 / 1000 = 10, passed as "10". intPosition is passed as
            // the raw button index.
            Command.VideoTrim(getPackageName(), intPosition, Glob.video_path, strLeftPosition, strRightPosition, String.valueOf((K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition) / 1000), tempoutvideopath);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Reached once Command.VideoTrim has returned. The next screen is opened before the
            // dialog is dismissed.
            startActivity(new Intent(VideoCutterActivity.this, MyCreationActivity.class));
            finish();

            progressDialog.dismiss();
            // Does nothing if no ad has finished loading; the save has already completed either
            // way.
            showAdmobInterstitial();
        }
    }

    /**
     * Splits milliseconds by integer division into hours, minutes and seconds, dropping leftover
     * milliseconds. Hours appear, unpadded, only when nonzero. For example, 3725000 ms is 1 h with
     * 125000 ms left, which is 2 min 5 s, so the result is "1:02:05"; 59999 ms gives "00:59".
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

    private InterstitialAd createAdmobFullAd() {
        InterstitialAd admobInterstitialAd = new InterstitialAd(this);

        admobInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as one is dismissed, so a fresh one is loading for a
                // later save.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        });

        return admobInterstitialAd;
    }

    private void loadAdmobAd() {
        // Default request; the outcome arrives later through the ad listener.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // isLoaded keeps show from being called before the request made in onCreate has completed.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
