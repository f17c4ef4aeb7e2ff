/*
 * A base for dialogs whose content is built by a builder, so subclasses only have to fill a
 * DialogBuilder in configureBuilder. onCreateDialog creates a plain Dialog in the SDL_Dialog style
 * and registers the fragment as its show listener. onCreateView inflates the sdl_dialog layout
 * through the builder. Once the dialog is visible, onShow checks whether the scroll area overflows
 * and switches the button dividers to match. DialogBuilder collects a title, a message, up to
 * three buttons, a list and a custom view, and build shows or hides each part of the layout.
 */
package com.evvenix.support.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {

    /**
     * Called on every onCreateView with a fresh builder. The subclass sets parts on it and returns
     * the builder whose build() produces the content view.
     */
    protected abstract DialogBuilder configureBuilder(DialogBuilder builder);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.SDL_Dialog);
        Bundle args = getArguments();
        if(args != null) {
            // Cancelling on an outside touch comes only from the cancelable_oto argument, which
            // reads as false when absent. With no arguments at all, the Dialog keeps its own
            // default.
            dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_oto"));
        }
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogBuilder builder = new DialogBuilder(getActivity(), inflater, container);
        // The builder that is returned is the one built, whether or not it is the one passed in.
        // Returning null throws a NullPointerException here.
        return configureBuilder(builder).build();
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops a retained dialog from being dismissed when its view
        // is torn down, for example on a configuration change.
        if(getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Adds this fragment under the tag in a new transaction committed allowing state loss.
     */
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Runs after the dialog is shown, when the scroll view has been measured, so canScroll
        // compares real sizes.
        if(getView() != null) {
            ScrollView sv = (ScrollView) getView().findViewById(R.id.sdl_scrollview);
            boolean hasOverflow = canScroll(sv);
            updateButtonDividers(hasOverflow);
        }
    }

    private void updateButtonDividers(boolean hasOverflow) {
        if (getView() == null) return;
        View topDivider = getView().findViewById(R.id.sdl_button_divider);
        View bottomSpace = getView().findViewById(R.id.sdl_buttons_bottom_space);
        View normalButtons = getView().findViewById(R.id.sdl_buttons_default);
        View stackedButtons = getView().findViewById(R.id.sdl_buttons_stacked);

        // build leaves at most one button bar visible and hides the default bar when no button has
        // text. Both bars being GONE therefore means the dialog has no buttons at all.
        if (normalButtons.getVisibility() == View.GONE && stackedButtons.getVisibility() == View.GONE) {
            // In case all buttons are hidden, hide all extra dividers as well
            topDivider.setVisibility(View.GONE);
            bottomSpace.setVisibility(View.GONE);
        } else if (hasOverflow) {
            // If the content can be scrolled, show a divider to indicate that user should scroll
            topDivider.setVisibility(View.VISIBLE);
            bottomSpace.setVisibility(View.GONE);
        } else {
            // If the content cannot be scrolled, don't show a divider
            topDivider.setVisibility(View.GONE);
            bottomSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Content overflows when the single child measured taller than the scroll view, for example a
     * 900 px child in a 600 px view. An empty scroll view never overflows.
     */
    boolean canScroll(ScrollView scrollView) {
        if (scrollView.getChildCount() == 0) return false;
        int childHeight = scrollView.getChildAt(0).getMeasuredHeight();
        return scrollView.getMeasuredHeight() < childHeight;
    }

    /**
     * A mutable builder that subclasses fill; every setter returns this for chaining. Nothing
     * takes effect until build inflates the layout, so the order of setter calls does not matter.
     */
    protected static class DialogBuilder {

        private final Context context;
        private final ViewGroup parent;
        private final LayoutInflater inflater;

        private CharSequence title = null;
        private CharSequence message;

        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private View.OnClickListener neutralListener;

        private ListAdapter listAdapter;
        /**
         * The list row to scroll to; -1 skips scrolling. The field starts at 0, so it only changes
         * when setList is called.
         */
        private int listSelection;
        private AdapterView.OnItemClickListener listItemListener;

        private View customView;

        public DialogBuilder(Context context, LayoutInflater inflater, ViewGroup parent) {
            this.context = context;
            this.parent = parent;
            this.inflater = inflater;
        }

        public LayoutInflater getInflater() {
            return inflater;
        }

        public DialogBuilder setTitle(int title) {
            // Resource ids are resolved through the context immediately. Each int overload writes
            // the same field as its CharSequence twin, so whichever call comes last wins.
            this.title = context.getText(title);
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setPositiveButton(int text, View.OnClickListener listener) {
            this.positiveText = context.getText(text);
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence positiveText, View.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int text, View.OnClickListener listener) {
            this.negativeText = context.getText(text);
            this.negativeListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(CharSequence negativeText, View.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }
        
        public DialogBuilder setNeutralButton(int text, View.OnClickListener listener) {
            this.neutralText = context.getText(text);
            this.neutralListener = listener;
            return this;
        }

        public DialogBuilder setNeutralButton(CharSequence neutralText, View.OnClickListener listener) {
            this.neutralText = neutralText;
            this.neutralListener = listener;
            return this;
        }

        public DialogBuilder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setList(ListAdapter listAdapter,
                int selection, AdapterView.OnItemClickListener listener) {
            this.listAdapter = listAdapter;
            this.listItemListener = listener;
            this.listSelection = selection;
            return this;
        }

        public DialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public View build() {

            // The fragment's container is used only for layout params; the view is not attached,
            // and the caller receives the detached LinearLayout.
            LinearLayout view = (LinearLayout)
                    inflater.inflate(R.layout.sdl_dialog, parent, false);

            TextView titleView = (TextView) view.findViewById(R.id.sdl_title);
            TextView messageView = (TextView) view.findViewById(R.id.sdl_message);
            FrameLayout custom = (FrameLayout) view.findViewById(R.id.sdl_custom);

            Button positiveDefault = (Button) view.findViewById(R.id.sdl_button_positive);
            Button negativeDefault = (Button) view.findViewById(R.id.sdl_button_negative);
            Button neutralDefault = (Button) view.findViewById(R.id.sdl_button_neutral);
            Button positiveStacked = (Button) view.findViewById(R.id.sdl_button_positive_stacked);
            Button negativeStacked = (Button) view.findViewById(R.id.sdl_button_negative_stacked);
            Button neutralStacked = (Button) view.findViewById(R.id.sdl_button_neutral_stacked);

            View defaultButtons = view.findViewById(R.id.sdl_buttons_default);
            View stackedButtons = view.findViewById(R.id.sdl_buttons_stacked);

            ListView list = (ListView) view.findViewById(R.id.sdl_list);

            // A null title or message hides its view; any other value is shown.
            setTextOrHide(titleView, title);
            setTextOrHide(messageView, message);

            // The padding depends on which of title and message have text, so it is applied after
            // both views are filled.
            applyTitleMessagePadding(titleView, messageView);

            if (customView != null) {
                // The custom view is added to the sdl_custom frame alongside any message or list,
                // not in place of them.
                custom.addView(customView);
            }

            if (listAdapter != null) {
                list.setAdapter(listAdapter);
                list.setOnItemClickListener(listItemListener);

                // setSelection runs after setAdapter, so the index refers to rows of the new
                // adapter.
                if (listSelection != -1) {
                    list.setSelection(listSelection);
                }
            }

            // One long label moves all three buttons to the vertical bar; a 13-character positive
            // label stacks them even when the others are short.
            if (hasStackedButtons()) {
                // buttons are too long to have side by side, display them vertical

                setupButton(positiveStacked, positiveText, positiveListener);
                setupButton(negativeStacked, negativeText, negativeListener);
                setupButton(neutralStacked, neutralText, neutralListener);
                defaultButtons.setVisibility(View.GONE);
                stackedButtons.setVisibility(View.VISIBLE);
            } else {

                setupButton(positiveDefault, positiveText, positiveListener);
                setupButton(negativeDefault, negativeText, negativeListener);
                setupButton(neutralDefault, neutralText, neutralListener);
                defaultButtons.setVisibility(View.VISIBLE);
                stackedButtons.setVisibility(View.GONE);

            }

            // With no button text at all the default bar is hidden too. The stacked bar cannot be
            // visible here, because stacking needs a label longer than 12 characters.
            if (TextUtils.isEmpty(positiveText)
                && TextUtils.isEmpty(negativeText)
                && TextUtils.isEmpty(neutralText)) {
                defaultButtons.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * With both present, the title gets full top padding and half bottom padding and the
         * message gets no top padding, so the two sit close together. A message alone gets half
         * top padding. A title alone gets the same padding as when both are present.
         */
        private void applyTitleMessagePadding(TextView titleView, TextView messageView) {
            int spaceDefault = context.getResources().getDimensionPixelSize(R.dimen.grid_6);
            int spaceHalf    = context.getResources().getDimensionPixelSize(R.dimen.grid_4);

            if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                titleView.setPadding(spaceDefault, spaceDefault, spaceDefault, spaceHalf);
                messageView.setPadding(spaceDefault, 0, spaceDefault, spaceHalf);
            } else {
                if(TextUtils.isEmpty(title)) {
                    messageView.setPadding(spaceDefault, spaceHalf, spaceDefault, spaceHalf);
                } else if (TextUtils.isEmpty(message)) {
                    titleView.setPadding(spaceDefault, spaceDefault, spaceDefault, spaceHalf);
                }
            }
        }

        private boolean hasStackedButtons() {
            return  isLongText(positiveText) || isLongText(negativeText) || isLongText(neutralText);
        }

        private boolean isLongText(CharSequence text) {
            // More than 12 characters counts as long; null never does.
            return text != null && text.length() > 12;
        }

        private void setupButton(Button button, CharSequence text, View.OnClickListener listener) {
            setTextOrHide(button, text);
            // A null listener leaves any click listener the button already had. A button whose
            // text is null is hidden by setTextOrHide.
            if (listener != null) {
                button.setOnClickListener(listener);
            }
        }

        private void setTextOrHide(TextView textView, CharSequence text) {
            if (text != null) {
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
