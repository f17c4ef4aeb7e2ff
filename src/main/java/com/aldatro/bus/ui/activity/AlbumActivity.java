package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.support.lib.album.AlbumHelper;
import com.evvenix.support.lib.album.ImageBucketAdapter;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.R;

/**
 * The album (folder) list of the photo chooser: tapping a folder returns its position as "pos"
 * under PhotoChooseActivity.REQUEST_PREVIEW, and the chooser then shows that folder's pictures.
 */
public class AlbumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        setupActionBarStyle();
        setActionBarTitle("相册");
        AlbumHelper albumHelper = AlbumHelper.getInstance();
        albumHelper.init(getApplicationContext());
        ListView listView = (ListView) findViewById(R.id.album_list);
        listView.setAdapter(new ImageBucketAdapter(this, albumHelper.getImageBuckets(false)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("pos", position);
                setResult(PhotoChooseActivity.REQUEST_PREVIEW, intent);
                finish();
            }
        });
    }
}
