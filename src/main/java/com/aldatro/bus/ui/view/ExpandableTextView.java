/*
 * Shows text that, while collapsed, is cut to maxLines lines and ended with an ellipsis and an
 * expand hint, and while expanded shows the whole text followed by a shrink hint. Every setText
 * keeps the raw text in fullText and passes it through buildDisplayText, which wraps it in a
 * DynamicLayout at the current width and rebuilds the string that is actually shown. A one-shot
 * global layout listener repeats that build once the real width exists. A double tap, seen by a
 * GestureDetector fed from the touch listener, or a tap on the hint (SpanClickMovement) flips
 * state, tells the OnToggleListener and rebuilds the text. The hint is marked with one shared
 * ToggleSpan whose colours follow the current state.
 */
package com.aldatro.bus.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.aldatro.bus.R;

import java.lang.reflect.Field;

public class ExpandableTextView extends TextView {

    /**
     * These two values are what state holds. It is set from the attribute at index 13 or by
     * setTextWithState. Any other value makes buildDisplayText show fullText unchanged and makes
     * toggleState only rebuild.
     */
    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;

    /**
     * Class names looked up by reflection in getClickListenerLegacy and getClickListenerFromInfo.
     */
    private static final String CLASS_VIEW = "android.view.View";
    private static final String CLASS_LISTENER_INFO = "android.view.View$ListenerInfo";

    private static final String DEFAULT_ELLIPSIS = "..";
    private static final String DEFAULT_EXPAND_SPACING = " ";
    private static final String DEFAULT_SHRINK_SPACING = " ";
    private static final int DEFAULT_MAX_LINES = 2;
    private static final int DEFAULT_COLLAPSE_TEXT_COLOR = 0xff3498db;
    private static final int DEFAULT_EXPAND_TEXT_COLOR = 0xffe74c3c;
    private static final int DEFAULT_COLLAPSE_BG_COLOR = 0x55999999;
    private static final int DEFAULT_EXPAND_BG_COLOR = 0x55999999;
    private static final boolean DEFAULT_EXPAND_ENABLED = true;
    private static final boolean DEFAULT_SHOW_TOGGLE_COLLAPSED = true;
    private static final boolean DEFAULT_SHOW_TOGGLE_EXPANDED = true;


    /**
     * Raw text from the last setText. The trimmed or hinted string is only ever passed to the
     * superclass, never stored here, so every rebuild starts from the full text.
     */
    private CharSequence fullText;
    private TextPaint paint;
    private ToggleSpan toggleSpan;

    private int maxLines = DEFAULT_MAX_LINES;
    private String ellipsisText;
    private String expandHint;
    private String shrinkHint;
    private String expandSpacing = DEFAULT_EXPAND_SPACING; // like the blank
    private String shrinkSpacing = DEFAULT_SHRINK_SPACING;
    private boolean expandEnabled = DEFAULT_EXPAND_ENABLED;
    private boolean showToggleWhenCollapsed = DEFAULT_SHOW_TOGGLE_COLLAPSED;
    private boolean showToggleWhenExpanded = DEFAULT_SHOW_TOGGLE_EXPANDED;

    private int collapseTextColor = DEFAULT_COLLAPSE_TEXT_COLOR;
    private int expandTextColor = DEFAULT_EXPAND_TEXT_COLOR;
    private int collapseBgColor = DEFAULT_COLLAPSE_BG_COLOR;
    private int expandBgColor = DEFAULT_EXPAND_BG_COLOR;

    private int state = STATE_COLLAPSED;
    private OnToggleListener toggleListener;
    private ToggleClickListener toggleClickListener;

    /**
     * Holds either the TextView's own layout or the DynamicLayout built in buildDisplayText.
     * getActiveLayout prefers it, so line offsets come from the measuring layout.
     */
    private Layout layout;
    private BufferType bufferType = BufferType.NORMAL;
    /**
     * Reset to -1 on each build and set only when a DynamicLayout is measured. It stays -1 when
     * expanded without a shrink hint.
     */
    private int lineCount = -1;
    /**
     * Wrap width in pixels. It is taken from the current layout when one exists; otherwise the
     * last value is kept. A value of zero or less triggers the fallbacks in buildDisplayText.
     */
    private int layoutWidth = 0;
    /**
     * Caller-supplied full view width, padding included. It is used only while getWidth() is still
     * 0.
     */
    private int viewWidthHint = 0;

