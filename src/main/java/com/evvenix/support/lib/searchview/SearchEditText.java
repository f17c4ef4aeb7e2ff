/*
 * Builds a one-row search box. A background, a search icon and an EditText sit in a horizontal
 * row, and a SearchActionIcons container is pinned to the right edge. Text changes choose the
 * action icon: none when the box is empty, delete otherwise. Input longer than maxLength is cut
 * back through SearchHandler on a later message. The IME search key hands the text to
 * OnSearchListener, and taps on the right-hand icon come back through onAction. setMode switches
 * between a typing mode and a click-only mode where taps go to OnEditClickListener.
 */
package com.evvenix.support.lib.searchview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class SearchEditText extends RelativeLayout implements SearchActionIcons.OnActionClickListener {

    //---- 变量 -----
    private int layoutWidth = LayoutParams.MATCH_PARENT;                      //控件宽度
    /**
     * Field initializers run after the RelativeLayout constructor returns, so getContext() is
     * already usable here and these defaults are set before initView runs.
     */
    private int minHeight = SearchViewUtils.dpToPx(getContext(), 32);         //控件高度
    /**
     * Text longer than this is cut to exactly this many characters by the watcher in
     * setupEditText.
     */
    private int maxLength = 10;                                               //最大可输入字符数
    private String iconResName = "search_icon";                               //搜索图标资源
    private String backgroundResName = "search_bg";                           //背景资源
    /**
     * Both colors are overwritten from the theme in loadAttributes, which initView runs before
     * setupEditText, so these two initial values never reach the EditText.
     */
    private int hintColor = Color.parseColor("#a6a6a6");                      //提示字体颜色
    private int textColor = Color.parseColor("#808080");                      //字体颜色
    private String hint = "搜索";                                             //提示字体
    private float textSize = 14.f;                                            //字体大小
    /**
     * Read by setupEditText and by the final setMode call in initView; only MODE_INPUT and
     * MODE_CLICK change any listener or input setting.
     */
    private int mode = MODE_INPUT;                                            //控件状态 1-编辑状态 2-点击状态

    //---- 对象 -----
    private SearchHandler handler;
    private OnSearchListener searchListener;                                  //搜索事件监听
    private OnEditClickListener editClickListener;
    private ImageView searchIcon;                                            //搜索图标
    private EditText editText;                                               //文本框
    private SearchActionIcons actionIcons;                                   //动作图标集

    //---- 常量 -----
    public static final int MODE_INPUT = 1;
    public static final int MODE_CLICK = 2;

    public SearchEditText(Context context) {
        super(context);
        initView();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Order matters: loadAttributes must run before setupEditText so the theme colors reach the
     * EditText, and handler must exist before the text watcher can post to it.
     */
    private void initView() {
        loadAttributes();
        handler = new SearchHandler(this);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout editLayout = new LinearLayout(getContext());
        editLayout.setOrientation(LinearLayout.HORIZONTAL);
        editLayout.setGravity(Gravity.CENTER);
        setBackgroundResource(SearchViewUtils.getDrawableId(getContext(), backgroundResName));
        // Normally null during construction, so fresh params are built. They are passed to addView
        // for the inner editLayout, so the width, wrap-content height and 6dp top margin apply to
        // that row, not to this view.
        RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (parentParams == null) {
            parentParams = new RelativeLayout.LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT);
        }
        setMinimumHeight(minHeight);
        parentParams.width = layoutWidth;
        parentParams.height = LayoutParams.WRAP_CONTENT;
        parentParams.setMargins(0, SearchViewUtils.dpToPx(getContext(), 6), 0, 0);
        setupIcon();
        setupEditText();
        // The icon height follows the text size. At scaledDensity 2 and density 2, spToPx(14)
        // gives 28 and dpToPx(2.5) gives 5, so the font-metrics height of a 23px font sizes the
        // search icon.
        int textHeight = SearchViewUtils.getTextHeight(SearchViewUtils.spToPx(getContext(), textSize) - SearchViewUtils.dpToPx(getContext(), 2.5f));
        LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, textHeight);
        searchIconParams.setMargins(SearchViewUtils.dpToPx(getContext(), 10), SearchViewUtils.dpToPx(getContext(), 0.5f), SearchViewUtils.dpToPx(getContext(), 4), 0);
        editLayout.addView(searchIcon, searchIconParams);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editParams.setMargins(0, 0, SearchViewUtils.dpToPx(getContext(), 5), 0);
        editLayout.addView(editText, editParams);
        addView(editLayout, parentParams);
        // The text watcher calls actionIcons, which is first assigned here, so the EditText text
        // must not change before this line.
        actionIcons = new SearchActionIcons(getContext());
        // Each action icon is rebuilt with margins of 20dp left, 8dp top, 15dp right and 5dp
        // bottom.
        actionIcons.updateLayout(SearchViewUtils.dpToPx(getContext(), 20), SearchViewUtils.dpToPx(getContext(), 8), SearchViewUtils.dpToPx(getContext(), 15), SearchViewUtils.dpToPx(getContext(), 5));
        actionIcons.setOnActionClickListener(this);
        // The icon container is minHeight tall and aligned to the right edge, so it overlaps the
        // end of the text row rather than taking its own width.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, minHeight);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(actionIcons.getContainer(), iconParams);
        // Besides repeating the EditText settings for the current mode, this adds the click
        // listener on this view itself, which setupEditText never sets.
        setMode(mode);
    }

    private void loadAttributes() {
        // Both attributes are looked up by name in the app package; when the theme gives no value
        // for one, getColor falls back to white.
        TypedArray attributes = getContext().obtainStyledAttributes(
                new int[]{SearchViewUtils.getAttrId(getContext(), "t_1"), SearchViewUtils.getAttrId(getContext(), "t_2")}
        );
        textColor = attributes.getColor(0, Color.WHITE);
        hintColor = attributes.getColor(1, Color.WHITE);
        attributes.recycle();
    }

    private void setupEditText() {
        // Reuses an existing EditText so that running this again configures the same box instead
        // of creating a second one.
        if (editText == null) {
            editText = new EditText(getContext());
        }
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        editText.setPadding(0, 0, 0, 0);
        editText.setLayoutParams(textViewParams);
        editText.setSingleLine(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Removes the EditText's own background so only this view's search background shows;
            // setBackground exists only from API 16, so older versions use the deprecated call.
            editText.setBackground(null);
        } else {
            editText.setBackgroundDrawable(null);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example with maxLength 10: an 11th character makes the length 11, so the first
                // 10 characters are posted. The handler later sets them, and the watcher runs
                // again with length 10 and shows the delete icon. Posting defers setText until
                // after this callback instead of editing the text inside its own watcher.
                if (s.length() >= maxLength + 1) {
                    Message msg = handler.obtainMessage();
                    msg.obj = s.subSequence(0, maxLength);
                    msg.sendToTarget();
                } else if (s.length() == 0) {
                    // 隐藏所有图标
                    actionIcons.showIcon(-1);
                } else {
                    // Any non-empty text within the limit shows only the delete icon; empty text
                    // goes to showIcon(-1), which matches no key and hides both icons.
                    actionIcons.showIcon(SearchActionIcons.ICON_DELETE);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. True is returned even with no listener set,
                // so the IME default is skipped; any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchListener != null) {
                        // The keyboard is hidden before the callback, so a listener can still
                        // reopen it.
                        SearchViewUtils.hideKeyboard(getContext(), v);
                        searchListener.onSearch(editText, v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        // Makes the soft keyboard offer the search key that the listener above answers.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        editText.setHint(hint);
        editText.setHintTextColor(hintColor);
        editText.setTextColor(textColor);
        // Mirrors setMode for the EditText only; setMode, called at the end of initView, also sets
        // this view's own click listener.
        switch (mode) {
            case MODE_INPUT:
                editText.setFocusableInTouchMode(true);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setCursorVisible(true);
                editText.setOnClickListener(null);
                break;
            case MODE_CLICK:
                // TYPE_NULL keeps the soft keyboard from editing the box, and with the cursor
                // hidden a tap only forwards to editClickListener.
                editText.setFocusableInTouchMode(false);
                editText.setInputType(InputType.TYPE_NULL);
                editText.setCursorVisible(false);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            editClickListener.onEditClick(editText);
                        }
                    }
                });
                break;
        }
    }

    private void setupIcon() {
        if (searchIcon == null) {
            searchIcon = new ImageView(getContext());
        }
        searchIcon.setAdjustViewBounds(true);
        // The icon is resolved by resource name, so it depends on a drawable with this name in the
        // app package.
        searchIcon.setImageResource(SearchViewUtils.getDrawableId(getContext(), iconResName));
    }

    @Override
    public void onAction(int action) {
        switch (action) {
            case SearchActionIcons.ICON_VOICE:
                SearchViewUtils.hideKeyboard(getContext(), editText);
                break;
            case SearchActionIcons.ICON_DELETE:
                // Clearing the text fires the watcher with length 0, which hides both icons; focus
                // and the keyboard then return to the box.
                editText.setText("");
                SearchViewUtils.showKeyboard(getContext(), editText);
                break;
        }
    }

    /**
     * 设置控件状态
     *
     * @param mode
     */
    public void setMode(int mode) {
        // A value other than the two constants only changes the stored field, which later
        // setupEditText calls read.
        this.mode = mode;
        switch (mode) {
            case MODE_INPUT:
                // In input mode, a tap anywhere on the box focuses the EditText and asks for the
                // keyboard.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchViewUtils.showKeyboard(getContext(), editText);
                    }
                });
                editText.setFocusableInTouchMode(true);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setCursorVisible(true);
                editText.setOnClickListener(null);
                break;
            case MODE_CLICK:
                // In click mode, both this view and the EditText forward to editClickListener,
                // because the EditText takes taps over its own area.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            editClickListener.onEditClick(editText);
                        }
                    }
                });
                editText.setFocusableInTouchMode(false);
                editText.setInputType(InputType.TYPE_NULL);
                editText.setCursorVisible(false);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editClickListener != null) {
                            editClickListener.onEditClick(editText);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 返回文本编辑框
     *
     * @return
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 搜索事件监听
     *
     * @param searchListener
     */
    public void setSearchListener(OnSearchListener searchListener) {
        // The field is read when the search key is pressed, so it may be set at any time; with
        // null, the key is still consumed but nothing else happens.
        this.searchListener = searchListener;
    }

    public void setEditClickListener(OnEditClickListener editClickListener) {
        // Read at tap time, so it may be set after setMode; null makes click-mode taps do nothing.
        this.editClickListener = editClickListener;
    }

    /**
     * Static, with a weak reference, so a queued truncation message does not keep the view alive.
     * The default constructor binds it to the looper of the thread that built the view.
     */
    private static class SearchHandler extends Handler {

        private WeakReference<SearchEditText> textRef;

        private SearchHandler(SearchEditText context) {
            this.textRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips messages with no text and views already collected.
            if (msg != null && msg.obj != null && textRef.get() != null) {
                // setText runs the watcher again, now within the limit; the selection then moves
                // the cursor to the end of the kept text.
                textRef.get().editText.setText(msg.obj.toString());
                textRef.get().editText.setSelection(msg.obj.toString().length());
            }
        }
    }

    /**
     * Called on the IME search key with the box and its current text.
     */
    public interface OnSearchListener {
        void onSearch(EditText editText, String text);
    }

    public interface OnEditClickListener {
        void onEditClick(EditText editText);
    }

}
