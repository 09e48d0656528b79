/*
 * Compresses the video at Glob.video_path: the user picks a range with K4LVideoTrimmer and an
 * output size with a radio group, and Save runs the work in an AsyncTask. onPreExecute turns the
 * trimmer's static start and end positions into time strings on the UI thread. doInBackground then
 * hands the start, duration, size and a timestamped output path to Command.VideoCompressor. When
 * it finishes, the activity opens MyCreationActivity, closes itself and shows an AdMob
 * interstitial if one has loaded.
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

import java.text.SimpleDateFormat;
import java.util.Date;

import elrirex.videoeditor.R;
import elrirex.videoeditor.helper.Command;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.videotrimmer.K4LVideoTrimmer;
import elrirex.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import elrirex.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoCompressorActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {
    private Typeface font, font1;
    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader, tvSave, videoname;
    private K4LVideoTrimmer mVideoTrimmer;
    private RadioRealButton rbQuality1, rbQuality2, rbQuality3, rbQuality4;
    private RadioRealButtonGroup rgSizeContainer;
    /**
     * FFmpeg-style size, width x height, chosen by the radio group position.
     */
    private String strRatio = "120x90";
    private String strLeftPosition;
    private String strRightPosition;
    private String strDuration;
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_compressor);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");

        bindView();

        if (mVideoTrimmer != null) {
            mVideoTrimmer.setOnTrimVideoListener(VideoCompressorActivity.this);
            mVideoTrimmer.setOnK4LVideoListener(VideoCompressorActivity.this);
            // The trimmer plays the video path stored in Glob by the previous screen.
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
        tvHeader.setText("Video Compressor");

        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);

        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);

        rgSizeContainer = findViewById(R.id.rgSizeContainer);
        // strRatio starts as the first size, which the group shows as selected at start.
        rgSizeContainer.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition) {
                // Positions outside 0 to 3 leave the last size in place.
                switch (currentPosition) {
                    case 0:
                        strRatio = "120x90";
                        break;
                    case 1:
                        strRatio = "320x240";
                        break;
                    case 2:
                        strRatio = "480x320";
                        break;
                    case 3:
                        strRatio = "720x480";
                        break;
                }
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
        videoname.setSelected(true);
        videoname.setText(Glob.video_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.tvSave:
                // A new task is needed for each save, since an AsyncTask can run only once.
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
                Toast.makeText(VideoCompressorActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(VideoCompressorActivity.this, message, Toast.LENGTH_SHORT).show();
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
     * Splits milliseconds into hours, minutes and seconds, dropping the leftover milliseconds, and
     * pads minutes and seconds to two digits; e.g. 3725000 gives 1, 2 and 5, so "1:02:05", and
     * 65999 gives "01:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString;
        String minutString;

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (minutes < 10) {
            minutString = "0" + minutes;
        } else {
            minutString = "" + minutes;
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutString + ":" + secondsString;

        return finalTimerString;
    }

    /**
     * Shows a blocking progress dialog, compresses off the UI thread, then moves on to the
     * creations screen.
     */
    private class ShowDialog extends AsyncTask {
        private ProgressDialog progressDialog;
        private String tempoutvideopath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoCompressorActivity.this);
            // Not cancelable, so the user cannot leave the dialog while the command runs.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Compressing Your Video...");
            progressDialog.show();

            // The times are mm:ss, or h:mm:ss from an hour on; FFmpeg reads both.
            strLeftPosition = milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strRightPosition = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition);
            // Duration is end minus start of the static trimmer range, e.g. 5000 to 65000 gives
            // "01:00".
            strDuration = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The name carries the time down to the second, so two saves in the same second get
            // the same path.
            String strVideoName = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            strVideoName = "/Compress_" + strVideoName + ".mp4";

            tempoutvideopath = Glob.strAppVideoFolder + strVideoName;
            // The output path is kept in a static Glob field as well, for other screens to read.
            Glob.finaloutPutPath = tempoutvideopath;

            // Only the start time and the duration are passed, so the section is cut by length
            // from the start.
            Command.VideoCompressor(getPackageName(), Glob.video_path, strRatio, strLeftPosition, strDuration, tempoutvideopath);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The next screen starts and this one finishes before the dialog is dismissed and the
            // ad is shown.
            startActivity(new Intent(VideoCompressorActivity.this, MyCreationActivity.class));
            finish();
            progressDialog.dismiss();
            showAdmobInterstitial();
        }
    }

    /**
     * Builds the AdMob interstitial; each close loads a new ad so one may be ready for the next
     * save.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            public void onAdOpened() {
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }


    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
