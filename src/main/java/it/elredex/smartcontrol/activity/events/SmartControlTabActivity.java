/*
 * Serves as a tab-hosting base screen: each tab runs a child activity started from an Intent, and
 * the tab row is restyled and re-padded whenever tabs are created or selected. Swipe callbacks
 * move to the previous or next tab with wrap-around and keep the selected state of the matching
 * buttons in pulsantiTab in step. A status bar shows an icon for the current device type and the
 * linked car profile name, and the options menu shows or hides its export and forum items
 * depending on which child activity is current. CSV export asks for confirmation, then shows a
 * progress dialog on the UI thread while a separate thread does the work. onResume registers the
 * shared SCEventHandler and myHandler, and onPause unregisters myHandler; tabHost and pulsantiTab
 * must be set before any tab-switching method runs, because those methods use them without null
 * checks.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MenuItem2;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.activity.tags.Tag;
import it.elredex.smartcontrol.activity.dtc.CheckDTCsActivity;
import it.elredex.smartcontrol.activity.dtc.StoricoDTCsActivity;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.activity.preferenze.PreferenzeActivity;
import it.elredex.smartcontrol.activity.preferenze.PreferenzeTabActivity;
import it.elredex.smartcontrol.activity.profili.ModificaProfiloAutoActivity;
import it.elredex.smartcontrol.activity.profili.ModificaProfiloUtenteActivity;
import it.elredex.smartcontrol.activity.profili.ProfiliActivity;
import it.elredex.smartcontrol.activity.rifornimenti.InserimentoRifornimentoActivity;
import it.elredex.smartcontrol.activity.storico.StoricoBaseActivity;
import it.elredex.smartcontrol.activity.storico.StoricoRifornimentiActivity;
import it.elredex.smartcontrol.activity.storico.StoricoViaggiActivity;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.FontUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.PreferenceUtil;
import it.elredex.smartcontrol.utility.TtsSpeaker;
import it.elredex.sound.StringTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.List;

import org.apache.http.MethodNotSupportedException;

public class SmartControlTabActivity extends TabActivity implements Tag {
	
	static final String logTag = "SCTabActivity";
	
	protected static final boolean rotazioneTab = true;

	/**
	 * Progress dialog for a running export; openExportingDialog does nothing while it is non-null,
	 * and stopExportDialog sets it back to null.
	 */
	protected ProgressDialog dialogExporting;
	
	/**
	 * Cached in onCreateOptionsMenu; stays null until the menu exists, and aggiornaPulsantiMenu
	 * skips it while null.
	 */
	private MenuItem miMenuAccediAlForum;
	
	/**
	 * Cached in onCreateOptionsMenu; its visibility depends on both the current tab index and the
	 * current child activity type.
	 */
	private MenuItem miMenuExportCsv;
	
	/**
	 * Used by the tab-switching, padding and menu methods; selezionaTab, left2right and right2left
	 * dereference it directly.
	 */
	protected TabHost tabHost;
	
	/**
	 * Text size applied to the title of each tab built by createTab.
	 */
	protected int tabWidgetFontSize = 14;
	
	int currentTab = -1;
	
	/**
	 * Offset, as a fraction of the parent size, at which the slide animations start; 1 means one
	 * full parent width or height.
	 */
	float dx = 1f;
	
	/**
	 * When true, both tab animations become the 400 ms alpha fade instead of a slide.
	 */
	boolean fade = false;
	
	/**
	 * Set to true when openExportingDialog starts an export.
	 */
	protected boolean exporting = false;
	
	protected ImageButton im_obdiiInterface;
	
	protected TextView obdiiInterfaceTextView;
	
	protected TextView nomeProfiloAutoCollegatoTextView;
	
	protected ImageButton im_obdiiInterfaceStatus;
	
	protected ImageButton im_button_indicatore_direzione;
	
	/**
	 * Buttons indexed like the tabs; selezionaTab marks only the one at the selected index as
	 * selected.
	 */
	protected List pulsantiTab;
	
	protected MediaPlayer mp;

	protected boolean inUpdate = false;
		
	float downXValue;
	float downYValue;
	
	/**
	 * Assigned in onResume from SCEventHandler.getInstance; every method that closes its dialog
	 * casts it to SCEventHandler.
	 */
	public Handler handler;
	
	/**
	 * Returns valore times a factor obtained by calling, through reflection, a static method whose
	 * class and method names come from StringTable. Any exception leaves the factor at defaultT,
	 * which is -1. The product is truncated toward zero, so a factor of 1.5 with valore 12 gives
	 * 18.
	 */
	public static int scaleByDeviceFactor(int valore, Context context) {
		
		int scaledValue = valore;
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// The device id comparison below only writes a log line and does not change the result.
		String deviceId = LicenseUtil.computeDeviceId(context);
		
		String savedDeviceId = sharedPref.getString("deviceId", "");
				
		if(deviceId.equals(savedDeviceId)) {
			// siamo sul device autorizzato
			Log.i(SmartControlTabActivity.logTag, "OK");
		}

		double defaultT = -1;
		double scale = -1;

		try {
			
			Object[] argomentiVuoti = new Object[0]; 
			Class[] tipoParametri = new Class[0];
			
			// classe e metodo statico da invocare vengono letti dalla tabella delle stringhe
			String className = StringTable.getString(5);
			// Both names are read from the string table by index, so the call target depends on
			// the StringTable contents.
			String methodName = StringTable.getString(37);
			
			Object r = invocaStaticMethod(className, methodName, argomentiVuoti, tipoParametri);
			
			// A return value that is not a Double throws ClassCastException here, and the catch
			// turns it into the default factor.
			scale = (Double)r;
			
		} catch (Exception e) {
			// non faccio niente
			scale = defaultT;
		}

		scaledValue = (int) (scale * valore);
		
		return scaledValue;
		
	}
	
	/**
	 * Inflates the tab indicator layout with the TabWidget as parent, so it gets the right layout
	 * params, without attaching it, because TabHost adds the indicator itself. It then fills in
	 * the title and icon.
	 */
	private View createIndicatorView(TabHost tabHost, CharSequence label, Drawable d) {
		
	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View tabIndicator = inflater.inflate(Layout.tab_indicator,
	            tabHost.getTabWidget(), // tab widget is the parent
	            false); // do not attach to root

	    final TextView tv = (TextView) tabIndicator.findViewById(ActivityResourceIds.title);
	    tv.setText(label);
	    final ImageView icon = (ImageView) tabIndicator.findViewById(ActivityResourceIds.icon);
	    icon.setImageDrawable(d);
	    
	    return tabIndicator;
	    
	}
		
	/**
	 * Esegue la chiamata al metodo statico indicato via reflection.
	 */
	public static Object invocaStaticMethod(String className, String methodName, Object[] argomentiVuoti, Class[] tipoParametri) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// getMethod finds only public methods, including inherited ones. invoke with a null
		// receiver works only for static methods. Lookup and invocation errors are passed on to
		// the caller.
		Class<?> c = Class.forName(className);
		Method m = c.getMethod(methodName, tipoParametri);
		return m.invoke(null, argomentiVuoti);
	}
	
	
	/**
	 * Shows a non-cancelable confirmation dialog; the positive button hands both this tab activity
	 * and currentActivity to ExportConfirmListener, and the negative one to CancelClickListener.
	 */
	private void esportaDatiCSV(Activity currentActivity) {
		
		try {
			
			String title = LabelUtility.getLabel("label_title_exporting_csv", this);
			
			String message = LabelUtility.getLabel("label_msg_conferma_exporting_csv", this);
			
			String yesLabel = LabelUtility.getLabel("label_positive_button", this);
			String noLabel = LabelUtility.getLabel("label_negative_button", this);
			
			
			// Show the Alert Dialog box
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
			       .setTitle(title)
			       .setCancelable(false)
			       .setPositiveButton(yesLabel, new ExportConfirmListener(this, currentActivity))
			       .setNegativeButton(noLabel, new CancelClickListener(this));
			
			AlertDialog alert = builder.create();
			
			alert.show();
			
			DialogUtil.styleDialog(alert);
			
		} catch(Exception e) {
		
			// Failures while loading the labels or building the dialog are logged here and not
			// rethrown, so the menu action simply has no effect.
			Log.e(logTag, "si e' verificato l'errore " + e.getMessage());
			
		}
		
	}
	
	/**
	 * Stores the head-up flag and then opens the live monitor, where setTitleActivity reads the
	 * same "hud_on" key to decide whether to hide the action bar.
	 */
	final void headUp(boolean active){
		
		PreferenceUtil.putBoolean(this.getApplicationContext(), "hud_on", active);
		// The value is read back only for the debug log.
		boolean hudOn = PreferenceUtil.getBoolean(this.getApplicationContext(), "hud_on");
		Log.d(logTag, "headUp dopo hudOn=" + hudOn);
		
		goToLiveMonitor();
		
	}

	/**
	 * Runs when the menu is created, on each resume and before each item selection, so the
	 * visibility follows the child activity currently shown.
	 */
	protected void aggiornaPulsantiMenu(){
		
		if(miMenuExportCsv != null) {
			
			boolean show = false;

			// Export is offered only on the tab at index 0, and only when its child is one of
			// these five history, refuelling or DTC screens.
			if (tabHost != null && tabHost.getCurrentTab() == 0 && getCurrentActivity() != null && (
					   (getCurrentActivity() instanceof StoricoViaggiActivity) ||
					   (getCurrentActivity() instanceof StoricoRifornimentiActivity) ||
					   (getCurrentActivity() instanceof InserimentoRifornimentoActivity) ||
					   (getCurrentActivity() instanceof StoricoDTCsActivity) ||
					   (getCurrentActivity() instanceof CheckDTCsActivity) 
				)) {
				show = true;
			}

			if (!show)
				miMenuExportCsv.setVisible(false);
			else
				miMenuExportCsv.setVisible(true);
			
		}

		if(miMenuAccediAlForum != null) {
			
			boolean show = false;

			// The forum item has no tab-index condition; it is shown for any of these seven child
			// types on any tab.
			if (tabHost != null && getCurrentActivity() != null && (
					(getCurrentActivity() instanceof StoricoBaseActivity) ||
				   (getCurrentActivity() instanceof StoricoViaggiActivity) ||
				   (getCurrentActivity() instanceof StoricoRifornimentiActivity) ||
				   (getCurrentActivity() instanceof InserimentoRifornimentoActivity) ||
				   (getCurrentActivity() instanceof StoricoDTCsActivity) ||
				   (getCurrentActivity() instanceof CheckDTCsActivity) ||
				   (getCurrentActivity() instanceof PreferenzeTabActivity)
				) ) {
				show = true;
			}

			if (!show)
				miMenuAccediAlForum.setVisible(false);
			else
				miMenuAccediAlForum.setVisible(true);
			
		}

		
	}
	
	/**
	 * Refreshes the interface icon from ObdDeviceManager's device type and the linked car profile
	 * label; called from initStatusBar and onResume.
	 */
	protected void aggiornaStatusBar(){

		if(im_obdiiInterface != null) {
			
			int deviceType = ObdDeviceManager.getDeviceType();
				
			// Each type listed below clears the text and sets its own drawable.
			// obdiiInterfaceTextView is used without its own null check, so it must be found
			// together with im_obdiiInterface.
			switch (
					deviceType
					) {
				
				case 1: 				obdiiInterfaceTextView.setText("");
										im_obdiiInterface.setImageDrawable(getResources().getDrawable(Drawable2.ic_fake_if));
					
				break;
					
						
				case 4: 				obdiiInterfaceTextView.setText("");
										im_obdiiInterface.setImageDrawable(getResources().getDrawable(Drawable2.icona_bluetooth));
		    							
				break;
						
				case 3: 				obdiiInterfaceTextView.setText("");
										im_obdiiInterface.setImageDrawable(getResources().getDrawable(Drawable2.icona_tcp));
		    							
				break;
						
				case 5: 				obdiiInterfaceTextView.setText("");
										im_obdiiInterface.setImageDrawable(getResources().getDrawable(Drawable2.ic_gps));
												
				break;				
						
				// Any other device type leaves both the icon and the text as they were.
				default: 				 
						
					
			}
			
		}
    	

    	if(nomeProfiloAutoCollegatoTextView != null) {
    		
    		TextViewHelper.displayText(nomeProfiloAutoCollegatoTextView);
    		
    	}
	
	}
	
	
    public void bottom2top(View v) {
        Log.i(logTag, "onBottomToTopSwipe!");
    }	
	    
    
    /**
     * Asks before closing the app; the dialog cannot be dismissed with back, only with the "Si" or
     * "No" button.
     */
    protected void chiudiApplicazione() {
    			
		
		String nomeApp = this.getResources().getString(StringIds.app_name);
		
        String messageTemplate = LabelUtility.getLabel("template_conferma_uscita", this.getApplicationContext());
	    
	    // The template's {0} argument receives the application name taken from the resources.
	    String message = MessageFormat.format( messageTemplate, nomeApp );
        
        
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(message)
		       .setCancelable(false)
		       .setPositiveButton("Si", new CloseAppClickListener(this))
		       .setNegativeButton("No", new CancelDialogListener(this));
		
		final AlertDialog alert = builder.create();
		
		alert.show();
		
		DialogUtil.styleDialog(alert);
		
    }
	
    
    /**
     * Attaches a TouchGestureListener to the current child's scroll view, so swipes on it can
     * reach the swipe handlers; nothing happens if there is no child or no scroll view.
     */
    protected void configuraGestureScrollView(){
    	
    	Activity activity = this.getCurrentActivity();
    	
    	if(activity != null) {
    		
    		ScrollView scrollView = (ScrollView)activity.findViewById(ActivityResourceIds.scroll);
        	
        	if(scrollView != null) {
        		
        		
        		TouchGestureListener touchGestureListener = new TouchGestureListener(this);
        		
        		scrollView.setOnTouchListener(touchGestureListener);
        		
        	}
    		
        	
    	}
    	
	}

	/**
	 * Adds a tab with an icon-only indicator and passes id to the child as "childIndex". Because
	 * it then reads the tab view at index id, id must equal the tab's position, so tabs must be
	 * created in order from 0.
	 */
	protected void createTab(int id, String idTab, String tabLabel, Drawable d, Class classe) {
        
		
        Intent intent = new Intent();
        
        intent = intent.setClass(this, classe);
        
        intent.putExtra("childIndex", id);
        
        TabHost.TabSpec spec;
        
        spec = this.tabHost.newTabSpec(idTab);
        
        String text = "";
        
        // The text is always empty here; tabLabel is not used for the indicator.
        spec.setIndicator(text, d);

        spec.setContent(intent);
        
        tabHost.addTab(spec);

        final TabWidget tabWidget = (TabWidget) tabHost.findViewById(android.R.id.tabs);
        
        final View childTabViewAt = tabWidget.getChildTabViewAt(id);
        
        TextView tv = (TextView) childTabViewAt.findViewById(android.R.id.title);
        
        tv.setTextSize(this.tabWidgetFontSize);
        
        // Every call resets the background selector of all tabs created so far, not just the new
        // one.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
        	View v = tabWidget.getChildAt(i);
        	v.setBackgroundResource(Drawable2.tab_bg_selector);

        }
        
        
    }
	    
    /**
     * Like createTab but with an inflated custom indicator, and it sets the TabWidget orientation
     * from the current configuration: vertical in landscape, horizontal otherwise.
     */
    protected void createTabLandscape(int id, String idTab, String tabLabel, Drawable d, Class classe) {
        
		
        boolean isLandscape = (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		
		
        Intent intent = new Intent();
        
        intent = intent.setClass(this, classe);
        
        TabHost.TabSpec spec;
        
        spec = this.tabHost.newTabSpec(idTab);
        
        if(isLandscape) { 
        	spec.setIndicator(createIndicatorView(tabHost, "", d));
        	
        } else {
        	
        	spec.setIndicator(createIndicatorView(tabHost, "", d));

        }
        
        spec.setContent(intent);
        
        this.tabHost.addTab(spec);

        // listener del cambio tab
        TabChangeGestureListener tabChangeGestureListener = new TabChangeGestureListener(this);
        
        // TabHost keeps only one tab-change listener, so this replaces any earlier one, and a
        // later setTabPadding replaces this one in turn.
        this.tabHost.setOnTabChangedListener(tabChangeGestureListener);
        
        if(isLandscape) {
        	TabWidget tabW = this.getTabWidget();
        	tabW.setOrientation(LinearLayout.VERTICAL);
        } else {
        	TabWidget tabW = this.getTabWidget();
        	tabW.setOrientation(LinearLayout.HORIZONTAL);
        	
        }
        
        
                
    }

	
	/**
	 * Fades from fully transparent to opaque over 400 ms.
	 */
	public Animation fadeAnimation() {

	    AlphaAnimation anim = new AlphaAnimation(0,1);
	    anim.setDuration(400);
	    return anim;
	}
	
    
    /**
     * Always throws, so any caller gets MethodNotSupportedException unless the running subclass
     * overrides this method.
     */
    protected String getCSVDataString(Activity activity) throws MethodNotSupportedException {
		
		throw new MethodNotSupportedException("getCSVDataString da implementare");
    	    	
    }

    /**
     * Always throws, like getCSVDataString, unless overridden.
     */
    protected String getPrefixCsvName() throws MethodNotSupportedException {
		
		throw new MethodNotSupportedException("getPrefixCsvName da implementare");
    	    	
    }
    
    
	public void goToLiveMonitor() {
    	
     	Intent intent = new Intent(SmartControlTabActivity.this, LiveMonitorActivity.class);
  		
  		startActivity(intent);

	}
    
    /**
     * Request code 0 separates this result from the user profile editor, which uses 1.
     */
    protected void goToModificaProfiloAuto(long profiloAutoId){
    	
    	
     	Intent intent = new Intent(this, ModificaProfiloAutoActivity.class);
  		
     	intent.putExtra("profiloAutoId", Long.valueOf(profiloAutoId));
     	
	   	 
  		startActivityForResult(intent, 0);
   	
    	
    }
    
    
    
    protected void goToModificaprofiloUtente(long profiloUtenteId){
    	
    	
     	Intent intent = new Intent(this, ModificaProfiloUtenteActivity.class);
  		
     	intent.putExtra("profiloUtenteId", Long.valueOf(profiloUtenteId));

     	
	   	 
  		startActivityForResult(intent, 1);
   	
    	
    }

    
    protected void goToPreferenze(){
    	
      		
     	Intent intent = new Intent(SmartControlTabActivity.this, PreferenzeActivity.class);
  		
  		startActivity(intent);

    	
    }
    

    /**
     * Opens the profiles screen with the "TAB" extra set to the Long 0.
     */
    protected void goToProfili(){
    	
    	
     	Intent intent = new Intent(SmartControlTabActivity.this, ProfiliActivity.class);
  		
     	Long tab = Long.valueOf(0L); 
     	
     	intent.putExtra("TAB", tab);
  		
  		startActivity(intent);

    	
    }


	/**
	 * Builds the animation for the incoming tab view. In portrait it slides on X from dx parent
	 * widths to 0, entering from the right. In landscape it slides on Y from dx parent heights to
	 * 0, entering from below, which matches the vertical tab layout. Both run for 175 ms and speed
	 * up.
	 */
	public Animation inFromRightAnimation() {

	    Animation inFromRight;
	    
	    if(fade)
	    	inFromRight = fadeAnimation();
	    else {
	    	
		    inFromRight = new TranslateAnimation( 
		            Animation.RELATIVE_TO_PARENT, dx,
		            Animation.RELATIVE_TO_PARENT, 0,
		            Animation.RELATIVE_TO_PARENT, 0,
		            Animation.RELATIVE_TO_PARENT, 0);
		    
		    // in landscape i tab scorrono in verticale
		    if(getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			    // Replaces the horizontal translation built just above when the device is in
			    // landscape.
			    inFromRight = new TranslateAnimation( 
			            Animation.RELATIVE_TO_PARENT, 0,
			            Animation.RELATIVE_TO_PARENT, 0,
			            Animation.RELATIVE_TO_PARENT, dx,
			            Animation.RELATIVE_TO_PARENT, 0);
		    }
		    
		    inFromRight.setDuration(175);
		    inFromRight.setInterpolator(new AccelerateInterpolator());
	    }
		return inFromRight;
	}
	    
    /**
     * Selects the starting tab and then sets a permitAll StrictMode policy on the calling thread,
     * so StrictMode no longer flags disk or network access on it. The tag argument is not used.
     */
    protected void initGesturTab(int currentTab, Tag tag){
		
        tabHost.setCurrentTab(currentTab);
		
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
    	StrictMode.setThreadPolicy(policy);
		
	}
	    
    /**
     * Looks up the status bar views in this activity's layout, so the content view must already be
     * set. It then fills them in and applies tab padding and the tab-change animation listener.
     */
    protected void initStatusBar(){
		
		Activity activity = this;
		
		
    	im_obdiiInterfaceStatus = (ImageButton) activity.findViewById(ActivityResourceIds.im_button_obdiiInterface_status);
    	im_obdiiInterface = (ImageButton) activity.findViewById(ActivityResourceIds.im_button_obdiiInterface);
    	obdiiInterfaceTextView = (TextView) activity.findViewById(ActivityResourceIds.obdiiInterfaceTextView);
    	nomeProfiloAutoCollegatoTextView = (TextView) activity.findViewById(ActivityResourceIds.nomeProfiloAutoCollegatoTextView);
    	im_button_indicatore_direzione = (ImageButton) activity.findViewById(ActivityResourceIds.im_button_indicatore_direzione);
    	
    	aggiornaStatusBar();
		
    	scaleByDeviceFactor(12, this);
    	
		// padding
    	setTabPadding();
		
	}
    
    protected void inzializzaHandler(){
	}

    /**
     * Moves to the previous tab, wrapping around: with 4 tabs and tab 0 current, nextTab becomes
     * -1 and then 3.
     */
    public void left2right(View v) {
        Log.i(logTag, "LeftToRightSwipe!");
        
        int nextTab = tabHost.getCurrentTab() - 1;
    	
        if(nextTab < 0)
        	nextTab = tabHost.getTabWidget().getChildCount() - 1;
        
        
        selezionaTab(nextTab);
        
    }
	
	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {

		super.onChildTitleChanged(childActivity, title);
		
	}

	/**
	 * Closes any dialog held by the event handler before the configuration change is applied.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		if(this.handler != null)
			((SCEventHandler)this.handler).closeDialog();
		
		super.onConfigurationChanged(newConfig);
	}
	
    /**
     * Created in onCreate; onResume registers it with SmartControlService and onPause unregisters
     * it, so it only gets service messages while this activity is in the foreground.
     */
    private Handler myHandler;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        myHandler = new TabMessageHandler(this);  
		
	}

	/**
	 * Inflates the shared menu and caches the two items whose visibility depends on the current
	 * child before applying that visibility.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);
    	
    	MenuInflater inflater = getMenuInflater();

        inflater.inflate(MenuItem2.menu_storico, menu);
        
        this.miMenuExportCsv = menu.findItem(ActivityResourceIds.MENU_EXPORT_CSV);

        this.miMenuAccediAlForum = menu.findItem(ActivityResourceIds.MENU_ACCEDI_AL_FORUM);
        
        aggiornaPulsantiMenu();
        
        return true;
    }


	@Override
	protected void onDestroy() {

		Log.d(logTag, "onDestroy: BEGIN");
		
		
		if(this.handler != null)
			((SCEventHandler)this.handler).closeDialog();
		
		super.onDestroy();
		
		
		Log.d(logTag, "onDestroy: END");
		

	}
	
	/**
	 * Every item returns true. Items other than forum and export, including the action bar home
	 * button, open HomeActivity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		
		aggiornaPulsantiMenu();
		
        int itemId = item.getItemId();
        
        if (itemId == ActivityResourceIds.MENU_ACCEDI_AL_FORUM) {
        	

        	// The forum path defaults to this value; DTC screens and refuelling screens each pick
        	// another path.
        	String forumBaseUrl = "/69"; //home
        	
			if((getCurrentActivity() instanceof StoricoDTCsActivity) ||
			   (getCurrentActivity() instanceof CheckDTCsActivity)) {
		    
				forumBaseUrl = "/77";
			
			} else if((getCurrentActivity() instanceof StoricoRifornimentiActivity) ||
					 (getCurrentActivity() instanceof InserimentoRifornimentoActivity)) {
					    
						forumBaseUrl = "/68";
						
			}			

        	// apriamo una pagina sul forum 
			DialogUtil.openForum(this, forumBaseUrl);
        	
		} else if (itemId == ActivityResourceIds.MENU_EXPORT_CSV) {
            
        	// Only the paid version exports. The free version shows a paid-feature dialog whose
        	// label id gets the "_update_enable" suffix when a purchase is possible, giving
        	// "label_limitazione_free_edition_export_csv_update_enable".
        	if(!LicenseUtil.isFreeVersion(this.getApplicationContext()))
        		esportaDatiCSV(this);
        	else {
        		
        		String idLabel = "label_limitazione_free_edition_export_csv";
        		
        		if(LicenseUtil.purchaseAvailable)
        			idLabel += "_update_enable";
        		
        		LicenseUtil.showPaidFeatureDialog(idLabel, this);
        		
        	}
        	
		} else {

			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			
			startActivity(intent);
		}


		return true;
	}
	

	/**
	 * Closes the event handler's dialog and unregisters myHandler before the superclass pause.
	 * Unregister errors are logged so that super.onPause still runs.
	 */
	@Override
	protected void onPause() {

		Log.d(logTag, "onPause: BEGIN");
		
		if(this.handler != null)
			((SCEventHandler)this.handler).closeDialog();
				
		
		try {

			if(myHandler != null)
				SmartControlService.unregisterHandler(myHandler);
			
		} catch (Exception e) {

			Log.e(logTag, "onPause: si e' verificato l'errore " + e.getMessage(), e);

		}
		
		super.onPause();
		
		
		Log.d(logTag, "onPause: END");
		
	}
	
	/**
	 * Closes any dialog still held by the event handler.
	 */
	protected void onPostExecute(Object result) {
    	
    	// clean up object references
		if(this.handler != null)
			((SCEventHandler)this.handler).closeDialog();
		
	}
	
	
	/**
	 * Registration here pairs with onPause. The event handler goes to the device connection only
	 * when one exists, and the status bar and menu are refreshed after the superclass resume.
	 */
	@Override
	protected void onResume() {


		Log.d(logTag, "onResume: BEGIN");
		
		handler = SCEventHandler.getInstance(this, this.getResources());
		
		if(SmartControlActivity.deviceConnection != null)
			SmartControlActivity.deviceConnection.registerHandler(handler);
		
		if(myHandler != null)
			SmartControlService.registerHandler(myHandler);
		
		super.onResume();

		aggiornaStatusBar();
		
		aggiornaPulsantiMenu();
		
		Log.d(logTag, "onResume: END");
		
	}
		
	/**
	 * Starts an export only when no export dialog is held. The dialog is shown through a task
	 * posted to the UI thread, and CsvExportTask runs on a new thread so the UI thread is not
	 * blocked.
	 */
	protected void openExportingDialog(Activity currentActivity){

		if(dialogExporting == null) {
		
			exporting = true;
			
			runOnUiThread(new ShowExportingDialogTask(this, currentActivity));
			
			Runnable r = new CsvExportTask(this, this);
			
			new Thread(r).start();
		
		}
	
	}

	/**
	 * Builds the slide for the other direction. In portrait it moves on X from -dx parent widths
	 * to 0, entering from the left. In landscape it moves on Y from -dx to 0, entering from above.
	 * It uses the same 175 ms accelerating timing, or the fade when fade is set.
	 */
	public Animation outToRightAnimation() {
		
		Animation outToRight;
		
	    if(fade) {
	    	outToRight =  fadeAnimation();
	    } else {
	    	
		    outToRight = new TranslateAnimation( 
		            Animation.RELATIVE_TO_PARENT, -dx,
		            Animation.RELATIVE_TO_PARENT, 0,
		            Animation.RELATIVE_TO_PARENT, 0,
		            Animation.RELATIVE_TO_PARENT, 0);
		    
		    // in landscape i tab scorrono in verticale
		    if(getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			    outToRight = new TranslateAnimation( 
			            Animation.RELATIVE_TO_PARENT, 0,
			            Animation.RELATIVE_TO_PARENT, 0,
			            Animation.RELATIVE_TO_PARENT, -dx,
			            Animation.RELATIVE_TO_PARENT, 0);
		    }
		    
		    outToRight.setDuration(175);
		    outToRight.setInterpolator(new AccelerateInterpolator());	    	
	    	
	    }
	    
		return outToRight;
	}
	    
    /**
     * Moves to the next tab, wrapping from the last index back to 0; with 4 tabs, tab 3 goes to 0.
     */
    public void right2left(View v) {
        Log.i(logTag, "RightToLeftSwipe!");
        
        int nextTab = tabHost.getCurrentTab() + 1;
    	
        if(nextTab == tabHost.getTabWidget().getChildCount())
        	nextTab = 0;
        
        
        selezionaTab(nextTab); 
        
    }
    
    
	/**
	 * Scrolls the current child up. A ScrollView is scrolled through FocusTopScrollRunnable,
	 * posted so it runs after pending layout. Without the scroll view, the child must be a
	 * ListActivity for the cast to succeed.
	 */
	protected void scrollaInAlto(){
		
		Activity currentActivity = this.getCurrentActivity();
		
		ScrollView scrollView = (ScrollView) currentActivity.findViewById(ActivityResourceIds.scroll);
		
		if(scrollView != null) {

			FocusTopScrollRunnable focusTopScrollRunnable = new FocusTopScrollRunnable(this, scrollView);
			
			scrollView.post(focusTopScrollRunnable);
			
			
		} else {
			
			ListView lv = ((ListActivity)currentActivity).getListView();
			
			if(lv != null) {
				
				int lastPos = lv.getLastVisiblePosition();
				
				int firstPos = lv.getFirstVisiblePosition();
				
				// The list target is one row above the first visible one: first 10 and last 16
				// give visibili 6, and 16 - 6 - 1 = 9.
				int visibili = lastPos - firstPos;
				
				
	            lv.smoothScrollToPosition(lastPos - visibili - 1);
				
			}
			
			
		}
		
		
	}
	
	
	/**
	 * Scrolls the current child down, using ScrollToBottomTask2 for a ScrollView or two rows past
	 * the last visible list row for a ListActivity; with the last visible row at 16 the list
	 * scrolls to 18.
	 */
	protected void scrollaInBasso(){
		

		Activity currentActivity = this.getCurrentActivity();
		
		ScrollView scrollView = (ScrollView) currentActivity.findViewById(ActivityResourceIds.scroll);
		
		if(scrollView != null) {
		
			ScrollToBottomTask2 r = new ScrollToBottomTask2(this, scrollView);
			
			scrollView.post(r);
			
			
		} else {

			ListView lv = ((ListActivity)currentActivity).getListView();
		
			if(lv != null) {
				
				int lastPos = lv.getLastVisiblePosition();
				
	            lv.smoothScrollToPosition(lastPos + 2);
				
			}
			
		}
	
	}
	
    /**
     * Switches the TabHost to currentTab, marks only the matching button in pulsantiTab as
     * selected, and then pads every tab view by 9 dp.
     */
    public void selezionaTab(int currentTab){

    	tabHost.setCurrentTab(currentTab);
	    
		for(int i=0;i < pulsantiTab.size();i++) {


			Button btn = (Button)pulsantiTab.get(i);

			// l'esclusivo deve essere il selected
			
			try {
				// An error from one button is ignored, so the loop still updates the remaining
				// buttons.
				if(i == currentTab) {
					btn.setSelected(true);
				} else {
					btn.setSelected(false);
				}
			} catch (Exception e) {
				// errore ignorato
			}
		}	    	
    	
	    // padding
	    try{
	    float density = getApplicationContext().getResources().getDisplayMetrics().density;
	    int dps = 9;
	    // Converts dp to pixels with rounding: at density 2.0, 9 dp gives 18.5, which is truncated
	    // to 18 px.
	    int pixels = (int) (density * dps + 0.5f);
	    
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			
			View v = tabHost.getTabWidget().getChildAt(i);
			v.setPadding(pixels, pixels, pixels, pixels);
	    	
	    }

	    } catch (Exception e) {
	    	Log.e(logTag, "set padding tab host si e' verificato l'errore " + e.getMessage(), e);
	    }
	    
	    
		
	}
	
	/**
	 * Calls the flag version with false, which changes nothing.
	 */
	protected void setFullscreen() {
		setFullscreen(false);
	}
	
	protected void setFullscreen(boolean fromStatuBar){
		
		if(fromStatuBar) {
		
			View decorView = getWindow().getDecorView();
			
	        // Hides the navigation and status bars and lays the content out under them; the
	        // listener receives later visibility changes of the decor view.
	        int uiOptVisb = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
	        			View.SYSTEM_UI_FLAG_FULLSCREEN |
	        			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	        
	        decorView.setSystemUiVisibility(uiOptVisb);
	        
	        View.OnSystemUiVisibilityChangeListener visListener = new FullscreenVisibilityListener(this, decorView);
	        
	        decorView.setOnSystemUiVisibilityChangeListener(visListener);
        
		}
        
	}

	/**
	 * Clears the TabWidget padding and installs TabChangeAnimationListener. This replaces any
	 * listener set by createTabLandscape, so whichever method runs last decides what a tab change
	 * does.
	 */
	protected void setTabPadding(){

		try{
	    	if(tabHost != null && tabHost.getTabWidget() != null) {

	    		tabHost.getTabWidget().setPadding(0, 0, 0, 0);

	    		TabChangeAnimationListener tabChangeAnimationListener = new TabChangeAnimationListener(this, this);
	    		
	    		// Animazione di passaggio
	    		this.tabHost.setOnTabChangedListener(tabChangeAnimationListener);
				
	    	}
	    	
		} catch (Exception e) {
	    	Log.e(logTag, "si e' verificato l'errore " + e.getMessage(), e);
		}

	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}
	
	protected void setTitleActivity(String label, int iconDrawable) {
		setTitleActivity(label, iconDrawable, true);
	}
	
	/**
	 * Sets the localized title and icon, turns on the action bar up button, and hides the action
	 * bar for a LiveMonitorActivity while "hud_on" is true. It then resizes the home icon, applies
	 * the app font to the title view and reapplies tab padding. totalScreen is not used.
	 */
	protected void setTitleActivity(String label, int iconDrawable, boolean totalScreen){

		this.setTitle(LabelUtility.getLabel(label, this.getApplicationContext()));
				
		this.getActionBar().setIcon(iconDrawable);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setHomeButtonEnabled(true);
        
        boolean hudOn = PreferenceUtil.getBoolean(this.getApplicationContext(), "hud_on");

		if((this instanceof LiveMonitorActivity)) {
			
			if(hudOn)
				this.getActionBar().hide();
        	
		}
			
		float density = getApplicationContext().getResources().getDisplayMetrics().density;
			
    	View homeIcon = findViewById(android.R.id.home);
    	
    	// When the home view cannot be found by id, it is taken from a fixed path of children in
    	// the decor view; any failure along that path leaves homeIcon null and the sizing step is
    	// skipped.
    	if(homeIcon == null) {
    		
    		// ricerca dell'icona home nella gerarchia della decor view
			try {
				homeIcon = (ImageView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) getWindow().getDecorView())
						.getChildAt(0)).getChildAt(1)).getChildAt(0)).getChildAt(0);
			} catch (Exception e) {
				// icona non trovata
			}

    	}
    	
    	
    	if(homeIcon != null) {

			// Sets the icon to 32 dp square, rounded: at density 1.5 that is 48.5, truncated to 48
			// px.
			int wh = (int) ((16 * 2) * density + 0.5f); 
			
			homeIcon.getLayoutParams().width = wh;
			homeIcon.getLayoutParams().height = wh;

			int left2 = (int) (4 * density + 0.5f);

    	}
		
		// getIdentifier returns 0 when the platform has no such id; findViewById then finds
		// nothing and the font step is skipped.
		int textViewId = getResources().getIdentifier("action_bar_title", "id", "android");
		
		// action_bar_title
        TextView action_bar_title = (TextView) findViewById(textViewId);
        
        if(action_bar_title != null) {
        	
        	action_bar_title.setTypeface(FontUtil.loadTypeface(this.getApplicationContext()), Typeface.NORMAL);
			
        }

        
        // padding
    	this.setTabPadding();
        

	}
	
	protected void speakOut(String message) {
		
		TtsSpeaker.speak(message, this);
		
	}
	
	/**
	 * Cancels and releases the export dialog only while it is showing and the activity is not
	 * finishing. Otherwise dialogExporting stays set, and openExportingDialog keeps doing nothing
	 * until it is cleared.
	 */
	protected void stopExportDialog(){
		
		Log.d(logTag, "stopExportDialog: BEGIN)");

		if(dialogExporting != null && dialogExporting.isShowing()) {
			// Applicazione in chiusura ... evito di avere la finestrella su ...
				
			if(!isFinishing()) {
				
				try {
					
					Log.d(logTag, "stopExportDialog: eseguo il cancel della dialog)");
					
					dialogExporting.cancel();
					
					dialogExporting = null;
					
				} catch (Exception e) {
					
					Log.e(logTag, "Porca pupazza stopExportDialog ha generato un errore ... non grave: " + e.getMessage());
					
				}
	
			}
	
		}

		
		Log.d(logTag, "stopExportDialog: END)");
		

	}

    public void top2bottom(View v) {
        Log.i(logTag, "onTopToBottomSwipe!");
    }

}
