/*
 * Two constants, ffrreeee and pprroo, with no fields or methods.
 */
package it.elredex.smartcontrol.utility;

/**
 * The editions a feature can be allowed for.
 */
public enum LicenseType {
	ffrreeee,
	pprroo,
}
