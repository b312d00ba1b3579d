/*
 * Checks sign-in outcomes through LoginActivity against the ServerTest backend: where each role
 * lands, what is stored in the App profile, and which failures keep the user on the login form.
 * typeLogin fills in and submits the form; because the reply arrives later, each test then waits
 * either for a started activity or for a toast before asserting.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.ClassworkStudent;
import com.zenrania.educationapp.activity.LoginActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.model.Profile;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

    @Test
    public void studentLogsInToTheHomeScreen() throws Exception {
        LoginActivity login = typeLogin("asha@student.example", "asha123");
        // The login reply arrives after typeLogin returns, so the test waits until a started
        // activity is recorded before reading it.
        waitFor(() -> started(login) != null);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        Profile stored = ((App) RuntimeEnvironment.getApplication()).getProfile();
        assertEquals("1", stored.getUserId());
        assertEquals("student", stored.getUserRole());
        // The board id "1" comes from the signed-in account.
        assertEquals("1", App.getInstance().getBoardId());
        assertEquals("Welcome Asha", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsRefusedAndStays() throws Exception {
        LoginActivity login = typeLogin("asha@student.example", "nope");
        waitForToast(login.getString(R.string.invalid_user));
        // No activity was started and the profile is not marked logged in, so a refused login
        // leaves the user on the form.
        assertNull(started(login));
        assertTrue(!((App) RuntimeEnvironment.getApplication()).getProfile().isLoggedIn());
    }

    @Test
    public void parentWithoutALinkedChildIsNotLetIn() throws Exception {
        // as a parent who signed up without picking a child
        backend.data.find("users", "email", "rajesh@parent.example").put("children", new JSONArray());
        // The parent's children array was emptied in the backend data just above, so the login
        // reply carries no linked child.
        LoginActivity login = typeLogin("rajesh@parent.example", "rajesh123");
        waitForToast(login.getString(R.string.unable_to_login));
        // Waiting for the remaining replies after the toast lets later requests finish, so the
        // checks below also cover anything they might have started or shown.
        waitForReplies();
        assertNull(started(login));
        assertEquals(login.getString(R.string.unable_to_login), ShadowToast.getTextOfLatestToast());
        assertTrue(!((App) RuntimeEnvironment.getApplication()).getProfile().isLoggedIn());
    }

    @Test
    public void adminLandsOnTheHelpDesk() throws Exception {
        LoginActivity login = typeLogin("admin@school.example", "admin123");
        waitFor(() -> started(login) != null);
        assertEquals(admin_help.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void homeShowsFourteenTilesAndATileOpensItsScreen() throws Exception {
        signIn("asha@student.example", "asha123");
        MainActivity home = open(MainActivity.class, new Intent());
        RecyclerView grid = home.findViewById(R.id.recycler_main);
        // The home grid holds fourteen tiles, and tile 0 opens ClassworkStudent.
        assertEquals(14, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ClassworkStudent.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void aSignedInUserIsForwardedAtStart() throws Exception {
        signIn("asha@student.example", "asha123");
        LoginActivity login = open(LoginActivity.class, new Intent());
        // With a stored sign-in, the login screen starts the home screen on creation and finishes
        // itself, so it does not stay on the back stack.
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
