/*
 * Fourteen plain constants with no data or behaviour; seven pidSupportati constants name
 * consecutive ranges from 0_32 up to 193_224.
 */
package it.elredex.elm327;

public enum ProtocolState {
	nonValorizzato,
	elmNonRilevato,
	elmRilevato,
	comandoATFallito,
	protocolloInizializzato,
	pidSupportati0_32,
	pidSupportati33_64,
	pidSupportati65_96,
	pidSupportati97_128,
	pidSupportati129_160,
	pidSupportati161_192,
	pidSupportati193_224,
	inizializzazioneTerminataConSuccesso,
	inizializzazioneTerminataConSuccessoMotoreSpento,
}
