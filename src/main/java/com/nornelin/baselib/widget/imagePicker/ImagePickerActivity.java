/*
 * Extends the library's picker activity so the shared selection is cleared whenever this screen
 * closes, whether by back press or by destruction.
 */
package com.nornelin.baselib.widget.imagePicker;

import android.os.Bundle;

import com.lcw.library.imagepicker.manager.SelectionManager;

public class ImagePickerActivity extends com.lcw.library.imagepicker.activity.ImagePickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        SelectionManager.getInstance().removeAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Cleared here as well, so a back press empties the selection before the activity
        // finishes.
        SelectionManager.getInstance().removeAll();
        super.onBackPressed();
    }
}
