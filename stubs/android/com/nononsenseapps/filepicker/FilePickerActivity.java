/*
 * Stand-in for NoNonsense-FilePicker's FilePickerActivity (com.nononsenseapps:filepicker 4.2.1): the
 * library's activity is built on the old support library (android.support.v7 AppCompatActivity),
 * which this app does not have. It lists the folder given as START_PATH; a tap on a folder opens
 * it, a tap on a file returns that file the way the library does, so the library's own Utils
 * (getSelectedFilesFromResult, getFileForUri) read the result: a content:// Uri under "root", or
 * with ALLOW_MULTIPLE the PATHS list.
 */
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FilePickerActivity extends Activity {
    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    public static final String EXTRA_ALLOW_MULTIPLE = "android.intent.extra.ALLOW_MULTIPLE";
    public static final String EXTRA_PATHS = "nononsense.intent.PATHS";

    private final ArrayList<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onPick(entries.get(position)));
        setContentView(list);
        String start = getIntent().getStringExtra(EXTRA_START_PATH);
        show(new File(start != null ? start : Environment.getExternalStorageDirectory().getPath()));
    }

    /** Lists the folder: its parent first (".."), then its folders, then its files, by name. */
    private void show(File dir) {
        setTitle(dir.getPath());
        entries.clear();
        adapter.clear();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                entries.add(file);
                adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onPick(File file) {
        if (file.isDirectory()) {
            show(file);
            return;
        }
        Uri uri = new Uri.Builder().scheme("content").authority(getPackageName() + ".provider")
                .appendPath("root").appendEncodedPath(Uri.encode(file.getAbsolutePath().substring(1), "/")).build();
        Intent result = new Intent();
        if (getIntent().getBooleanExtra(EXTRA_ALLOW_MULTIPLE, false)) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(uri.toString());
            result.putExtra(EXTRA_ALLOW_MULTIPLE, true);
            result.putStringArrayListExtra(EXTRA_PATHS, paths);
        } else {
            result.setData(uri);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
