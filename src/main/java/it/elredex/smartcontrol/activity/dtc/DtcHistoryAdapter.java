/*
 * ArrayAdapter that draws one history row per entry of the host's codiciErrori and reads the
 * matching slots of the host's parallel arrays by position. Each row shows the title and
 * description and toggles three icons: one for an active permanent record, one for a closed
 * record, and one for a record that is neither. Active and closed exclude each other, so exactly
 * one of the three icons is visible when all exist in the layout. Rows are recycled through a
 * DtcItemHolder stored as the view's tag.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.DTCDao;
import it.elredex.smartcontrol.service.SmartControlService;

import java.util.HashMap;
import java.util.Map;

class DtcHistoryAdapter extends ArrayAdapter {
    final DtcHistoryActivity host;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the host
     * activity here.
     */
    private Drawable activeIcon = getContext().getResources().getDrawable(Drawable2.attivo);
    private Drawable blankIcon = getContext().getResources().getDrawable(Drawable2.blank_24_24);
    TripManager tripManager = new TripManager();
    Map indexMap = new HashMap();
    Map idMap = new HashMap();
    DTCDao dtcDao = SmartControlService.getDaoSession().getDTCDao();

    DtcHistoryAdapter(DtcHistoryActivity activity) {
        // Passing codiciErrori as the items makes getCount equal its length, so the other arrays
        // need at least as many slots.
        super(activity, Layout.elenco_dtcs, ActivityResourceIds.label_titolo_dtc, activity.codiciErrori);
        host = activity;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        View layout = convertView;
        TextView titolo;
        TextView informazioni;
        ImageView ivDtcAttivo;
        ImageView imageView3;
        ImageView immagineDtcApertoChiuso;
        ImageView immagineCancellabile;

        // A row is inflated only when none is recycled, and its views are looked up once and
        // cached in the holder. The layout root must be a LinearLayout and the context an
        // Activity, or the casts throw.
        if (convertView == null) {
            layout = (LinearLayout) ((Activity) getContext()).getLayoutInflater().inflate(Layout.elenco_dtcs, viewGroup, false);
            titolo = (TextView) layout.findViewById(ActivityResourceIds.label_titolo_dtc);
            informazioni = (TextView) layout.findViewById(ActivityResourceIds.label_descrizione_dtc);
            ivDtcAttivo = (ImageView) layout.findViewById(ActivityResourceIds.visualizza_posizione_dtc);
            immagineDtcApertoChiuso = (ImageView) layout.findViewById(ActivityResourceIds.buttonErrorePermanenteAperto);
            imageView3 = (ImageView) layout.findViewById(ActivityResourceIds.buttonErroreChiuso);
            immagineCancellabile = (ImageView) layout.findViewById(ActivityResourceIds.buttonErroreCancellabile);
            DtcItemHolder object = new DtcItemHolder(this);
            object.codeView = titolo;
            object.descriptionView = informazioni;
            object.statusIcon = ivDtcAttivo;
            // The holder names differ from the ids: typeIcon holds the permanent-open button and
            // lampIcon the closed button, and the recycle branch reads them back in the same
            // pairing.
            object.typeIcon = immagineDtcApertoChiuso;
            object.lampIcon = imageView3;
            object.warningIcon = immagineCancellabile;
            layout.setTag(object);
        } else {
            DtcItemHolder object = (DtcItemHolder) convertView.getTag();
            titolo = object.codeView;
            informazioni = object.descriptionView;
            ivDtcAttivo = object.statusIcon;
            immagineDtcApertoChiuso = object.typeIcon;
            imageView3 = object.lampIcon;
            immagineCancellabile = object.warningIcon;
        }
        long index = host.id[i];

        titolo.setText(host.codiciErrori[i]);
        informazioni.setText(host.descrizioni[i]);
        // These Boolean slots are unboxed safely because fillDtcList sets every one of them.
        boolean attivo = host.attivo[i];
        // Each icon is optional in the layout, so a missing view is skipped.
        if (immagineDtcApertoChiuso != null) {
            if (attivo) {
                immagineDtcApertoChiuso.setVisibility(TextView.VISIBLE);
            } else {
                immagineDtcApertoChiuso.setVisibility(TextView.GONE);
            }
        }

        boolean chiuso = host.chiuso[i];
        if (imageView3 != null) {
            if (chiuso) {
                imageView3.setVisibility(TextView.VISIBLE);
            } else {
                imageView3.setVisibility(TextView.GONE);
            }
        }

        // Example: a mode 03 record with no end time is neither active nor closed, so only this
        // icon shows.
        boolean cancellabile = (!host.chiuso[i] && !host.attivo[i]);
        if (immagineCancellabile != null) {
            if (cancellabile) {
                immagineCancellabile.setVisibility(TextView.VISIBLE);
            } else {
                immagineCancellabile.setVisibility(TextView.GONE);
            }
        }
        return layout;
    }

}
