/*
 * Takes the shared video and saves still images from it, one every N seconds, into the app image
 * folder. onCreate sets up AdColony and a listener that keeps the filled interstitial in the ad
 * field. It then binds the views and loads Glob.video_path into the trimmer, which here only
 * previews the video. Save accepts only a positive whole number of seconds. ShowDialog parses that
 * number on the UI thread, runs the image command in the background, and then, showing the ad
 * first if one is held, clears the task and opens MyCreationActivity.
 */
package elrirex.videoeditor.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.Date;

import elrirex.videoeditor.R;
import elrirex.videoeditor.helper.Command;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.videotrimmer.K4LVideoTrimmer;
import elrirex.videoeditor.videotrimmer.interfaces.OnK4LVideoListener;
import elrirex.videoeditor.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoToImageSeriesActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {

    private K4LVideoTrimmer mVideoTrimmer;
    public Typeface font;
    private LinearLayout headerLayout;
    private ImageView ivBack;
    private TextView tvHeader;
    private Typeface font1;
    private TextView tvSave;
    private TextView videoname;
    private EditText etEnterSeconds;
    /**
     * The listener is kept so that onResume and onExpiring can reuse it. ad holds the latest
     * filled interstitial.
     */
    AdColonyInterstitialListener listener;
    AdColonyInterstitial ad;
    private String TAG = "VideotoImage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_image_series);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // AdColony is configured before any interstitial request, including the first one in
        // onResume.
        AdColony.configure(VideoToImageSeriesActivity.this, getString(R.string.App_id), getString(R.string.Zone_id));

        // Created before onResume runs, which passes it to requestInterstitial.
        listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                // Ad passed back in request filled callback, ad can now be shown
                ad = adColonyInterstitial;
                Log.d(TAG, "onRequestFilled" + adColonyInterstitial);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // Ad request was not filled

                Log.d(TAG, "onRequestNotFilled" );
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "onOpened" + ad );
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Request a new ad if ad is expiring
                AdColony.requestInterstitial(getString(R.string.Zone_id), this);
                Log.d(TAG, "onExpiring");
            }
        };

        font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        font = Typeface.createFromAsset(getAssets(), "font2.ttf");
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
        // A new request is made only when no ad is held or the held one has expired, so returning
        // to the screen does not stack requests.
        if (ad == null || ad.isExpired()) {
            AdColony.requestInterstitial(getString(R.string.Zone_id), listener);
        }
    }

    private void bindView() {
        headerLayout = findViewById(R.id.headerLayout);
        ivBack = headerLayout.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvHeader = headerLayout.findViewById(R.id.tvHeader);
        tvHeader.setTypeface(font);
        tvHeader.setText("Video To Images");

        mVideoTrimmer = findViewById(R.id.mVideoTrimmer);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
        tvSave.setTypeface(font1);
        // Holds the seconds between images; onClick checks it and onPreExecute parses it.
        etEnterSeconds = findViewById(R.id.etEnterSeconds);
        videoname = findViewById(R.id.videoname);
        videoname.setTypeface(font);
        videoname.setText(Glob.video_name);
    }


    @Override
    public void onTrimStarted() {


    }

    @Override
    public void getResult(final Uri uri) {
        VideoToImageSeriesActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoToImageSeriesActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();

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
        VideoToImageSeriesActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoToImageSeriesActivity.this, message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onVideoPrepared() {
        VideoToImageSeriesActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvSave:
                // Only a whole number of seconds from 1 that fits an int is taken.
                if (!etEnterSeconds.getText().toString().matches("0*[1-9][0-9]{0,8}")) {
                    // For example, "007" passes, while "0", "-3", "2.5" and a ten-digit number all
                    // fail and show this toast.
                    Toast.makeText(VideoToImageSeriesActivity.this, "Please Enter Seconds First", Toast.LENGTH_SHORT).show();
                } else {
                    new ShowDialog().execute();
                }
                break;
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private class ShowDialog extends AsyncTask {
        private ProgressDialog progressDialog;
        /**
         * Set in onPreExecute. Because of the check in onClick, it is at least 1.
         */
        private int intSeconds;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoToImageSeriesActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Creating Images From Video");
            progressDialog.show();

            // The input, checked in onClick, is parsed on the UI thread before the work starts.
            intSeconds = Integer.parseInt(etEnterSeconds.getText().toString());

        }


        @Override
        protected Object doInBackground(Object[] objects) {


            // "%d" is left in the name for the frame number, which FFmpeg fills in for image
            // sequences. The timestamp part keeps names from different runs apart.
            String strDestination = Glob.strAppImageFolder + "/Images_%d" + DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString() + ".jpg";

            // The rate string is one over the entered seconds; for example, 5 gives "1/5", one
            // image for every 5 seconds of video.
            Command.VideoToImages(VideoToImageSeriesActivity.this.getPackageName(), Glob.video_path, "1/" + intSeconds, strDestination);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            Toast.makeText(VideoToImageSeriesActivity.this, "Images Are Saved in My Creation Image Folder...", Toast.LENGTH_LONG).show();
            // When an ad is held, it is shown before the next screen starts. Either way
            // MyCreationActivity opens in a cleared task, so this activity is gone afterwards.
            if (ad != null) {
                ad.show();
                VideoToImageSeriesActivity.this.startActivity(new Intent(VideoToImageSeriesActivity.this, MyCreationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                progressDialog.dismiss();

            } else {
                VideoToImageSeriesActivity.this.startActivity(new Intent(VideoToImageSeriesActivity.this, MyCreationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                progressDialog.dismiss();

            }
        }
    }
}
