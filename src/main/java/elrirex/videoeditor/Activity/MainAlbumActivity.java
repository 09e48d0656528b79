/*
 * Lists the device's video folders from the MediaStore in a vertical list and the videos of the
 * selected folder in a three-column grid, then opens the editing screen chosen by the "selectId"
 * extra when a video is tapped. onCreate sets up the ads and the views, then asks for storage
 * permission if needed before GetAlbumList reads the folders. GetAlbumList loads the first
 * folder's videos through GetVideoList, and each Albumclick reloads the grid for the tapped
 * folder. Both lists live in public static fields that are replaced on every query. Before or
 * after starting a tool, an AdColony or AdMob interstitial is shown if one is loaded.
 */
package elrirex.videoeditor.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import elrirex.videoeditor.Adapter.AlbumListAdapter;
import elrirex.videoeditor.Adapter.VideoListAdapter;
import elrirex.videoeditor.R;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.model.AlbumData;
import elrirex.videoeditor.model.GalleryData;
import elrirex.videoeditor.model.MediaDAO;

public class MainAlbumActivity extends AppCompatActivity implements AlbumListAdapter.AlbumListner, VideoListAdapter.VideoListner {
    /**
     * One entry per video folder, rebuilt by GetAlbumList; being static, it is shared with any
     * code that reads it and outlives this activity.
     */
    public static ArrayList<AlbumData> albumDataArrayList = new ArrayList<>();
    /**
     * Videos of the folder shown in the grid, replaced by each GetVideoList call.
     */
    public static ArrayList<GalleryData> galleryDataArrayList = new ArrayList<>();
    int count;
    RecyclerView album_list, video_list;
    TextView no_album_list, no_video_list;
    /**
     * Sized to the row count of the last folder query in GetVideoList.
     */
    boolean[] thumbnailsselection;
    Bitmap[] thumbnails;
    Toolbar toolbar;
    ImageView headerimageback;
    TextView lblTitle;
    public int selectid;
    /**
     * Latest filled AdColony interstitial; it stays null until onRequestFilled runs, so the
     * AdColony branches in openSelectedTool then start the tool with no ad.
     */
    AdColonyInterstitial ad;
    AdColonyInterstitialListener listener;
    private String TAG = "MainAlbum";
    private InterstitialAd mInterstitialAdMob;
    private static final int MY_REQUEST_CODE1 = 22;
    AlbumListAdapter albumListAdapter;

