/*
 * WebViewClient that drives the exam page's load lifecycle through the owning ExamActivity. It
 * shows and hides the progress bar and content container, arms timed ExamRunnable tasks on
 * mainHandler, and routes failures to showError. onPageStarted arms a load timeout before the
 * first successful load, and onPageFinished clears error state, resets the crash counters and arms
 * a paint watchdog. onRenderProcessGone tears down the dead WebView and schedules a rebuild until
 * the static renderRestarts limit is passed. A URL carrying the quit marker ends the exam, and
 * about:blank loads skip most of this.
 */
package app.exam;

import app.exam.binding.KeyboardPanelBinding;
import bridge.InputBridge;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.doovera.eujianbrowser.ExamActivity;

public final class ExamWebViewClient extends WebViewClient {
    /**
     * The owning activity, whose fields and helpers hold all of this client's state.
     */
    public final ExamActivity activity;

    public ExamWebViewClient(ExamActivity examActivity) {
        this.activity = examActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        final ExamActivity examActivity = this.activity;
        Handler handler = examActivity.mainHandler;
        KeyboardPanelBinding keyboardPanelBinding = examActivity.binding;
        if (keyboardPanelBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The progress bar hides on every finish, including about:blank.
        keyboardPanelBinding.progressBar.setVisibility(View.GONE);
        // The error view is hidden on every finish too, before the blank-page check.
        examActivity.hideErrorView();
        // about:blank stops here apart from script injection; only real pages reset the counters
        // and arm timers.
        if (!Intrinsics.areEqual(url, "about:blank")) {
            examActivity.cancelErrorTask();
            KeyboardPanelBinding keyboardPanelBinding2 = examActivity.binding;
            if (keyboardPanelBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            keyboardPanelBinding2.contentContainer.setVisibility(View.GONE);
            // A successful real load resets both the reload count and the render-crash count, so
            // the render restart limit counts crashes since the last good page.
            examActivity.reloadCount = 0;
            // renderRestarts is static, so both this reset and the count itself outlive any single
            // ExamActivity instance in the process.
            ExamActivity.renderRestarts = 0;
            // Visual state callbacks need API 23, and the watchdog is also skipped while the
            // WebView is being rebuilt or after the exam has ended.
            if (Build.VERSION.SDK_INT >= 23 && !examActivity.restarting && !examActivity.examFinished) {
                examActivity.paintWatchdogDisabled = false;
                // Each finished page gets a fresh request id, so a callback from an earlier page
                // carries an older id.
                examActivity.paintRequestId++;
                boolean callbackPosted = false;
                try {
                    KeyboardPanelBinding keyboardPanelBinding3 = examActivity.binding;
                    if (keyboardPanelBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // postVisualStateCallback fires once the page state at the moment of this call
                    // has been drawn, handing back the id given here.
                    keyboardPanelBinding3.webView.postVisualStateCallback(examActivity.paintRequestId, new ExamVisualStateCallback(examActivity));
                    callbackPosted = true;
                } catch (Exception e) {
                }
                // The paint watchdog is only armed once the visual state callback is registered
                if (callbackPosted) {
                    // Any earlier watchdog is cancelled before the new one is stored, so this path
                    // leaves one pending watchdog at a time. It fires after 6 seconds unless it is
                    // cancelled first.
                    examActivity.cancelPaintWatchdog();
                    ExamRunnable examRunnable = new ExamRunnable(examActivity, 7);
                    examActivity.paintWatchdogTask = examRunnable;
                    handler.postDelayed(examRunnable, 6000L);
                }
            }
            // pageLoadDone flips once, on the first real page to finish. Later loads skip this
            // block and also skip the load timeout in onPageStarted.
            if (!examActivity.pageLoadDone) {
                examActivity.pageLoadDone = true;
                if (!examActivity.lockTaskEntered) {
                    // Unless lock task mode was already entered, task kind 6 runs 7 seconds after
                    // that first load.
                    ExamRunnable examRunnable2 = new ExamRunnable(examActivity, 6);
                    handler.postDelayed(examRunnable2, 7000L);
                }
            }
        }
        InputBridge inputBridge = examActivity.inputBridge;
        // Unlike onProgressChanged, a missing bridge here throws instead of skipping injection.
        if (inputBridge == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputBridge");
            throw null;
        }
        WebView webView2 = (WebView) inputBridge.webView;
        if (webView2.isAttachedToWindow()) {
            try {
                // This is the same script that is injected at full progress, and its removal of
                // earlier listeners makes running it twice per load harmless.
                webView2.evaluateJavascript("(function() {\n    function getInputType(el) {\n        if (el.tagName === 'TEXTAREA') return 'textarea';\n        if (el.isContentEditable) return 'contenteditable';\n        var type = (el.getAttribute('type') || 'text').toLowerCase();\n        if (type === 'number' || type === 'tel') return 'number';\n        if (type === 'email') return 'email';\n        if (type === 'url') return 'url';\n        if (type === 'password') return 'password';\n        if (type === 'search') return 'search';\n        return 'text';\n    }\n\n    function isInputElement(el) {\n        if (!el) return false;\n        var tag = el.tagName;\n        if (tag === 'INPUT') {\n            var type = (el.getAttribute('type') || 'text').toLowerCase();\n            var nonText = ['checkbox','radio','submit','button','file','image','reset','hidden','range','color'];\n            return nonText.indexOf(type) === -1;\n        }\n        if (tag === 'TEXTAREA') return true;\n        if (el.isContentEditable) return true;\n        return false;\n    }\n\n    if (window.__eujianFocusIn) {\n        document.removeEventListener('focusin', window.__eujianFocusIn, true);\n    }\n    if (window.__eujianFocusOut) {\n        document.removeEventListener('focusout', window.__eujianFocusOut, true);\n    }\n    if (window.__eujianClick) {\n        document.removeEventListener('click', window.__eujianClick, true);\n    }\n\n    window.__eujianFocusIn = function(e) {\n        var el = e.target;\n        if (isInputElement(el)) {\n            window.__eujianActiveInput = el;\n            window.EujianKeyboard.onInputFocused(getInputType(el));\n        }\n    };\n\n    window.__eujianFocusOut = function(e) {\n        var el = e.target;\n        if (isInputElement(el)) {\n            setTimeout(function() {\n                if (!isInputElement(document.activeElement)) {\n                    window.__eujianActiveInput = null;\n                    window.EujianKeyboard.onInputBlurred();\n                }\n            }, 150);\n        }\n    };\n\n    // Workaround: setelah hw keyboard pernah dipakai, Chromium kadang\n    // tidak men-trigger focus change saat click ke input baru. Paksa\n    // focus manual. No-op kalau element sudah focused.\n    window.__eujianClick = function(e) {\n        var el = e.target;\n        if (isInputElement(el) && document.activeElement !== el) {\n            el.focus();\n        }\n    };\n\n    document.addEventListener('focusin', window.__eujianFocusIn, true);\n    document.addEventListener('focusout', window.__eujianFocusOut, true);\n    document.addEventListener('click', window.__eujianClick, true);\n\n    // Helper JS — untuk blur dan insert karakter unicode yang tidak bisa via KeyEvent\n    window.__ej = {\n        i: function(t) {\n            var el = window.__eujianActiveInput;\n            if (!el) return;\n            if (el.isContentEditable) {\n                document.execCommand('insertText', false, t);\n            } else {\n                var s = el.selectionStart || 0;\n                var e = el.selectionEnd || 0;\n                var v = el.value || '';\n                el.value = v.substring(0, s) + t + v.substring(e);\n                var p = s + t.length;\n                el.setSelectionRange(p, p);\n                el.dispatchEvent(new Event('input', { bubbles: true }));\n            }\n        },\n        b: function() {\n            var el = window.__eujianActiveInput;\n            if (el) {\n                el.blur();\n                window.__eujianActiveInput = null;\n            }\n        }\n    };\n\n    var active = document.activeElement;\n    if (isInputElement(active)) {\n        window.__eujianActiveInput = active;\n        window.EujianKeyboard.onInputFocused(getInputType(active));\n    }\n})();", null);
            } catch (Exception e) {
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        final ExamActivity examActivity = this.activity;
        KeyboardPanelBinding keyboardPanelBinding = examActivity.binding;
        if (keyboardPanelBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The progress bar is shown for every start, about:blank included.
        keyboardPanelBinding.progressBar.setVisibility(View.VISIBLE);
        if (!Intrinsics.areEqual(url, "about:blank")) {
            KeyboardPanelBinding keyboardPanelBinding2 = examActivity.binding;
            if (keyboardPanelBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            keyboardPanelBinding2.contentContainer.setVisibility(View.GONE);
            examActivity.hideToolbar();
            // Before the first successful page, any pending error task is cancelled and a 20
            // second load timeout (task kind 9) is armed and kept in loadTimeoutTask.
            if (!examActivity.pageLoadDone) {
                examActivity.cancelErrorTask();
                ExamRunnable examRunnable = new ExamRunnable(examActivity, 9);
                examActivity.loadTimeoutTask = examRunnable;
                examActivity.mainHandler.postDelayed(examRunnable, 20000L);
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        boolean didCrash;
        ViewGroup viewGroup;
        StringBuilder sb = new StringBuilder("WebView render process gone (didCrash=");
        // RenderProcessGoneDetail.didCrash needs API 26, so older devices always log
        // didCrash=false.
        boolean supportsDidCrash = Build.VERSION.SDK_INT >= 26;
        if (supportsDidCrash && renderProcessGoneDetail != null && renderProcessGoneDetail.didCrash()) {
            didCrash = true;
        } else {
            didCrash = false;
        }
        sb.append(didCrash);
        sb.append(", restarts=");
        final ExamActivity examActivity = this.activity;
        sb.append(ExamActivity.renderRestarts);
        sb.append(')');
        // The logged line reads, for example, WebView render process gone (didCrash=true,
        // restarts=1).
        Log.e("ExamActivity", sb.toString());
        // While restarting is set, onPageFinished arms no paint watchdog.
        examActivity.restarting = true;
        examActivity.cancelErrorTask();
        examActivity.cancelPaintWatchdog();
        // The dead WebView is detached from its parent and destroyed. Any failure, including a
        // missing binding, is swallowed so the restart logic below still runs.
        try {
            KeyboardPanelBinding keyboardPanelBinding = examActivity.binding;
            if (keyboardPanelBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ViewParent parent = keyboardPanelBinding.webView.getParent();
            if (parent instanceof ViewGroup) {
                viewGroup = (ViewGroup) parent;
            } else {
                viewGroup = null;
            }
            if (viewGroup != null) {
                KeyboardPanelBinding keyboardPanelBinding2 = examActivity.binding;
                if (keyboardPanelBinding2 != null) {
                    viewGroup.removeView(keyboardPanelBinding2.webView);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
            KeyboardPanelBinding keyboardPanelBinding3 = examActivity.binding;
            if (keyboardPanelBinding3 != null) {
                keyboardPanelBinding3.webView.destroy();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } catch (Exception e) {
        }
        // The count is raised after teardown. Going from 0 to 1 or from 1 to 2 rebuilds the
        // WebView, while going from 2 to 3 shows the error and stops rebuilding.
        ExamActivity.renderRestarts++;
        if (ExamActivity.renderRestarts > 2) {
            examActivity.showError("Browser Ujian Bermasalah", "Sistem WebView berhenti berulang kali. Tutup aplikasi lain, bebaskan memori, lalu tekan Coba Lagi.");
            return true;
        }
        examActivity.showLoading();
        // Task kind 13 is posted rather than run inline, so it runs after this callback has
        // returned.
        examActivity.mainHandler.post(new ExamRunnable(examActivity, 13));
        // Returning true tells WebView that the app handled the loss, whereas false would let the
        // system kill the app process.
        return true;
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        boolean noConnection;
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Only main-frame failures are shown; failed subresources such as images or scripts are
        // ignored.
        if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
            // A null error yields -1, which matches none of the four codes, so it gets the generic
            // message.
            int errorCode = webResourceError != null ? webResourceError.getErrorCode() : -1;
            // Host lookup, connect, timeout and I/O failures count as a missing connection
            if (errorCode != ERROR_TIMEOUT && errorCode != ERROR_CONNECT && errorCode != ERROR_HOST_LOOKUP && errorCode != ERROR_IO) {
                noConnection = false;
            } else {
                noConnection = true;
            }
            final ExamActivity examActivity = this.activity;
            examActivity.cancelErrorTask();
            if (noConnection) {
                examActivity.showError("Tidak Ada Koneksi", "Periksa koneksi internet Anda dan coba lagi");
            } else {
                examActivity.showError("Gagal Memuat Halaman", "Terjadi kesalahan saat memuat halaman. Coba lagi.");
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url;
        String uri;
        if (webResourceRequest != null && (url = webResourceRequest.getUrl()) != null && (uri = url.toString()) != null) {
            ExamActivity examActivity = this.activity;
            // This is a case-sensitive substring match anywhere in the URL, query included. A
            // match consumes the navigation and stops the exam.
            if (kotlin.text.StringsKt.contains(uri, "seb-quit-confirmed", false)) {
                examActivity.stopExamAndExit();
                return true;
            }
        }
        // Every other URL, and any request without a URL, loads in the WebView as normal.
        return false;
    }
}
