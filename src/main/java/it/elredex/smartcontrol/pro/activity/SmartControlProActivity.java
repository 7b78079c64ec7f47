package it.elredex.smartcontrol.pro.activity;

import it.elredex.smartcontrol.activity.SmartControlActivity;

/**
 * smartcontrol main activity.
 */
public class SmartControlProActivity extends SmartControlActivity {

}
