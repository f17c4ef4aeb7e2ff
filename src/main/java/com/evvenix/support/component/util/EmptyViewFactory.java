package com.evvenix.support.component.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.emptyview.EmptyViewHelper;
import com.evvenix.base.emptyview.TipsViewHelper;
import com.evvenix.res.R;

/**
 * Builds the views a list shows when it has no data (picture and text) or failed to load
 * (retry tip).
 */
public class EmptyViewFactory {

    private EmptyViewFactory() {
    }

    /** An empty-state view showing the drawable imageRes above text. */
    public static View createEmptyView(Context context, int imageRes, String text) {
        return EmptyViewHelper.inflate(context, R.layout.empty_view).setImageRes(imageRes).setText(text).getView();
    }

    /** As createEmptyView(Context, int, String), with the text drawn in textColor. */
    public static View createEmptyView(Context context, int imageRes, String text, int textColor) {
        View view = createEmptyView(context, imageRes, text);
        TextView textView = (TextView) view.findViewById(R.id.empty_text);
        if (textView != null) {
            textView.setTextColor(textColor);
        }
        return view;
    }

    public static View create(Context context, int imageRes, String text) {
        return createEmptyView(context, imageRes, text);
    }

    /** A load-failure view with the layout's network picture and the tip text. */
    public static View createErrorView(Context context, String text) {
        return TipsViewHelper.inflate(context, R.layout.tips_view).setText(text).getView();
    }
}
