/*
 * Wires the tool buttons to a PaintView and keeps their look in step with it. The PaintView
 * callback refreshes the undo/redo enabled state and alpha after every change, and the pen button
 * toggles between draw and eraser mode. The setting button opens a dialog built in code with a
 * width seek bar and colour radio buttons. Confirming writes width and colour to the PaintView and
 * mirrors them on the CircleView. upload saves a PNG, shows a non-cancelable wait dialog and hands
 * the file to ImageUploader with the caller's tag. The caller closes the dialog through
 * dismissLoading once the reply arrives.
 */
package com.nornelin.module.activity.countersign.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.widget.imagePicker.ImageUploader;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tool row shared by the two signature screens (PaintActivity, BulletinPaintActivity): undo,
 * redo, pen / eraser switch, clear and the pen setting (width and colour), and saving the
 * signature to an image file and uploading it with a wait dialog.
 */
public class SignaturePadHelper {

    /**
     * COLORS and COLOR_NAMES are read by the same index in the dialog, so an entry added to one
     * needs a matching entry in the other.
     */
    private static final int[] COLORS = {Color.BLACK, Color.parseColor("#1565C0"), Color.parseColor("#C62828")};
    private static final String[] COLOR_NAMES = {"黑色", "蓝色", "红色"};

    private final Activity activity;
    private final PaintView paintView;
    private final ImageView undoView;
    private final ImageView redoView;
    private final ImageView penView;
    private final ImageView clearView;
    private final CircleView settingView;
    /**
     * Only the latest wait dialog is kept, and upload replaces it on each call.
     */
    private WaitDialog waitDialog;

    public SignaturePadHelper(Activity activity, PaintView paintView, ImageView undoView, ImageView redoView,
                              ImageView penView, ImageView clearView, CircleView settingView) {
        this.activity = activity;
        this.paintView = paintView;
        this.undoView = undoView;
        this.redoView = redoView;
        this.penView = penView;
        this.clearView = clearView;
        this.settingView = settingView;
        // init sets listeners on every view passed in, so none of them may be null.
        init();
    }

