/*
 * Three kinds of reading source; SignalReading has tests for the CAN and OBD kinds.
 */
package it.elredex.smartcontrol.measurement;

public enum ReadingSource{
	parametroOBD,parametroCAN,comandAT;
}
