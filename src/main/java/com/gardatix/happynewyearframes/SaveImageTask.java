/*
 * Saves the editor's canvas as an image file off the UI thread while a progress dialog shows, then
 * hands completion to SaveFinishedRunnable. onPreExecute creates progressDialog before
 * doInBackground starts, so the runnable finds it to dismiss.
 */
package com.gardatix.happynewyearframes;

import common.ImageSaver;
import common.R;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

class SaveImageTask extends AsyncTask {
    final SingleFrameEdit owner;
    ProgressDialog progressDialog = null;

    protected Void saveImageInBackground(Void ... voids) {
        try {
            SingleFrameEdit editor = owner;
            editor.saveFolderName = editor.getString(R.string.save_folder);
            // The file name is "camerafile" followed by the current time in yyyyMMdd_HHmmss form.
            String fileName = "camerafile" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()).toString();
            String subFolderName = owner.saveFolderName;
            // An empty save_folder string falls back to a fixed label; any other name gets "
            // Single Frame" appended.
            if ((subFolderName != null) && (subFolderName.isEmpty())) {
                editor.savedImagePath = ImageSaver.saveBitmap(editor, SingleFrameEdit.captureView(editor.canvasContainer), fileName, "New Year Photo Single Frame");
            } else {
                editor.savedImagePath = ImageSaver.saveBitmap(editor, SingleFrameEdit.captureView(editor.canvasContainer), fileName, subFolderName + " Single Frame");
            }
        } catch (Exception e) {
            new StringBuilder().append("==============localException==========").append(e).toString();
            e.printStackTrace();
            owner.finish();
        }
        return null;
    }

    /**
     * onPostExecute already runs on the UI thread, so runOnUiThread runs the runnable at once.
     */
    protected void onSaveFinished(final Void aVoid) {
        owner.runOnUiThread(new SaveFinishedRunnable(this, aVoid));
    }

    SaveImageTask(SingleFrameEdit owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return saveImageInBackground((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        onSaveFinished((Void) o);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(owner, owner.getResources().getString(R.string.saving_title), owner.getResources().getString(R.string.saving_message));
    }
}
