/*
 * Checks, under the runner that keeps the app's own Apache HTTP client, the small helpers the
 * screens rely on. These are text-to-value conversions for server replies, query-string building,
 * contact checks, per-instance subject lists, the invite dialog across a recreate, and the
 * adapter's search filter. Each test builds its own inputs.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.dialog.InviteFriendDialog;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;
import com.zenrania.educationapp.utils.WebUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/** The small rules every screen leans on. */
@RunWith(AppRunner.class)
public class CoreRulesTest {

    @Test
    public void serverTextConversions() {
        // Null and text with trailing letters both fall back to 0, while spaces around digits are
        // trimmed, so " 12 " still parses to 12.
        assertEquals(0, To.Int(null));
        assertEquals(0, To.Int("12a"));
        assertEquals(12, To.Int(" 12 "));
        // Blank text counts as empty; the literal word "null" counts as empty only when the second
        // argument is true.
        assertTrue(To.isNullOrEmpty("  "));
        assertFalse(To.isNullOrEmpty("null"));
        assertTrue(To.isNullOrEmpty("null", true));
        assertTrue(To.Boolean("1") && To.Boolean("TRUE") && !To.Boolean("no"));
        // Every word is capitalised and the rest of it lowered, so "TWO" becomes "Two".
        assertEquals("Maths Part Two", To.CapWord("maths part TWO"));
    }

    @Test
    public void queryStringsAreEncoded() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The space must come out as + and the ampersand as %26, or it would split the value into
        // a second parameter.
        params.put("name", "a b&c");
        // A null value is written as an empty value, giving "empty=" rather than the word null.
        params.put("empty", null);
        assertEquals("http://h/x?name=a+b%26c&empty=", WebUtil.getParamUrl("http://h/x", params));
        // When the base already has a query, the parameters are joined with & instead of a second
        // ?.
        assertEquals("http://h/x?chapterId=1&name=a+b%26c&empty=", WebUtil.getParamUrl("http://h/x?chapterId=1", params));
        // A null map leaves the URL unchanged, with no trailing ?.
        assertEquals("http://h/x", WebUtil.getParamUrl("http://h/x", null));
    }

    @Test
    public void contactsAreChecked() {
        // The first call passes all three checks; each later call breaks exactly one: an empty
        // name, an email without @, or a five-digit phone.
        assertTrue(Util.isValid("Asha", "asha@student.example", "9800000001"));
        assertFalse(Util.isValid("", "asha@student.example", "9800000001"));
        assertFalse(Util.isValid("Asha", "asha.example", "9800000001"));
        assertFalse(Util.isValid("Asha", "asha@student.example", "98000"));
    }

    @Test
    public void eachSubjectParamsKeepsItsOwnList() {
        // Building a second instance must leave the first one's list unchanged, so the list cannot
        // be shared between instances.
        array_sub_params first = new array_sub_params(new ArrayList<>(Arrays.asList("Maths")));
        new array_sub_params(new ArrayList<>(Arrays.asList("Science")));
        assertEquals(Arrays.asList("Maths"), first.getparams());
    }

    @Test
    public void theInviteDialogOutlivesARotationAndStillShares() {
        ActivityController<BActivity> screen = Robolectric.buildActivity(BActivity.class).setup();
        new InviteFriendDialog().show(screen.get().getSupportFragmentManager(), "invite");
        // Idling the main looper runs the pending fragment transaction, so the dialog is really
        // showing before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After the recreate, the fragment manager must have restored the dialog under its tag,
        // and its OK button must start a share chooser from the new activity.
        DialogFragment invite = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("invite");
        invite.getDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void searchFiltersTheAdaptersOwnListAndRestoresIt() throws Exception {
        ArrayList<String> items = new ArrayList<>(Arrays.asList("Green Trust", "Blue Sky School", "green valley"));
        BArrayAdapter<String> adapter = new BArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, items);
        // Matching ignores case, so "GREEN" keeps both green entries and drops the school.
        adapter.getFilter().filter("GREEN");
        // Filtering is asynchronous, so the test polls; the list passed to the adapter is itself
        // cut down, not a copy.
        ServerTest.waitFor(() -> items.size() == 2);
        assertEquals(Arrays.asList("Green Trust", "green valley"), items);
        assertEquals(2, adapter.getCount());
        // Empty filter text puts all three original items back into the same list.
        adapter.getFilter().filter("");
        ServerTest.waitFor(() -> items.size() == 3);
    }
}
