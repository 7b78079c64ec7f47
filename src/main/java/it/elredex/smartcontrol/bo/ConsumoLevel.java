/*
 * Five consumption bands, listed from lowest to highest trip consumption relative to the
 * reference.
 */
package it.elredex.smartcontrol.bo;

public enum ConsumoLevel {
	consumoPessimo,
	consumoMediocre,
	consumoBuono,
	consumoOttimo,
	consumoSuper,
}
