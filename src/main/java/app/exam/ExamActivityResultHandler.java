/*
 * Receives activity results for ExamActivity, and kind decides how the result object is read. Kind
 * 0 takes a permission map and grants or denies the WebView permission request held on the
 * activity. Kind 1 takes a permission map and, if file chooser params are pending, schedules the
 * chooser launch. Any other kind takes the picker's ActivityResult and hands the chosen URIs to
 * the page's file callback. Each branch clears the pending field it used, so a later result cannot
 * act on it again.
 */
package app.exam;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.doovera.eujianbrowser.ExamActivity;

import app.resources.FileChooserLauncher;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ExamActivityResultHandler implements ActivityResultCallback<Object> {
    /**
     * Selects the branch in onActivityResult: 0 for the permission map of a web permission
     * request, 1 for the permission map that comes before the file chooser, anything else for the
     * picker result.
     */
    public final int kind;
    public final ExamActivity activity;

    public ExamActivityResultHandler(ExamActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object o) {
        int kind = this.kind;
        ExamActivity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    // The map holds one entry per requested permission. An empty map leaves
                    // granted true, so the web request is granted.
                    Map map = (Map) o;
                    // Granted only when every requested permission was granted
                    boolean granted = true;
                    Set set = map.entrySet();
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        if (!(Boolean) ((Map.Entry) iterator.next()).getValue()) {
                            granted = false;
                            break;
                        }
                    }
                    // On grant, every resource the page asked for is granted, not a subset. The
                    // field is then cleared so the request is answered only once. With no request
                    // pending, the result is ignored.
                    PermissionRequest request = activity.pendingPermissionRequest;
                    if (request != null) {
                        if (granted) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                        activity.pendingPermissionRequest = null;
                    }
                    return;
                }
            case 1:
                {
                    // The map's values are never read here, so the chooser is launched whether or
                    // not the permissions were granted.
                    Map map = (Map) o;
                    WebChromeClient.FileChooserParams params = activity.pendingFileChooserParams;
                    if (params != null) {
                        // The active flag is set before posting, so it already reads true during
                        // the 150 ms wait before FileChooserLauncher runs with kind 3.
                        activity.setFileChooserActive(true);
                        activity.mainHandler.postDelayed(new FileChooserLauncher(activity, 3, params), 150L);
                    }
                    // Cleared even when params were null, so each permission result starts at most
                    // one launch.
                    activity.pendingFileChooserParams = null;
                    return;
                }
            default:
                {
                    // Result from the file picker. Nothing is delivered unless a file callback is
                    // waiting on the activity.
                    ActivityResult result = (ActivityResult) o;
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    if (activity.fileCallback != null) {
                        Uri[] uris;
                        // Any code other than RESULT_OK, including a cancel, delivers null.
                        if (resultCode == Activity.RESULT_OK) {
                            // A single data string takes priority over ClipData; for example, a
                            // one-file pick gives a one-element array.
                            if ((data != null ? data.getDataString() : null) != null) {
                                uris = new Uri[]{Uri.parse(data.getDataString())};
                            } else if ((data != null ? data.getClipData() : null) != null) {
                                ClipData clipData = data.getClipData();
                                int itemCount = clipData.getItemCount();
                                uris = new Uri[itemCount];
                                for (int index = 0; index < itemCount; index++) {
                                    Uri uri = clipData.getItemAt(index).getUri();
                                    uris[index] = uri;
                                }
                            } else {
                                // No data returned: fall back to the camera capture target
                                Uri imageUri = activity.cameraImageUri;
                                if (imageUri != null) {
                                    uris = new Uri[]{imageUri};
                                } else {
                                    uris = null;
                                }
                            }
                        } else {
                            uris = null;
                        }
                        ValueCallback callback = activity.fileCallback;
                        if (callback != null) {
                            callback.onReceiveValue(uris);
                        }
                        // Clearing the callback, the camera URI and the active flag resets the
                        // chooser state. Without this, the next picker result would pass the check
                        // above and be delivered to this same callback again.
                        activity.fileCallback = null;
                        activity.cameraImageUri = null;
                        activity.setFileChooserActive(false);
                    }
                    return;
                }
        }
    }
}
