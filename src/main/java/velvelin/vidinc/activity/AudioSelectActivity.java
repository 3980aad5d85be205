package velvelin.vidinc.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import velvelin.vidinc.fragment.ViewPagerAudioAdapter;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

/**
 * Song picker: tab 0 lists the free songs, tab 1 the device's songs ("mindex" picks the first
 * one shown). A picked song is answered by the list adapters (RESULT_OK, "audiopath",
 * "audioname"); back answers RESULT_CANCELED.
 */
public class AudioSelectActivity extends ActionBarActivity {
    /**
     * The adapter is given one page; the tabs are switched by replacing the adapter, not by
     * paging.
     */
    int numOfTabs = 1;
    int mindex = 0;

    CustomTextView tvHeader;
    TextView tvTabFirst, tvTabSecond;
    View viewFirst, viewSecond;
    ViewPager pager;
    ImageButton ivBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        // A value other than 0 or 1 leaves both tabs unhighlighted, but it is still passed to the
        // adapter.
        mindex = getIntent().getIntExtra("mindex", 0);

        tvHeader = (CustomTextView) findViewById(R.id.tvHeader);
        tvHeader.setText(R.string.pickers_audio_header);
        tvTabFirst = (TextView) findViewById(R.id.tvTabFirst);
        tvTabSecond = (TextView) findViewById(R.id.tvTabSecond);
        tvTabFirst.setText(R.string.pickers_tab_free);
        tvTabSecond.setText(R.string.pickers_tab_device);
        viewFirst = findViewById(R.id.vFirstUnderline);
        viewSecond = findViewById(R.id.vSecondUnderline);
        // The shared layout's theme filter has no use here.
        findViewById(R.id.spinnerZ).setVisibility(View.GONE);
        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTabFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(0);
            }
        });
        tvTabSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(1);
            }
        });

        pager = (ViewPager) findViewById(R.id.viewpager);
        setPage(mindex);
    }

    /**
     * ViewPagerAudioAdapter makes the same kind of page for every position (its index), so the
     * pager holds one page and a tab switch builds the adapter for that tab.
     */
    private void setPage(int idx) {
        mindex = idx;
        tvTabFirst.setTextColor(idx == 0 ? Color.WHITE : Color.BLACK);
        viewFirst.setVisibility(idx == 0 ? View.VISIBLE : View.INVISIBLE);
        tvTabSecond.setTextColor(idx == 1 ? Color.WHITE : Color.BLACK);
        viewSecond.setVisibility(idx == 1 ? View.VISIBLE : View.INVISIBLE);
        // Every tab tap, including a tap on the tab already shown, builds a new adapter and so a
        // new page.
        pager.setAdapter(new ViewPagerAudioAdapter(getSupportFragmentManager(), numOfTabs, this, idx));
    }

    @Override
    public void onBackPressed() {
        // Only the list adapters answer RESULT_OK; going back never carries a song.
        setResult(RESULT_CANCELED);
        finish();
    }
}
