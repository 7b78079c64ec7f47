/*
 * Wraps a refuelling record so that lists sort newest first: compareTo compares the other record's
 * registration timestamp with this one's, reversing the natural order.
 */
package it.elredex.smartcontrol.dao.entity;

import it.elredex.smartcontrol.dao.Rifornimenti;

public class RifornimentiOrdinabili implements Comparable<RifornimentiOrdinabili>{

	public Rifornimenti r;
	
	public RifornimentiOrdinabili(Rifornimenti r) {
		this.r = r;
	}
	
	@Override
	public int compareTo(RifornimentiOrdinabili another) {
		int result = another.r.getTsRegistrazione().compareTo(this.r.getTsRegistrazione());
		return result;
	}

}
