/*
 * Plain holder for one DTC history row's text and icon views, keeping a reference to its adapter;
 * the view fields are filled by callers.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.widget.ImageView;
import android.widget.TextView;

class DtcItemHolder {
    final DtcHistoryAdapter adapter;
    ImageView statusIcon;
    TextView descriptionView;
    TextView codeView;
    ImageView typeIcon;
    ImageView lampIcon;
    ImageView warningIcon;

    DtcItemHolder(DtcHistoryAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
