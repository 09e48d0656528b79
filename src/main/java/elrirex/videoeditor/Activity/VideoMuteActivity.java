/*
 * Lets the user trim the video at Glob.video_path and pick an output option, then writes a muted
 * copy of the range to the app video folder. onCreate creates and loads an AdMob interstitial,
 * loads fonts, binds views and gives the video to the K4LVideoTrimmer view. Tapping save runs
 * ShowDialog, which formats the trimmer's static start and end positions on the UI thread. It then
 * calls Command.VideoMute on a worker thread with the chosen index, the range and its length in
 * seconds. Afterwards it opens MyCreationActivity and shows the interstitial if it has loaded.
 * Closing the ad loads the next one.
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

public class VideoMuteActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {
    private TextView tvHeader, tvSave, videoname;
    private LinearLayout headerLayout;
    private ImageView ivBack;
    private K4LVideoTrimmer mVideoTrimmer;
    private RadioRealButtonGroup rgSizeContainer;
    private RadioRealButton rbOriginal, rbLowQuality, rbMediumQuality, rbHighQuality;
    public Typeface font;
    private Typeface font1;
    /**
     * Index of the selected button in rgSizeContainer, passed as is to Command.VideoMute; it stays
     * 0 until the group listener reports a change.
     */
    private int intPosition;

    /**
     * Built once in onCreate and reloaded each time an ad is closed.
     */
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_mute);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ad must be created before loadAdmobAd runs, since that method calls loadAd on this
        // field.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        // Fonts are loaded before bindView because bindView applies them: font1 to the save
        // button, font to everything else.
        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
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

    //Initializing layout
    private void bindView() {
        headerLayout = findViewById(R.id.headerLayout);
        // ivBack and tvHeader are looked up inside headerLayout, so headerLayout has to be found
        // first.
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setTypeface(font);
        tvHeader.setText("Video Mute");

        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);

        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);


        rgSizeContainer = findViewById(R.id.rgSizeContainer);
        rgSizeContainer.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RadioRealButton radioRealButton, int currentPosition, int lastPosition) {
                intPosition = currentPosition;
                Log.e("test",radioRealButton.getText().toString());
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
                Toast.makeText(VideoMuteActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(VideoMuteActivity.this, message, Toast.LENGTH_SHORT).show();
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

        // Hours come from whole-hour division, minutes and seconds from the remainders. For
        // 600,000 ms: hours 0, minutes 10, seconds 0, giving "10:00".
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
        private String tempoutvideopath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(VideoMuteActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating Video");
            progressDialog.show();

            // Start and end are sent as mm:ss strings, or h:mm:ss from an hour on; FFmpeg reads both.
            strLeftPosition = milliSecondsToTimer(K4LVideoTrimmer.mStartPosition);
            strRightPosition = milliSecondsToTimer(K4LVideoTrimmer.mEndPosition);


            Log.e("strLeftPosition", strLeftPosition);
            Log.e("strRightPosition", strRightPosition);
            Log.e("mDuration", String.valueOf(K4LVideoTrimmer.mDuration));
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // The output name uses the time to the second, so two saves within the same second get
            // the same path.
            final String CurrentDateAndTime = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());

            tempoutvideopath = Glob.strAppVideoFolder + "/" + "Mute_" + CurrentDateAndTime + ".mp4";
            // Also stored in the shared Glob.finaloutPutPath, not only in this task.
            Glob.finaloutPutPath = tempoutvideopath;

            // Unlike the start and end strings, the length is whole seconds by integer division:
            // start 1,500 ms and end 9,800 ms give 8300 / 1000 = "8".
            Command.VideoMute(getPackageName(), intPosition, Glob.video_path, strLeftPosition, strRightPosition, String.valueOf((K4LVideoTrimmer.mEndPosition - K4LVideoTrimmer.mStartPosition) / 1000), tempoutvideopath);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The interstitial is shown after the next screen is started and this one finished.
            // showAdmobInterstitial does nothing if the ad has not loaded.
            startActivity(new Intent(VideoMuteActivity.this, MyCreationActivity.class));
            finish();
            progressDialog.dismiss();

//**** ADMOB FULL AD ****
            showAdmobInterstitial();
        }

    }




    //**** ADMOB FULL AD ****
	private InterstitialAd createAdmobFullAd()
	{
		// The ad unit ID comes from a string resource; of the listener's methods, only onAdClosed
		// does any work.
		InterstitialAd admobFullAd = new InterstitialAd(this);
        admobFullAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		admobFullAd.setAdListener(new AdListener()
		 {
			 public void onAdOpened()
			 {
			 }

			 public void onAdClosed()
			 {
				 // Loads the next ad as soon as one is closed, so a later save can show it.
				 loadAdmobAd();
			 }

			 public void onAdLoaded()
			 {
			 }
		 });
		return admobFullAd;
	}

	private void loadAdmobAd()
	{
		mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
	}

	private void showAdmobInterstitial()
	{
		// Shows the ad only when it has finished loading; otherwise the call returns without
		// waiting.
		if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded())
			mInterstitialAdMob.show();
	}

}
