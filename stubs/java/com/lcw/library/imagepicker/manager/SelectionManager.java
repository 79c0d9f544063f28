// Stand-in for the image picker library (com.lcw.library.imagepicker; not served by any registry):
// a small working picker built in code, with only the classes and members the app uses.
// The picked paths, shared between launches until removeAll clears them.
package com.lcw.library.imagepicker.manager;

import java.util.ArrayList;
import java.util.List;

public class SelectionManager {

    private static final SelectionManager INSTANCE = new SelectionManager();

    private final ArrayList<String> selectPaths = new ArrayList<>();
    private int maxCount = 1;

    private SelectionManager() {
    }

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** Adds paths picked before, keeping each once. */
    public void addImagePathsToSelectList(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (path != null && !selectPaths.contains(path) && selectPaths.size() < maxCount) {
                selectPaths.add(path);
            }
        }
    }

    /**
     * Picks the path, or unpicks it when it was picked. Returns false when the path would be one
     * more than the maximum.
     */
    public boolean addImageToSelectList(String path) {
        if (selectPaths.contains(path)) {
            return selectPaths.remove(path);
        }
        if (selectPaths.size() >= maxCount) {
            return false;
        }
        return selectPaths.add(path);
    }

    public boolean isImageSelect(String path) {
        return selectPaths.contains(path);
    }

    public ArrayList<String> getSelectPaths() {
        return selectPaths;
    }

    public void removeAll() {
        selectPaths.clear();
    }
}
