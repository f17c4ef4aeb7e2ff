/*
 * Shows a message above a tappable list of strings, plus a close image. The caller supplies the
 * items, an optional item listener and an optional close listener before the view is built.
 * onCreateView wires the list to an adapter that reads the fragment's items field. A row tap
 * reports its position and then dismisses. onViewCreated fills the message and attaches the close
 * handler. A close tap goes to the caller's listener, or dismisses when none is set.
 */
package com.evvenix.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.support.lib.dialogs.R;

import java.util.ArrayList;
import java.util.List;

public class AnzoUiDialog8Fragment extends AnzoUiBaseDialogFragment {
    /**
     * Receives the zero-based position of the tapped row, which is also its index in items.
     */
    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    private View.OnClickListener closeListener;
    private View.OnClickListener closeClickListener;

    private TextView contentView;
    private ImageView closeImage;
    private ListView listView;

    /**
     * Starts empty, so the list shows no rows if setItems is never called.
     */
    private List<String> items = new ArrayList<>();
    private ItemSelectListener itemSelectListener;

    public View.OnClickListener getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createCloseClickListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.anzo_ui_dialog_8, container, false);

        listView = (ListView) view.findViewById(R.id.listview);
        // The adapter keeps no copy of the data. It reads the fragment's items field on each call.
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // itemSelectListener is optional; without one a tap only dismisses.
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(position);
                }
                dismiss();
            }
        });

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeImage = (ImageView) view.findViewById(R.id.close_button);
        contentView = (TextView) view.findViewById(R.id.dialog_content);
        updateContent();

        closeImage.setOnClickListener(closeClickListener);
    }

    private void updateContent() {
        if (!TextUtils.isEmpty(message)) {
            contentView.setText(message);
        }
    }

    /**
     * Stores the reference as given. The adapter reads rows from this list, and a null list would
     * make getCount throw when it calls items.size().
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    private void createCloseClickListener() {
        closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                // A set closeListener replaces the default dismiss, so that listener must dismiss
                // the dialog itself if it should close.
                if (id == R.id.close_button) {
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }

    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions; for example, the third row has id 2.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            // Rows are recycled. A new row is inflated, and its ItemHolder stored as the tag, only
            // when convertView is null. A reused row gets its holder back from the tag, which
            // skips the findViewById lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_textview, null);
                itemHolder = new ItemHolder();
                itemHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            itemHolder.nameView.setText(items.get(position));

            return convertView;
        }

        /**
         * Caches the row's TextView so that getView can fill a recycled row without searching its
         * view tree again.
         */
        protected class ItemHolder {
            public TextView nameView;
        }
    }
}
