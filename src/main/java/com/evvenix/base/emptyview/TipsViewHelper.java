/*
 * Wraps a tips view, passed in or inflated from a layout, and finds its tips text and
 * network_image children once at construction. Setters return this so calls chain, and getView
 * hands back the root for the caller to attach. When either child is absent from the layout, its
 * setter skips silently.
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

public class TipsViewHelper {
    private View view;
    private TextView textView;
    private ImageView imageView;
    public TipsViewHelper(View view) {
        this.view = view;
        textView = (TextView) this.view.findViewById(R.id.tips);
        imageView = (ImageView) this.view.findViewById(R.id.network_image);
    }

    public static TipsViewHelper wrap(View view) {
        return new TipsViewHelper(view);
    }

    public static TipsViewHelper inflate(Context context, @LayoutRes int tipsLayoutId) {
        // Inflated with no parent, so the caller must add the returned view to a container.
        View view = LayoutInflater.from(context).inflate(tipsLayoutId, null);
        return new TipsViewHelper(view);
    }

    public TipsViewHelper setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public TipsViewHelper setImageRes(@DrawableRes int res) {
        if (imageView != null && res != -1) {
            imageView.setImageResource(res);
        }
        return this;
    }

    public View getView() {
        return view;
    }
}
