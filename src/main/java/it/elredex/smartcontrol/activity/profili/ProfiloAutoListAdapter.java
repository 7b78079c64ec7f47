/*
 * List adapter that renders one row per car profile from the parallel arrays profiloNames and
 * profiloIds held by ElencoProfiliAutoActivity. Each row shows the profile name and a composed
 * description: model or manufacturer, displacement, fuel type, odometer or distance driven, range,
 * average consumption and road-type shares. Each row also has an active-profile icon, plus map and
 * locate icons when the last trip has end coordinates. Profiles and their aggregated trips are
 * loaded once per id and then served from two maps, while the last trip is queried on every bind.
 * Rows are recycled through ProfiloAutoViewHolder.
 */
package it.elredex.smartcontrol.activity.profili;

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
import it.elredex.smartcontrol.dao.DaoUtils;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.ProfiloAutoDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.UnitConverter;

import java.util.HashMap;
import java.util.Map;

class ProfiloAutoListAdapter extends ArrayAdapter {
    final ElencoProfiliAutoActivity activity;
    private final Drawable attivoDrawable;
    private final Drawable blankDrawable;
    /**
     * Captured from the first inflated row's icon and reused for later rows, because recycled rows
     * may already hold blankDrawable instead of the layout's original image.
     */
    private Drawable mapDrawable;
    private Drawable locateDrawable;
    TripManager tripCalculator;
    /**
     * Profiles keyed by Long profile id and kept for the adapter's lifetime, so edits made after a
     * profile's first bind are not reflected until a new adapter is built.
     */
    Map autoCache;
    /**
     * Aggregated trips keyed by the same profile ids as autoCache; both maps are filled together,
     * so they hold the same keys.
     */
    Map tripCache;
    ProfiloAutoDao profiloAutoDao;

