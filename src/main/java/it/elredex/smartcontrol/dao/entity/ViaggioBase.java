/*
 * Trip base class that derives per-road-type percentages and the dominant road type from four
 * kilometre totals supplied by subclasses.
 */
package it.elredex.smartcontrol.dao.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ViaggioBase implements Cloneable {

	public enum TipologiaStrada {
		urbana, 
		extraurbana,
		autostrada,
	}
	
	@Override
	public ViaggioBase clone() throws CloneNotSupportedException {
		return (ViaggioBase) super.clone();
	}

	public abstract Double getKmPercorsiUrbano();

	public abstract Double getKmPercorsiExtraurbano();

	public abstract Double getKmPercorsiAutostrada();

	public abstract Double getKmPercorsiTotali();

	/**
	 * Share of the total kilometres as a percentage, e.g. 20 urban out of 80 total gives 25.0;
	 * with double arithmetic a zero total yields NaN or Infinity rather than an exception.
	 */
	public double getPercentualePercorsoUrbano() {
		return (getKmPercorsiUrbano() / getKmPercorsiTotali()) * 100f;
	}

	public double getPercentualePercorsoExtraurbano() {
		return (getKmPercorsiExtraurbano() / getKmPercorsiTotali()) * 100f;
	}

	public double getPercentualePercorsoAutostrada() {
		return (getKmPercorsiAutostrada() / getKmPercorsiTotali()) * 100f;
	}
	
	/**
	 * Sorts the three totals largest first and returns the head, e.g. 10, 50 and 30 give
	 * extraurbana; Collections.sort is stable, so ties keep the urbana, extraurbana, autostrada
	 * order.
	 */
	public TipologiaStrada getTipologiaStradaPercorenzaPrincipale() {
		List<TipologiaStradaPercorenza> statistiche = new ArrayList<TipologiaStradaPercorenza>();
		statistiche.add(new TipologiaStradaPercorenza(TipologiaStrada.urbana, getKmPercorsiUrbano()));
		statistiche.add(new TipologiaStradaPercorenza(TipologiaStrada.extraurbana, getKmPercorsiExtraurbano()));
		statistiche.add(new TipologiaStradaPercorenza(TipologiaStrada.autostrada, getKmPercorsiAutostrada()));
		Collections.sort(statistiche);
		return statistiche.get(0).getTipologiaStrada();
	}

}
