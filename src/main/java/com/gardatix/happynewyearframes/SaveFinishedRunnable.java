/*
 * Finishes a save on the UI thread. It marks the editor as saved, closes the progress dialog and
 * shows a toast, then counts saves in the "Rate_Preferences" store. Finally it either asks for a
 * rating or opens FullScreenActivity on the saved image.
 */
package com.gardatix.happynewyearframes;

import common.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

class SaveFinishedRunnable implements Runnable {
    final SaveImageTask task;
    final Void result;

    SaveFinishedRunnable(SaveImageTask task, Void result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        new StringBuilder().append("========onPostExecute===================").append(result).toString();
        task.owner.saved = Boolean.TRUE;
        task.progressDialog.dismiss();
        Toast.makeText(task.owner, task.owner.getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
        SharedPreferences sharedPreferences = task.owner.getSharedPreferences("Rate_Preferences", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // apply() updates the in-memory preferences at once, so the reads below already see the
        // new count; on the third save, for example, the stored 2 becomes 3.
        edit.putInt("saved_frequency", sharedPreferences.getInt("saved_frequency", 0) + 1);
        edit.apply();
        // From the seventh save on, rate_status is forced to "1", so the rating prompt stays off
        // for good.
        if (sharedPreferences.getInt("saved_frequency", 0) > 6) {
            sharedPreferences = task.owner.getSharedPreferences("Rate_Preferences", 0);
            edit = sharedPreferences.edit();
            edit.putString("rate_status", "1");
            edit.apply();
        }
        // ask for a rating on the 3rd and 6th save unless already handled
        if (((sharedPreferences.getInt("saved_frequency", 0) == 3) || (sharedPreferences.getInt("saved_frequency", 0) == 6)) && (sharedPreferences.getString("rate_status", "0").equals("0"))) {
            task.owner.showRateDialog();
        } else {
            Intent ladooIntent = new Intent(task.owner, FullScreenActivity.class);
            ladooIntent.putExtra("image", task.owner.savedImagePath);
            ladooIntent.putExtra("key", "1");
            task.owner.startActivity(ladooIntent);
        }
    }
}
