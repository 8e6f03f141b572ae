/*
 * Hosts the novel reader: a ReadFragment shows the page text, and this activity runs the chrome
 * around it, meaning the top and bottom bars, the catalogue drawer and three slide-up panels for
 * brightness, reading progress and settings. initViews builds everything, adds the fragment and
 * loads the book from BookController using the intent's "bookId". The first window focus then
 * restores the saved theme and page animation by checking the matching boxes, and their listeners
 * apply the saved values. The current chapter reaches the activity through an EventBus event or
 * setChapter. Previous and next navigation and the download walk start from that chapter.
 */
package com.cn.pelrino.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.cn.pelrino.R;
import com.cn.pelrino.adapter.BaseRecyclerAdapter;
import com.cn.pelrino.adapter.ChapterAdapter;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.Chapter;
import com.cn.pelrino.callback.ActionCallback;
import com.cn.pelrino.db.BookController;
import com.cn.pelrino.db.ChapterController;
import com.cn.pelrino.display.BrightnessHelper;
import com.cn.pelrino.display.ChapterFileUtils;
import com.cn.pelrino.display.DensityUtils;
import com.cn.pelrino.display.NetworkUtils;
import com.cn.pelrino.display.PageTransformerHelper;
import com.cn.pelrino.display.ReadSettingsUtils;
import com.cn.pelrino.display.ReaderTheme;
import com.cn.pelrino.fragment.ReadFragment;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.StringApiClient;
import com.liuguangqiang.framework.utils.GsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one switch in onClick handles every bar button and panel
 * toggle registered in initViews.
 */
