/*
 * Turns bracketed emoji codes such as "[坏笑]" in text into inline 50x50 image spans for a TextView.
 * The constructor that takes a Context builds a map from each code to a mipmap resource, pairing
 * the two arrays by index. parseEmoji scans the text for bracketed tokens and hands each one to
 * appendEmoji. appendEmoji draws known codes as images and leaves unknown tokens as plain text.
 */
package com.cn.pelrino.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.cn.pelrino.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将EmojiCode转化为TextView可显示的图标
 */
public class EmojiHelper {
    private Context context;
    /**
     * Parallel to emojiIcons: the code at index i is shown with the icon at index i, so entries
     * must be added or removed in both arrays at the same position.
     */
    private String[] emojiCodes = {
            "[乐呵]", "[乐成狗]", "[哈哈哈]", "[坏笑]", "[幸灾乐祸]", "[邪恶]",
            "[蹭来蹭去]", "[遐想]", "[色]", "[亲一个]", "[自信]", "[呆滞]",
            "[不要靠近我]", "[砍死你]", "[为什么这么对我]", "[什么鬼]", "[奇行种]",
            "[来打我呀]", "[还有谁]", "[怪我喽]", "[给大爷笑一个]", "[阿炳]",

            "[震惊]", "[吐血]", "[吓飞了]", "[啊]", "[瞪眼]", "[要死了]", "[你逗我]",

            "[尴尬]", "[想哭]", "[赌气]", "[好怕怕]", "[哭]", "[悲剧]", "[泪奔]",

            "[你等着]", "[大怒]", "[愤怒]", "[水汪汪]", "[傲娇]", "[不好意思]", "[不情不愿]",
            "[只能这样了]", "[小样]", "[怀疑]", "[坏主意]", "[思考]", "[跟你说个事]",

            "[休憩]", "[睡觉]", "[怎么办]", "[受打击]", "[我要死了]", "[诅咒你]", "[无话可说]",

            "[我去]", "[晕]", "[吐]", "[乖]", "[什么味]", "[妈咪哄]", "[路过]", "[吃烧麦]",

            "[我再次拒绝]", "[真相只有一个]", "[加油]", "[汗]", "[真拿你没办法]",

            "[入魔]", "[吓哭]",



    };
    private int[] emojiIcons = {
            R.mipmap.face1, R.mipmap.face2, R.mipmap.face3, R.mipmap.face4, R.mipmap.face5,
            R.mipmap.face6, R.mipmap.face7, R.mipmap.face8, R.mipmap.face9, R.mipmap.face10,
            R.mipmap.face11, R.mipmap.face12, R.mipmap.face13, R.mipmap.face14, R.mipmap.face15,
            R.mipmap.face16, R.mipmap.face17, R.mipmap.face18, R.mipmap.face19, R.mipmap.face20,
            R.mipmap.face21, R.mipmap.face22, R.mipmap.face23, R.mipmap.face24, R.mipmap.face25,
            R.mipmap.face26, R.mipmap.face27, R.mipmap.face28, R.mipmap.face29, R.mipmap.face30,
            R.mipmap.face31, R.mipmap.face32, R.mipmap.face33, R.mipmap.face34, R.mipmap.face35,
            R.mipmap.face36, R.mipmap.face37, R.mipmap.face38, R.mipmap.face39, R.mipmap.face40,
            R.mipmap.face41, R.mipmap.face42, R.mipmap.face43, R.mipmap.face44, R.mipmap.face45,
            R.mipmap.face46, R.mipmap.face47, R.mipmap.face48, R.mipmap.face49, R.mipmap.face50,
            R.mipmap.face51, R.mipmap.face52, R.mipmap.face53, R.mipmap.face54, R.mipmap.face55,
            R.mipmap.face56, R.mipmap.face57, R.mipmap.face58, R.mipmap.face59, R.mipmap.face60,
            R.mipmap.face61, R.mipmap.face62, R.mipmap.face63, R.mipmap.face64, R.mipmap.face65,
            R.mipmap.face66, R.mipmap.face67, R.mipmap.face68, R.mipmap.face69, R.mipmap.face70,
            R.mipmap.face71

    };
    private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

    public static EmojiHelper create(Context context) {
        return new EmojiHelper(context);
    }

    /**
     * With this constructor, context stays null and emojiMap stays empty. Every token then falls
     * to the plain-text branch of appendEmoji, so the null context is never used.
     */
    public EmojiHelper() {}

    public EmojiHelper(Context context) {
        this.context = context;
        initEmojiMap();
    }

    private void initEmojiMap() {
        // The loop runs over emojiIcons.length, so emojiCodes must be at least as long. A
        // duplicate code would keep only the last icon.
        for (int i = 0; i < emojiIcons.length; i++) {
            emojiMap.put(emojiCodes[i], emojiIcons[i]);
        }
    }

    public void setEmojiText(TextView tv, String content) {
        tv.setText(parseEmoji(content));
    }

    private void appendEmoji(SpannableStringBuilder ssb, String emoji) {
        Integer emojiImg = emojiMap.get(emoji);
        if (null != emojiImg) {
            // Each call decodes the resource again; nothing is cached between calls.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emojiImg);

            int emojiWidth = 50;
            int emojiHeight = 50;

            // The icon is scaled to a fixed 50x50 pixels whatever the text size.
            bitmap = Bitmap.createScaledBitmap(bitmap, emojiWidth, emojiHeight, true);
            ImageSpan span = new ImageSpan(context, bitmap);

            // The span covers the code's own characters, so the underlying text still holds "[坏笑]"
            // while the image is drawn in its place.
            SpannableString spanStr = new SpannableString(emoji);
            spanStr.setSpan(span, 0, emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spanStr);

        } else {
            ssb.append(emoji);
        }
    }

    public SpannableString parseEmoji(String content) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Matches "[" followed by one or more characters other than "]", then "]". An empty "[]"
        // never matches.
        String patternStr = "\\[[^\\]]+\\]";

        String str = content;

        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        // Example: "hi[坏笑]!" appends "hi" and then the image for "[坏笑]". The remaining "!" has no
        // match and is appended after the loop. An unknown "[abc]" is appended as text.
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            ssb.append(str.substring(0, startIndex));
            appendEmoji(ssb, matcher.group());

            // The matched prefix is cut off and the matcher is reset on the rest, so each search
            // starts at index 0 of the shorter string.
            str = str.substring(endIndex, str.length());
            matcher.reset(str);
        }
        ssb.append(str);
        return new SpannableString(ssb);
    }
}
