/*
 * Dialog button listener that closes the app through CloseAppUtility with the stored context, then
 * dismisses the clicked dialog.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.content.DialogInterface;

class CloseAppClickListener implements android.content.DialogInterface.OnClickListener {

	private final Context context;
	
	CloseAppClickListener(Context context){
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		CloseAppUtility.chiudiApp(context);
		dialog.dismiss();
	}

}
