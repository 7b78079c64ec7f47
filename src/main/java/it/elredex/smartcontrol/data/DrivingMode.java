/*
 * Lists the three driving modes, in the order declared.
 */
package it.elredex.smartcontrol.data;

public enum DrivingMode {
	Eco,
	Normale,
	Sportivo
}
