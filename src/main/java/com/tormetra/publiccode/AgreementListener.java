/*
 * Callbacks for an item checked by index and for a confirmation.
 */
package com.tormetra.publiccode;

public interface AgreementListener {

    void onItemChecked(int index, boolean isChecked);

    void onConfirm();

}
