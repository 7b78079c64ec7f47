/*
 * Loading screen with a progress bar and percentage text, driven from outside through static
 * methods. onCreate installs a SplashProgressHandler as the shared handler that sendStatus and
 * postMessage feed. A separately registered callback handler receives message 1 on the first start
 * and message 2 when Back is pressed.
 */
package it.elredex.smartcontrol.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.events.BaseActivity;

public class SplashScreen extends BaseActivity {

    public static int splashDelay = 250;
    ProgressBar progressBar;
    TextView percentageText;
    private boolean loadRequested;
    /**
     * Static, so it points at the handler of the most recently created splash screen; sendStatus
     * and postMessage require onCreate to have run first.
     */
    private static Handler messageHandler;
    private static Handler callbackHandler;

    public static void sendStatus(int filledUnits) {
        messageHandler.sendEmptyMessage(filledUnits);
    }
    
	public static void setCallbackHandler(Handler callbackHandler) {
		SplashScreen.callbackHandler=callbackHandler;
	}

    public static void postMessage(Message msg) {
        messageHandler.sendMessage(msg);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(Layout.splash_screen);

        setTitleActivity("label_caricamento", Drawable2.loading);

        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);

        progressBar = (ProgressBar) findViewById(ActivityResourceIds.splash_bar);
        
        percentageText = (TextView) findViewById(ActivityResourceIds.percentuale_caricamento_text);

        messageHandler = new SplashProgressHandler(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Requires a registered callback handler; after the message is sent, the key event
        	// still goes on to the default handling.
        	callbackHandler.sendEmptyMessage(2);
        }
        
        return super.onKeyDown(keyCode, event);
    }
    



    @Override
    public void onStart() {
        super.onStart();

        // Sends 1 on the first start, if a callback was registered.
        if (!loadRequested && callbackHandler!=null) {
            loadRequested = true;
            callbackHandler.sendEmptyMessage(1);
        }

            
    }




}
