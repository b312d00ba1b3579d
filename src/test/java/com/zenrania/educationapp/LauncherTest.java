/*
 * Checks, under Robolectric, that the launcher entry resolved from the package manager starts the
 * login screen, and that this screen builds its board button, two text fields, sign-in button and
 * login button. The same launch intent is then opened through ServerTest's open helper so the
 * views can be checked by id.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.common.SignInButton;
import com.zenrania.educationapp.activity.LoginActivity;
import com.zenrania.educationapp.app.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends ServerTest {

    @Test
    public void launcherOpensTheLoginScreen() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The application object is cast to App so its RL_TF and COMIC_TF fields can be checked as
        // set once the application has been created.
        assertNotNull(app.RL_TF);
        assertNotNull(app.COMIC_TF);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        // The resolved launcher intent is opened rather than a fresh one, so the screen is checked
        // as it starts from exactly what the launcher would send.
        LoginActivity login = open(LoginActivity.class, launcher);
        assertEquals(app.getString(R.string.select_board), text(login, R.id.btn_select_board));
        assertTrue(login.findViewById(R.id.username_edit_txt) instanceof EditText);
        assertTrue(login.findViewById(R.id.password_edit_txt) instanceof EditText);
        assertTrue(login.findViewById(R.id.googleSignInLogin) instanceof SignInButton);
        assertEquals(app.getString(R.string.login), text(login, R.id.login));
    }
}
