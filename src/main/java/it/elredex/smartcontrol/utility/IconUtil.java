package it.elredex.smartcontrol.utility;

import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.bo.ConsumoClassifier;
import it.elredex.smartcontrol.bo.ConsumoLevel;
import it.elredex.smartcontrol.dao.entity.ViaggioBase;

public class IconUtil 
{
	/**
	 * recupera l'icona da mostrare dato il tipo di strada
	 * @param roadType tipo di strada
	 * @return id della risorsa drawable
	 */
	public static int getRoadTypeIcon(ViaggioBase.TipologiaStrada roadType)
	{
		int icon = Drawable2.blank_32_32;
		
		if(roadType != null)
		{
			if(ViaggioBase.TipologiaStrada.urbana.equals(roadType))
			{
				icon = Drawable2.strada_urbana;
			} else if(ViaggioBase.TipologiaStrada.extraurbana.equals(roadType))
			{
				icon = Drawable2.strada_extraurbana;
			} else if(ViaggioBase.TipologiaStrada.autostrada.equals(roadType))
			{
				icon = Drawable2.autostrada;
			} 
		}
		return icon;
	}
	
	/**
	 * Recupero l'icona della tipologia di consumo dato il consumo istantaneo e la velocita'
	 * corrispondente a tale consumo
	 * @param instantConsumption consumo istantaneo
	 * @param speed velocita'
	 * @return id della risorsa drawable
	 */
	public static int getConsumptionIcon(Double instantConsumption, Double speed)
	{
		int icon = Drawable2.blank_24_24;
		
		if(instantConsumption != null && speed != null)
		{
			// A new classifier is built on every call, so nothing is shared between calls.
			ConsumoClassifier consumoClassifier = new ConsumoClassifier();
			ConsumoLevel consumoLevel = consumoClassifier.classifyConsumo(instantConsumption.doubleValue(), speed.doubleValue());
			
			if(ConsumoLevel.consumoPessimo.equals(consumoLevel))
			{
				icon = Drawable2.consumo_pessimo;
			}
			else if(ConsumoLevel.consumoMediocre.equals(consumoLevel))
			{
				icon = Drawable2.consumo_mediocre;				
			}
			else if(ConsumoLevel.consumoBuono.equals(consumoLevel))
			{
				icon = Drawable2.consumo_buono;
			}
			else if(ConsumoLevel.consumoOttimo.equals(consumoLevel))
			{
				icon = Drawable2.consumo_ottimo;
			}
			else if(ConsumoLevel.consumoSuper.equals(consumoLevel))
			{
				icon = Drawable2.consumo_super;
			}
			
		}
		return icon;
	}
}
