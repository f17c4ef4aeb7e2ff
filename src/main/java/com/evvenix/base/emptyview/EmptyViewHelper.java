/*
 * Wraps an empty-state view, either passed in or inflated from a layout, and looks up its
 * empty_text and empty_image children once in the constructor. Callers chain setText and
 * setImageRes, then take the root from getView to place it. If the layout lacks a child, that
 * child stays null and the matching setter does nothing.
 */
package com.evvenix.base.emptyview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.res.R;

public final class EmptyViewHelper {
    private View view;
    private TextView textView;
    private ImageView imageView;
    public EmptyViewHelper(View view) {
        this.view = view;
        textView = (TextView) view.findViewById(R.id.empty_text);
        imageView = (ImageView) view.findViewById(R.id.empty_image);
    }

    public static EmptyViewHelper wrap(View view) {
        return new EmptyViewHelper(view);
    }

    public static EmptyViewHelper inflate(Context context, @LayoutRes int emptyLayoutId) {
        View view = LayoutInflater.from(context).inflate(emptyLayoutId, null);
        return new EmptyViewHelper(view);
    }

    public EmptyViewHelper setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public EmptyViewHelper setImageRes(@DrawableRes int res) {
        // -1 serves as the no-image value and leaves the current drawable unchanged.
        if (imageView != null && res != -1) {
            imageView.setImageResource(res);
        }
        return this;
    }

    public View getView() {
        return view;
    }
}
