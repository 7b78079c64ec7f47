/*
 * Lists every PID the current OBD device holds a sensor value for, sorted by PID number. Each
 * entry is shown as the measurement's code in hex, followed by its localized label or, when there
 * is no label, its category.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import it.elredex.model.Measurement;
import it.elredex.obd.ObdDataSource;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.sound.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PidSupportatiOBDActivity extends BaseActivity {

	private ListView listView;

	/**
	 * Any result coming back from a launched activity closes this screen, whatever its request or
	 * result code.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.livemonitor_pid_supportati);
        listView = (ListView)this.findViewById(ActivityResourceIds.ListViewIdPidSupportati);
        ArrayList labels=new ArrayList();
        // Any exception while reading the device or building labels is only printed, so the list
        // then gets no adapter and stays empty.
        try{
	    	ObdDataSource device = ObdDeviceManager.getDevice();
	        Set<Integer> pidSet=device.getSensorValues().keySet();
	        List<Integer> pidArr=new ArrayList<Integer>();
	        pidArr.addAll(pidSet);
	        Collections.sort(pidArr);
	        
			MazdaParamUtility.showCurrentUnit(this, 2);
			
        	for(Integer pid : pidArr) {
			Measurement format = device.getFormula(pid);
				String label = LabelUtility.getLabel(format.getScope(), getApplicationContext());
				if(label == null || label.isEmpty()){
					label = format.getCategory();
				}
				// The hex prefix comes from the formula's code, not from the map key used for
				// sorting.
				String hex=StringUtil.toHexByte(format.getCode());
				
				String msg = hex+": "+label;
				labels.add(msg);
			}
	
	        // The labels are copied into an array for TypefaceArrayAdapter with the platform's
	        // single-line row layout.
	        String[] os = (String[]) labels.toArray(new String[labels.size()]);
	        listView.setAdapter(new TypefaceArrayAdapter(this, android.R.layout.simple_list_item_1, os));
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
    }
}
