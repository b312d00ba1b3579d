/*
 * Static helpers that build and show AlertDialogs and report taps through OnClickListener.
 * getBuilder sets only the non-null texts, with buttons that just close the dialog. The other
 * helpers start from a builder and then set their own buttons with listeners; setting a button of
 * the same kind again replaces the earlier one. Which onPositive overload runs depends on the
 * argument's static type: the dialog in showPrompt and showInfo, the item in showList, and the
 * text in showEdit.
 */
package com.zenrania.educationapp.comp;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.EditText;

/**
 * The app's dialogs: a pick list, a yes/no prompt, an information box and a text prompt.
 */
public class BDialog {
    /**
     * Holds no state; every helper is static, so the instance is only a handle.
     */
    private static final BDialog instance = new BDialog();

    public static BDialog getInstance() {
        return instance;
    }

    /**
     * A builder with the given texts set; a null text leaves that part out.
     */
    public static AlertDialog.Builder getBuilder(Context context, String title, String message, String positive,
                                                 String negative, String neutral, OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positive != null) {
            // With a null listener, tapping the button just closes the dialog.
            builder.setPositiveButton(positive, null);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        if (neutral != null) {
            builder.setNeutralButton(neutral, null);
        }
        return builder;
    }

    /**
     * A list of the adapter's items; the tapped one goes to listener.onPositive(item).
     */
    public static <T> void showList(Context context, String title, final ArrayAdapter<T> adapter, final OnClickListener<T> listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        // which is the tapped row's position in the adapter, e.g. the third row gives getItem(2).
        builder.setAdapter(adapter, (dialog, which) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onPositive(adapter.getItem(which));
            }
        });
        builder.show();
    }

    public static void showPrompt(Context context, String title, String message, String positive, String negative,
                                  final OnClickListener listener) {
        // The button lambdas are written before show() returns the dialog. A one-element array
        // lets them read the dialog once it is stored at the end, which a captured plain local
        // could not allow.
        final AlertDialog[] dialog = new AlertDialog[1];
        AlertDialog.Builder builder = getBuilder(context, title, message, null, null, null, null);
        builder.setPositiveButton(positive, (d, which) -> {
            if (listener != null) {
                // dialog[0] is typed AlertDialog, so with the raw listener this picks
                // onPositive(AlertDialog) over onPositive(T), which erases to Object.
                listener.onPositive(dialog[0]);
            }
        });
        builder.setNegativeButton(negative, (d, which) -> {
            if (listener != null) {
                listener.onNegative(dialog[0]);
            }
        });
        dialog[0] = builder.show();
    }

    public static void showInfo(Context context, String title, String message, String button, final OnClickListener listener) {
        final AlertDialog[] dialog = new AlertDialog[1];
        AlertDialog.Builder builder = getBuilder(context, title, message, null, null, null, null);
        builder.setPositiveButton(button, (d, which) -> {
            if (listener != null) {
                listener.onPositive(dialog[0]);
            }
        });
        dialog[0] = builder.show();
    }

    /**
     * A text box; the typed text goes to listener.onPositive(text).
     */
    public static void showEdit(Context context, String title, String positive, String negative,
                                final OnClickListener<String> listener) {
        final EditText editText = new EditText(context);
        // The negative button keeps no listener, so cancel only closes the dialog and the listener
        // hears nothing.
        AlertDialog.Builder builder = getBuilder(context, title, null, null, negative, null, null);
        builder.setView(editText);
        builder.setPositiveButton(positive, (d, which) -> {
            if (listener != null) {
                // The text is passed as typed, not trimmed; an empty box gives "".
                listener.onPositive(editText.getText().toString());
            }
        });
        builder.show();
    }

    /**
     * Every method does nothing, so callers override only the ones they need.
     */
    public static class OnClickListener<T> {
        public void onPositive(AlertDialog dialog) {
        }

        public void onNegative(AlertDialog dialog) {
        }

        public void onPositive(T value) {
        }
    }
}
