/*
 * A comment input bar that combines a text field with an emoji button, a photo button, a praise
 * button and a send button, and swaps the soft keyboard for an emoji grid or a photo panel in the
 * same space. Emoji are kept in the text as bracketed tags. A table of 71 tags and drawables is
 * split into pages of 28, shown in a ViewPager with one dot per page, and a delete before the
 * cursor removes a whole tag at once. The panel height is the keyboard height saved in
 * SharedPreferences under "softHeight" and read back when the view is built. Praise and send
 * clicks go to a FaceActionListener set by the host, and the Context must be an Activity because
 * initView casts it.
 */
package com.cn.pelrino.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.adapter.FaceAdapter;
import com.cn.pelrino.adapter.ViewPagerAdapter;
import com.cn.pelrino.display.SoftKeyboardWatcher;
import com.cn.pelrino.log.LogBean;
import com.cn.pelrino.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * faceLayout and photoLayout are given the same LayoutParams object, so setting its height resizes
 * both panels together.
 */
public class CustomFaceEditText extends LinearLayout {
    private Context context;
    /**
     * No method sets this back to true once showCommentButton has cleared it.
     */
    private boolean praiseMode = true; // 默认显示点赞按钮
    public ImageView faceButton, praiseButton, photoButton;
    public EditText editText; // 输入框
    public LinearLayout faceLayout, photoLayout;
    private TextView commentButton, remainText, photoNumText;
    private LinearLayout.LayoutParams faceLayoutParams;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private ImageView deleteButton; // 删除按钮
    private InputMethodManager inputMethodManager;
    private Window window;
    /**
     * Filled by initFaceData and turned into grid pages by initPages. Each page holds at most 28
     * maps with keys "faceId" and "faceName".
     */
    private List<ArrayList<HashMap<String, Object>>> facePages = new ArrayList<>();
    private HashMap<String, Integer> faceIdMap = new HashMap<>();
    /**
     * pointViews and pageViews are filled together, so index i in either list belongs to emoji
     * page i.
     */
    private ArrayList<ImageView> pointViews = new ArrayList<>();
    private ArrayList<View> pageViews = new ArrayList<>();
    /**
     * May hold an empty-string placeholder entry, which getSelectCount leaves out of the count and
     * getPhotoList removes.
     */
    private ArrayList<Object> selectedPhotos = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;
    private RecyclerView photoRecyclerView;
    private SharedPreferences preferences;
    /**
     * Read once from preferences in initView. A value of 0 means no keyboard height has been saved
     * yet.
     */
    private int fixedHeight; // 表情布局容器固定高度
    private FaceActionListener listener;
    private KeyboardLayout keyboardLayout;

    /**
     * 表情布局  监听
     */
    SoftKeyboardWatcher.SoftKeyboardListener keyboardHeightListener = new SoftKeyboardWatcher.SoftKeyboardListener() {
        @Override
        public void onKeyboardShow(int softKeyboardHeight) {
            // A height saved on an earlier construction takes priority. Otherwise the measured
            // keyboard height is stored with commit(), which writes synchronously, and used at
            // once. For example, on a first run with a 831 px keyboard both panels become 831 px,
            // and the next construction reads 831 back.
            if (fixedHeight > 0) {
                faceLayoutParams.height = fixedHeight;
            } else {
                preferences.edit().putInt("softHeight", softKeyboardHeight).commit();
                faceLayoutParams.height = softKeyboardHeight;
            }
            faceLayout.setLayoutParams(faceLayoutParams);
            photoLayout.setLayoutParams(faceLayoutParams);
        }

        @Override
        public void onKeyboardHide(int softKeyboardHeight) {

        }
    };

