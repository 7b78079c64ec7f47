/*
 * Translates the integer codes that subclasses store for a measurement configuration into enum
 * values and back, and derives classifications from them. Each typed getter reads a raw code
 * through an abstract accessor and maps it with a switch, and each typed setter writes the
 * matching code back. Subclasses therefore only provide storage for the codes and for the initial
 * and final values, which the classification checks combine with getTipologiaMisura.
 */
package it.elredex.smartcontrol.dao.entity;

import java.io.Serializable;

/**
 * Espone come enumerazioni i codici numerici salvati su db per la configurazione di una misura.
 *
 */
public abstract class ConfigurazioneMisuraBase implements Serializable {

	/**
	 * E' la tipologia della misura effettuata: velocità o distanza, rilevata da OBD o da GPS
	 *
	 */
	public enum TipologiaMisure {
		MisurazioneVelocitaOBD,
		MisurazioneDistanzaOBD,
		MisurazioneVelocitaGPS,
		MisurazioneDistanzaGPS,
	}

	/**
	 * Indica se la misura è stata registrata in modo automatico o manuale
	 *
	 */
	public enum TipologiaRegistrazione {
		Automatica,
		Manuale,
	}
	
	/**
	 * E' la tipologia della grandezza che descrive la misura
	 *
	 */
	public enum TipologiaGrandezzaDaMisurare {
		Tempo,
		Distanza
	}
	
	
	/**
	 * Code 1 gives Tempo and code 2 gives Distanza; a null code or any other number yields null
	 * rather than an error.
	 */
	public TipologiaGrandezzaDaMisurare getTipologiaGrandezzaDaMisurare() {
		TipologiaGrandezzaDaMisurare result = null;
		Integer res = getTipologiaGrandezzaDaMisurareEnumCode();
		if (res != null) {
			switch (res) {
			case 1:
				result = TipologiaGrandezzaDaMisurare.Tempo;
				break;
			case 2:
				result = TipologiaGrandezzaDaMisurare.Distanza;
				break;
			}
		}
		return result;
	}

	/**
	 * A null argument leaves the stored code unchanged instead of clearing it; Tempo writes 1 and
	 * Distanza writes 2, mirroring the getter.
	 */
	public void setTipologiaGrandezzaDaMisurare(TipologiaGrandezzaDaMisurare v) {
		if (v != null) {
			if (v == TipologiaGrandezzaDaMisurare.Tempo) {
				setTipologiaGrandezzaDaMisurareEnumCode(1);
			} else if (v == TipologiaGrandezzaDaMisurare.Distanza) {
				setTipologiaGrandezzaDaMisurareEnumCode(2);
			}
		}
	}

	/**
	 * Same scheme as the quantity getter: 1 is Automatica, 2 is Manuale, and anything else or null
	 * returns null.
	 */
	public TipologiaRegistrazione getTipologiaRegistrazione() {
		TipologiaRegistrazione result = null;
		Integer res = getTipologiaRegistrazioneEnumCode();
		if (res != null) {
			switch (res) {
			case 1:
				result = TipologiaRegistrazione.Automatica;
				break;
			case 2:
				result = TipologiaRegistrazione.Manuale;
				break;
			}
		}
		return result;
	}

	public void setTipologiaRegistrazione(TipologiaRegistrazione v) {
		if (v != null) {
			if (v == TipologiaRegistrazione.Automatica) {
				setTipologiaRegistrazioneEnumCode(1);
			} else if (v == TipologiaRegistrazione.Manuale) {
				setTipologiaRegistrazioneEnumCode(2);
			}
		}
	}

	/**
	 * Codes 1 to 4 follow the enum declaration order: speed and distance from OBD, then speed and
	 * distance from GPS; other codes give null.
	 */
	public TipologiaMisure getTipologiaMisura() {
		TipologiaMisure result = null;
		Integer res = getTipologiaMisuraEnumCode();
		if (res != null) {
			switch (res) {
			case 1:
				result = TipologiaMisure.MisurazioneVelocitaOBD;
				break;
			case 2:
				result = TipologiaMisure.MisurazioneDistanzaOBD;
				break;
			case 3:
				result = TipologiaMisure.MisurazioneVelocitaGPS;
				break;
			case 4:
				result = TipologiaMisure.MisurazioneDistanzaGPS;
				break;
			}
		}
		return result;
	}

	/**
	 * Writes the inverse of the getter's mapping; null is ignored and keeps the previous code.
	 */
	public void setTipologiaMisura(TipologiaMisure v) {
		if (v != null) {
			if (v == TipologiaMisure.MisurazioneVelocitaOBD) {
				setTipologiaMisuraEnumCode(1);
			} else if (v == TipologiaMisure.MisurazioneDistanzaOBD) {
				setTipologiaMisuraEnumCode(2);
			} else if (v == TipologiaMisure.MisurazioneVelocitaGPS) {
				setTipologiaMisuraEnumCode(3);
			} else if (v == TipologiaMisure.MisurazioneDistanzaGPS) {
				setTipologiaMisuraEnumCode(4);
			}
		}
	}
	
	/**
	 * A speed measurement whose final value is at least the initial one counts as acceleration,
	 * e.g. 0 to 100, or even 50 to 50.
	 */
	public boolean isAccelerazione() {
		return isMisurazioneVelocita() && getValoreIniziale() <= getValoreFinale();
	}
	
	/**
	 * Only a strictly decreasing speed counts, e.g. 100 to 0, so acceleration and braking never
	 * both hold for one configuration.
	 */
	public boolean isFrenata() {
		return isMisurazioneVelocita() && getValoreIniziale() > getValoreFinale();
	}
	
	/**
	 * Requires a stored measure code from 1 to 4: when getTipologiaMisura returns null, calling
	 * equals on it throws NullPointerException, and the same holds for the two checks below.
	 */
	public boolean isMisurazioneVelocita() {
		return getTipologiaMisura().equals(ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneVelocitaOBD) 
				|| getTipologiaMisura().equals(ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneVelocitaGPS);
	}
	
	public boolean isMisurazioneDistanza() {
		return getTipologiaMisura().equals(ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneDistanzaOBD) 
				|| getTipologiaMisura().equals(ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneDistanzaGPS);
	}
	
	public boolean isMisurazioneGPS() {
		return getTipologiaMisura().equals(ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneDistanzaGPS) 
				|| getTipologiaMisura().equals(ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneVelocitaGPS);
	}

	/**
	 * Subclasses hold the raw codes and values that the methods above read and write.
	 */
	public abstract void setTipologiaRegistrazioneEnumCode(Integer enumValue);

	public abstract Integer getTipologiaRegistrazioneEnumCode();
	
	public abstract void setTipologiaMisuraEnumCode(Integer enumValue);

	public abstract Integer getTipologiaMisuraEnumCode();
	
	public abstract void setValoreIniziale(double v);

	public abstract double getValoreIniziale();
	
	public abstract void setValoreFinale(double v);
	
	public abstract double getValoreFinale();
	
	public abstract void setTipologiaGrandezzaDaMisurareEnumCode(Integer enumValue);

	public abstract Integer getTipologiaGrandezzaDaMisurareEnumCode();
	
}
