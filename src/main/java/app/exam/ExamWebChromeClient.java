/*
 * WebChromeClient for the exam WebView that routes page permission and file-chooser requests to
 * the owning ExamActivity. It also installs the page-side input hooks once loading reaches 100
 * percent. Permission requests and file picking are deferred as FileChooserLauncher tasks on the
 * activity's mainHandler. File picking first stores the WebView callback in fileCallback and may
 * detour through the activity's cameraLauncher permission request, leaving
 * pendingFileChooserParams set.
 */
package app.exam;

import app.exam.binding.KeyboardPanelBinding;
import bridge.InputBridge;
import kotlin.jvm.internal.Intrinsics;
import app.resources.FileChooserLauncher;

import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.doovera.eujianbrowser.ExamActivity;

import java.util.ArrayList;

public final class ExamWebChromeClient extends WebChromeClient {
    /**
     * The owning activity; every callback here reads and writes its fields directly.
     */
    public final ExamActivity activity;

    public ExamWebChromeClient(ExamActivity examActivity) {
        this.activity = examActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        if (permissionRequest != null) {
            ExamActivity examActivity = this.activity;
            // Handling is deferred to the main handler queue as launcher kind 4, and a null
            // request is ignored.
            examActivity.mainHandler.post(new FileChooserLauncher(examActivity, 4, permissionRequest));
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int progress) {
        ExamActivity examActivity = this.activity;
        KeyboardPanelBinding keyboardPanelBinding = examActivity.binding;
        if (keyboardPanelBinding == null) {
            // A binding that has not been set yet is reported as an uninitialized property named
            // binding, which is the Kotlin lateinit failure.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        keyboardPanelBinding.progressBar.setProgress(progress);
        // Injection waits for full progress, so partial loads only move the bar. A missing bridge
        // or a detached WebView skips injection.
        if (progress == 100) {
            InputBridge inputBridge = examActivity.inputBridge;
            if (inputBridge != null) {
                WebView webView2 = (WebView) inputBridge.webView;
                if (webView2.isAttachedToWindow()) {
                    try {
                        // The script first removes any listeners stored on window by an earlier
                        // run, so repeated injection, including the one from onPageFinished,
                        // leaves a single set. It reports focus on text-like inputs to
                        // EujianKeyboard.onInputFocused with a type such as number or email. It
                        // waits 150 ms after a blur before calling onInputBlurred, so moving
                        // straight to another field reports no blur. It also forces focus on
                        // clicked inputs and exposes __ej.i to insert text at the caret and __ej.b
                        // to blur.
                        webView2.evaluateJavascript("(function() {\n    function getInputType(el) {\n        if (el.tagName === 'TEXTAREA') return 'textarea';\n        if (el.isContentEditable) return 'contenteditable';\n        var type = (el.getAttribute('type') || 'text').toLowerCase();\n        if (type === 'number' || type === 'tel') return 'number';\n        if (type === 'email') return 'email';\n        if (type === 'url') return 'url';\n        if (type === 'password') return 'password';\n        if (type === 'search') return 'search';\n        return 'text';\n    }\n\n    function isInputElement(el) {\n        if (!el) return false;\n        var tag = el.tagName;\n        if (tag === 'INPUT') {\n            var type = (el.getAttribute('type') || 'text').toLowerCase();\n            var nonText = ['checkbox','radio','submit','button','file','image','reset','hidden','range','color'];\n            return nonText.indexOf(type) === -1;\n        }\n        if (tag === 'TEXTAREA') return true;\n        if (el.isContentEditable) return true;\n        return false;\n    }\n\n    if (window.__eujianFocusIn) {\n        document.removeEventListener('focusin', window.__eujianFocusIn, true);\n    }\n    if (window.__eujianFocusOut) {\n        document.removeEventListener('focusout', window.__eujianFocusOut, true);\n    }\n    if (window.__eujianClick) {\n        document.removeEventListener('click', window.__eujianClick, true);\n    }\n\n    window.__eujianFocusIn = function(e) {\n        var el = e.target;\n        if (isInputElement(el)) {\n            window.__eujianActiveInput = el;\n            window.EujianKeyboard.onInputFocused(getInputType(el));\n        }\n    };\n\n    window.__eujianFocusOut = function(e) {\n        var el = e.target;\n        if (isInputElement(el)) {\n            setTimeout(function() {\n                if (!isInputElement(document.activeElement)) {\n                    window.__eujianActiveInput = null;\n                    window.EujianKeyboard.onInputBlurred();\n                }\n            }, 150);\n        }\n    };\n\n    // Workaround: setelah hw keyboard pernah dipakai, Chromium kadang\n    // tidak men-trigger focus change saat click ke input baru. Paksa\n    // focus manual. No-op kalau element sudah focused.\n    window.__eujianClick = function(e) {\n        var el = e.target;\n        if (isInputElement(el) && document.activeElement !== el) {\n            el.focus();\n        }\n    };\n\n    document.addEventListener('focusin', window.__eujianFocusIn, true);\n    document.addEventListener('focusout', window.__eujianFocusOut, true);\n    document.addEventListener('click', window.__eujianClick, true);\n\n    // Helper JS — untuk blur dan insert karakter unicode yang tidak bisa via KeyEvent\n    window.__ej = {\n        i: function(t) {\n            var el = window.__eujianActiveInput;\n            if (!el) return;\n            if (el.isContentEditable) {\n                document.execCommand('insertText', false, t);\n            } else {\n                var s = el.selectionStart || 0;\n                var e = el.selectionEnd || 0;\n                var v = el.value || '';\n                el.value = v.substring(0, s) + t + v.substring(e);\n                var p = s + t.length;\n                el.setSelectionRange(p, p);\n                el.dispatchEvent(new Event('input', { bubbles: true }));\n            }\n        },\n        b: function() {\n            var el = window.__eujianActiveInput;\n            if (el) {\n                el.blur();\n                window.__eujianActiveInput = null;\n            }\n        }\n    };\n\n    var active = document.activeElement;\n    if (isInputElement(active)) {\n        window.__eujianActiveInput = active;\n        window.EujianKeyboard.onInputFocused(getInputType(active));\n    }\n})();", null);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        final ExamActivity examActivity = this.activity;
        // An earlier chooser request that is still waiting is answered with null first, which
        // cancels it before the new callback takes its place.
        ValueCallback<Uri[]> valueCallback2 = examActivity.fileCallback;
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        examActivity.fileCallback = valueCallback;
        // navigatingAway is raised here, before either path below opens anything, and it stays set
        // on both paths.
        examActivity.navigatingAway = true;
        ArrayList<String> arrayList = new ArrayList<>();
        // A permission not yet granted is added to the request.
        if (androidx.core.content.ContextCompat.checkSelfPermission(examActivity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            arrayList.add("android.permission.CAMERA");
        }
        // Storage permission is checked only below API 33 (TIRAMISU), while camera permission is
        // checked on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && androidx.core.content.ContextCompat.checkSelfPermission(examActivity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            arrayList.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        // With any permission missing, the chooser params are saved and only the permission
        // request is launched; this method opens no chooser itself on this path.
        if (!arrayList.isEmpty()) {
            examActivity.pendingFileChooserParams = fileChooserParams;
            examActivity.cameraLauncher.launch(arrayList.toArray(new String[0]));
            return true;
        }
        examActivity.setFileChooserActive(true);
        // With every permission granted, the chooser is launched as kind 3 after a 150 ms delay.
        examActivity.mainHandler.postDelayed(new FileChooserLauncher(examActivity, 3, fileChooserParams), 150L);
        // Returning true on both paths tells WebView that fileCallback will be answered later.
        return true;
    }
}