    ProfiloAutoListAdapter(ElencoProfiliAutoActivity activity) {
        // The base ArrayAdapter gets the names array, so the row count follows profiloNames, and
        // profiloIds needs an entry for each of those positions.
        super(activity, Layout.elenco_profili_auto, ActivityResourceIds.label_nome_profilo_auto_elenco, activity.profiloNames);
        attivoDrawable = getContext().getResources().getDrawable(Drawable2.attivo);
        blankDrawable = getContext().getResources().getDrawable(Drawable2.blank_24_24);
        tripCalculator = new TripManager();
        autoCache = new HashMap();
        tripCache = new HashMap();
        profiloAutoDao = SmartControlService.getDaoSession().getProfiloAutoDao();
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = null;
        TextView description = null;
        ImageView activeFlag = null;
        ImageView mapIcon = null;
        ImageView locateIcon = null;
        // A fresh row is inflated once, its child views are looked up and stored in a holder set
        // as the row's tag, and recycled rows read them back without further lookups.
        if (convertView == null) {
            LinearLayout itemLayout = (LinearLayout) ((Activity) getContext()).getLayoutInflater().inflate(Layout.elenco_profili_auto, parent, false);
            label = (TextView) itemLayout.findViewById(ActivityResourceIds.label_nome_profilo_auto_elenco);
            description = (TextView) itemLayout.findViewById(ActivityResourceIds.label_descrizione_profilo_auto_elenco);
            activeFlag = (ImageView) itemLayout.findViewById(ActivityResourceIds.flag_profilo_auto_attivo_elenco);
            mapIcon = (ImageView) itemLayout.findViewById(ActivityResourceIds.mappa_posizione_auto_elenco);
            locateIcon = (ImageView) itemLayout.findViewById(ActivityResourceIds.visualizza_posizione_auto_elenco);
            // Only a newly inflated row still shows the layout's original icon images, so the
            // drawables are taken from the first one and reused.
            if (mapDrawable == null)
                mapDrawable = mapIcon.getDrawable();
            if (locateDrawable == null)
                locateDrawable = locateIcon.getDrawable();
            ProfiloAutoViewHolder holder = new ProfiloAutoViewHolder(this);
            holder.label = label;
            holder.description = description;
            holder.activeFlag = activeFlag;
            holder.mapIcon = mapIcon;
            holder.locateIcon = locateIcon;
            itemLayout.setTag(holder);
            convertView = itemLayout;
        } else {
            ProfiloAutoViewHolder holder = (ProfiloAutoViewHolder) convertView.getTag();
            label = holder.label;
            description = holder.description;
            activeFlag = holder.activeFlag;
            mapIcon = holder.mapIcon;
            locateIcon = holder.locateIcon;
        }
        final long profiloId = activity.profiloIds[position];
        ProfiloAuto auto = null;
        Viaggio viaggio = null;
        label.setText(activity.profiloNames[position]);
        // The long id is autoboxed to Long, matching the keys put below. On the first sight of an
        // id, the profile is loaded and its aggregated trip is computed, and both are cached.
        if (!autoCache.containsKey(profiloId)) {
            auto = (ProfiloAuto) profiloAutoDao.load(profiloId);
            viaggio = tripCalculator.getAggregatedTrip(auto);
            autoCache.put(profiloId, auto);
            tripCache.put(profiloId, viaggio);
        } else {
            auto = (ProfiloAuto) autoCache.get(profiloId);
            viaggio = (Viaggio) tripCache.get(profiloId);
        }
        // Unboxing these getters throws NullPointerException if any of them is null, so the
        // aggregated trip must carry all five values.
        double kmTotali = viaggio.getKmPercorsiTotali();
        double consumoMedio = viaggio.getConsumoMedioCalcolato();
        double autostrada = viaggio.getPercentualePercorsoAutostrada();
        double extraurbano = viaggio.getPercentualePercorsoExtraurbano();
        double urbano = viaggio.getPercentualePercorsoUrbano();
        String autonStr = "";
        // Range is shown only when average consumption and remaining tank percentage are present
        // and not NaN, and tank capacity is set. Example: corrected consumption 15, capacity 50
        // and 40 percent left give 15 × 50 × 40 / 100 = 300, which is passed through kmhToMph and
        // formatted with no decimals followed by the distance unit.
        if (viaggio.getConsumoMedioCalcolato() != null && !viaggio.getConsumoMedioCalcolato().isNaN() && auto.getCarburanteResiduoSerbatoioPerc() != null && !auto.getCarburanteResiduoSerbatoioPerc().isNaN() && auto.getCapacitaSerbatoio() != null) {
            double consumoCorretto = viaggio.getConsumoMedioCalcolato();
            Double divisor = UnitConverter.getConsumptionCorrectionDivisor(auto);
            // A null divisor leaves the consumption uncorrected.
            if (divisor != null)
                consumoCorretto = consumoCorretto / divisor.doubleValue();
            double autonomia = consumoCorretto * (auto.getCapacitaSerbatoio() * auto.getCarburanteResiduoSerbatoioPerc() / 100D);
            autonStr = (new StringBuilder(" - ")).append(String.format((new StringBuilder(String.valueOf(LabelUtility.getLabel("autonomia_descrizione_profilo", activity.getApplicationContext())))).append(" %.0f ").append(UnitConverter.getDistanceUnit(activity.getApplicationContext())).toString(), new Object[]{
                UnitConverter.kmhToMph(Double.valueOf(autonomia))
            })).toString();
        }
        String perc = "";
        // The distance-driven text is built only for a non-zero total, and it is displayed only
        // when the profile has no odometer value, since odometroStr replaces it below.
        if (kmTotali != 0.0D)
            perc = (new StringBuilder(" - ")).append(String.format((new StringBuilder(" ")).append(LabelUtility.getLabel("percorsi_descrizione_profilo", activity.getApplicationContext())).append(" %.0f ").append(UnitConverter.getDistanceUnit(activity.getApplicationContext())).toString(), new Object[]{
                UnitConverter.kmhToMph(Double.valueOf(kmTotali))
            })).toString();
        String odometroStr = perc;
        // An odometer reading, when present, takes the place of the distance-driven text.
        if (auto.getOdometro() != null)
            odometroStr = (new StringBuilder(" - ")).append(String.format((new StringBuilder(" ")).append(LabelUtility.getLabel("odometro_descrizione_profilo", activity.getApplicationContext())).append(" %.0f ").append(UnitConverter.getDistanceUnit(activity.getApplicationContext())).toString(), new Object[]{
                UnitConverter.kmhToMph(auto.getOdometro())
            })).toString();
        String consumoStr = "";
        // consumoMedio != consumoMedio is true only for NaN, so a NaN consumption adds nothing;
        // otherwise the corrected value is shown with one decimal and the default unit.
        if (consumoMedio != consumoMedio)
            consumoStr = "";
        else
            consumoStr = (new StringBuilder(" - ")).append(String.format((new StringBuilder(" ")).append(LabelUtility.getLabel("consumo_medio_descrizione_profilo", activity.getApplicationContext())).append(" %.1f ").append(LabelUtility.getDefaultUnit()).toString(), new Object[]{
                UnitConverter.applyConsumptionCorrection(auto, Double.valueOf(consumoMedio))
            })).toString();
        String percPerc = "";
        // The same NaN self-comparison is applied to the motorway share only. When that share is a
        // number, all three road-type shares are appended as whole numbers, each followed by a
        // percent sign; for example 50.4, 30 and 19.6 show as 50, 30 and 20.
        if (autostrada != autostrada)
            percPerc = "";
        else
            percPerc = (new StringBuilder(" - ")).append(String.format((new StringBuilder(" ")).append(LabelUtility.getLabel("autostrada_descrizione_profilo", activity.getApplicationContext())).append(". %.0f ").toString(), new Object[]{
                Double.valueOf(autostrada)
            })).append("% ").append(String.format((new StringBuilder(" ")).append(LabelUtility.getLabel("extraurbano_descrizione_profilo", activity.getApplicationContext())).append(" %.0f").toString(), new Object[]{
            Double.valueOf(extraurbano)
        })).append("% ").append(String.format((new StringBuilder(" ")).append(LabelUtility.getLabel("urbano_descrizione_profilo", activity.getApplicationContext())).append(" %.0f").toString(), new Object[]{
            Double.valueOf(urbano)
        })).append("% ").toString();
        String modello = "";
        // The model description is used only when the model has a manufacturer identifier;
        // otherwise the profile's own manufacturer identifier description is used, and with
        // neither the text starts with the displacement.
        if (auto.getModelloAuto() != null && auto.getModelloAuto().getWorldManufacturerIdentifier() != null)
            modello = (new StringBuilder(String.valueOf(auto.getModelloAuto().getDescrizioneModello()))).append("  ").toString();
        else
        if (auto.getWorldManufacturerIdentifier() != null)
            modello = (new StringBuilder(String.valueOf(auto.getWorldManufacturerIdentifier().getDescrizioneWmi()))).append(" ").toString();
        // Pieces are joined in a fixed order: model, displacement with its cc label, decoded fuel
        // type, odometer or distance, range, consumption, then road shares, and each optional
        // piece carries its own " - " separator.
        description.setText((new StringBuilder(String.valueOf(modello))).append(auto.getCilindrata()).append(LabelUtility.getLabel("cc_descrizione_profilo", activity.getApplicationContext())).append(" ").append(DaoUtils.decodeAlimentazioneValue(auto.getAlimentazioneMotore(), activity.getApplicationContext())).append(odometroStr).append(autonStr).append(consumoStr).append(percPerc).append("").toString());
        // Visibility 0 is View.VISIBLE and 8 is View.GONE. Image and visibility are set in both
        // branches because a recycled row keeps the previous row's settings.
        if (Boolean.TRUE.equals(auto.getAttivo())) {
            activeFlag.setImageDrawable(attivoDrawable);
            activeFlag.setVisibility(0);
            activeFlag.setOnClickListener(new ProfiloAutoActivateClickListener(this, auto));
        } else {
            activeFlag.setImageDrawable(blankDrawable);
            activeFlag.setVisibility(8);
        }
        // Unlike the cached aggregated trip, the last trip is fetched on each bind. The map and
        // locate icons appear only when it has both end latitude and end longitude, and their
        // listeners are cleared otherwise.
        Viaggio lastTrip = tripCalculator.getLastTripForProfile(profiloId);
        if (lastTrip != null && lastTrip.getLatFineViaggio() != null && lastTrip.getLongFineViaggio() != null) {
            mapIcon.setImageDrawable(mapDrawable);
            mapIcon.setVisibility(0);
            // The list's parent view is passed so the map is opened with that view's context.
            mapIcon.setOnClickListener(new MappaPosizioneClickListener(this, lastTrip, parent));
        } else {
            mapIcon.setImageDrawable(blankDrawable);
            mapIcon.setOnClickListener(null);
            mapIcon.setVisibility(8);
        }
        if (lastTrip != null && lastTrip.getLatFineViaggio() != null && lastTrip.getLongFineViaggio() != null) {
            locateIcon.setImageDrawable(locateDrawable);
            locateIcon.setVisibility(0);
            locateIcon.setOnClickListener(new VisualizzaPosizioneClickListener(this, lastTrip));
        } else {
            locateIcon.setVisibility(8);
            locateIcon.setImageDrawable(blankDrawable);
            locateIcon.setOnClickListener(null);
        }
        return convertView;
    }
}
