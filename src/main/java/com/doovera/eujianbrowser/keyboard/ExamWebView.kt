package com.doovera.eujianbrowser.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebView

/** The exam page's WebView; while useInAppKeyboard is on, the system keyboard gets no input connection. */
class ExamWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    var useInAppKeyboard = true

    /**
     * Returning null leaves the system keyboard nothing to attach to, so text arrives only through
     * the in-app keyboard.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? =
        if (useInAppKeyboard) null else super.onCreateInputConnection(outAttrs)

    /**
     * With the in-app keyboard on, this never reports a text editor, so the system keyboard is not
     * offered.
     */
    override fun onCheckIsTextEditor(): Boolean = !useInAppKeyboard && super.onCheckIsTextEditor()
}
