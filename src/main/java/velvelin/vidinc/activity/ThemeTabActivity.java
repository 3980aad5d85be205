/*
 * Shows a theme picker with two pages, ALL and RECOMMENDED, in a ViewPager whose headers use text
 * colour and an underline, and locks the orientation to the image mode saved in PreferenceManager.
 * onCreate and onConfigurationChanged both call init, which inflates the layout, binds views
 * through FindByID, attaches the pager adapter and, in landscape mode, wires the filter spinner.
 * Tab clicks and page swipes both reset the headers with setTabSelection before highlighting one.
 * The spinner, its adapter and prefixStr are static, so they outlive this instance and are shared
 * with other code.
 */
package velvelin.vidinc.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.CreateVideoActivity;

import java.util.ArrayList;

import velvelin.vidinc.adapter.SpinnerListAdapter;
import velvelin.vidinc.fragment.AllThemeFragment;
import velvelin.vidinc.fragment.ViewPagerThemeAdapter;
import velvelin.vidinc.object.ThemeListObject;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class ThemeTabActivity extends ActionBarActivity {
    /**
     * Page count passed to ViewPagerThemeAdapter; the headers and onPageSelected handle only
     * positions 0 and 1.
     */
    int numOfTabs = 2;
    Context mContext;

    ImageLoader imageLoader;

    CustomTextView tvHeader;
    TextView tvTabFirst, tvTabSecond;
    View viewFirst, viewSecond;

    ViewPager pager;
    ImageButton ivBtnBack;

    Toolbar mToolBar;

    LinearLayout llsp;
    public static SpinnerListAdapter spinAdapter;
    public static Spinner spFilter;

    /**
     * Letter that FindByID chooses from the image mode and passes to SpinnerListAdapter; being
     * static, it keeps its last value across instances.
     */
    public static String prefixStr = "";

    View.OnClickListener onclickBack = new BackClickListener();
    View.OnClickListener onclickFirstTab = new FirstTabClickListener();
    View.OnClickListener onclickSecondTab = new SecondTabClickListener();
    int spinnerID = R.id.spinnerZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the orientation before any request below. FindByID branches on this value, and
        // only onCreate updates it, so a rotation handled later leaves it unchanged.
        Utils.orientation = getResources().getConfiguration().orientation;

        if (PreferenceManager.getImageMode().equals("landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Already landscape: no configuration change follows to build the screen.
            if (Utils.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                init();
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            init();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void init() {
        setContentView(R.layout.activity_audio_list);

        mContext = this;
        // ImageLoader is a library-wide singleton; the check keeps repeated init calls after
        // configuration changes from configuring it again for this instance.
        if (imageLoader == null) {
            initImageLoader();
        }
        mToolBar = (Toolbar) findViewById(R.id.toolbar);

        FindByID();

        setViewPager();

         // In landscape mode the spinner gets whatever spinAdapter FindByID last built. FindByID
         // builds one only when the recorded orientation is portrait, so if the activity opened
         // already in landscape, the static value comes from an earlier run or is null.
         if(PreferenceManager.getImageMode().equals("landscape")){
             spFilter.setAdapter(spinAdapter);
             spFilter.setOnItemSelectedListener(new SpinnerItemSelectedListener());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for changes the activity handles itself. init then inflates the
        // layout anew and rebinds every view and the pager.
        super.onConfigurationChanged(newConfig);
        init();
    }

    /**
     * Puts both headers in the unselected look: black text, and an underline that is hidden but
     * still takes space. Callers then highlight one tab.
     */
    private void setTabSelection() {
        tvTabFirst.setTextColor(Color.BLACK);
        viewFirst.setVisibility(View.INVISIBLE);
        tvTabSecond.setTextColor(Color.BLACK);
        viewSecond.setVisibility(View.INVISIBLE);

    }

    private void FindByID() {
        tvHeader = (CustomTextView) findViewById(R.id.tvHeader);
        tvTabFirst = (TextView) findViewById(R.id.tvTabFirst);
        tvTabFirst.setOnClickListener(onclickFirstTab);
        tvTabSecond = (TextView) findViewById(R.id.tvTabSecond);
        tvTabSecond.setOnClickListener(onclickSecondTab);
        viewFirst = findViewById(R.id.vFirstUnderline);
        viewSecond = findViewById(R.id.vSecondUnderline);

        spFilter = (Spinner) findViewById(R.id.spinnerZ);

        tvTabFirst.setText("ALL");
        tvTabSecond.setText("RECOMMENDED");

       // Example: with a recorded portrait orientation, image mode "portrait" gives "p", and any
       // mode other than square or portrait gives "l". CreateVideoActivity.instaidx equal to 2
       // forces "n" whatever the mode.
       if (Utils.orientation == Configuration.ORIENTATION_PORTRAIT) {
            String imgmode = PreferenceManager.getImageMode();
            if (imgmode.equals("square")) {
                prefixStr = "n";
            } else if (imgmode.equals("portrait")) {
                prefixStr = "p";
            } else {
                prefixStr = "l";
            }
           if(CreateVideoActivity.instaidx == 2){
                prefixStr = "n";
            }
            spinAdapter = new SpinnerListAdapter(this, prefixStr);
        }
    }

    private void setViewPager() {
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new ViewPagerThemeAdapter(getSupportFragmentManager(), numOfTabs));
        pager.setCurrentItem(0);
        // Keeps the headers in step with swipes as well as with tab clicks.
        pager.setOnPageChangeListener(new PageChangeListener());
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pos) {
            setTabSelection();
            if (pos == 0) {
                tvTabFirst.setTextColor(Color.WHITE);
                if (spFilter != null) {
                    // spFilter is null if the layout has no spinnerZ view; the filter is visible
                    // only on the ALL page.
                    spFilter.setVisibility(View.VISIBLE);
                }
                viewFirst.setVisibility(View.VISIBLE);
            } else if (pos == 1) {
                if(PreferenceManager.getImageMode().equals("landscape")) {
                    tvTabSecond.setTextColor(Color.WHITE);
                } else{
                    tvTabSecond.setTextColor(Color.WHITE);
                }
                if (spFilter != null) {
                    spFilter.setVisibility(View.GONE);
                }
                viewSecond.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int argPos, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg3) {
        }
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
        // Images fade in over 400 ms and are cached in memory and on disk, and the garbage
        // collector can empty the weak-reference memory cache.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED to the caller, both for the system back key and for the toolbar
        // back button, so no result data is returned.
        setResult(RESULT_CANCELED);
        finish();
    }

    class FirstTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setTabSelection();
            tvTabFirst.setTextColor(Color.WHITE);
            viewFirst.setVisibility(View.VISIBLE);
            // setCurrentItem also fires onPageSelected when the page changes, which repeats this
            // highlighting.
            pager.setCurrentItem(0);
        }
    }

    class SecondTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setTabSelection();
            tvTabSecond.setTextColor(Color.WHITE);
            viewSecond.setVisibility(View.VISIBLE);
            pager.setCurrentItem(1);
        }
    }

    class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {

            // The placeholder entry hands the full theme list back to the adapter; any other entry
            // builds a filtered list.
            if (spFilter.getSelectedItem().toString().equals("Select Theme")) {
                if (AllThemeFragment.themeListAdapter != null)
                    AllThemeFragment.themeListAdapter.addAll(AllThemeFragment.themeArr);
            } else {

                ArrayList<ThemeListObject> themeFilter = new ArrayList<ThemeListObject>();
                int length = AllThemeFragment.themeArr.size();
                String selectedFilter = spFilter.getSelectedItem().toString();
                for (int i = 0; i < length; ++i) {
                    // A theme matches when the selected text occurs in its lowercased name, so
                    // "love" matches "Love Story". The selected text is not lowercased, so an
                    // entry with capital letters matches no theme.
                    if (AllThemeFragment.themeArr.get(i).themeName.toLowerCase().indexOf(selectedFilter) != -1) {
                        themeFilter.add(AllThemeFragment.themeArr.get(i));
                    }
                }
                if (AllThemeFragment.themeListAdapter != null)
                    AllThemeFragment.themeListAdapter.addAll(themeFilter);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the keep-screen-on flag that onCreate set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onDestroy();

        if (imageLoader != null) {
            // Empties the singleton loader's disk and memory caches when this screen is destroyed,
            // so later screens load their images again.
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            imageLoader = null;
        }
    }


}
