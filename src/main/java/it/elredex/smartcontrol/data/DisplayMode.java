/*
 * Lists the three display modes, in the order declared.
 */
package it.elredex.smartcontrol.data;

public enum DisplayMode {
	Velocita,
	VelocitaERpm,
	Consumi
}
