/*
 * JavaScript interface that lets the page ask whether a file chooser is active. The answer is the
 * activity's navigatingAway flag, read fresh on each call.
 */
package app.exam;

import android.webkit.JavascriptInterface;

import com.doovera.eujianbrowser.ExamActivity;

public final class FileChooserBridge {
    public final ExamActivity activity;

    public FileChooserBridge(ExamActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final boolean isFileChooserActive() {
        return this.activity.navigatingAway;
    }
}
