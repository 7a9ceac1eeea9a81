package app.exam;

import android.content.Intent;
import android.view.View;

import com.doovera.eujianbrowser.AboutActivity;
import com.doovera.eujianbrowser.MainActivity;

/**
 * Click handler for the main screen buttons: 0 starts the exam, 1 opens About, any other kind asks
 * to confirm a code reset.
 */
public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                mainActivity.startExam();
                return;
            case 1:
                mainActivity.startActivity(new Intent(mainActivity, AboutActivity.class));
                return;
            default:
                // The reset confirmation has a Reset button wired to ResetCodeListener and a Batal
                // button with no listener, so Batal only closes the dialog.
                A0.g_2 dialogBuilder = new A0.g_2(mainActivity);
                g.d alertParams = (g.d) dialogBuilder.b;
                alertParams.d = "Reset Kode";
                alertParams.f = "Apakah Anda yakin ingin mereset kode? Anda akan diminta memasukkan kode baru.";
                ResetCodeListener resetCodeListener = new ResetCodeListener(mainActivity);
                alertParams.g = "Reset";
                alertParams.h = resetCodeListener;
                alertParams.i = "Batal";
                dialogBuilder.b().show();
                return;
        }
    }
}
