/*
 * Shows the saved outputs in four swipeable tabs. The tabs are added here by hand and the pages
 * come from PagerAdapter, so tab i and page i must stay in the same order and count. Two listeners
 * keep them in step: a swipe selects the matching tab, and a tap on a tab moves the pager.
 */
package elrirex.videoeditor.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elrirex.videoeditor.Adapter.PagerAdapter;
import elrirex.videoeditor.R;

/**
 * The saved files, a tab per output folder. The tab titles follow PagerAdapter's order, which puts
 * the GIFs (Fragment4) before the images (Fragment3).
 */
public class MyCreationActivity extends AppCompatActivity {
    private ImageView ivBack;
    private TextView tvHeader;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        ivBack = findViewById(R.id.ivBack);
        // The back arrow acts like the system back key and returns to the screen that opened this
        // one.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setText(R.string.my_creation);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Videos"));
        tabLayout.addTab(tabLayout.newTab().setText("Audio"));
        tabLayout.addTab(tabLayout.newTab().setText("GIFs"));
        tabLayout.addTab(tabLayout.newTab().setText("Images"));

        viewPager = findViewById(R.id.viewPager);
        // The 4 must match the four tabs added above, because a page with no tab, or a tab with no
        // page, breaks the pairing.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), 4));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
