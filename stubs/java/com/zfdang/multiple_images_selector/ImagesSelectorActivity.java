// Stand-in for com.zfdang.multiple_images_selector.ImagesSelectorActivity (library not served): lists
// the pictures found on the device's external storage, newest first, lets the user check up to
// "selector_max_image_number" of them (pictures under "selector_min_image_size" bytes are not listed,
// those in "selector_initial_selected_list" start checked) and returns the checked paths in
// "selector_results". A plain list built in code; the library's camera tile is left out.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ImagesSelectorActivity extends Activity {
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private ListView listView;
    private Button doneButton;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra("selector_max_image_number", 9);
        final long minSize = getIntent().getIntExtra("selector_min_image_size", 0);
        final ArrayList<String> initial = getIntent().getStringArrayListExtra("selector_initial_selected_list");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > maxCount) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "At most " + maxCount + " pictures", Toast.LENGTH_SHORT).show();
            }
            updateDoneButton();
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> returnSelection());
        root.addView(doneButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        updateDoneButton();

        new Thread(() -> {
            ArrayList<File> found = new ArrayList<>();
            collectPictures(Environment.getExternalStorageDirectory(), minSize, found);
            Collections.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            ArrayList<String> paths = new ArrayList<>();
            for (File file : found) {
                paths.add(file.getAbsolutePath());
            }
            runOnUiThread(() -> showPictures(paths, initial));
        }).start();
    }

    private static void collectPictures(File dir, long minSize, ArrayList<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collectPictures(child, minSize, found);
            } else if (child.length() >= minSize) {
                for (String suffix : IMAGE_SUFFIXES) {
                    if (name.endsWith(suffix)) {
                        found.add(child);
                        break;
                    }
                }
            }
        }
    }

    private void showPictures(ArrayList<String> paths, ArrayList<String> initial) {
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        if (initial != null) {
            for (String path : initial) {
                int position = paths.indexOf(path);
                if (position >= 0 && listView.getCheckedItemCount() < maxCount) {
                    listView.setItemChecked(position, true);
                }
            }
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("Done (" + listView.getCheckedItemCount() + "/" + maxCount + ")");
    }

    private void returnSelection() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                selected.add((String) listView.getItemAtPosition(checked.keyAt(i)));
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", selected));
        finish();
    }
}
