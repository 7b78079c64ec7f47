/*
 * Turns trip consumption and driving mode into codes. classifyConsumo buckets a trip against a
 * reference, the static methods map levels to 10–14 and modes to 20–22, and anything else maps to
 * -1.
 */
package it.elredex.smartcontrol.bo;

import it.elredex.smartcontrol.data.DrivingMode;

public class ConsumoClassifier {

	public static long getConsumoScore(ConsumoLevel livello)
	{
		return 	(livello == ConsumoLevel.consumoPessimo) ? 10 :
				(livello == ConsumoLevel.consumoMediocre) ? 11 :
				(livello == ConsumoLevel.consumoBuono)    ? 12 :
				(livello == ConsumoLevel.consumoOttimo)   ? 13 :
				(livello == ConsumoLevel.consumoSuper)    ? 14 : -1;
	}
	
	public ConsumoLevel classifyConsumo(double consumoViaggio, double consumoRiferimento)
	{
		// Bands are relative to the reference: with reference 10, trip 7 is below 8.5 and gives
		// consumoMediocre, 10 gives consumoBuono, 11 gives consumoOttimo and 11.5 gives
		// consumoSuper.
		return 	consumoViaggio<0.66*consumoRiferimento ? ConsumoLevel.consumoPessimo :
			consumoViaggio<0.85*consumoRiferimento ? ConsumoLevel.consumoMediocre :
			consumoViaggio<=consumoRiferimento ? ConsumoLevel.consumoBuono :			
			consumoViaggio<=1.1*consumoRiferimento ? ConsumoLevel.consumoOttimo :
			ConsumoLevel.consumoSuper;
		
	}
	
	public static long getModeScore(DrivingMode modoGuida)
	{
		return (modoGuida.equals(DrivingMode.Sportivo)) ? 20 :
			   (modoGuida.equals(DrivingMode.Normale)) ? 21 : 
			   (modoGuida.equals(DrivingMode.Eco)) ? 22 : -1;
	}
}
