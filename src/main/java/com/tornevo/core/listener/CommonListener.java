/*
 * Lets a caller show and hide a host's blocking please-wait dialog.
 */
package com.tornevo.core.listener;

public interface CommonListener {
    void showPleaseWaitDialog();

    void dismissPleaseWaitDialog();
}
