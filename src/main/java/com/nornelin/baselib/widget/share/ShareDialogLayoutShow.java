/*
 * Six on/off switches that tell ShareBottomDialog which actions to offer: save, detail, copy, QQ,
 * WX and PYQ. A new instance enables save only. Two presets set all six switches at once, and the
 * single setters can then override individual switches. The image preview builds one instance per
 * dialog and applies the image preset when a problem record is present.
 */
package com.nornelin.baselib.widget.share;

public class ShareDialogLayoutShow {
    /**
     * These initializers match the no-argument constructor, so either path gives the save-only
     * default.
     */
    private boolean dialogSave = true;
    private boolean dialogDetail = false;
    private boolean dialogCopy = false;
    private boolean dialogQQ = false;
    private boolean dialogWX = false;
    private boolean dialogPYQ = false;

    public ShareDialogLayoutShow() {
        //设置默认
        this.dialogSave = true;
        this.dialogDetail = false;
        this.dialogCopy = false;
        this.dialogQQ = false;
        this.dialogWX = false;
        this.dialogPYQ = false;
    }

    public ShareDialogLayoutShow(boolean dialogSave, boolean dialogDetail, boolean dialogCopy, boolean dialogQQ, boolean dialogWX, boolean dialogPYQ) {
        this.dialogSave = dialogSave;
        this.dialogDetail = dialogDetail;
        this.dialogCopy = dialogCopy;
        this.dialogQQ = dialogQQ;
        this.dialogWX = dialogWX;
        this.dialogPYQ = dialogPYQ;
    }

    /**
     * Preset for sharing a problem image: save, copy, WX and PYQ on, detail and QQ off. It
     * overwrites all six switches, so any single-switch change must come after it.
     */
    public void setDefaultProblemImageShare() {
        this.dialogSave = true;
        this.dialogDetail = false;
        this.dialogCopy = true;
        this.dialogQQ = false;
        this.dialogWX = true;
        this.dialogPYQ = true;
    }

    /**
     * Same as the image preset except that save is off. It also overwrites all six switches.
     */
    public void setDefaultProblemInfoShare() {
        this.dialogSave = false;
        this.dialogDetail = false;
        this.dialogCopy = true;
        this.dialogQQ = false;
        this.dialogWX = true;
        this.dialogPYQ = true;
    }

    public boolean isDialogSave() {
        return dialogSave;
    }

    public void setDialogSave(boolean dialogSave) {
        this.dialogSave = dialogSave;
    }

    public boolean isDialogDetail() {
        return dialogDetail;
    }

    public void setDialogDetail(boolean dialogDetail) {
        this.dialogDetail = dialogDetail;
    }

    public boolean isDialogCopy() {
        return dialogCopy;
    }

    public void setDialogCopy(boolean dialogCopy) {
        this.dialogCopy = dialogCopy;
    }

    public boolean isDialogQQ() {
        return dialogQQ;
    }

    public void setDialogQQ(boolean dialogQQ) {
        this.dialogQQ = dialogQQ;
    }

    public boolean isDialogWX() {
        return dialogWX;
    }

    public void setDialogWX(boolean dialogWX) {
        this.dialogWX = dialogWX;
    }

    public boolean isDialogPYQ() {
        return dialogPYQ;
    }

    public void setDialogPYQ(boolean dialogPYQ) {
        this.dialogPYQ = dialogPYQ;
    }
}
