package com.evvenix.support.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Title, message and positive/negative button dialog built by a Builder; a button click goes to
 * the listener set on the fragment, or else to the host activity if it is a ResultListener, and
 * then dismisses the dialog.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    private static final String TAG = "simple_dialog";

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_BUTTON = "positive_button";
    private static final String ARG_NEGATIVE_BUTTON = "negative_button";
    private static final String ARG_REQUEST_CODE = "request_code";

    private ResultListener dialogListener;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void setDialogListener(ResultListener listener) {
        this.dialogListener = listener;
    }

    @Override
    protected DialogBuilder configureBuilder(DialogBuilder builder) {
        Bundle args = getArguments();
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        builder.setTitle(args.getCharSequence(ARG_TITLE));
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        CharSequence positiveText = args.getCharSequence(ARG_POSITIVE_BUTTON);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultListener listener = getListener();
                    if (listener != null) {
                        listener.onPositiveResult(requestCode, null);
                    }
                    dismiss();
                }
            });
        }
        CharSequence negativeText = args.getCharSequence(ARG_NEGATIVE_BUTTON);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultListener listener = getListener();
                    if (listener != null) {
                        listener.onNegativeResult(requestCode, null);
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    /**
     * The listener set with setDialogListener wins; otherwise a host activity implementing
     * ResultListener gets the result.
     */
    private ResultListener getListener() {
        if (dialogListener != null) {
            return dialogListener;
        }
        if (getActivity() instanceof ResultListener) {
            return (ResultListener) getActivity();
        }
        return null;
    }

    /**
     * Collects the texts and request code into the fragment's arguments; resource ids are resolved
     * when set.
     */
    public static class Builder {

        private final Context context;
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(int titleResId) {
            args.putCharSequence(ARG_TITLE, context.getText(titleResId));
            return this;
        }

        public Builder setMessage(CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public Builder setPositiveButtonText(int textResId) {
            args.putCharSequence(ARG_POSITIVE_BUTTON, context.getText(textResId));
            return this;
        }

        public Builder setNegativeButtonText(int textResId) {
            args.putCharSequence(ARG_NEGATIVE_BUTTON, context.getText(textResId));
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public SimpleDialogFragment build() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(new Bundle(args));
            return fragment;
        }

        public void show() {
            show(build());
        }

        public void show(SimpleDialogFragment fragment) {
            fragment.show(fragmentManager, TAG);
        }
    }
}
