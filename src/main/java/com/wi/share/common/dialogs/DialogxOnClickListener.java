/*
 * Callback for dialog button clicks, given the clicked view and dialog.
 */
package com.wi.share.common.dialogs;

import android.app.Dialog;
import android.view.View;

public interface DialogxOnClickListener {

    void onClick(View view, Dialog dialog);
}