    /**
     * Of the detector's gestures only the double tap acts: it toggles between collapsed and
     * expanded. A single tap just logs (a tap on the hint toggles through the span).
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector
            .SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.e("ExpandableTextView", "GestureDetector onSingleTapConfirmed");
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.e("ExpandableTextView", "GestureDetector onDoubleTap");
            toggleState();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    });

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        init();
    }

    /**
     * Only attributes present in the XML are visited, through getIndexCount and getIndex. Absent
     * ones keep the field initial values, and init later fills empty strings with defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        if (t == null) {
            return;
        }
        // indices into R.styleable.ExpandableTextView
        for (int ap = 0, count = t.getIndexCount(); ap < count; ++ap) {
            int attr = t.getIndex(ap);
            // Each index writes exactly one field. Since an index appears once, the order of the
            // branches has no effect.
            if (attr == 0) {
                maxLines = t.getInteger(attr, DEFAULT_MAX_LINES);
            } else if (attr == 1) {
                ellipsisText = t.getString(attr);
            } else if (attr == 2) {
                expandHint = t.getString(attr);
            } else if (attr == 3) {
                shrinkHint = t.getString(attr);
            } else if (attr == 6) {
                expandEnabled = t.getBoolean(attr, DEFAULT_EXPAND_ENABLED);
            } else if (attr == 7) {
                showToggleWhenCollapsed = t.getBoolean(attr, DEFAULT_SHOW_TOGGLE_COLLAPSED);
            } else if (attr == 8) {
                showToggleWhenExpanded = t.getBoolean(attr, DEFAULT_SHOW_TOGGLE_EXPANDED);
            } else if (attr == 9) {
                collapseTextColor = t.getInteger(attr, DEFAULT_COLLAPSE_TEXT_COLOR);
            } else if (attr == 10) {
                expandTextColor = t.getInteger(attr, DEFAULT_EXPAND_TEXT_COLOR);
            } else if (attr == 11) {
                collapseBgColor = t.getInteger(attr, DEFAULT_COLLAPSE_BG_COLOR);
            } else if (attr == 12) {
                expandBgColor = t.getInteger(attr, DEFAULT_EXPAND_BG_COLOR);
            } else if (attr == 13) {
                state = t.getInteger(attr, STATE_COLLAPSED);
            } else if (attr == 4) {
                expandSpacing = t.getString(attr);
            } else if (attr == 5) {
                shrinkSpacing = t.getString(attr);
            }

        }

        // The TypedArray goes back to the pool here, so it must not be read after this line.
        t.recycle();

    }


    /**
     * Runs after readAttributes, so strings missing from XML become the ellipsis default or the
     * hint strings from resources.
     */
    private void init() {
        toggleSpan = new ToggleSpan();
        if (TextUtils.isEmpty(ellipsisText)) {
            ellipsisText = DEFAULT_ELLIPSIS;
        }
        if (TextUtils.isEmpty(expandHint)) {
            expandHint = getResources().getString(R.string.to_expand_hint);
        }
        if (TextUtils.isEmpty(shrinkHint)) {
            shrinkHint = getResources().getString(R.string.to_shrink_hint);
        }
        if (expandEnabled) {
            setMovementMethod(new SpanClickMovement());
        }
        // At construction the width is usually 0, so the first build returns the text untrimmed.
        // This listener rebuilds once after the first layout pass and then removes itself, so it
        // never runs twice.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                ViewTreeObserver observer = getViewTreeObserver();
                // removeOnGlobalLayoutListener exists from API 16. Older systems only have the
                // removeGlobalOnLayoutListener name.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    observer.removeGlobalOnLayoutListener(this);
                }
                // we should reset content since we want to adjust the text to fit the view size.
                setTextSuper(buildDisplayText(), bufferType);
            }
        });
        // The gesture detector's result is returned. When it is true, the touch listener has
        // consumed the event and TextView's own touch handling is skipped for it.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * The width hint and state must be stored before setText, because setText builds the display
     * text right away. For example, a recycled list row can be restored as expanded at a known
     * width before it is measured.
     */
    public void setTextWithState(CharSequence text, int viewWidth, int state) {
        this.viewWidthHint = viewWidth;
        this.state = state;
        setText(text);
    }

    public void setTextWithBuffer(CharSequence text, BufferType type, int viewWidth) {
        this.viewWidthHint = viewWidth;
        this.setText(text, type);
    }

    public void setTextWithWidth(CharSequence text, int viewWidth) {
        this.viewWidthHint = viewWidth;
        this.setText(text);
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the text to hand to the superclass. If the wrap width is still unknown, it returns
     * fullText unchanged; otherwise it applies the state rules below. Null or empty text is
     * returned as is.
     */
    private CharSequence buildDisplayText() {
        CharSequence newContent = fullText;
        if (!TextUtils.isEmpty(fullText)) {
            SpannableStringBuilder builder;
            layout = getLayout(); // here we can get the subclass of Layout like DynamicLayout,BoringLayout etc.
            if (null != layout) {
                layoutWidth = layout.getWidth();
            }
            // Fallback order: the layout width, then the view width minus padding, then the hint
            // minus padding. For example, a hint of 720 with 16 px padding on each side gives 688.
            if (layoutWidth <= 0) {
                if (getWidth() == 0) {
                    //当前获得的width是0，使用外部设置的viewWidth，如果外部没有设置过，则直接返回原内容
                    if (viewWidthHint == 0) {
                        return newContent;
                    } else {
                        layoutWidth = viewWidthHint - getPaddingLeft() - getPaddingRight();
                    }
                } else {
                    layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                }
            }
            paint = getPaint();
            lineCount = -1;
            switch (state) {
                case STATE_COLLAPSED:
                    // the lines size greater than max visible lines will be specially handled
                    layout = new DynamicLayout(fullText, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
                    lineCount = layout.getLineCount();
                    if (lineCount <= maxLines) {
                        newContent = fullText;
                    } else {
                        //当超过最大行数时进行处理,先找到最后一行的最小index和总共显示时需要的长度
                        int end = getActiveLayout().getLineEnd(maxLines - 1);
                        int start = getActiveLayout().getLineStart(maxLines - 1);
                        // Gives a first character guess for the cut: the end of the last line
                        // minus the lengths of the suffix parts. For example, end 60, ellipsis
                        // ".." and a 4-character hint with 1 space give 60 - 2 - 5 = 53.
                        int cutEnd = end - lengthOf(ellipsisText) - (showToggleWhenCollapsed ? (lengthOf
                                (expandHint) + lengthOf(expandSpacing)) : 0);
                        // If the suffix has more characters than the text up to the last line's
                        // end, the first end characters are shown with no ellipsis and no hint.
                        if (cutEnd <= 0) {
                            newContent = fullText.subSequence(0, end);

                        } else {
                            // A last line shorter than the suffix starts the cut at the line start.
                            cutEnd = Math.max(cutEnd, start);
                            // linesWidth is the free pixel room left on the last line after the
                            // text from its start to cutEnd. needWidth is the pixel width of the
                            // suffix. The loops below move the cut until the suffix fits that
                            // room.
                            int linesWidth = getActiveLayout().getWidth() - (int) (paint.measureText(fullText
                                    .subSequence(start, cutEnd).toString()) + 0.5);
                            float needWidth = paint.measureText(nonNull(ellipsisText) + (showToggleWhenCollapsed ?
                                    (nonNull(expandHint) + nonNull(expandSpacing)) : ""));
                            int offset;
                            // Grow branch: characters after cutEnd are added one at a time while
                            // they still fit beside the suffix. For example, room 100, suffix 60
                            // and characters of 15 px stop at 3 characters (105 > 100), giving
                            // offset cutEnd + 2. The loop also stops past the end of the text.
                            if (linesWidth > needWidth) {
                                int i = 0;
                                int a = 0;
                                for (; linesWidth > needWidth + a; ) {
                                    i++;
                                    if ((cutEnd + i) > fullText.length()) {
                                        //已经超过字符串的最大长度，缩小开始位置
                                        break;
                                    }
                                    CharSequence subSequence = fullText.subSequence(cutEnd, cutEnd + i);
                                    a = (int) (paint.measureText(subSequence.toString()) + 0.5);
                                }
                                offset = i - 1 + cutEnd;
                            } else {
                                int i = 0;
                                int a = 0;
                                // Shrink branch: characters before cutEnd are dropped until the
                                // freed width plus linesWidth covers needWidth, but never past the
                                // line start. For example, needWidth 60, room 30 and 15 px
                                // characters stop at i = -2, giving offset cutEnd - 2.
                                for (; needWidth > linesWidth + a; ) {
                                    i--;
                                    if (cutEnd + i <= start) {
                                        break;
                                    }
                                    CharSequence subSequence = fullText.subSequence(cutEnd + i, cutEnd);
                                    a = (int) (paint.measureText(subSequence.toString()) + 0.5);
                                }
                                offset = i + cutEnd;
                            }
                            builder = new SpannableStringBuilder(fullText, 0, offset).append(ellipsisText);
                            if (showToggleWhenCollapsed) {
                                builder.append(nonNull(expandSpacing) + nonNull(expandHint));
                                // The span covers only the hint, not the spacing, so only the hint
                                // text is coloured and clickable.
                                builder.setSpan(toggleSpan, builder.length() - lengthOf(expandHint), builder
                                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            newContent = builder;
                        }
                    }
                    break;
                case STATE_EXPANDED:
                    // The full text is still measured, but only to decide on the shrink hint. Text
                    // that already fits in maxLines gets no hint, matching the collapsed case that
                    // needed no trimming.
                    if (showToggleWhenExpanded) {
                        layout = new DynamicLayout(fullText, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
                        lineCount = layout.getLineCount();

                        if (lineCount <= maxLines) {
                            newContent = fullText;
                        } else {
                            builder = new SpannableStringBuilder(fullText).append(shrinkSpacing).append(shrinkHint);
                            builder.setSpan(toggleSpan, builder.length() - lengthOf(shrinkHint), builder.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            newContent = builder;
                        }
                    } else {
                        newContent = fullText;
                    }
                    break;
                default:
                    break;
            }
        }
        return newContent;
    }

    public void setOnToggleListener(OnToggleListener listener) {
        toggleListener = listener;
    }

    /**
     * Returns the DynamicLayout from the last build if there is one, else the TextView's layout,
     * which can be null before the first layout pass.
     */
    private Layout getActiveLayout() {
        return (layout != null) ? layout : getLayout();
    }

    /**
     * The state changes before the listener is called, so getState inside onExpand or onShrink
     * already returns the new state, while the displayed text is still the old one until the
     * rebuild below.
     */
    private void toggleState() {
        switch (state) {
            case STATE_COLLAPSED:
                state = STATE_EXPANDED;
                if (toggleListener != null) {
                    toggleListener.onExpand(this);
                }
                break;
            case STATE_EXPANDED:
                state = STATE_COLLAPSED;
                if (toggleListener != null) {
                    toggleListener.onShrink(this);
                }
                break;
            default:
                break;
        }
        setTextSuper(buildDisplayText(), bufferType);
    }

    /**
     * Reached by every TextView setText overload that delegates to setText(CharSequence,
     * BufferType). The buffer type is kept so that later rebuilds on layout or toggle reuse it.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // when change the text, we should buildDisplayText first.so store the originContent
        fullText = text;
        bufferType = type;
        setTextSuper(buildDisplayText(), type);
    }

    /**
     * Goes straight to TextView, bypassing the override above. This keeps the trimmed display text
     * from overwriting fullText.
     */
    private void setTextSuper(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Treats null as length 0, so a missing hint or spacing adds nothing to cutEnd.
     */
    private int lengthOf(String s) {
        return s == null ? 0 : s.length();
    }

    private String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Called from toggleState after state has changed and before the text is rebuilt.
     */
    public interface OnToggleListener {
        /**
         * @param tv the <code>ExpandableTextView</code> makes the callback
         */
        void onExpand(ExpandableTextView tv);

        /**
         * @param tv the <code>ExpandableTextView</code> makes the callback
         */
        void onShrink(ExpandableTextView tv);
    }


    /**
     * A movement method that tracks which ToggleSpan is pressed. Moving off it cancels the press.
     * On release, or any other action, it forwards to LinkMovementMethod only if the span is still
     * pressed, so a click fires only when the finger lifts on the span. Every touch is consumed.
     */
    public class SpanClickMovement extends LinkMovementMethod {

        private ToggleSpan pressedSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Selecting the span range together with the pressed flag makes the span draw its
                // pressed background colour.
                pressedSpan = findSpanAt(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressedState(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                ToggleSpan touchedSpan = findSpanAt(widget, buffer, event);
                if (pressedSpan != null && touchedSpan != pressedSpan) {
                    pressedSpan.setPressedState(false);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                if (pressedSpan != null) {
                    pressedSpan.setPressedState(false);
                    super.onTouchEvent(widget, buffer, event);
                }
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            return true;
        }

        /**
         * Converts the touch point to text coordinates by removing the total padding and adding
         * the scroll. It then finds the line and character offset and returns the first ToggleSpan
         * at that offset, or null. The view must have a layout.
         */
        private ToggleSpan findSpanAt(TextView tv, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= tv.getTotalPaddingLeft();
            y -= tv.getTotalPaddingTop();
            x += tv.getScrollX();
            y += tv.getScrollY();
            Layout layout = tv.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ToggleSpan[] spans = buffer.getSpans(off, off, ToggleSpan.class);
            return (spans.length > 0) ? spans[0] : null;
        }
    }

    /**
     * One instance serves as the hint span in every build. Its look follows the outer state, not
     * its own data.
     */
    private class ToggleSpan extends ClickableSpan {

        private boolean pressed;

        public void setPressedState(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void onClick(View widget) {
            toggleState();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Text colour follows the state. The background is the state colour only while pressed
            // and transparent otherwise, and underlining is always turned off.
            switch (state) {
                case STATE_COLLAPSED:
                    ds.setColor(collapseTextColor);
                    ds.bgColor = pressed ? collapseBgColor : 0x00000000;
                    break;
                case STATE_EXPANDED:
                    ds.setColor(expandTextColor);
                    ds.bgColor = pressed ? expandBgColor : 0x00000000;
                    break;
                default:
                    break;
            }
            ds.setUnderlineText(false);
        }

    }


    private class ToggleClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            toggleState();
        }
    }

    /**
     * Reads the click listener set on the given view via reflection.
     */
    public View.OnClickListener getOnClickListener(View v) {
        return Build.VERSION.SDK_INT >= 14 ? getClickListenerFromInfo(v) : getClickListenerLegacy(v);
    }

    /**
     * Returns null, after printing the stack trace, if the field cannot be found or read.
     */
    private View.OnClickListener getClickListenerLegacy(View v) {
        View.OnClickListener listener = null;
        try {
            Field field = Class.forName(CLASS_VIEW).getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            listener = (OnClickListener) field.get(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listener;
    }

    private View.OnClickListener getClickListenerFromInfo(View v) {
        try {
            Field getterField = Class.forName(CLASS_VIEW).getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (getterField != null) {
                getterField.setAccessible(true);
                // mListenerInfo can be null on a view that has no listeners yet; the method then
                // returns null.
                listenerInfo = getterField.get(v);
            }
            Field field = Class.forName(CLASS_LISTENER_INFO).getDeclaredField("mOnClickListener");
            View.OnClickListener listener = null;
            if (field != null && listenerInfo != null) {
                field.setAccessible(true);
                listener = (OnClickListener) field.get(listenerInfo);
            }
            return listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
