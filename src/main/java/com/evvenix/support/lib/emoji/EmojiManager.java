/*
 * Loads emoji definitions into shared static lists and turns bracketed codes in text into image
 * spans. init must run first. It clears the lists, reads the category list, builds ChatEmoji
 * entries and fixed-size pages for each category, then fills emojiMap from two fixed categories.
 * The span methods look each code up in the image cache held by AppGlobals, not in these lists, so
 * only codes cached there as bitmaps are drawn and the rest stay as text.
 */
package com.evvenix.support.lib.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.evvenix.AppGlobals;
import com.evvenix.res.R;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.lib.chatwidget.ChatEmoji;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiManager {

    private static EmojiManager instance;
    private static int PAGE_SIZE = 20;

    /**
     * Maps an emoji code (the second field of an entry) to its id (the first field). loadEmojiMap
     * fills it.
     */
    public static HashMap<String, String> emojiMap = new HashMap<String, String>();
    /**
     * Every emoji of every category in load order, plus one blank entry for each padding slot that
     * paginate adds.
     */
    public static List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
    public static List<EmojiCategory> categories = new ArrayList<EmojiCategory>();
    /**
     * Pages of every category, appended in category order.
     */
    public static List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();

    private EmojiManager() {

    }

    public static EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    public SpannableStringBuilder buildSpannable(Context context, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        return buildSpannable(context, ssb);
    }

    public SpannableStringBuilder buildSpannable(Context context, SpannableStringBuilder ssb) {
        // Matches a '[' followed by one or more non-']' characters and a ']', so "[]" does not
        // match. A failure inside applySpans is logged, and the builder is returned with whatever
        // spans were already set.
        String regex = "\\[[^\\]]+\\]";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        try {
            applySpans(context, ssb, pattern, 0, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return ssb;
    }

    public SpannableStringBuilder buildSpannable(Context context, Spanned s) {
        String regex = "\\[[^\\]]+\\]";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // The constructor copies s, so the caller's Spanned keeps no new spans; only the returned
        // builder carries them.
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        try {
            applySpans(context, ssb, pattern, 0, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return ssb;
    }

    /**
     * Same steps as buildSpannable(Context, Spanned): spans are added to a copy of s.
     */
    public SpannableStringBuilder buildSpannableCopy(Context context, Spanned s) {
        String regex = "\\[[^\\]]+\\]";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        try {
            applySpans(context, ssb, pattern, 0, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return ssb;
    }

    /**
     * Newlines are removed first, then every bracketed code is deleted whether or not an image
     * exists for it, so "a[x]\nb[y]" becomes "ab". text must not be null, because contains runs
     * outside the try.
     */
    public String stripEmojiCodes(Context context, String text) {
        if (text.contains("\n"))
            text = text.replaceAll("\n", "");
        String regex = "\\[[^\\]]+\\]";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        try {
            text = removeMatches(context, text, pattern, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return text;
    }

    /**
     * Returns null when remarks is empty or the asset cannot be opened. Otherwise one image span
     * covers the whole remarks text.
     */
    public SpannableString createAssetSpan(Context context, String fileName, String remarks) {
        SpannableString spanString = null;
        if (!TextUtils.isEmpty(remarks)) {
            AssetManager assetManager = context.getAssets();
            InputStream mbs = null;
            try {
                mbs = assetManager.open(fileName);
                Bitmap originBitmap = BitmapFactory.decodeStream(mbs);
                int originwidth = originBitmap.getWidth();
                int originheight = originBitmap.getHeight();
                // Height is fixed at dp2px(30) pixels and width keeps the aspect ratio with
                // integer division. A 60x40 asset, with dp2px giving 90, becomes 135x90.
                Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, originwidth * DensityUtils.dp2px(context, 30f) / originheight, DensityUtils.dp2px(context, 30f), true);
                ImageSpan span = new ImageSpan(context, bitmap);
                spanString = new SpannableString(remarks);
                //用图片替换整段文字显示
                spanString.setSpan(span, 0, remarks.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (mbs != null)
                        mbs.close();
                } catch (Exception e) {
                }
            }
        }
        return spanString;
    }

    public SpannableString createBitmapSpan(Context context, Bitmap originBitmap, String remarks) {
        SpannableString spanString = null;
        // Same scaling and span as createAssetSpan, but from a bitmap the caller supplies. An
        // empty remarks skips all work and returns null.
        if (!TextUtils.isEmpty(remarks)) {
            int originwidth = originBitmap.getWidth();
            int originheight = originBitmap.getHeight();
            Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, originwidth * DensityUtils.dp2px(context, 30f) / originheight, DensityUtils.dp2px(context, 30f), true);
            ImageSpan span = new ImageSpan(context, bitmap);
            spanString = new SpannableString(remarks);
            //用图片替换整段文字显示
            spanString.setSpan(span, 0, remarks.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    /**
     * Counts every bracketed code whether or not an image exists for it: "[a]x[b]" gives 2 and
     * "[]" gives 0.
     */
    public static int countEmojis(String in) {
        SpannableString span = new SpannableString(in);
        Pattern p = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(span);

        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * Each call spans at most one code. Matches starting before start are skipped, the first
     * cached code at or after start gets its span, and the method recurses from that code's end
     * and then breaks. With "[a]x[b]" and both codes cached, [a] is spanned over 0..3 and the
     * recursion starts at 3. It skips [a], spans [b] over 4..7, and stops because 7 equals the
     * length. space only counts the recursion depth.
     */
    public static void applySpans(Context context, SpannableStringBuilder ssb, Pattern pattern, int start, int space) throws Exception {
        // Keys are the full matched text, brackets included.
        Map<String, Bitmap> map = AppGlobals.getInstance().getImageCache();
        Matcher matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            String matchedText = matcher.group();
            if (matcher.start() < start)
                continue;
            else {
                // A code without a cached bitmap stays text and the loop goes on; the first known
                // one at or after start gets its span and the rest is left to the recursive call.
                Bitmap bitmap = map.get(matchedText);
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    // Each image is drawn as a dp2px(24) square regardless of the bitmap's own
                    // size.
                    drawable.setBounds(0, 0, DensityUtils.dp2px(context, 24f), DensityUtils.dp2px(context, 24f));
                    ImageSpan span = new ImageSpan(drawable);
                    int realStart = matcher.start();
                    int realEnd = realStart + matchedText.length();
                    ssb.setSpan(span, matcher.start(), realEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // continue with the next match after this one
                    if (realEnd < ssb.length()) {
                        applySpans(context, ssb, pattern, realEnd, space + 1);
                    }
                    break;
                }
            }

        }
    }

    /**
     * String.replace removes every copy of a code at once, so a repeated code is already gone
     * after its first match. The matcher keeps scanning the original string, not the shortened
     * one.
     */
    private String removeMatches(Context context, String text, Pattern pattern, int space) throws Exception {
        Map<String, Bitmap> map = AppGlobals.getInstance().getImageCache();
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String matchedText = matcher.group();
            text = text.replace(matchedText, "");
        }
        return text;
    }

    /**
     * The four static lists are cleared first, so calling init again rebuilds them rather than
     * appending. loadCategories must run before loadEmojiLists, which receives the categories it
     * fills. buildEmojis then pairs the j-th returned list with the j-th category.
     */
    public void init(Context context) {
        emojis.clear();
        pages.clear();
        emojiMap.clear();
        categories.clear();

        loadCategories();
        List<List<String>> buffer = FileUtils.loadEmojiLists(context, categories);
        buildEmojis(buffer, context);
        loadEmojiMap(context);
    }

    private void loadEmojiMap(Context context) {
        // This local list shadows the static field, so emojiMap is always built from the fixed
        // categories "1" and "sp", not from the user's categories.
        List<EmojiCategory> categories = new ArrayList<EmojiCategory>();
        EmojiCategory category = new EmojiCategory();
        category.setName("1");
        category.setDirname("1");
        categories.add(category);

        category = new EmojiCategory();
        category.setName("sp");
        category.setDirname("sp");
        categories.add(category);


        List<List<String>> emojiLists = FileUtils.loadEmojiLists(context, categories);
        for (int j = 0; j < emojiLists.size(); j++) {
            List<String> list = emojiLists.get(j);
            for (String entry : list) {
                // Entries look like "id,key". Lines without a comma are skipped, and a repeated
                // key keeps the id read last.
                String[] parts = entry.split(",");
                if (parts.length > 1) {
                    String id = parts[0];
                    String key = parts[1];
                    emojiMap.put(key, id);
                }
            }
        }
    }

    private void loadCategories() {
        // With a user id set, categories come from the stored JSON array of objects holding name
        // and dirname. Otherwise only the default category "1" is used.
        if (!TextUtils.isEmpty(AppGlobals.getInstance().getUserId())) {
            String emojiLists = AppGlobals.getInstance().getUserEmoji();
            try {
                // Parsing stops at the first malformed entry; categories added before it stay in
                // the list.
                JSONArray savings = new JSONArray(emojiLists);
                for (int n = 0; n < savings.length(); ++n) {
                    JSONObject simpleSaving = savings.getJSONObject(n);
                    EmojiCategory category = new EmojiCategory();
                    category.setName(simpleSaving.getString("name"));
                    category.setDirname(simpleSaving.getString("dirname"));
                    categories.add(category);
                    LogUtils.log("", "emoji " + category.getName() + " is added, dirname is " + category.getDirname());
                }
            } catch (JSONException e) {
                Log.e("loadCategories", "emoji category data is invalid", e);
            }
        } else {
            EmojiCategory category = new EmojiCategory();
            category.setName("1");
            category.setDirname("1");
            categories.add(category);
            LogUtils.log("", "user info is null");
        }
    }

    private void buildEmojis(List<List<String>> emojiLists, Context context) {
        if (emojiLists != null) {
            for (int j = 0; j < emojiLists.size(); j++) {
                List<String> list = emojiLists.get(j);
                // emojiLists must have no more entries than categories, because this lookup sits
                // outside the try.
                EmojiCategory category = categories.get(j);
                List<ChatEmoji> chatEmojis = new ArrayList<ChatEmoji>();
                try {
                    for (String entry : list) {
                        String[] parts = entry.split(",");
                        // Entries look like "file.ext,key". The label and drawable name are the
                        // file name up to its last dot, and getIdentifier gives 0 when no drawable
                        // has that name. A file part with no dot throws, and the catch drops the
                        // rest of the category, its pages included.
                        if (parts.length > 1) {
                            String iconName = parts[0].substring(0, parts[0].lastIndexOf("."));
                            int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                            String fileName = parts[0];
                            String key = parts[1];

                            ChatEmoji emoji = new ChatEmoji();
                            emoji.setTypeId(id);
                            emoji.setContent(key);
                            emoji.setLabel(iconName);
                            emoji.setPath(fileName);

                            emojis.add(emoji);
                            chatEmojis.add(emoji);
                        }
                    }
                    // Rounds up to whole pages with at least one page: 45 entries give 3 pages, 40
                    // give 2, 0 give 1.
                    int pageCount = Math.max(1, (int) Math.ceil(list.size() / (double) PAGE_SIZE));
                    // count is the raw line count, including lines skipped for lacking a comma.
                    category.setCount(list.size());
                    category.setPageCount(pageCount);
                    for (int i = 0; i < pageCount; i++) {
                        pages.add(paginate(i, chatEmojis));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the entries from startIndex up to endIndex. For 45 emojis, page 2 takes 40..44, is
     * padded with 15 blank entries up to 20, and then gains the delete entry as its 21st item. A
     * full page of 20 also gets the delete entry, so every returned page has 21 items.
     */
    private List<ChatEmoji> paginate(int position, List<ChatEmoji> list) {
        int startIndex = position * PAGE_SIZE;
        int endIndex = (startIndex + PAGE_SIZE > list.size()) ? list.size() : (startIndex + PAGE_SIZE);

        List<ChatEmoji> subList = new ArrayList<ChatEmoji>();
        subList.addAll(list.subList(startIndex, endIndex));

        // pad the page with empty entries
        if (subList.size() < PAGE_SIZE) {
            for (int i = subList.size(); i < PAGE_SIZE; i++) {
                ChatEmoji obj = new ChatEmoji();
                subList.add(obj);

                ChatEmoji emoji = new ChatEmoji();
                // Each padding slot also appends a separate blank entry to the shared emojis list.
                emojis.add(emoji);
            }
        }
        // last slot of a full page is the delete button
        if (subList.size() == PAGE_SIZE) {
            ChatEmoji emoji = new ChatEmoji();
            emoji.setTypeId(R.drawable.face_del_icon);
            subList.add(emoji);
        }
        return subList;
    }
}