    /**
     * 删除键监听
     */
    OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN for DEL with no selected range is consumed, so the default
            // one-character delete never runs. Tags are removed as a whole by deleteEmoji instead.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                boolean isDel = (keyCode == KeyEvent.KEYCODE_DEL);
                // Equal selection bounds mean a bare cursor. When a range is selected the method
                // returns false, so the EditText deletes the range itself.
                if (isDel && editText.getSelectionStart() == editText.getSelectionEnd()) {
                    deleteEmoji(editText);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * 输入框获取焦点监听
     */
    OnTouchListener touchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // A tap hides an open panel as INVISIBLE rather than GONE, so it keeps its height
            // until keyboardStateListener sees the keyboard and collapses it. Returning false lets
            // the EditText still take the touch and bring up the keyboard.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.INVISIBLE);
                    photoLayout.setVisibility(GONE);
                    faceButton.setImageResource(R.mipmap.image_face_btn);
                }
                if (photoLayout.getVisibility() == View.VISIBLE) {
                    photoLayout.setVisibility(View.INVISIBLE);
                    faceLayout.setVisibility(GONE);
                }
            }
            return false;
        }
    };

    /**
     * 表情，点赞，评论按钮点击监听
     */
    OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mFaceButton:  // 表情按钮单击事件
                    // 隐藏表情布局
                    if (faceLayout.getVisibility() == View.VISIBLE) {
                        // ADJUST_PAN keeps the window from resizing while the keyboard returns and
                        // the INVISIBLE panel still holds its space. keyboardStateListener puts
                        // ADJUST_RESIZE back.
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager
                                .LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        faceLayout.setVisibility(View.INVISIBLE);
                        faceButton.setImageResource(R.mipmap.image_face_btn);
                        // The field is made focusable and focused before showSoftInput, because
                        // the input method only attaches to a focused view.
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        if (inputMethodManager != null) {
                            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        }
                    }
                    // 显示表情布局
                    else {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager
                                .LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        faceLayout.setVisibility(VISIBLE);
                        photoLayout.setVisibility(GONE);
                        faceButton.setImageResource(R.mipmap.image_keybord_btn);
                        // Each time the grid is opened it starts on page 0 with the first dot
                        // highlighted, whatever page was shown before.
                        setPointEffect(0); // 小圆点
                        viewPager.setCurrentItem(0, false); // ViewPager当前项回到0页
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    }
                    break;
                // Logs a LogManager event first, then shows the photo panel in place of the emoji
                // panel and hides the keyboard, using the same pan mode as the emoji button.
                case R.id.mPhotoButton:  // 图库按钮单击事件
                    // 打印日志
                    LogManager.log(new LogBean(context, "mc", "m", "r", "mcp", "m", "r", "", 0));
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager
                            .LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    faceLayout.setVisibility(GONE);
                    photoLayout.setVisibility(VISIBLE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    break;
                case R.id.mPraiseBtn: // 点赞按钮点击事件
                    if (listener != null) {
                        listener.onPraiseClicked(praiseButton);
                    }
                    break;
                case R.id.mCommentBtn: // 评论按钮点击事件
                    // A send happens only when a listener is set. With more than one entry in
                    // selectedPhotos, even empty text is sent. Clearing the text afterwards
                    // triggers textWatcher, which greys the button again and, in praise mode,
                    // brings back the praise button.
                    if (commentButton.isEnabled()) {
                        if (listener != null) {
                            if (selectedPhotos != null && selectedPhotos.size() > 1) {
                                listener.onCommentSent(commentButton, editText.getText().toString());
                            } else if (!TextUtils.isEmpty(editText.getText().toString())) {
                                listener.onCommentSent(commentButton, editText.getText().toString());
                            }
                            setText(""); // 清空文本
                        }
                    }
                    break;
                // Uses the same tag-aware deletion as the hardware DEL key.
                case R.id.deleteInput:  // 删除按钮
                    deleteEmoji(editText);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 文本变化监听
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text greys the send button unless selectedPhotos has more than one entry. In
            // praise mode the praise button takes its place. Non-empty text enables sending, and
            // in praise mode it swaps the send button in. In comment mode the send button stays
            // visible in both cases.
            if (TextUtils.isEmpty(s)) {
                commentButton.setEnabled(false); // 置灰
                if (selectedPhotos != null && selectedPhotos.size() > 1) {
                    commentButton.setEnabled(true);
                }
                if (praiseMode) {
                    praiseButton.setVisibility(View.VISIBLE);
                    commentButton.setVisibility(View.GONE);
                } else {
                    praiseButton.setVisibility(View.GONE);
                    commentButton.setVisibility(View.VISIBLE);
                }
            } else {
                commentButton.setEnabled(true);
                if (praiseMode) {
                    praiseButton.setVisibility(View.GONE);
                    commentButton.setVisibility(View.VISIBLE);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Each of the three constructors hands all setup to initView.
     */
    public CustomFaceEditText(Context context) {
        super(context);
        initView(context);
    }

    public CustomFaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomFaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The order matters here: the layout is inflated before findViewById, pagerAdapter exists
     * before initPages adds pages, and initFaceData builds facePages before initPages reads it.
     */
    private void initView(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("customfaceedittext_sharefs", Context.MODE_PRIVATE);
        // Throws ClassCastException if the view is built with a Context that is not an Activity.
        window = ((Activity) context).getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 加载聊天输入框布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_custom_face_edittext, this);

        // UI控件初始化
        faceButton = (ImageView) findViewById(R.id.mFaceButton);
        praiseButton = (ImageView) findViewById(R.id.mPraiseBtn);
        photoButton = (ImageView) findViewById(R.id.mPhotoButton);
        editText = (EditText) findViewById(R.id.mEditText);
        commentButton = (TextView) findViewById(R.id.mCommentBtn);
        remainText = (TextView) findViewById(R.id.tv_remain);
        photoNumText = (TextView) findViewById(R.id.tv_photo_num);
        photoRecyclerView = (RecyclerView) findViewById(R.id.photo_recyclerview);

        // praiseMode is always true at this point, since showCommentButton cannot have run yet, so
        // the praise button starts visible and the send button starts hidden and greyed.
        commentButton.setEnabled(false); // 默认置灰
        if (praiseMode == true) {
            commentButton.setVisibility(View.GONE);
            praiseButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.VISIBLE);
            praiseButton.setVisibility(View.GONE);
        }

        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        faceLayout = (LinearLayout) findViewById(R.id.faceLayout);
        photoLayout = (LinearLayout) findViewById(R.id.photo_Layout);
        pointLayout = (LinearLayout) findViewById(R.id.llayout_point);
        deleteButton = (ImageView) findViewById(R.id.deleteInput); // 删除按钮

        // The cast requires faceLayout's parent in the inflated layout to be a LinearLayout.
        faceLayoutParams = (LinearLayout.LayoutParams) faceLayout.getLayoutParams();
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter); // 数据适配器

        // 给键盘设置高度观察者
        SoftKeyboardWatcher.register((Activity) context, keyboardHeightListener);
        // 给输入框添加变化监听器
        editText.addTextChangedListener(textWatcher);
        // 给输入框设置触摸监听器
        editText.setOnTouchListener(touchListener);
        // 给输入框设置键盘监听器
        editText.setOnKeyListener(keyListener);
        // 表情按钮监听事件
        faceButton.setOnClickListener(clickListener);
        // 点赞按钮监听事件
        praiseButton.setOnClickListener(clickListener);
        // 评论按钮监听事件
        commentButton.setOnClickListener(clickListener);
        // 删除按钮监听事件
        deleteButton.setOnClickListener(clickListener);
        // 图库按钮监听事件
        photoButton.setOnClickListener(clickListener);

        // On a first run the saved value is 0, so both panels have zero height until
        // onKeyboardShow reports a keyboard height.
        fixedHeight = preferences.getInt("softHeight", 0);
        faceLayoutParams.height = fixedHeight;
        faceLayout.setLayoutParams(faceLayoutParams);
        photoLayout.setLayoutParams(faceLayoutParams);

        // 初始化表情
        initFaceData();
        initPages();
    }

    /**
     * Passing null throws at once, because the listener is attached straight away.
     */
    public void setKeyboardLayout(KeyboardLayout keyboardLayout) {
        this.keyboardLayout = keyboardLayout;
        this.keyboardLayout.setOnKeyboardStateListener(keyboardStateListener);
    }

    public void hideFaceButton() {
        faceButton.setVisibility(View.GONE);
    }

    /**
     * After this call the send button stays visible while the text is empty, greyed instead of
     * replaced by the praise button.
     */
    public void showCommentButton() {
        praiseMode = false;
        praiseButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.VISIBLE);
    }

    public void setPraiseBtnSelected(boolean isSelected) {
        praiseButton.setSelected(isSelected);
    }

    public boolean getPraiseBtnSelected() {
        return praiseButton.isSelected();
    }

    /**
     * With the placeholder present the count is size minus one, so ["a","b",""] gives 2. Without
     * it the method returns 3 whatever the list holds.
     */
    public int getSelectCount() {
        if (selectedPhotos.contains("")) {
            return selectedPhotos.size() - 1;
        } else {
            return 3;
        }
    }

    public ArrayList<Object> getPhotoList() {
        // ArrayList.remove(Object) drops only the first "" entry. The list itself is then
        // returned, so callers share it with this view.
        selectedPhotos.remove("");
        return selectedPhotos;
    }

    /**
     * 设置输入框提示文本
     */
    public void setHintText(String hintText) {
        editText.setHint(hintText);
    }

    /**
     * 设置输入框文本
     */
    public void setText(String content) {
        editText.setText(content);
    }

    /**
     * 获取输入框文本
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // isActive() reports whether any view is currently served by the input method. Only then
        // is the keyboard asked to hide.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 初始化表情
     */
    private void initFaceData() {
        // 设置小圆点指示器背景
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setPointEffect is called only when position is a valid page index.
                for (int i = 0; i < pageViews.size(); i++) {
                    if (position == i) {
                        setPointEffect(position);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 封装表情和图片的名字到Map中
        for (int i = 0; i < faceIds.length; i++) {
            faceIdMap.put(faceNames[i], faceIds[i]);
        }
        for (int j = 0; j < faceIds.length; j++) {
            // A new page starts every 28 entries: j=0 opens page 0, j=28 page 1 and j=56 page 2,
            // so the 71 faces fill pages of 28, 28 and 15.
            if (j % 28 == 0) {
                ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                facePages.add(list);
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("faceId", faceIds[j]);
            map.put("faceName", faceNames[j]);
            // Integer division picks the page, so j=30 goes to page 1.
            facePages.get(j / 28).add(map);
        }
    }

    /**
     * 获取光标
     */
    private int getCursorPosition(EditText editText) {
        // With a range selected this is the start of the range, so deleteEmoji works back from
        // there.
        return editText.getSelectionStart();
    }

    /**
     * 删除图标执行事件，使用正则来判断是否是表情
     */
    private void deleteEmoji(EditText editText) {
        // Only the text before the cursor is checked. For "ab[汗]" with the cursor at the end, the
        // tail length is 3 and all three chars go. For "abc" it is 0 and only "c" goes. Empty text
        // changes nothing.
        String content = editText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            int tailLength = getEmojiTailLength(content.substring(0, getCursorPosition(editText)));
            // 光标靠近开头时起点不小于0
            if (tailLength == 0) {
                // With the cursor at 0 this becomes delete(0, 0), which removes nothing.
                editText.getText().delete(Math.max(0, getCursorPosition(editText) - 1), getCursorPosition(editText));
            } else {
                editText.getText().delete(Math.max(0, getCursorPosition(editText) - tailLength), getCursorPosition(editText));
            }
        }
    }

    /**
     * 初始化图标Grid
     */
    private void initPages() {
        // Builds one grid page and one dot per facePages entry, in the same order. pageViews is
        // the list pagerAdapter was built on, so notifying after each add lets the pager show the
        // new page. Each FaceAdapter also receives editText.
        for (int i = 0; i < facePages.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.gridview_pager, null);
            GridView gridView = (GridView) view.findViewById(R.id.gridView);
            FaceAdapter faceAdapter = new FaceAdapter(getContext(), facePages.get(i), R.layout.grid_item,
                    new String[]{"faceId"}, new int[]{R.id.gridImageView}, editText);
            gridView.setAdapter(faceAdapter); // 绑定图标数据到Adapter
            pageViews.add(view);
            pagerAdapter.notifyDataSetChanged();

            View pointView = LayoutInflater.from(getContext()).inflate(R.layout.point_image_layout, null);
            ImageView pointImageView = (ImageView) pointView.findViewById(R.id.pointImageView);
            pointImageView.setImageResource(R.mipmap.oval_unselected);
            // 将每一页对应的小圆点图片进行初始化
            pointLayout.addView(pointView);
            pointViews.add(pointImageView);
        }
    }

    /**
     * 根据页面设置小圆点效果
     */
    private void setPointEffect(int currentPosition) {
        // Every dot is reset before one is marked. currentPosition must be below
        // pointViews.size().
        for (int i = 0; i < pointViews.size(); i++) {
            pointViews.get(i).setBackgroundResource(R.mipmap.oval_unselected);
        }
        pointViews.get(currentPosition).setBackgroundResource(R.mipmap.oval_selected);
    }

    KeyboardLayout.KeyboardStateListener keyboardStateListener = new KeyboardLayout.KeyboardStateListener() {
        @Override
        public void onKeyboardStateChanged(int state) {
            switch (state) {
                // KEYBOARD_STATE_SHOW is the only state acted on. Any panel left INVISIBLE by a touch on the input
                // is collapsed to GONE, and resize mode is restored. This runs only if
                // setKeyboardLayout was called.
                case KeyboardLayout.KEYBOARD_STATE_SHOW:
                    if (inputMethodManager != null) {
                        inputMethodManager.isActive();
                    }
                    if (faceLayout.getVisibility() == View.INVISIBLE) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager
                                .LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        faceLayout.setVisibility(GONE);
                    }
                    if (photoLayout.getVisibility() == View.INVISIBLE) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager
                                .LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        photoLayout.setVisibility(GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取表情图标标签长度
     */
    private int getEmojiTailLength(String content) {
        // Reverses the text so that a trailing tag such as "[乐呵]" becomes "]呵乐[" at the start. The
        // match then runs from that "]" to the nearest "[". For "hi[乐呵]" the match is "]呵乐[",
        // which gives 4, so one delete removes the whole tag. The caller passes the text before
        // the cursor.
        Pattern regex = Pattern.compile("\\][^\\[]+\\[", Pattern.CASE_INSENSITIVE);
        String reverse = reverse(content);
        // Only text that ends in ']' can end in a tag. Otherwise the result is 0 and the caller
        // removes one char. "[]" reverses to "][", which has no char between the brackets for the
        // pattern to match, so it also gives 0.
        if (reverse.startsWith("]")) {
            Matcher matcher = regex.matcher(reverse);
            if (matcher.find()) {
                return matcher.group().length();
            }
        }
        return 0;
    }

    /**
     * 字符翻转
     */
    private String reverse(String str) {
        char[] cs = str.toCharArray();
        // Swaps mirror pairs for half the length, leaving a middle char in place. "abc" gives len
        // 1, one swap of a and c, and returns "cba".
        int first = 0, last = cs.length - 1;
        int len = cs.length >> 1;
        for (int i = 0; i < len; i++) {
            char c = cs[first];
            cs[first] = cs[last];
            cs[last] = c;
            ++first;
            --last;
        }
        return new String(cs);
    }

    /**
     * [乐呵]
     * [乐成狗]
     * [哈哈哈]
     * [坏笑]
     * [幸灾乐祸]
     * [邪恶]
     * [蹭来蹭去]
     * [遐想]
     * [色]
     * [亲一个]
     * [自信]
     * [呆滞]
     * [不要靠近我]
     * [砍死你]
     * [为什么这么对我]
     * [什么鬼]
     * [奇行种]
     * [来打我呀]
     * [还有谁]
     * [怪我喽]
     * [给大爷笑一个]
     * [阿炳]
     * [震惊]
     * [吐血]
     * [吓飞了]
     * [啊]
     * [瞪眼]
     * [要死了]
     * [你逗我]
     * [尴尬]
     * [想哭]
     * [赌气]
     * [好怕怕]
     * [哭]
     * [悲剧]
     * [泪奔]
     * [你等着]
     * [大怒]
     * [愤怒]
     * [水汪汪]
     * [傲娇]
     * [不好意思]
     * [不情不愿]
     * [只能这样了]
     * [小样]
     * [怀疑]
     * [坏主意]
     * [思考]
     * [跟你说个事]
     * [休憩]
     * [睡觉]
     * [怎么办]
     * [受打击]
     * [我要死了]
     * [诅咒你]
     * [无话可说]
     * [我去]
     * [晕]
     * [吐]
     * [乖]
     * [什么味]
     * [妈咪哄]
     * [路过]
     * [吃烧麦]
     * [我再次拒绝]
     * [真相只有一个]
     * [加油]
     * [汗]
     * [真拿你没办法]
     * [入魔]
     * [吓哭]
     */
    private String[] faceNames = new String[]{"[乐呵]", "[乐成狗]", "[哈哈哈]", "[坏笑]", "[幸灾乐祸]", "[邪恶]", "[蹭来蹭去]",
            "[遐想]", "[色]", "[亲一个]", "[自信]", "[呆滞]", "[不要靠近我]", "[砍死你]", "[为什么这么对我]", "[什么鬼]",
            "[奇行种]", "[来打我呀]", "[还有谁]", "[怪我喽]", "[给大爷笑一个]", "[阿炳]", "[震惊]", "[吐血]", "[吓飞了]",
            "[啊]", "[瞪眼]", "[要死了]", "[你逗我]", "[尴尬]", "[想哭]", "[赌气]", "[好怕怕]", "[哭]",
            "[悲剧]", "[泪奔]", "[你等着]", "[大怒]", "[愤怒]", "[水汪汪]", "[傲娇]", "[不好意思]", "[不情不愿]",
            "[只能这样了]", "[小样]", "[怀疑]", "[坏主意]", "[思考]", "[跟你说个事]", "[休憩]", "[睡觉]", "[怎么办]",
            "[受打击]", "[我要死了]", "[诅咒你]", "[无话可说]", "[我去]", "[晕]", "[吐]", "[乖]", "[什么味]", "[妈咪哄]",
            "[路过]", "[吃烧麦]", "[我再次拒绝]", "[真相只有一个]", "[加油]", "[汗]", "[真拿你没办法]", "[入魔]",
            "[吓哭]"};

    /**
     * 表情Id集合
     */
    private int[] faceIds = new int[]{R.mipmap.face1, R.mipmap.face2, R.mipmap.face3, R.mipmap.face4, R.mipmap.face5,
            R.mipmap.face6, R.mipmap.face7, R.mipmap.face8, R.mipmap.face9, R.mipmap.face10, R.mipmap.face11,
            R.mipmap.face12, R.mipmap.face13, R.mipmap.face14, R.mipmap.face15, R.mipmap.face16, R.mipmap
            .face17, R.mipmap.face18, R.mipmap.face19, R.mipmap.face20, R.mipmap.face21, R.mipmap.face22,
            R.mipmap.face23, R.mipmap.face24, R.mipmap.face25, R.mipmap.face26, R.mipmap.face27, R.mipmap
            .face28, R.mipmap.face29, R.mipmap.face30, R.mipmap.face31, R.mipmap.face32, R.mipmap.face33, R
            .mipmap.face34, R.mipmap.face35, R.mipmap.face36, R.mipmap.face37, R.mipmap.face38, R.mipmap.face39,
            R.mipmap.face40, R.mipmap.face41, R.mipmap.face42, R.mipmap.face43, R.mipmap.face44, R.mipmap.face45,
            R.mipmap.face46, R.mipmap.face47, R.mipmap.face48, R.mipmap.face49, R.mipmap.face50, R.mipmap.face51,
            R.mipmap.face52, R.mipmap.face53, R.mipmap.face54, R.mipmap.face55, R.mipmap.face56, R.mipmap.face57,
            R.mipmap.face58, R.mipmap.face59, R.mipmap.face60, R.mipmap.face61, R.mipmap.face62, R.mipmap.face63,
            R.mipmap.face64, R.mipmap.face65, R.mipmap.face66, R.mipmap.face67, R.mipmap.face68, R.mipmap.face69,
            R.mipmap.face70, R.mipmap.face71};

    /**
     * The listener may be null. Praise clicks are then ignored, and send clicks neither notify
     * anyone nor clear the text.
     */
    public void setOnCustomFaceEditTextLitener(FaceActionListener listener) {
        this.listener = listener;
    }

    /**
     * 点赞和评论事件回调
     */
    public interface FaceActionListener {
        /**
         * 点赞监听事件
         */
        void onPraiseClicked(ImageView view);

        /**
         * 评论监听事件
         */
        void onCommentSent(TextView view, String comment);
    }
}
