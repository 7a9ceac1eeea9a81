/*
 * Runs one of several deferred actions chosen by kind, casting target and arg to the types that
 * branch expects. The branches apply a typeface, queue a LoadTask on a dispatcher's executor, or
 * run a runnable and then release a ScopedRunner. Others open a file chooser for an ExamActivity,
 * answer a web page's media permission request, or pass a string to an input bridge's keyboard
 * callback. Any kind other than 0 to 4 takes the keyboard branch.
 */
package app.resources;

import bridge.InputBridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.doovera.eujianbrowser.ExamActivity;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.content.ContextCompat;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.ArrayIteratorKt;

import app.exam.ExamKeyboardCallback;

public final class FileChooserLauncher implements Runnable {
  /**
   * Selects the branch in run; a target or arg of the wrong type for that kind fails with
   * ClassCastException.
   */
  public final int kind;
  public final Object target;
  public final Object arg;

  public FileChooserLauncher(Object t, int k, Object b) {
    this.kind = k;
    this.target = t;
    this.arg = b;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        ((TypefaceCallbacks) this.target).applyTypeface((Typeface) this.arg);
        break;
      case 1: {
        Dispatcher dispatcher = (Dispatcher) this.target;
        LoadResult loadResult = (LoadResult) this.arg;
        dispatcher.executor.execute(new LoadTask(loadResult, dispatcher));
        break;
      }
      case 2: {
        ScopedRunner scopedRunner = (ScopedRunner) this.target;
        Runnable runnable = (Runnable) this.arg;
        try {
            runnable.run();
        } finally {
            scopedRunner.release();
        }
        return;
      }
      case 3: {
        ExamActivity examActivity = (ExamActivity) this.target;
        WebChromeClient.FileChooserParams fileChooserParams = (WebChromeClient.FileChooserParams) this.arg;
        try {
            String[] accept = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
            if (accept == null) {
                accept = new String[]{"*/*"};
            }
            if (accept.length != 0) {
                String str = accept[0];
                if (str.length() > 0) {
                    String firstType = accept[0];
                }
            }
            ArrayList arrayList = new ArrayList();
            // Camera and video capture are offered only when camera permission is already granted.
            // If createCameraIntent returns null, only video capture is added.
            if (ContextCompat.checkSelfPermission(examActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                Intent intent = examActivity.createCameraIntent();
                if (intent != null) {
                    arrayList.add(intent);
                }
                arrayList.add(new Intent("android.media.action.VIDEO_CAPTURE"));
            }
            // The picker lists any openable content, and the extra MIME list hints at images,
            // video, PDF and Word files. Multiple selection is enabled only in MODE_OPEN_MULTIPLE.
            Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
            intent2.setType("*/*");
            intent2.addCategory("android.intent.category.OPENABLE");
            intent2.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*", "application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "*/*"});
            if (fileChooserParams != null && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                intent2.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            }
            // The capture intents become initial intents of the chooser, shown beside the content
            // picker.
            Intent createChooser = Intent.createChooser(intent2, "Pilih File");
            if (!arrayList.isEmpty()) {
                createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) arrayList.toArray(new Intent[0]));
            }
            examActivity.filePickerLauncher.launch(createChooser);
        } catch (Exception e) {
          Log.e("ExamActivity", "Error opening file chooser: " + e.getMessage());
          if (examActivity.fileCallback != null) {
              examActivity.fileCallback.onReceiveValue(null);
          }
          examActivity.fileCallback = null;
        }
        return;
      }
      case 4: {
        ExamActivity examActivity2 = (ExamActivity) this.target;
        PermissionRequest permissionRequest = (PermissionRequest) this.arg;
        String[] resources = permissionRequest.getResources();
        ArrayList arrayList2 = new ArrayList();
        // Only video and audio capture map to Android permissions; other requested resources add
        // nothing. For example, VIDEO_CAPTURE plus AUDIO_CAPTURE map to CAMERA and RECORD_AUDIO.
        Iterator iterator = ArrayIteratorKt.iterator(resources);
        while (iterator.hasNext()) {
            String str2 = (String) iterator.next();
            if (Intrinsics.areEqual(str2, "android.webkit.resource.VIDEO_CAPTURE")) {
                arrayList2.add("android.permission.CAMERA");
            } else if (Intrinsics.areEqual(str2, "android.webkit.resource.AUDIO_CAPTURE")) {
                arrayList2.add("android.permission.RECORD_AUDIO");
            }
        }
        // When nothing maps, the request is denied outright.
        if (arrayList2.isEmpty()) {
            permissionRequest.deny();
        } else {
            if (!arrayList2.isEmpty()) {
                int size = arrayList2.size();
                int index = 0;
                while (index < size) {
                    Object permission = arrayList2.get(index);
                    index++;
                    // At the first ungranted permission, the request is parked on the activity and
                    // all mapped permissions are requested together through galleryLauncher. run
                    // then returns without granting or denying.
                    if (ContextCompat.checkSelfPermission(examActivity2, (String) permission) != PackageManager.PERMISSION_GRANTED) {
                        examActivity2.pendingPermissionRequest = permissionRequest;
                        ActivityResultLauncher activityResultLauncher = examActivity2.galleryLauncher;
                        activityResultLauncher.launch(arrayList2.toArray(new String[0]));
                        return;
                    }
                }
            }
            // All mapped permissions are held, so every requested resource is granted, including
            // ones that mapped to nothing.
            permissionRequest.grant(resources);
        }
        return;
      }
      default: {
        // Reports the string with TRUE to the bridge's callback, which must be an
        // ExamKeyboardCallback.
        InputBridge inputBridge = (InputBridge) this.target;
        String value = (String) this.arg;
        ((ExamKeyboardCallback) inputBridge.callback).invoke(Boolean.TRUE, value);
        return;
      }
    }
  }
}
