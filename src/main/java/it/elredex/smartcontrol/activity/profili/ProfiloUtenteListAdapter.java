/*
 * List adapter for user profiles that lets ArrayAdapter build each row and its name from
 * profiloNames, then fills in the description and icons from the profile loaded by id. The profile
 * is read from the DAO on every bind, with no caching. The active icon always gets a click
 * listener that calls back into the list activity.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.dao.ProfiloUtente;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;

class ProfiloUtenteListAdapter extends ArrayAdapter {
    final ElencoProfiliUtenteActivity activity;

    ProfiloUtenteListAdapter(ElencoProfiliUtenteActivity activity) {
        super(activity, Layout.elenco_profili_utente, ActivityResourceIds.label_nome_profilo_utente_elenco, activity.profiloNames);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row and sets the name text, so only the other views
        // are filled in here.
        View row = super.getView(position, convertView, parent);
        // The position indexes profiloIds and profiloNames alike, so the two arrays must line up.
        long profiloId = activity.profiloIds[position];
        ProfiloUtente profilo = (ProfiloUtente) SmartControlService.getDaoSession().getProfiloUtenteDao().load(Long.valueOf(profiloId));
        TextView description = (TextView) row.findViewById(ActivityResourceIds.label_descrizione_profilo_utente_elenco);
        // Null first or last names become empty strings, so a profile with neither shows a single
        // space.
        String utenteName = profilo.getNome() == null ? "" : profilo.getNome();
        String utenteSurname = profilo.getCognome() == null ? "" : profilo.getCognome();
        description.setText((new StringBuilder(String.valueOf(utenteName))).append(" ").append(utenteSurname).toString());
        ImageView activeIcon = (ImageView) row.findViewById(ActivityResourceIds.flag_profilo_utente_attivo_elenco);
        // Image and visibility are set in both branches because rows are recycled; visibility 8 is
        // View.GONE and hides the icon.
        if (Boolean.TRUE.equals(profilo.getAttivo())) {
            activeIcon.setImageResource(Drawable2.attivo);
            activeIcon.setVisibility(0);
        } else {
            activeIcon.setImageResource(Drawable2.blank_24_24);
            activeIcon.setVisibility(8);
        }
        // The listener is attached even when the icon is hidden, so a recycled row always points
        // at the current profile.
        activeIcon.setOnClickListener(new ProfiloUtenteClickListener(this, profilo));
        ImageView mappaIcon = (ImageView) row.findViewById(ActivityResourceIds.mappa_posizione_auto_elenco);
        Viaggio lastTripWithCoordinates = null;
        if (lastTripWithCoordinates != null && lastTripWithCoordinates.getLatFineViaggio() != null && lastTripWithCoordinates.getLongFineViaggio() != null) {
            mappaIcon.setVisibility(0);
            mappaIcon.setOnClickListener(new ViaggioPosizioneClickListener(this, lastTripWithCoordinates));
        } else {
            mappaIcon.setImageResource(Drawable2.blank_24_24);
            mappaIcon.setVisibility(8);
        }
        return row;
    }
}
