package com.oblator.base.feverhealthy.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog listing the files of a folder (the app's logs): a folder opens into its files, a file is
 * handed to the listener.
 */
public class FileChooser {
    private static final String PARENT = "..";
    private final Activity activity;
    private FileSelectedListener fileListener;
    private File currentPath;
    private List<File> entries = new ArrayList<>();

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public FileChooser setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    /** Lists the folder's files, sorted by name. */
    public void refresh(File path) {
        currentPath = path;
        entries = new ArrayList<>();
        File[] files = path.listFiles();
        if (files != null) {
            Arrays.sort(files);
            entries.addAll(Arrays.asList(files));
        }
    }

    public void showDialog() {
        final boolean hasParent = currentPath != null && currentPath.getParentFile() != null;
        List<String> names = new ArrayList<>();
        if (hasParent) names.add(PARENT);
        for (File f : entries) names.add(f.getName());
        new AlertDialog.Builder(activity)
                .setTitle(currentPath == null ? "" : currentPath.getPath())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File chosen = hasParent && which == 0 ? currentPath.getParentFile() : entries.get(hasParent ? which - 1 : which);
                        if (chosen.isDirectory()) {
                            refresh(chosen);
                            showDialog();
                        } else if (fileListener != null) {
                            fileListener.fileSelected(chosen);
                        }
                    }
                })
                .show();
    }
}
