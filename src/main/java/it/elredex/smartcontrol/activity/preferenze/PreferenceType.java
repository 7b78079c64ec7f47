/*
 * Row kinds a setting can have; getView and the edit dialog choose layout and validation by it.
 */
package it.elredex.smartcontrol.activity.preferenze;

public enum PreferenceType {
	STRING, BOOLEAN, SPINNER, INTEGER
}
