/*
 * Drives the code-input screen under Robolectric against a TestBackend that each test opens in
 * try-with-resources. submit builds a fresh activity, types the code, sets the v3 switch and
 * clicks submit. It then checks that the button is disabled during the request and enabled again
 * once the progress spinner is hidden. The tests cover a known code, an unknown code and a failing
 * reply.
 */
package com.doovera.eujianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeInputActivityTest {
    private CodeInputActivity submit(String code, boolean v3) throws Exception {
        CodeInputActivity activity = Robolectric.buildActivity(CodeInputActivity.class).setup().get();
        activity.binding.codeInput.setText(code);
        activity.binding.v3Switch.setChecked(v3);
        activity.binding.submitButton.performClick();
        // Checked right after the click, because the button must already be disabled before the
        // reply has been handled.
        assertFalse(activity.binding.submitButton.isEnabled());
        // A hidden progress spinner marks the reply as handled, and every later assertion relies
        // on having waited for it.
        TestBackend.await(() -> activity.binding.progress.getVisibility() != View.VISIBLE);
        assertTrue(activity.binding.submitButton.isEnabled());
        return activity;
    }

    @Test
    public void validCodeStoresTenantAndOpensMain() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            CodeInputActivity activity = submit("SMAN1", true);
            SharedPreferences prefs = activity.preferenceManager.prefs;
            // A known code stores the code, the name and the v3 flag, then opens MainActivity and
            // finishes this screen.
            assertEquals("SMAN1", prefs.getString("tenant_code", null));
            assertEquals("SMA Negeri 1 Contoh", prefs.getString("tenant_name", null));
            assertTrue(prefs.getBoolean("tenant_is_v3", false));
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void unknownCodeShowsServerMessageUntilEdited() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            CodeInputActivity activity = submit("NOPE", false);
            // The error text is the server's message for that code, and editing the field clears
            // it again.
            assertEquals("Kode lembaga \"NOPE\" tidak terdaftar", activity.binding.inputLayout.getError().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNull(activity.preferenceManager.prefs.getString("tenant_code", null));
            activity.binding.codeInput.setText("NOPE2");
            assertNull(activity.binding.inputLayout.getError());
        }
    }

    @Test
    public void failedReplyShowsFallbackMessage() throws Exception {
        try (TestBackend backend = new TestBackend()) {
            // no such path on the server: a 404
            System.setProperty("api.base.url", "http://localhost:" + backend.server.getAddress().getPort() + "/missing/");
            CodeInputActivity activity = submit("SMAN1", false);
            // With no server message to show, the screen falls back to its own text.
            assertEquals("Gagal mendapatkan informasi lembaga", activity.binding.inputLayout.getError().toString());
        }
    }
}
