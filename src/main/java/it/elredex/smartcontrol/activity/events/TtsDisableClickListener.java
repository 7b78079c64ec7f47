/*
 * Turns off the text-to-speech reading setting named by key, confirms it with a short toast in the
 * dialog's context, and swaps the two icons so only the off icon shows. TtsEnableClickListener
 * does the opposite with the same arguments.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

class TtsDisableClickListener implements View.OnClickListener {

  final SCEventHandler owner;
  private final String key;
  private final Dialog dialog;
  private final ImageView ttsOnIcon;
  private final ImageView ttsOffIcon;

  TtsDisableClickListener(SCEventHandler owner, String key, Dialog dialog, ImageView ttsOnIcon, ImageView ttsOffIcon) {
    this.owner = owner;
    this.key = key;
    this.dialog = dialog;
    this.ttsOnIcon = ttsOnIcon;
    this.ttsOffIcon = ttsOffIcon;
  }
  
  public void onClick(View view) {
    // The setting is saved first, so the toast and icons change only if saving did not throw.
    ImpostazioniUtil.setBooleanValue(this.key,
        false);
    String message = LabelUtility.getLabel("label_lettura_tts_disattivata", this.dialog.getContext());
    Toast.makeText(this.dialog.getContext(), message, Toast.LENGTH_SHORT).show();
    this.ttsOnIcon.setVisibility(View.GONE);
    this.ttsOffIcon.setVisibility(View.VISIBLE);
  }

}
