package com.doovera.eujianbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Starts the app here (not part of the test suite): the backend stand-in from stubs/ on a free
 * local port, then the launcher under Robolectric, following the screens it opens and printing
 * what each shows. With -Dcode=X the code screen submits X.
 *   mvn -q test -Dtest=StartApp -Dcode=SMAN1
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        HttpServer server = BackendServer.start(0, Path.of("stubs/backend-data.properties"));
        System.setProperty("api.base.url", "http://localhost:" + server.getAddress().getPort() + "/");
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int step = 0; step < 3 && screen != null; step++) {
                print(screen);
                String code = System.getProperty("code");
                if (screen instanceof CodeInputActivity && code != null) {
                    CodeInputActivity input = (CodeInputActivity) screen;
                    input.binding.codeInput.setText(code);
                    input.binding.submitButton.performClick();
                    for (int wait = 0; wait < 500 && input.binding.progress.getVisibility() == View.VISIBLE; wait++) {
                        shadowOf(Looper.getMainLooper()).idle();
                        Thread.sleep(20);
                    }
                    print(screen);
                }
                Intent next = shadowOf(screen).getNextStartedActivity();
                screen = next == null ? null : (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop(0);
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("[" + screen.getClass().getSimpleName() + "]" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof com.google.android.material.textfield.TextInputLayout && ((com.google.android.material.textfield.TextInputLayout) view).getError() != null) {
            texts.append(" | error: ").append(((com.google.android.material.textfield.TextInputLayout) view).getError());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