    VideoListAdapter videoListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_main);
        AdColony.configure(this, getString(R.string.App_id), getString(R.string.Zone_id));

        // Stores each filled interstitial in the ad field and requests a new one when the held one
        // is about to expire.
        listener = new AdColonyInterstitialListener() {

            @Override

            public void onRequestFilled(AdColonyInterstitial adcolonyInterstitial) {

                ad = adcolonyInterstitial;

                Log.d(TAG, "onRequestFilled" + adcolonyInterstitial);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {

                Log.d(TAG, "onRequestNotFilled");

            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "onOpened" + ad);
            }

            // Passing this listener again means the replacement ad also lands in the ad field.
            public void onExpiring(AdColonyInterstitial ad) {
                AdColony.requestInterstitial(getString(R.string.Zone_id), this);
                Log.d(TAG, "onExpiring");
            }

        };

        // The AdMob field must be created before loadAdmobAd, which calls loadAd on it.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = findViewById(R.id.toolbar);
        headerimageback = toolbar.findViewById(R.id.headerimageback);
        lblTitle = toolbar.findViewById(R.id.lblTitle);
        lblTitle.setVisibility(View.VISIBLE);
        headerimageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainAlbumActivity.this, SelectListActivity.class);
                // Clearing the task leaves the selection screen as the only activity, so back from
                // there does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        // Tool choice passed by the caller; defaults to 1 when the extra is absent. Values 1 to 10
        // map to tools in openSelectedTool(); anything else only shows a toast.
        selectid = getIntent().getIntExtra("selectId", 1);

        album_list = findViewById(R.id.album_list);
        no_album_list = findViewById(R.id.no_album_list);

        album_list.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        album_list.setLayoutManager(layoutManager);

        video_list = findViewById(R.id.video_list);
        no_video_list = findViewById(R.id.no_video_list);

        video_list.setHasFixedSize(true);

        // The grid shows three video thumbnails per row.
        RecyclerView.LayoutManager layoutManager1 = new GridLayoutManager(this,3);
        video_list.setLayoutManager(layoutManager1);

        showVideoListWithPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests an interstitial when none is held or the held one has expired, so returning to
        // this screen refreshes a stale ad.
        if (ad == null || ad.isExpired()) {
            AdColony.requestInterstitial(getString(R.string.Zone_id), listener);
        }
    }
    /**
     * Keeps models whose bucket name contains the query, ignoring case, and resets their
     * selection; e.g. "cam" keeps "Camera" and "DCIM/Camera". A null query or null bucket name
     * would throw.
     */
    private List<AlbumData> filter(List<AlbumData> models, String query) {
        query = query.toLowerCase();

        final List<AlbumData> filteredModelList = new ArrayList<>();
        for (AlbumData model : models) {
            final String text = model.getBucketname().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
                model.setSelected(false);

            }
        }
        return filteredModelList;
    }


    /**
     * From Android 6.0 on, storage access must be granted at run time; on older versions it is
     * granted at install, so the folders load at once.
     */
    private void showVideoListWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                GetAlbumList();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE1);
            }
        } else {
            GetAlbumList();
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case MY_REQUEST_CODE1:
                // grantResults is empty when the request is interrupted. On denial the permission is
                // asked again, unless the user chose not to be asked again: Android would then deny
                // at once, over and over.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GetAlbumList();
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE1);
                }
                break;
        }
    }

    /**
     * Builds one AlbumData per video folder from a query sorted by bucket id, keeps only folders
     * that still exist on disk, then shows the list and loads the first folder's videos.
     */
    private void GetAlbumList() {
        List<String> thumbList = new ArrayList<String>();
        Log.e("TT", thumbList.toString());
        thumbList.clear();

        albumDataArrayList = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        // Only the file path, folder name and folder id are needed to group the rows.
        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID};

        Cursor imagecursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.BUCKET_ID);

        // Id of the folder of the previous row; rows are sorted by bucket id, so a change marks
        // the first row of a new folder.
        long previousid = 0;
        AlbumData albumData;

        int bucketColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int column_index_data = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int bucketcolumnid = imagecursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
        albumDataArrayList = new ArrayList<>();
        albumDataArrayList.clear();
        Log.e("TAGcountttt", "" + imagecursor.getCount());
        if (imagecursor.getCount() < 0) {
            album_list.setVisibility(View.GONE);
            no_album_list.setVisibility(View.VISIBLE);
        } else {
            albumDataArrayList.clear();
            while (imagecursor.moveToNext()) {
                long bucketid = imagecursor.getInt(bucketcolumnid);

                // For rows with bucket ids 5, 5, 9 only the first and third rows create entries,
                // giving two folders.
                if (previousid != bucketid) {
                    albumData = new AlbumData();
                    albumData.bucketid = bucketid;
                    albumData.bucketname = imagecursor.getString(bucketColumn);
                    Log.e("TAG", "doInBackground: counter" + albumData.counter + "");

                    previousid = bucketid;
                    String path = MediaDAO.getVideoMediaThumbnailsPathByBucket(this, albumData.bucketid);
                    albumData.thumb = MediaDAO.getVideoMediaThumbnailsPathByBucket(this, albumData.bucketid);
                    albumData.counter = MediaDAO.getNumber(this, albumData.bucketid);
                    // The folder path is cut from the first file's path at its last slash, e.g.
                    // "/sdcard/Movies/a.mp4" gives "/sdcard/Movies".
                    String full = imagecursor.getString(column_index_data);
                    int Lastindex = full.lastIndexOf('/');
                    String finalpath = full.substring(0, Lastindex);
                    albumData.fullpath = finalpath;
                    albumData.setSelected(false);
                    Log.e("xxxxx", "path: " + albumData.fullpath);
                    // Folders whose directory is gone are left out, though their thumbnail path is
                    // still added to thumbList.
                    if (new File(albumData.fullpath).exists()) {
                        albumDataArrayList.add(albumData);
                    }
                    thumbList.add(path);
                }
            }
            imagecursor.close();

        }


        // With at least one folder, the first is shown and marked selected so the grid is never
        // empty beside a non-empty list.
        if (albumDataArrayList != null && albumDataArrayList.size() > 0) {
            album_list.setVisibility(View.VISIBLE);
            no_album_list.setVisibility(View.GONE);

            albumListAdapter = new AlbumListAdapter(this, albumDataArrayList, this);
            album_list.setAdapter(albumListAdapter);

            GetVideoList(albumDataArrayList.get(0));
            albumListAdapter.setSelect(0);

        } else {
            album_list.setVisibility(View.GONE);
            no_album_list.setVisibility(View.VISIBLE);
        }
        Log.e("thumblist", String.valueOf(thumbList));
    }

    /**
     * Reloads the grid for the tapped folder and moves the highlight to its position; a null
     * folder is ignored.
     */
    @Override
    public void Albumclick(AlbumData objAlbumData, int position) {
        if (objAlbumData != null) {
            GetVideoList(objAlbumData);
            albumListAdapter.setSelect(position);
        }
    }

    /**
     * Queries all columns of the videos whose bucket id matches the folder, builds one GalleryData
     * per row with its thumbnail path, and shows the grid or the empty label.
     */
    private void GetVideoList(AlbumData objAlbumData) {
        String absolutePathOfImage = null;
        GalleryData objGalleryData;
        galleryDataArrayList = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        // The id goes in as a selection argument, so it is bound in place of the "?" rather than
        // joined into the SQL text.
        String[] selectionArgs = {objAlbumData.bucketid + "",};
        Cursor imagecursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);

        int image_column_index = imagecursor.getColumnIndex(MediaStore.Video.Media._ID);
        String name = String.valueOf(imagecursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
        Log.i("gallary", "doInBackground: " + name);
        count = imagecursor.getCount();
        thumbnails = new Bitmap[count];
        thumbnailsselection = new boolean[count];
        while (imagecursor.moveToNext()) {
            int id = imagecursor.getInt(image_column_index);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            absolutePathOfImage = imagecursor.getString(dataColumnIndex);
            String thumbnail = MediaDAO.getVideoMediaThumbnailsPathByID(this, id);

            objGalleryData = Glob.getVideoDetailsModel(imagecursor, thumbnail);
            // Rows whose size text is exactly "0.0 MB" are left out of the grid.
            if (!"0.0 MB".equals(objGalleryData.size)) {
                galleryDataArrayList.add(objGalleryData);
            }
        }

        imagecursor.close();

        if (galleryDataArrayList != null && galleryDataArrayList.size() > 0) {
            video_list.setVisibility(View.VISIBLE);
            no_video_list.setVisibility(View.GONE);

            video_list.setVerticalScrollBarEnabled(false);
            video_list.setHorizontalScrollBarEnabled(false);
            // A new adapter is set on each call, so the grid always reflects the current gallery
            // list.
            videoListAdapter = new VideoListAdapter(this, galleryDataArrayList,this);
            video_list.setAdapter(videoListAdapter);
        } else {
            video_list.setVisibility(View.GONE);
            no_video_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the tool and closes this screen, so back from the tool does not return to this list.
     */
    @Override
    public void Videoclick() {
        openSelectedTool();
        finish();
    }

    /**
     * On success, result 2 opens the selection screen for result 3; result 3 with "isSave" true
     * passes RESULT_OK up and closes this screen. Other codes and failed results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                Intent i = new Intent(MainAlbumActivity.this, SelectListActivity.class);
                startActivityForResult(i, 3);
            } else if (requestCode == 3) {
                if (data != null && data.getBooleanExtra("isSave", false)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Tools 1, 2, 3, 5 and 9 show the AdColony ad first when one is held; tools 4, 6, 7, 8 and 10
     * start the tool and then show the AdMob ad if it has loaded. Any other value only shows a
     * toast.
     */
    private void openSelectedTool() {
        if (selectid == 1) {
            if (ad != null) {
                ad.show();
                startActivity(new Intent(MainAlbumActivity.this, VideoCutterActivity.class));
            } else {
                startActivity(new Intent(MainAlbumActivity.this, VideoCutterActivity.class));
            }
        } else if (selectid == 2) {
            if (ad != null) {
                ad.show();
                startActivity(new Intent(MainAlbumActivity.this, VideoCompressorActivity.class));
            } else {
                startActivity(new Intent(MainAlbumActivity.this, VideoCompressorActivity.class));
            }
        } else if (selectid == 3) {
            if (ad != null) {
                ad.show();
                startActivity(new Intent(MainAlbumActivity.this, VideoMuteActivity.class));
            } else {
                startActivity(new Intent(MainAlbumActivity.this, VideoMuteActivity.class));
            }
        } else if (selectid == 4) {
            startActivity(new Intent(MainAlbumActivity.this, VideoMotionActivity.class));
            showAdmobInterstitial();

        } else if (selectid == 5) {
            if(ad !=null) {
                ad.show();
                startActivity(new Intent(MainAlbumActivity.this, VideoRotateActivity.class));
            }else{
                startActivity(new Intent(MainAlbumActivity.this, VideoRotateActivity.class));
            }
        } else if (selectid == 6) {
            startActivity(new Intent(MainAlbumActivity.this, VideoAudioMixerActivity.class));
            showAdmobInterstitial();

        } else if (selectid == 7) {
            startActivity(new Intent(MainAlbumActivity.this, VideoToMp3Activity.class));
            showAdmobInterstitial();

        } else if (selectid == 8) {
            startActivity(new Intent(MainAlbumActivity.this, VideoToImageSeriesActivity.class));
            showAdmobInterstitial();

        } else if (selectid == 9) {
            if(ad !=null) {
                ad.show();
                startActivity(new Intent(MainAlbumActivity.this, VideoToGifActivity.class));
            }else{
                startActivity(new Intent(MainAlbumActivity.this, VideoToGifActivity.class));
            }
        } else if (selectid == 10) {
            startActivity(new Intent(MainAlbumActivity.this, VideoFastActivity.class));
            showAdmobInterstitial();

        } else {
            Toast.makeText(getApplicationContext(), "not select", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Goes to the selection screen without clearing the task, unlike the header back button.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MainAlbumActivity.this, SelectListActivity.class));
        finish();
    }

    /**
     * Builds the AdMob interstitial; after each close it loads the next ad so a later
     * showAdmobInterstitial has one ready.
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


    /**
     * Shows the AdMob ad only when it has finished loading; otherwise nothing happens.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

}
