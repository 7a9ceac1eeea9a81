/*
 * Click listener that closes an AboutActivity when its view is tapped. The kind value picks a
 * switch branch, but both case 0 and the default call finish and return, so every kind behaves the
 * same.
 */
package app.exam;

import android.app.Activity;
import android.view.View;

import com.doovera.eujianbrowser.AboutActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final int kind;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Activity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    activity.finish();
                    return;
                }
            default:
                {
                    activity.finish();
                    return;
                }
        }
    }
}
