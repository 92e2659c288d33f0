/*
 * Builds and shows simple alert dialogs with a title, an optional message and icon, and a single
 * neutral OK button. Every overload funnels into the six-argument showDialog, which calls
 * buildDialog, applies the icon and cancelability, and shows the dialog. The OK button always
 * dismisses the dialog before forwarding the click to the caller's listener, if there is one. Any
 * exception while building or showing is logged and yields null instead of a dialog.
 */
package com.galmerel.lib.ui.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galmerel.lib.Logger;
import com.galmerel.lib.ResourceIds;

public class AlertDialogs {

    private static AlertDialog.Builder buildDialog(CharSequence title, CharSequence message, Context context, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setNeutralButton(ResourceIds.StringIds.alert_dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing first means the listener runs after the dialog is closed, receiving
                // the same dialog and button index.
                dialog.dismiss();

                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });

        return builder;
    }

    public static AlertDialog showDialog(int title, int message, int icon, Context context) {
        // A resource id of 0 means no text, so the title or message becomes null; a null message
        // is then skipped by buildDialog.
        CharSequence titleStr = title == 0 ? null : context.getText(title);
        CharSequence messageStr = message == 0 ? null : context.getText(message);
        return showDialog(titleStr, messageStr, icon, context, null);
    }

    public static AlertDialog showDialog(CharSequence title, CharSequence message, int icon, Context context, DialogInterface.OnClickListener listener) {
        return showDialog(title, message, icon, true, context, listener);
    }

    public static AlertDialog showDialog(CharSequence title, CharSequence message, int icon, boolean cancelable, Context context, DialogInterface.OnClickListener listener) {
        try {
            AlertDialog.Builder builder = buildDialog(title, message, context, listener);

            if (icon != 0) {
                builder.setIcon(icon);
            }

            builder.setCancelable(cancelable);

            // show() creates and displays the dialog in one step, and the returned instance lets
            // the caller dismiss it later.
            return builder.show();
        } catch(Exception e) {
            Logger.logError(e);
        }

        return null;
    }
}
