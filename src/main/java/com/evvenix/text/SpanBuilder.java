package com.evvenix.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanBuilder {
    private static SpanBuilder instance;
    private SpannableString text;

    private SpanBuilder () {}

    /**
     * 设置要处理的SpannableString
     * @param spannable SpannableString
     * @return SpanBuilder
     */
    public static SpanBuilder of (SpannableString spannable) {
        SpanBuilder builder = create();
        builder.text = spannable;
        return builder;
    }

    /**
     * 创建新的SpanBuilder
     * @return SpanBuilder
     */
    private static SpanBuilder create () {
        return new SpanBuilder();
    }

    /**
     * 获取设置好的SpannableString
     * @return SpannableString
     */
    public SpannableString getSpannable(){
        return text;
    }

    /**
     * 设置要处理的文字
     * @param string 文字
     * @return SpanBuilder
     */
    public static SpanBuilder of (String string) {
        return of(new SpannableString(string));
    }

    /**
     * 设置文字大小
     * @param sp 字号，单位像素
     * @param rangeStart 开始位置
     * @param rangeEnd 结束位置
     * @return SpanBuilder
     */
    public SpanBuilder setSizeRange (int sp, int rangeStart, int rangeEnd) {
        text.setSpan(new AbsoluteSizeSpan(sp), rangeStart, rangeEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 根据文本设置大小
     * @param sp 字号，单位像素
     * @param setText 设置文本
     * @return SpanBuilder
     */
    public SpanBuilder setSizeText (int sp, SpannableString setText) {
        final String orig = text.toString();
        final String seek = setText.toString();
        final int rangeStart = orig.indexOf(seek);
        if (rangeStart < 0) return this;
        final int rangeEnd = rangeStart + setText.length();
        return setSizeRange(sp, rangeStart, rangeEnd);
    }

    /**
     * 根据文本设置大小
     * @param sp 字号，单位像素
     * @param setText 设置文本
     * @return SpanBuilder
     */
    public SpanBuilder setSizeText (int sp, String setText) {
        return setSizeText(sp, new SpannableString(setText));
    }

    /**
     * 设置文字颜色
     * @param color 颜色值
     * @param rangeStart 开始位置
     * @param rangeEnd 结束位置
     * @return SpanBuilder
     */
    public SpanBuilder setColorRange (int color, int rangeStart, int rangeEnd) {
        text.setSpan(new ForegroundColorSpan(color), rangeStart, rangeEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 根据文本设置颜色
     * @param color 颜色值
     * @param setText 设置文本
     * @return SpanBuilder
     */
    public SpanBuilder setColorText (int color, SpannableString setText) {
        final String orig = text.toString();
        final String seek = setText.toString();
        final int rangeStart = orig.indexOf(seek);
        if (rangeStart < 0) return this;
        final int rangeEnd = rangeStart + setText.length();
        return setColorRange(color, rangeStart, rangeEnd);
    }

    /**
     * 根据文本设置颜色，文本为空时返回新的SpanBuilder
     * @param color 颜色值
     * @param setText 设置文本
     * @return SpanBuilder
     */
    public SpanBuilder setColorText (int color, String setText) {
        if(TextUtils.isEmpty(setText))return of(text);
        return setColorText(color, new SpannableString(setText));
    }

    /**
     * 设置所有文字颜色
     * @param color 颜色值
     * @return SpanBuilder
     */
    public SpanBuilder setColorAll (int color) {
        return setColorText(color, new SpannableString(text));
    }

    /**
     * 设置文本颜色和大小
     * @param color 颜色值
     * @param sp 字号，单位像素
     * @param rangeStart 开始位置
     * @param rangeEnd 结束位置
     * @return SpanBuilder
     */
    public SpanBuilder setSizeAndColor(int color, int sp, int rangeStart, int rangeEnd) {
        return setSizeRange(sp, rangeStart, rangeEnd)
                .setColorRange(color, rangeStart, rangeEnd);
    }

    /**
     * 设置文本颜色和大小
     * @param color 颜色值
     * @param sp 字号，单位像素
     * @param setText 设置文本
     * @return SpanBuilder
     */
    public SpanBuilder setSizeAt (int color, int sp, SpannableString setText) {
        final String orig = text.toString();
        final String seek = setText.toString();
        final int rangeStart = orig.indexOf(seek);
        if (rangeStart < 0) return this;
        final int rangeEnd = rangeStart + setText.length();
        return setSizeAndColor(color, sp, rangeStart, rangeEnd);
    }

    /**
     * 设置文本颜色和大小
     * @param color 颜色值
     * @param sp 字号，单位像素
     * @param setText 设置文本
     * @return SpanBuilder
     */
    public SpanBuilder setSizeAt (int color, int sp, String setText) {
        return setSizeAt(color, sp, new SpannableString(setText));
    }
}
