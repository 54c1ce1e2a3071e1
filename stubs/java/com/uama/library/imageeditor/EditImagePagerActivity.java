/*
 * Pages through the "image_path_list" paths starting at "index", wrapping round on a tap; delete
 * drops the current path and closes once none remain, and finish always returns the remaining list
 * with RESULT_OK.
 */
package com.uama.library.imageeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the maker's image pager: shows the photo at "index" of "image_path_list", lets it
 * be removed (a tap shows the next one), and returns the list as "image_path_list" with RESULT_OK.
 */
public class EditImagePagerActivity extends Activity {

    private ArrayList<String> paths;
    private int index;
    private ImageView imageView;
    private TextView pageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = new ArrayList<>(getIntent().getStringArrayListExtra("image_path_list"));
        index = getIntent().getIntExtra("index", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pageView = new TextView(this);
        pageView.setGravity(Gravity.CENTER);
        imageView = new ImageView(this);
        imageView.setOnClickListener(v -> show(index + 1));
        TextView delete = new TextView(this);
        delete.setText("删除");
        delete.setGravity(Gravity.CENTER);
        delete.setPadding(0, 24, 0, 24);
        delete.setOnClickListener(v -> {
            paths.remove(index);
            if (paths.isEmpty()) {
                finish();
            } else {
                show(index);
            }
        });
        layout.addView(pageView);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(delete);
        setContentView(layout);
        show(index);
    }

    private void show(int position) {
        index = position % paths.size();
        pageView.setText((index + 1) + "/" + paths.size());
        imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(index)));
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("image_path_list", paths));
        super.finish();
    }
}
