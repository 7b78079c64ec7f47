/*
 * Pairs a road type with its kilometres so that road types can be ranked; compareTo sorts larger
 * distances first.
 */
package it.elredex.smartcontrol.dao.entity;

import it.elredex.smartcontrol.dao.entity.ViaggioBase.TipologiaStrada;

import java.io.Serializable;

public class TipologiaStradaPercorenza implements Serializable,Comparable<TipologiaStradaPercorenza> {

	private static final long serialVersionUID = 1L;

	private Double km;

	private TipologiaStrada tipologiaStrada;

	public TipologiaStradaPercorenza(TipologiaStrada tipologiaStrada, Double km) {
		super();
		this.tipologiaStrada = tipologiaStrada;
		this.km = km;
	}

	/**
	 * Descending by km: 10 against 30 gives 1 and 30 against 10 gives -1; equal values, or both
	 * null, give 0, and a null argument gives -1.
	 */
	@Override
	public int compareTo(TipologiaStradaPercorenza ts) {
		int result = -1;
		if (ts != null) {
			if (km == null ? ts.getKm() == null : km.equals(ts.getKm())) {
				result = 0;
			} else if (km < ts.getKm()) {
				result = 1;
			}
		}
		return result;
	}

	public Double getKm() {
		return km;
	}

	public TipologiaStrada getTipologiaStrada() {
		return tipologiaStrada;
	}
	
	
}