public class ReadNovelActivity extends BaseActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private RelativeLayout topLayout,settingConfigLayout,daylightConfigLayout,progressConfigLayout;
    private FrameLayout contentLayout;
    private LinearLayout bottomLayout,leftLayout,catalogueLayout,daylightLayout;
    private LinearLayout progressLayout,settingLayout,downloadLayout;
    private ReadFragment readFragment;
    private FloatingActionButton lightModeFab;
    private ImageView lightModeImage,backImage;
    private TextView previousText,nextText,titleText;
    private Button fontSubtractButton,fontAddButton;
    private RecyclerView catalogueRecyclerView;
    private String bookId;
    private Book book;
    private Chapter chapter;
    /**
     * Backing list for chapterAdapter. loadBook and refreshChapters change it in place and then
     * call notifyDataSetChanged, so the adapter keeps the same list instance.
     */
    private ArrayList<Object> chapters = new ArrayList<>();
    /**
     * Brightness changes go through this handler. It is created during field initialisation, so
     * its messages run on the thread that builds the activity.
     */
    private Handler handler = new ActivityHandler(this);
    private Animation fromTopAnim,toTopAnim;
    private Animation fromBottomAnim,toBottomAnim;
    /**
     * Updated by showBars and hideBars. toggleBars ignores this flag and decides by whether
     * topLayout is shown.
     */
    public boolean barsVisible = false;
    /**
     * Set to true by applyTextSize whenever a new size differs from the one last applied.
     */
    public boolean textSizeChanged = false;
    /**
     * True only while the progress panel is open. Every path that hides that panel resets it.
     */
    public boolean progressPanelShown = false;
    /**
     * Guards onWindowFocusChanged so the theme and page animation are restored once, not on every
     * later focus gain.
     */
    private boolean initialized = false;
    /**
     * Screen brightness on the 0 to 255 scale used by daylightSeekBar. It is saved in onPause.
     */
    private int brightness = 0;

    private ChapterAdapter chapterAdapter;

    private CheckBox greyCheckBox,greenCheckBox,blueCheckBox,kraftCheckBox,nightCheckBox,whiteCheckBox;
    private CheckBox animationNoCheckBox,animationFadeCheckBox,animationStackCheckBox,animationVerticalCheckBox;
    private CheckBox typefaceDefaultCheckBox,typefaceMicrosoftCheckBox,typefaceItalicsCheckBox,typefaceRoundCheckBox;
    private DiscreteSeekBar daylightSeekBar,readerSeekBar;

    /**
     * Steps added to baseTextSize. The font buttons keep it between 0 and 22, so sizes made that
     * way run from 10 to 32.
     */
    private int fontSizeOffset = 0;
    private int baseTextSize = 10;
    /**
     * Starts at 0, so the first applyTextSize call always counts as a change, since any size built
     * from baseTextSize and a non-negative offset is at least 10.
     */
    private int currentTextSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice with EventBus. Registration lets onEvent receive
        // Chapter objects posted elsewhere.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops EventBus from delivering chapters to a finished activity.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public Animation createSlideUpAnimation(View view) {
        // Moves the view from its own height below its layout position back up to that position,
        // so it appears to rise from the bottom edge. The height is read at call time, so the
        // distance matches the view's current size.
        Animation slideUp = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                view.getHeight(), Animation.ABSOLUTE, 0);
        slideUp.setDuration(300);
        // With fill-after off, the view ends where the layout puts it. Callers set visibility
        // themselves right after starting the animation.
        slideUp.setFillAfter(false);
        return slideUp;
    }

    public Animation createSlideDownAnimation(View view) {
        // Mirror of the slide-up animation: moves from the layout position down by the view's
        // height over 300 ms.
        Animation slideDown = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, view.getHeight());
        slideDown.setDuration(300);
        slideDown.setFillAfter(false);
        return slideDown;
    }

    /*初始化数据*/
    @Override
    public void initData() {

    }

    /*初始化控件*/
    @Override
    public void initViews() {
        // The layout must be set before any findViewById call below. The steps that follow wire
        // listeners, add the fragment and load the book, and each of them relies on views found
        // here.
        setContentView(R.layout.activity_read_novel);

        // These four XML animations are loaded once and reused by showBars and hideBars. The
        // panels use animations built on demand from their height.
        fromTopAnim = AnimationUtils.loadAnimation(this, R.anim.transition_from_top);
        toTopAnim = AnimationUtils.loadAnimation(this, R.anim.transition_to_top);
        fromBottomAnim = AnimationUtils.loadAnimation(this, R.anim.transition_from_bottom);
        toBottomAnim = AnimationUtils.loadAnimation(this, R.anim.transition_to_bottom);

        greyCheckBox = (CheckBox) findViewById(R.id.cb_grey);
        greenCheckBox = (CheckBox) findViewById(R.id.cb_green);
        blueCheckBox = (CheckBox) findViewById(R.id.cb_blue);
        kraftCheckBox = (CheckBox) findViewById(R.id.cb_kraft);
        nightCheckBox = (CheckBox) findViewById(R.id.cb_night);
        whiteCheckBox = (CheckBox) findViewById(R.id.cb_white);
        animationNoCheckBox = (CheckBox) findViewById(R.id.cb_animation_no);
        animationFadeCheckBox = (CheckBox) findViewById(R.id.cb_animation_fade);
        animationStackCheckBox = (CheckBox) findViewById(R.id.cb_animation_stack);
        animationVerticalCheckBox = (CheckBox) findViewById(R.id.cb_animation_vertical);
        typefaceDefaultCheckBox = (CheckBox) findViewById(R.id.cb_typeface_default);
        typefaceMicrosoftCheckBox = (CheckBox) findViewById(R.id.cb_typeface_microsoft);
        typefaceItalicsCheckBox = (CheckBox) findViewById(R.id.cb_typeface_italics);
        typefaceRoundCheckBox = (CheckBox) findViewById(R.id.cb_typeface_round);

        daylightSeekBar = (DiscreteSeekBar) findViewById(R.id.daylight_seekbar);
        readerSeekBar = (DiscreteSeekBar) findViewById(R.id.reader_seekbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        settingConfigLayout = (RelativeLayout) findViewById(R.id.setting_config_layout);
        daylightConfigLayout = (RelativeLayout) findViewById(R.id.daylight_config_layout);
        progressConfigLayout = (RelativeLayout) findViewById(R.id.progress_config_layout);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        bottomLayout = (LinearLayout) findViewById(R.id.bot_layout);
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        catalogueLayout = (LinearLayout) findViewById(R.id.catalugue_layout);
        daylightLayout = (LinearLayout) findViewById(R.id.daylight_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        settingLayout = (LinearLayout) findViewById(R.id.setting_layout);
        downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        lightModeImage = (ImageView) findViewById(R.id.light_mode);
        previousText = (TextView) findViewById(R.id.previous);
        nextText = (TextView) findViewById(R.id.next);
        fontSubtractButton = (Button) findViewById(R.id.btn_text_font_subtract);
        fontAddButton = (Button) findViewById(R.id.btn_text_font_add);
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        lightModeFab = (FloatingActionButton) findViewById(R.id.floating_light_mode);

        // Gives the bars and the three config panels the same raised look: 5 dp converted to
        // pixels for the device.
        ViewCompat.setElevation(topLayout, DensityUtils.dpToPx(this, 5.0F));
        ViewCompat.setElevation(bottomLayout, DensityUtils.dpToPx(this, 5.0F));
        ViewCompat.setElevation(settingConfigLayout, DensityUtils.dpToPx(this, 5.0F));
        ViewCompat.setElevation(daylightConfigLayout, DensityUtils.dpToPx(this, 5.0F));
        ViewCompat.setElevation(progressConfigLayout, DensityUtils.dpToPx(this, 5.0F));

        catalogueRecyclerView = (RecyclerView) findViewById(R.id.catalugue_recyclerview);
        catalogueRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over the shared chapters list while that list is still empty.
        // loadBook fills it later and notifies the adapter.
        chapterAdapter = new ChapterAdapter(this, chapters, "read");
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(chapterAdapter);
        catalogueRecyclerView.setAdapter(scaleInAnimationAdapter);
        // A catalogue tap loads that chapter in the fragment and closes the drawer.
        chapterAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The list holds Object, so each entry is cast back to Chapter. Only Chapter
                // entries are ever added, from the book's chapter list.
                Chapter chapter = (Chapter) chapters.get(position);
                readFragment.loadChapter(chapter.getId(), true);
                drawerLayout.closeDrawer(leftLayout);
            }
        });

        // When the drawer opens, any open config panel slides down and is hidden, so no panel
        // stays above the catalogue.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Only the progress panel has a tracking flag, which is why only this branch
                // resets one.
                if(progressConfigLayout.isShown() == true){
                    progressConfigLayout.startAnimation(createSlideDownAnimation(progressConfigLayout));
                    progressConfigLayout.setVisibility(View.GONE);
                    progressPanelShown = false;
                }
                if(settingConfigLayout.isShown() == true){
                    settingConfigLayout.startAnimation(createSlideDownAnimation(settingConfigLayout));
                    settingConfigLayout.setVisibility(View.GONE);
                }
                if(daylightConfigLayout.isShown() == true){
                    daylightConfigLayout.startAnimation(createSlideDownAnimation(daylightConfigLayout));
                    daylightConfigLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        });

        // brightnessListener and progressListener are attached here. fontSizeListener is defined
        // below but is not attached to a seek bar in this class.
        daylightSeekBar.setOnProgressChangeListener(brightnessListener);
        readerSeekBar.setOnProgressChangeListener(progressListener);
        catalogueLayout.setOnClickListener(this);
        daylightLayout.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        lightModeImage.setOnClickListener(this);
        previousText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        fontSubtractButton.setOnClickListener(this);
        fontAddButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        lightModeFab.setOnClickListener(this);
        // The six theme boxes share one listener, which makes them behave like a radio group. The
        // animation and typeface groups below work the same way.
        greyCheckBox.setOnCheckedChangeListener(themeListener);
        greenCheckBox.setOnCheckedChangeListener(themeListener);
        blueCheckBox.setOnCheckedChangeListener(themeListener);
        kraftCheckBox.setOnCheckedChangeListener(themeListener);
        nightCheckBox.setOnCheckedChangeListener(themeListener);
        whiteCheckBox.setOnCheckedChangeListener(themeListener);
        animationNoCheckBox.setOnCheckedChangeListener(animationListener);
        animationFadeCheckBox.setOnCheckedChangeListener(animationListener);
        animationStackCheckBox.setOnCheckedChangeListener(animationListener);
        animationVerticalCheckBox.setOnCheckedChangeListener(animationListener);
        typefaceDefaultCheckBox.setOnCheckedChangeListener(typefaceListener);
        typefaceMicrosoftCheckBox.setOnCheckedChangeListener(typefaceListener);
        typefaceItalicsCheckBox.setOnCheckedChangeListener(typefaceListener);
        typefaceRoundCheckBox.setOnCheckedChangeListener(typefaceListener);

        // commit() only schedules adding the fragment. Calls that reach its views, such as the
        // theme and page animation restore, are deferred to the first window focus.
        readFragment = new ReadFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content, readFragment).commit();
        // The fragment reports a completed action through this callback, and the activity answers
        // by showing or hiding the bars.
        readFragment.setActionCallback(new ActionCallback() {
            @Override
            public void onComplete() {
                toggleBars();
            }
        });

        // loadBook runs after the adapter and titleText exist, because it writes to both.
        loadBook();
        // The starting brightness is taken from the system setting and applied to this window
        // only. The seek bar range of 255 matches that scale.
        brightness = BrightnessHelper.getScreenBrightness(getApplicationContext());
        BrightnessHelper.setWindowBrightness(this, brightness);
        daylightSeekBar.setMax(255);
        daylightSeekBar.setProgress(brightness);
        // Turns the saved text size back into an offset. For example, a saved size of 16 gives an
        // offset of 6, so the next press of the add button asks for 17.
        fontSizeOffset = ReadSettingsUtils.getTextSize(getApplicationContext()) - baseTextSize;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists whatever brightness was last chosen on the seek bar, or the system value read
        // in initViews if the user never moved it.
        BrightnessHelper.saveBrightness(getApplicationContext(), brightness);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first focus gain only. By then the fragment transaction from initViews has
        // had a chance to execute, and the flag keeps later focus changes from re-applying the
        // settings.
        if (hasFocus && !initialized) {
            restoreTheme();
            restorePageTransformer();
            initialized = true;
        }
    }

    /*防止内存泄露*/
    private static class ActivityHandler extends Handler {
        /**
         * Holds the activity weakly, so a queued message does not keep a finished activity alive.
         */
        private WeakReference<Activity> activityRef;
        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Message code 1 carries a brightness value in arg1, as built by setBrightness.
            if (msg.what == 1) {
                BrightnessHelper.setWindowBrightness(activityRef.get(), msg.arg1);
            }
        }
    }

    private void loadBook(){
        // The book is looked up by the intent's "bookId" extra. If none is found, the title and
        // catalogue stay empty and the fragment gets no book.
        bookId = getIntent().getStringExtra("bookId");
        book = BookController.queryById(bookId);
        if(book != null){
            readFragment.setBook(book);
            titleText.setText(book.getName());
            // Only a non-empty chapter list is copied into the catalogue.
            if(book.getChapterList() != null && book.getChapterList().size() > 0){
                chapters.addAll(book.getChapterList());
                chapterAdapter.notifyDataSetChanged();
            }
        }
    }

    private void restoreTheme() {
        // loadTheme fills ReaderTheme's night flag and saved colour index, which the branches
        // below read.
        ReaderTheme.loadTheme(this);
        // CompoundButton fires its listener only when the checked state actually changes. Checking
        // the night box here therefore runs themeListener at most once, which re-applies night
        // mode and unchecks the other boxes.
        if (ReaderTheme.nightMode) {
            setNightMode(true);
            nightCheckBox.setChecked(true);
        } else {
            // The saved colour is applied directly without saving it again. The switch below then
            // checks its box so the panel matches.
            applySavedTheme();
            lightModeFab.setImageResource(R.mipmap.floating_night);
            // Indexes 0 to 4 map to the white, grey, green, blue and kraft boxes. Any other value
            // leaves every colour box unchecked. Checking a box triggers themeListener, which
            // applies the colour from that box's tag with fromUser true, so the theme is also
            // written back.
            switch (ReaderTheme.getTheme()){
                case 0:
                    whiteCheckBox.setChecked(true);
                    break;
                case 1:
                    greyCheckBox.setChecked(true);
                    break;
                case 2:
                    greenCheckBox.setChecked(true);
                    break;
                case 3:
                    blueCheckBox.setChecked(true);
                    break;
                case 4:
                    kraftCheckBox.setChecked(true);
                    break;
            }
        }
    }

    private void setNightMode(boolean on) {
        // The flag is stored first, so applyTheme and later checks of ReaderTheme.nightMode see
        // the new mode.
        ReaderTheme.setNightMode(getApplicationContext(), on);
        ReaderTheme.applyTheme(this, readFragment, contentLayout);
        if (on) {
            lightModeImage.setImageResource(R.mipmap.ic_reader_daylight);
            lightModeFab.setImageResource(R.mipmap.floating_day);
            // Checking the night box through themeListener calls setNightMode(true) again. The
            // nested call's setChecked is a no-op, so the recursion stops after one extra pass.
            nightCheckBox.setChecked(true);
        } else {
            lightModeImage.setImageResource(R.mipmap.light_mode);
            lightModeFab.setImageResource(R.mipmap.floating_night);
            // When leaving night mode, the saved colour box is re-checked. That runs themeListener
            // and setColorTheme, which paint the colour theme over the day view.
            switch (ReaderTheme.getTheme()){
                case 0:
                    whiteCheckBox.setChecked(true);
                    break;
                case 1:
                    greyCheckBox.setChecked(true);
                    break;
                case 2:
                    greenCheckBox.setChecked(true);
                    break;
                case 3:
                    blueCheckBox.setChecked(true);
                    break;
                case 4:
                    kraftCheckBox.setChecked(true);
                    break;
            }
        }
        // The fragment redraws last, after the theme and icons have changed.
        readFragment.refreshReadView();
    }

    private void applySavedTheme() {
        // Passes fromUser false so restoring a theme applies it without rewriting the saved index.
        setColorTheme(ReaderTheme.getTheme(), false);
    }

    private void setColorTheme(int themeMode, boolean fromUser) {
        // Picking any colour turns night mode off, so a colour choice and night mode never stay
        // active together.
        ReaderTheme.setNightMode(getApplicationContext(), false);
        ReaderTheme.applyThemeToView(readFragment, themeMode, contentLayout);
        // Only user-driven calls persist the index. themeListener always passes true, even when a
        // box was checked by code during a restore.
        if (fromUser) {
            ReaderTheme.setTheme(getApplicationContext(), themeMode);
        }
        lightModeImage.setImageResource(R.mipmap.light_mode);
    }

    private void restorePageTransformer() {
        // Indexes 0 to 3 select the none, fade, stack and vertical boxes. Checking one runs
        // animationListener, which applies that box's tag and saves it. Other values leave every
        // box unchecked and apply nothing here.
        int transformer = PageTransformerHelper.loadPageTransformer(this);
        switch (transformer){

            case 0:
                animationNoCheckBox.setChecked(true);
                break;

            case 1:
                animationFadeCheckBox.setChecked(true);
                break;

            case 2:
                animationStackCheckBox.setChecked(true);
                break;

            case 3:
                animationVerticalCheckBox.setChecked(true);
                break;
        }
    }

    private void setPageTransformer(int index,boolean fromUser){
        PageTransformerHelper.applyPageTransformer(readFragment, index);
        // Saving is skipped for non-user calls. animationListener always passes true, so restored
        // values are saved again unchanged.
        if(fromUser){
            PageTransformerHelper.savePageTransformer(this,index);
        }
    }

    @Subscribe
    public void onEvent(Chapter chapter){
        this.chapter = chapter;
    }

    /**
     * Same effect as onEvent, for callers that hold a reference to this activity.
     */
    public void setChapter(Chapter chapter){
        this.chapter = chapter;
    }

    /**
     * The same fromBottomAnim instance drives both the bottom bar and the button, so they slide in
     * together.
     */
    public void showBars() {
        barsVisible = true;
        topLayout.startAnimation(fromTopAnim);
        bottomLayout.startAnimation(fromBottomAnim);
        lightModeFab.startAnimation(fromBottomAnim);
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        lightModeFab.setVisibility(View.VISIBLE);
    }

    public void hideBars() {
        // Open panels are closed before the bars, so nothing is left floating once the bars are
        // gone.
        barsVisible = false;
        if(progressConfigLayout.isShown() == true){
            progressConfigLayout.startAnimation(createSlideDownAnimation(progressConfigLayout));
            progressConfigLayout.setVisibility(View.GONE);
            progressPanelShown = false;
        }
        if(settingConfigLayout.isShown() == true){
            settingConfigLayout.startAnimation(createSlideDownAnimation(settingConfigLayout));
            settingConfigLayout.setVisibility(View.GONE);
        }
        if(daylightConfigLayout.isShown() == true){
            daylightConfigLayout.startAnimation(createSlideDownAnimation(daylightConfigLayout));
            daylightConfigLayout.setVisibility(View.GONE);
        }
        // Each view is animated out only if it is currently shown, which avoids replaying an exit
        // animation on an already hidden view.
        if(topLayout.isShown() == true) {
            topLayout.startAnimation(toTopAnim);
            topLayout.setVisibility(View.GONE);
        }
        if(bottomLayout.isShown() == true) {
            bottomLayout.startAnimation(toBottomAnim);
            bottomLayout.setVisibility(View.GONE);
        }
        if(lightModeFab.isShown() == true){
            lightModeFab.startAnimation(toBottomAnim);
            lightModeFab.setVisibility(View.GONE);
        }
    }

    private void toggleBars() {
        // Visibility of the top bar, not barsVisible, decides the direction.
        if (topLayout.isShown() == true) {
            hideBars();
        } else {
            showBars();
        }
    }

    DiscreteSeekBar.OnProgressChangeListener brightnessListener = new DiscreteSeekBar.OnProgressChangeListener() {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Only user drags change the brightness. The programmatic setProgress in initViews
            // therefore does not post a message.
            if (fromUser) {
                setBrightness(value);
            }
        }
        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    };

    /**
     * Intermediate positions are ignored. The fragment jumps only once, when the drag ends.
     */
    DiscreteSeekBar.OnProgressChangeListener progressListener = new DiscreteSeekBar.OnProgressChangeListener() {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        }
        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // Passes both the range and the position, so the fragment can work out the target from
            // their ratio.
            readFragment.jumpToProgress(seekBar.getMax(), seekBar.getProgress());
        }
    };

    DiscreteSeekBar.OnProgressChangeListener fontSizeListener = new DiscreteSeekBar.OnProgressChangeListener() {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            if (fromUser) {
                // Every five seek bar units count as one step: a value of 37 gives an offset of 7
                // and a size of 17 when the drag ends. The offset is not clamped on this path.
                fontSizeOffset = value / 5;
            }
        }
        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            applyTextSize();
        }
    };

    CompoundButton.OnCheckedChangeListener themeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Radio-group behaviour: the box just checked becomes unclickable, so tapping it
            // cannot uncheck it. Every other box is unchecked and made clickable again.
            CheckBox[] themeCheckBoxes = new CheckBox[]{greyCheckBox,greenCheckBox,blueCheckBox,kraftCheckBox,nightCheckBox,whiteCheckBox};
            CheckBox checkBox = (CheckBox)buttonView;
            // Unchecking the sibling boxes fires this listener with false, and those calls fall
            // through without action.
            if(isChecked == true){
                for (CheckBox themeCheckBox: themeCheckBoxes){
                    if(themeCheckBox == checkBox){
                        themeCheckBox.setClickable(false);
                        themeCheckBox.setChecked(true);
                        if(themeCheckBox == nightCheckBox){
                            setNightMode(true);
                        }else {
                            // Each colour box must carry a numeric tag, which is parsed and passed
                            // as the theme index. The floating button then shows the night icon,
                            // offering a switch to night mode.
                            setColorTheme(Integer.parseInt(themeCheckBox.getTag().toString()),true);
                            lightModeFab.setImageResource(R.mipmap.floating_night);
                        }
                    }else {
                        themeCheckBox.setClickable(true);
                        themeCheckBox.setChecked(false);
                    }
                }
            }
        }
    };

    CompoundButton.OnCheckedChangeListener animationListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Works like the theme group, and also colours the selected box with the frame colour
            // and the rest with the normal text colour.
            CheckBox[] animationCheckBoxes = new CheckBox[]{animationNoCheckBox,animationFadeCheckBox,animationStackCheckBox,animationVerticalCheckBox};
            CheckBox checkBox = (CheckBox)buttonView;
            if(isChecked == true){
                for (CheckBox animationCheckBox: animationCheckBoxes){
                    if(animationCheckBox == checkBox){
                        animationCheckBox.setClickable(false);
                        animationCheckBox.setChecked(true);
                        animationCheckBox.setTextColor(getResources().getColor(R.color.frame_color));
                        // The box's numeric tag is the transformer index that is applied to the
                        // fragment and saved.
                        setPageTransformer(Integer.parseInt(animationCheckBox.getTag().toString()),true);
                    }else {
                        animationCheckBox.setClickable(true);
                        animationCheckBox.setChecked(false);
                        animationCheckBox.setTextColor(getResources().getColor(R.color.text_read_set_color));
                    }
                }
            }
        }
    };

    CompoundButton.OnCheckedChangeListener typefaceListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keeps the four typeface boxes exclusive and highlights the chosen one. It only
            // changes the boxes' checked state, clickability and text colour.
            CheckBox[] typefaceCheckBoxes = new CheckBox[]{typefaceDefaultCheckBox,typefaceMicrosoftCheckBox,typefaceItalicsCheckBox,typefaceRoundCheckBox};
            CheckBox checkBox = (CheckBox)buttonView;
            if(isChecked == true){
                for (CheckBox typefaceCheckBox: typefaceCheckBoxes){
                    if(typefaceCheckBox == checkBox){
                        typefaceCheckBox.setClickable(false);
                        typefaceCheckBox.setChecked(true);
                        typefaceCheckBox.setTextColor(getResources().getColor(R.color.frame_color));
                    }else {
                        typefaceCheckBox.setClickable(true);
                        typefaceCheckBox.setChecked(false);
                        typefaceCheckBox.setTextColor(getResources().getColor(R.color.text_read_set_color));
                    }
                }
            }
        }
    };

    private void setBrightness(int value) {
        // The value is kept for onPause. The window change itself is posted through the handler as
        // message 1.
        brightness = value;
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = value;
        msg.sendToTarget();
    }

    private void applyTextSize() {
        // For example, offset 7 gives size 17. Nothing happens when it equals the size already
        // applied, so pressing add at the cap of 22 does no work.
        int nextTextSize = baseTextSize + fontSizeOffset;
        if (nextTextSize != currentTextSize) {
            textSizeChanged = true;
            currentTextSize = nextTextSize;
            readFragment.setTextSize(nextTextSize);
            // The fragment gets the new size first, then it is saved so initViews can rebuild the
            // offset next time.
            ReadSettingsUtils.saveTextSize(getApplicationContext(), nextTextSize);
        }
    }

    public void setProgress(int max, int progress) {
        // The range is set before the value, so a new progress is placed within the new maximum
        // rather than the old one.
        readerSeekBar.setMax(max);
        readerSeekBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // A book not yet on the shelf (flag 0) triggers a dialog. Either button ends the
                // activity, and the positive one first marks the book as shelved and stores it.
                if (book != null && book.isInBookshelf == 0) {
                    //加入书架
                    new MaterialDialog.Builder(this)
                            .title(R.string.bookshelf_add_ask)
                            .positiveText(R.string.novel_read_bookshelf_add)
                            .negativeText(R.string.not_need)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    book.setIsInBookshelf(1);
                                    BookController.addOrUpdate(book);
                                    finish();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    finish();
                                }
                            }).show();
                }else {
                    finish();
                }
                break;

            // The floating button and the bar icon toggle the same ReaderTheme.nightMode flag.
            case R.id.floating_light_mode://FloatingActionButton 日间、黑夜
                if (ReaderTheme.nightMode) {
                    setNightMode(false);
                } else {
                    setNightMode(true);
                }
                break;

            case R.id.light_mode://日间、黑夜
                if (ReaderTheme.nightMode) {
                    setNightMode(false);
                } else {
                    setNightMode(true);
                }
                break;

            case R.id.previous://前一章
                // A null or empty previous-chapter ID means this is the first chapter, so a toast
                // is shown instead of loading.
                if (chapter.getLastChapterID() != null && !chapter.getLastChapterID().equals("")) {
                    readFragment.loadChapter(chapter.getLastChapterID(), true);
                }else {
                    Toast.makeText(this,getString(R.string.no_pre),Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.next://下一章
                // The same rule applies to the next ID at the end of the book.
                if (chapter.getNextChapterID() != null && !chapter.getNextChapterID().equals("")) {
                    readFragment.loadChapter(chapter.getNextChapterID(), true);
                }else {
                    Toast.makeText(this,getString(R.string.no_next),Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_text_font_subtract://字体减
                // The offset is floored at 0, so the size never drops below baseTextSize through
                // this button.
                fontSizeOffset--;
                if (fontSizeOffset < 0){
                    fontSizeOffset = 0;
                }
                applyTextSize();
                break;

            case R.id.btn_text_font_add://字体加
                // The offset is capped at 22, so this button gives at most 10 + 22 = 32.
                fontSizeOffset++;
                if (fontSizeOffset > 22){
                    fontSizeOffset = 22;
                }
                applyTextSize();
                break;

            case R.id.catalugue_layout://目录
                // All three panels are hidden before the drawer opens, the same as the drawer
                // listener does.
                if(progressConfigLayout.isShown() == true){
                    progressConfigLayout.startAnimation(createSlideDownAnimation(progressConfigLayout));
                    progressConfigLayout.setVisibility(View.GONE);
                    progressPanelShown = false;
                }
                if(settingConfigLayout.isShown() == true){
                    settingConfigLayout.startAnimation(createSlideDownAnimation(settingConfigLayout));
                    settingConfigLayout.setVisibility(View.GONE);
                }
                if(daylightConfigLayout.isShown() == true){
                    daylightConfigLayout.startAnimation(createSlideDownAnimation(daylightConfigLayout));
                    daylightConfigLayout.setVisibility(View.GONE);
                }
                // The drawer is opened on leftLayout, the view that the catalogue click handler
                // also closes.
                drawerLayout.openDrawer(leftLayout);
                break;

            case R.id.daylight_layout://日夜间模式
                // Each panel button toggles its own panel. Opening it first closes the other two,
                // so at most one panel is open at a time.
                if(daylightConfigLayout.isShown() == true){
                    daylightConfigLayout.startAnimation(createSlideDownAnimation(daylightConfigLayout));
                    daylightConfigLayout.setVisibility(View.GONE);
                }else {
                    if(progressConfigLayout.isShown() == true){
                        progressConfigLayout.startAnimation(createSlideDownAnimation(progressConfigLayout));
                        progressConfigLayout.setVisibility(View.GONE);
                        progressPanelShown = false;
                    }
                    if(settingConfigLayout.isShown() == true){
                        settingConfigLayout.startAnimation(createSlideDownAnimation(settingConfigLayout));
                        settingConfigLayout.setVisibility(View.GONE);
                    }
                    daylightConfigLayout.startAnimation(createSlideUpAnimation(daylightConfigLayout));
                    // The floating button is animated by the panel's height, so it rises with the
                    // panel.
                    lightModeFab.startAnimation(createSlideUpAnimation(daylightConfigLayout));
                    daylightConfigLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.progress_layout://调整进度
                if(progressConfigLayout.isShown() == true){
                    progressPanelShown = false;
                    progressConfigLayout.startAnimation(createSlideDownAnimation(progressConfigLayout));
                    progressConfigLayout.setVisibility(View.GONE);
                }else {
                    if(settingConfigLayout.isShown() == true){
                        settingConfigLayout.startAnimation(createSlideDownAnimation(settingConfigLayout));
                        settingConfigLayout.setVisibility(View.GONE);
                    }
                    if(daylightConfigLayout.isShown() == true){
                        daylightConfigLayout.startAnimation(createSlideDownAnimation(daylightConfigLayout));
                        daylightConfigLayout.setVisibility(View.GONE);
                    }
                    progressConfigLayout.startAnimation(createSlideUpAnimation(progressConfigLayout));
                    lightModeFab.startAnimation(createSlideUpAnimation(progressConfigLayout));
                    progressConfigLayout.setVisibility(View.VISIBLE);
                    // Setting the flag only after the panel is visible keeps progressPanelShown in
                    // step with the progress panel.
                    progressPanelShown = true;
                }
                break;

            case R.id.setting_layout://设置
                if(settingConfigLayout.isShown() == true){
                    settingConfigLayout.startAnimation(createSlideDownAnimation(settingConfigLayout));
                    settingConfigLayout.setVisibility(View.GONE);
                }else {
                    if(progressConfigLayout.isShown() == true){
                        progressConfigLayout.startAnimation(createSlideDownAnimation(progressConfigLayout));
                        progressConfigLayout.setVisibility(View.GONE);
                        progressPanelShown = false;
                    }
                    if(daylightConfigLayout.isShown() == true){
                        daylightConfigLayout.startAnimation(createSlideDownAnimation(daylightConfigLayout));
                        daylightConfigLayout.setVisibility(View.GONE);
                    }
                    settingConfigLayout.startAnimation(createSlideUpAnimation(settingConfigLayout));
                    lightModeFab.startAnimation(createSlideUpAnimation(settingConfigLayout));
                    settingConfigLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.download_layout://下载
                // Wi-Fi and other connections both show the same confirmation dialog before
                // downloadNovel runs. With no connection only a toast appears.
                if(NetworkUtils.isWifiConnected(this)){
                    //WIFI网络
                    new MaterialDialog.Builder(this)
                            .title(R.string.download_wifi_adk)
                            .positiveText(R.string.download_do)
                            .negativeText(R.string.download_cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    downloadNovel();
                                }
                            })
                            .show();
                }else if(NetworkUtils.isNetworkConnected(this)){
                    //其他网络
                    new MaterialDialog.Builder(this)
                            .title(R.string.download_wifi_adk)
                            .positiveText(R.string.download_do)
                            .negativeText(R.string.download_cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    downloadNovel();
                                }
                            })
                            .show();
                }else {
                    Toast.makeText(this,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats of a held Back key are ignored. Only the first press can raise the shelf dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(book != null && book.isInBookshelf == 0){
                //加入书架
                new MaterialDialog.Builder(this)
                        .title(R.string.bookshelf_add_ask)
                        .positiveText(R.string.novel_read_bookshelf_add)
                        .negativeText(R.string.not_need)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                book.setIsInBookshelf(1);
                                BookController.addOrUpdate(book);
                                finish();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                finish();
                            }
                        }).show();
                // the dialog's buttons decide whether to leave
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void downloadNovel(){
        // Needs both a loaded book and a current chapter, otherwise nothing happens. Downloading
        // also puts the book on the shelf.
        if(book != null && chapter != null){
            book.setIsInBookshelf(1);
            BookController.addOrUpdate(book);
            // The walk starts at the chapter being read, not the first one, so earlier chapters
            // are not fetched.
            downloadChapter(chapter.getId());
            // The book's chapter directory is created here, after the walk has started.
            ChapterFileUtils.createChapterDir(book.getId());
        }
    }

    private void downloadChapter(String chapterId) {
        // Walks the chapter chain through next IDs. Chapters the database already marks as
        // downloaded are skipped by recursing straight to their successor, and only missing ones
        // are requested.
        Chapter chapter = ChapterController.queryById(chapterId);
        // When a downloaded chapter has no next ID, the end of the book is reached, and the
        // catalogue is refreshed without any request.
        if (chapter != null && chapter.getIsDownloaded() == 1) {
            if (chapter.getNextChapterID() != null && !chapter.getNextChapterID().equals("")) {
                downloadChapter(chapter.getNextChapterID());
            }else {
                refreshChapters();
            }
        } else {
            StringApiClient apiClient = new StringApiClient<>();
            // The request asks the "chapter/read" route for this ID.
            apiClient.addParam("r", "chapter/read");
            apiClient.addParam("id", chapterId);
            apiClient.execute(new ApiCallback<String>() {
                @Override
                public void onSuccess(String model) {
                    try {
                        JSONObject jsonObject = new JSONObject(model);
                        int code = jsonObject.getInt("code");
                        // Only code 0 saves the chapter and continues. Any other code or a null
                        // model ends the walk with no message. A JSON or network error shows a
                        // toast and also ends it, and the chapters list is then not refreshed.
                        if (code == 0) {
                            // The whole raw response is written to the chapter file, keyed by book
                            // ID and chapter ID, before the "results" object is parsed.
                            ChapterFileUtils.saveChapterFile(book.getId(), chapterId, model);
                            // A missing "results" key throws JSONException, which the catch below
                            // turns into the error toast.
                            Chapter chapter = GsonUtils.getModel(jsonObject.getString("results"), Chapter.class);
                            if (chapter != null) {
                                // Marking the chapter downloaded and linking it to the book before
                                // storing it is what lets a later walk skip it.
                                chapter.setIsDownloaded(1);
                                chapter.setBook(book);
                                ChapterController.addOrUpdate(chapter);
                                if (chapter.getNextChapterID() != null && !chapter.getNextChapterID().equals("")) {
                                    downloadChapter(chapter.getNextChapterID());
                                }else {
                                    refreshChapters();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ReadNovelActivity.this,getString(R.string.download_error),Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onError(VolleyError error) {
                    Log.i("download",error.toString());
                    Toast.makeText(ReadNovelActivity.this,getString(R.string.download_error),Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void refreshChapters() {
        // The book is re-read from the database so its chapter list includes the download flags
        // just stored. The fragment then receives the fresh object.
        book = BookController.queryById(book.getId());
        readFragment.setBook(book);
        // Clearing and refilling keeps the list instance the adapter holds. The refetched book
        // must have a non-null chapter list for addAll to work.
        chapters.clear();
        chapters.addAll(book.getChapterList());
        chapterAdapter.notifyDataSetChanged();
        Toast.makeText(this,getString(R.string.download_complete),Toast.LENGTH_SHORT).show();
    }
}
