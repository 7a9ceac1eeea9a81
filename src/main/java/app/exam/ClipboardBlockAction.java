/*
 * Zero-argument callback that only writes a warning about a blocked paste to the log under the
 * ExamActivity tag, then returns Unit.
 */
package app.exam;

import android.util.Log;

import com.doovera.eujianbrowser.ExamActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClipboardBlockAction implements Function0<Unit> {
    @Override
    public final Unit invoke() {
        Log.w("ExamActivity", "Clipboard paste attempt blocked during exam");
        return Unit.INSTANCE;
    }
}
