/*
 * Feeds the preferences ListView with one row per setting in the activity's impostazioni list,
 * plus a final row holding a hidden save button. getView picks the row layout from the setting's
 * PreferenceType. Text rows open PreferenceEditListener, checkbox rows use
 * PreferenceCheckBoxListener, and spinner rows get a SpinnerGestore built by reflection plus a
 * SpinnerItemSelectedListener. Values come from the activity's settingsMap. While binding, the
 * views of certain settings are stored in activity fields, so listeners on other rows can later
 * enable or disable them; their initial state is set from the related stored boolean or spinner
 * selection.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.dao.Impostazioni;
import it.elredex.smartcontrol.spinner.gestori.SpinnerGestore;
import it.elredex.smartcontrol.spinner.gestori.TipoDispositivoObdSpinner;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

class PreferenceListAdapter implements ListAdapter {

	final PreferenzeTabActivity activity;
	
	Context context;

	PreferenceListAdapter(PreferenzeTabActivity activity,Context context) {
		this.activity = activity;
		this.context = context;
		
		Log.d("PreferenzeTabActivity","tabIndex: "+activity.tabIndex);
		Log.d("PreferenzeTabActivity","impostazioni size: "+activity.impostazioni.size());
	}

	@Override
	public int getCount() {

		Log.d("PreferenzeTabActivity","getCount: "+(activity.impostazioni.size()+1));
		// One extra position after the settings holds the save button row; with 5 settings the
		// list has 6 rows and position 5 is the button.
		return activity.impostazioni.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		
		Log.d("PreferenzeTabActivity","getItem("+position+")");
		
		// For the button position the boxed position Integer is returned instead of an
		// Impostazioni.
		return position == activity.impostazioni.size() ? position :  activity.impostazioni.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		Log.d("PreferenzeTabActivity","getItemId("+position+")");
		
		// Ids equal positions, so they stay stable only while the impostazioni list keeps its
		// order.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// All rows report a single view type, so recycled views of any layout arrive in getView,
		// which checks the holder's listener field against the row's type before reusing one.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
	
		Log.d("PreferenzeTabActivity","getView: position = "+position+" firstVisiblePosition ="+ ((ListView)activity.findViewById(ActivityResourceIds.PreferenzeListViewId)).getFirstVisiblePosition());
		Log.d("PreferenzeTabActivity","convertView nullo");
		// A fresh holder is created on every call and is replaced by the recycled one only when a
		// convertView is reused.
		PreferenzeViewHolder holder = new PreferenzeViewHolder(activity);

		// The save button row is built in code on every call and never reused; its button is GONE,
		// so no button shows on screen.
		if (position >= activity.impostazioni.size()) {
			row = new LinearLayout(context);
			Button bottone = new Button(context);
			FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);				
			bottone.setLayoutParams(lparams);
			bottone.setText(LabelUtility.getLabel("label_salva", context));
			bottone.setId(ActivityResourceIds.id_preferenze_text);
			bottone.setEnabled(true);
			bottone.setClickable(true);
			bottone.setOnClickListener(new PreferenzeSaveClickListener(activity));
			bottone.setTextSize(16);
			bottone.setVisibility(Button.GONE);
			holder.titleView = null;
			holder.rowView = bottone;
			((LinearLayout) row).addView(bottone);
			
			row.setTag(holder);
			return row;
		}
		String descrizione = activity.impostazioni.get(position).getNome();
		Log.d("PreferenzeTabActivity", "position: " + position + " NOME: "+activity.impostazioni.get(position).getNome()
				+ " TIPO: "
				+ activity.impostazioni.get(position).getTipo()
				+ " descrizione = " + descrizione);
		// Looks up a StringIds field named exactly like the setting, reads its resource id and
		// localizes the text; if no such field exists, the exception is logged and the raw setting
		// name stays as the description.
		try {
			String nome = activity.impostazioni.get(position).getNome();
			Class<?> stringsClass = StringIds.class;
			String nomeImpostazione = activity.impostazioni.get(position).getNome();
			Field field = stringsClass.getField(nomeImpostazione);
			int id = field.getInt(null);
			descrizione = activity.getString(id);
			descrizione = activity.localizeValue(nome, descrizione);
		} catch (Exception e) {
			Log.e("PreferenzeTabActivity",
					"si e' verificato l'errroe " + e.getMessage(), e);
		}

		// valueOf throws for an unknown type name, and nothing here catches it.
		PreferenceType type = PreferenceType.valueOf(activity.impostazioni
				.get(position).getTipo());
		if (type.equals(PreferenceType.STRING)
				|| type.equals(PreferenceType.INTEGER)) {
			
			// Reuses the recycled row only when its holder was built for the same type; a button
			// row holder has a null listener and a spinner or BOOLEAN holder has a different one,
			// so those force a new inflate.
			if (convertView != null && ((PreferenzeViewHolder)convertView.getTag()).listener == type) {
				holder = (PreferenzeViewHolder)convertView.getTag();
				row = convertView;

			} else {
				
				row = ((Activity) context).getLayoutInflater().inflate(
						Layout.preferenze_tab_edittext_row, parent, false);
				holder.titleView =  (TextView) row
						.findViewById(ActivityResourceIds.id_preferenze_text);
				holder.subtitleView = (TextView) row
						.findViewById(ActivityResourceIds.id_preferenze_value);
				holder.rowView = holder.subtitleView;
				holder.listener = type;
				row.setTag(holder);
			} 
							
			holder.titleView.setText(descrizione);
			
			holder.subtitleView.setTag(activity.impostazioni.get(position)
					.getNome());
			holder.subtitleView.setText(activity.settingsMap
					.get(activity.impostazioni.get(position).getNome()));
			holder.subtitleView.setTag(activity.impostazioni.get(position)
					.getNome());
			// A new listener is attached on every bind, so a recycled row edits the setting now at
			// this position.
			PreferenceEditListener listener = new PreferenceEditListener(
					activity,
					activity.settingsMap.get(activity.impostazioni
							.get(position).getNome()), holder.subtitleView, context,
					activity.impostazioni.get(position));
			holder.titleView.setOnClickListener(listener);
			holder.subtitleView.setOnClickListener(listener);

			holder.subtitleView.setTextColor(activity.getResources().getColor(
					ColorIds.LightBlue));
			holder.titleView.setEnabled(true);
			holder.subtitleView.setEnabled(true);

			String nome = activity.impostazioni.get(position).getNome();
			if (nome
					.equals("msg_avviso_motore_caldo")) {
				// The value and title views are kept in the activity so PreferenceCheckBoxListener
				// can grey them when label_genera_msg_temperatura_di_esercizio is toggled.
				activity.labelSpeed = holder.subtitleView;
				activity.labelTemp = holder.titleView;

				// A null result is treated like false and disables the row.
				Boolean generaMsgTemperatura = ImpostazioniUtil
						.getBooleanValue("label_genera_msg_temperatura_di_esercizio");
				if (generaMsgTemperatura != null && generaMsgTemperatura) {
					holder.titleView.setEnabled(true);
					holder.subtitleView.setEnabled(true);
				} else {
					// The disabled branch sets grey; the default color and enabled state are
					// restored above on every bind.
					holder.subtitleView.setTextColor(Color.GRAY);
					holder.titleView.setEnabled(false);
					holder.subtitleView.setEnabled(false);
				}
			}

			if (nome
					.equals("msg_avviso_tirato_motore_freddo")) {
				// Kept for PreferenceCheckBoxListener, which toggles them with
				// label_genera_msg_tirato_motore_freddo; a null boolean again counts as false.
				activity.labelDistance = holder.subtitleView;
				activity.labelRpm = holder.titleView;

				Boolean generaMsgTemperatura = ImpostazioniUtil
						.getBooleanValue("label_genera_msg_tirato_motore_freddo");
				if (generaMsgTemperatura != null && generaMsgTemperatura) {
					holder.titleView.setEnabled(true);
					holder.subtitleView.setEnabled(true);
				} else {
					holder.subtitleView.setTextColor(Color.GRAY);
					holder.titleView.setEnabled(false);
					holder.subtitleView.setEnabled(false);
				}
			}
								
			// The TCP host and port rows depend on the tipo_dispositivo_obd spinner, so they are
			// adjusted only once that spinner's row has been bound and stored in spinnerExtra;
			// until then they keep the default enabled state.
			if (activity.spinnerExtra != null && (nome
					.equals("elm_via_tcp_host") ||  nome
					.equals("elm_via_tcp_port"))) {
				
				int indexTipoDispositivo = activity.spinnerExtra
						.getSelectedItemPosition();
				if (nome
						.equals("elm_via_tcp_host")) {
					// Stored so SpinnerItemSelectedListener can enable or grey these rows when the
					// device type changes.
					activity.labelBoost = holder.subtitleView;
					activity.labelFuel = holder.titleView;
				}
				if (nome
						.equals("elm_via_tcp_port")) {
					activity.labelVoltage = holder.subtitleView;
					activity.labelLoad = holder.titleView;
				}
				// Enabled only when the selected device type index counts as a wifi device.
				if (TipoDispositivoObdSpinner.isDispositivoWifi(indexTipoDispositivo)) {
					holder.subtitleView.setTextColor(activity.getResources().getColor(
							ColorIds.LightBlue));
					holder.titleView.setEnabled(true);
					holder.subtitleView.setEnabled(true);
				} else {
					holder.subtitleView.setTextColor(Color.GRAY);
					holder.titleView.setEnabled(false);
					holder.subtitleView.setEnabled(false);
				}
			}

		} else if (type.equals(PreferenceType.BOOLEAN)) {
			TextView checkBoxLabel = null;
			CheckBox checkBox = null;
			// Same reuse rule as the text rows: only a holder built for BOOLEAN is reused.
			if (convertView != null && ((PreferenzeViewHolder)convertView.getTag()).listener == type) {
				holder = (PreferenzeViewHolder)convertView.getTag();
				row = convertView;
				checkBoxLabel = holder.titleView;
				checkBox = holder.checkBox;
			} else {
				row = ((Activity) context).getLayoutInflater().inflate(
						Layout.preferenze_tab_checkbox_row, parent,
						false);
				
				checkBoxLabel = (TextView) row
						.findViewById(ActivityResourceIds.id_preferenze_text);
				checkBox = (CheckBox) row
						.findViewById(ActivityResourceIds.id_preferenze_value);
				holder.titleView = checkBoxLabel;
				holder.checkBox = checkBox;
				holder.rowView = checkBox;
				holder.listener = type;
				row.setTag(holder);
			}
			
			checkBoxLabel.setText(descrizione);
			checkBox.setTag(activity.impostazioni.get(position).getNome());
			checkBox.setSaveEnabled(true);
			
			// Any stored value other than "true" ignoring case, null included, leaves the box
			// unchecked.
			if ("true".equalsIgnoreCase(activity.settingsMap.get(activity.impostazioni
					.get(position).getNome()))) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			// Rebound on every call, so a recycled checkbox saves the setting now at this
			// position.
			PreferenceCheckBoxListener listener = new PreferenceCheckBoxListener(
					activity,
					activity.settingsMap.get(activity.impostazioni
							.get(position).getNome()), checkBox, context,
					activity.impostazioni.get(position));
			checkBox.setOnClickListener(listener);

		} else if (type.equals(PreferenceType.SPINNER)) {

			// controllare se proprio serve questa riga
			row = ((Activity) context).getLayoutInflater().inflate(
					Layout.preferenze_tab_spinner_row, parent, false);
			// Spinner rows are never reused: each bind inflates a new row, so the gestore and
			// listener below always belong to a fresh spinner.
			TextView spinnerLabel = (TextView) row
					.findViewById(ActivityResourceIds.id_preferenze_text);
			Spinner spinner = (Spinner) row
					.findViewById(ActivityResourceIds.id_preferenze_value);
			holder.titleView = spinnerLabel;
			holder.spinner = spinner;
			holder.listener = type;
			
			SpinnerGestore spinnerGestore = null;
			try {
				// The gestore class is named by the setting's getClasseGestore value and must have
				// a public (Context, Spinner) constructor; any failure is logged and leaves
				// spinnerGestore null in the holder.
				spinnerGestore = (SpinnerGestore) Class
						.forName(
								activity.impostazioni.get(position)
										.getClasseGestore())
						.getConstructor(
								new Class[] { Context.class, Spinner.class })
						.newInstance(new Object[] { context, spinner });
				Log.d("PreferenzeTabActivity",
						"updateSpinner: mappaValori.get(impostazioniDaEditare.get(position).getNome())="
								+ activity.settingsMap
										.get(activity.impostazioni.get(
												position).getNome()));
				// The stored value is handed to the gestore before the selection listener is
				// attached.
				spinnerGestore
						.updateSpinner(activity.settingsMap
								.get(activity.impostazioni.get(position)
										.getNome()));	
				String keyImpostazione = activity.impostazioni.get(
						position).getNome();
				spinner.setOnItemSelectedListener(
						new SpinnerItemSelectedListener(this,spinnerGestore,keyImpostazione));
				
				String spinnerKey = activity.impostazioni.get(position).getNome();
				// The bound spinner is stored in the activity so other listeners can reach it.
				// bt_name_device and protocollo_obdii_impostato start disabled when their auto
				// boolean is true. The consumption spinner also keeps its gestore, so
				// SpinnerItemSelectedListener can refresh it.
				if (spinnerKey
						.equals("bt_name_device")) {
					activity.spinnerSpeedUnit = spinner;
					
					Boolean value = ImpostazioniUtil.getBooleanValue("bt_name_device_auto");
					if (value != null && value == true) {
						activity.disableSpinner(activity.spinnerSpeedUnit);
					} else {
						activity.enableSpinner(activity.spinnerSpeedUnit);
					}
					
				} else if (spinnerKey.equals("protocollo_obdii_impostato")) {
					activity.spinnerDistanceUnit = spinner;
					
					Boolean value = ImpostazioniUtil.getBooleanValue("protocollo_obd_auto");
					if (value != null && value == true) {
						activity.disableSpinner(activity.spinnerDistanceUnit);
					} else {
						activity.enableSpinner(activity.spinnerDistanceUnit);
					}	
				} else if (spinnerKey
						.equals("unita_di_misura_consumi")) {
					activity.spinnerTempUnit = spinner;
					activity.spinnerManager = spinnerGestore;
				} else if (spinnerKey.equals("tipo_dispositivo_obd")){
					// Kept so text rows bound later can read the selected device type.
					activity.spinnerExtra = spinner;
				} 
				
			} catch (Exception e) {
				Log.e("PreferenzeTabActivity",
						"Errore nella creazione del gestore spinner", e);
			}

			holder.gestoreSpinner = spinnerGestore;
			holder.rowView = spinner;
			row.setTag(holder);
			
			spinnerLabel.setText(descrizione);
			spinner.setTag(activity.impostazioni.get(position).getNome());
		}
		
		holder.itemId = activity.impostazioni.get(position).getId();

		return row;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// Never empty, since the save row is always counted.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver in) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver in) {
	}
}
