/*
 * Turns on the text-to-speech reading setting named by key, shows a confirming toast in the
 * dialog's context, and shows the on icon while hiding the off icon, mirroring
 * TtsDisableClickListener.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

class TtsEnableClickListener implements View.OnClickListener {

  final SCEventHandler owner;
  private final String key;
  private final Dialog dialog;
  private final ImageView ttsOnIcon;
  private final ImageView ttsOffIcon;

  TtsEnableClickListener(SCEventHandler owner, String key, Dialog dialog, ImageView ttsOnIcon, ImageView ttsOffIcon) {
    this.owner = owner;
    this.key = key;
    this.dialog = dialog;
    this.ttsOnIcon = ttsOnIcon;
    this.ttsOffIcon = ttsOffIcon;
  }
  
  public void onClick(View view) {
    ImpostazioniUtil.setBooleanValue(this.key,
        true);
    String message = LabelUtility.getLabel("label_lettura_tts_attivata", this.dialog.getContext());
    Toast.makeText(this.dialog.getContext(), message, Toast.LENGTH_SHORT).show();
    // Both icons are set on each click, so the pair stays consistent whatever state they started
    // in.
    this.ttsOnIcon.setVisibility(View.VISIBLE);
    this.ttsOffIcon.setVisibility(View.GONE);
  }

}