    private void init() {
        // Layouts without icons still show usable buttons.
        setIconIfMissing(undoView, android.R.drawable.ic_menu_revert);
        setIconIfMissing(redoView, android.R.drawable.ic_menu_rotate);
        setIconIfMissing(penView, android.R.drawable.ic_menu_edit);
        setIconIfMissing(clearView, android.R.drawable.ic_menu_delete);

        // After this, every redraw of the pad refreshes the undo and redo buttons.
        paintView.setCallback(new PaintView.Callback() {
            @Override
            public void onUndoRedoStatusChanged() {
                updateUndoRedo();
            }
        });
        undoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.undo();
            }
        });
        redoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.redo();
            }
        });
        penView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 画笔 / 橡皮擦 切换
                paintView.setMode(paintView.getMode() == PaintView.MODE_DRAW ? PaintView.MODE_ERASER : PaintView.MODE_DRAW);
                updatePen();
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.clear();
            }
        });
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingDialog();
            }
        });
        // The setting dot starts out matching the pen, with a radius of half the pen width in
        // pixels.
        settingView.setPaintColor(paintView.getPenColor());
        settingView.setRadius(paintView.getPenSize() / 2);
        updatePen();
        updateUndoRedo();
    }

    /**
     * Saves the drawing and uploads it; ImageUploader posts the uploaded file's map (or null) on
     * the tag. Nothing drawn or a failed save is told to the user instead.
     */
    public void upload(String tag) {
        // The check runs before saving, so no file is written for an empty pad.
        if (paintView.isEmpty()) {
            ToastUtils.showShort("请先签名");
            return;
        }
        String path;
        try {
            path = saveSignature();
        } catch (Exception e) {
            ToastUtils.showLong("签名保存失败");
            return;
        }
        // Any earlier dialog is closed before a new one replaces the field, so it is not left on
        // screen untracked.
        dismissLoading();
        waitDialog = new WaitDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // While the upload runs, the user cannot dismiss the dialog with back.
        waitDialog.setCancelable(false);
        waitDialog.show();
        List<String> files = new ArrayList<>();
        files.add(path);
        new ImageUploader(activity).uploadImage(files, tag, 0);
    }

    public void dismissLoading() {
        if (waitDialog != null) {
            // The field is not cleared after dismissing, so the reply handlers and onDestroy may
            // each call this for the same dialog.
            waitDialog.dismiss();
        }
    }

    private void setIconIfMissing(ImageView view, int icon) {
        // Icons set in the layout take precedence over these fallbacks.
        if (view.getDrawable() == null) {
            view.setImageResource(icon);
        }
    }

    private void updateUndoRedo() {
        undoView.setEnabled(paintView.canUndo());
        // An alpha of 0.3 marks the button as unavailable, alongside setEnabled.
        undoView.setAlpha(paintView.canUndo() ? 1f : 0.3f);
        redoView.setEnabled(paintView.canRedo());
        redoView.setAlpha(paintView.canRedo() ? 1f : 0.3f);
    }

    private void updatePen() {
        boolean eraser = paintView.getMode() == PaintView.MODE_ERASER;
        // The selected state lets a selector drawable show eraser mode, and the 0.5 alpha marks it
        // too.
        penView.setSelected(eraser);
        penView.setAlpha(eraser ? 0.5f : 1f);
    }

    private void showSettingDialog() {
        final float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, 0);

        final TextView sizeText = new TextView(activity);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.addView(sizeText);
        final SeekBar sizeBar = new SeekBar(activity);
        // Progress 0 to 19 maps to widths of 1 to 20 dp through progress + 1.
        sizeBar.setMax(19);
        // The pen size in pixels is converted back to dp, with a minimum of 1. For example, 8px at
        // density 2 is 4dp, so progress is 3. Widths above 20dp are shown as 20.
        final int currentDp = Math.max(1, Math.round(paintView.getPenSize() / density));
        sizeBar.setProgress(Math.min(19, currentDp - 1));
        sizeText.setText("笔画粗细：" + currentDp);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This only updates the label. The pen changes only when the dialog is confirmed.
                sizeText.setText("笔画粗细：" + (progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        content.addView(sizeBar);

        final RadioGroup colorGroup = new RadioGroup(activity);
        colorGroup.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < COLORS.length; i++) {
            RadioButton button = new RadioButton(activity);
            // Each button needs a real id so RadioGroup.check can select it and keep the choice
            // single.
            button.setId(View.generateViewId());
            button.setText(COLOR_NAMES[i]);
            button.setTextColor(COLORS[i]);
            button.setTag(COLORS[i]);
            colorGroup.addView(button);
            // A colour is pre-checked only if the pen colour equals one of the three exactly.
            // Otherwise no button starts checked.
            if (COLORS[i] == paintView.getPenColor()) {
                colorGroup.check(button.getId());
            }
        }
        content.addView(colorGroup);

        new AlertDialog.Builder(activity)
                .setTitle("画笔设置")
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The dp value is converted back to pixels, for example progress 3 at density
                    // 2 gives 4 × 2 = 8px.
                    paintView.setPenSize((sizeBar.getProgress() + 1) * density);
                    View checked = colorGroup.findViewById(colorGroup.getCheckedRadioButtonId());
                    // With nothing checked, the id is -1 and findViewById returns null, so the
                    // current colour is kept.
                    if (checked != null) {
                        paintView.setPenColor((Integer) checked.getTag());
                    }
                    // Choosing a pen setting switches back from the eraser to the pen.
                    paintView.setMode(PaintView.MODE_DRAW);
                    // The CircleView is updated from the PaintView's values after they are set, so
                    // both show the same width and colour.
                    settingView.setPaintColor(paintView.getPenColor());
                    settingView.setRadius(paintView.getPenSize() / 2);
                    updatePen();
                })
                .show();
    }

    /**
     * Writes the signature as a PNG file (strokes on white) into the app's picture folder and
     * returns its path.
     */
    public String saveSignature() throws IOException {
        // The app-specific external directory can be null when shared storage is unavailable, so
        // internal storage is used instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "Pictures");
        }
        // A directory that cannot be created raises an IOException, which upload reports as a save
        // failure.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The millisecond timestamp gives each save a new file name.
        File file = new File(dir, "signature_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = paintView.buildBitmap();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // The stream is closed and the bitmap recycled even if compress throws. The bitmap is
            // the fresh copy from buildBitmap, so the view's own layer is untouched.
            out.close();
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
