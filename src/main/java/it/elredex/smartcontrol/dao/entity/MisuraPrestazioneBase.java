/*
 * Orders performance measurements by ascending elapsed time, e.g. 5.0 against 7.0 gives -1; a null
 * argument also gives -1, so this instance goes first.
 */
package it.elredex.smartcontrol.dao.entity;

public abstract class MisuraPrestazioneBase implements Comparable<MisuraPrestazioneBase> {

	@Override
	public int compareTo(MisuraPrestazioneBase another) {
		int result = -1;
		if (another != null) {
			if (another.getTempoImpiegato() < getTempoImpiegato()) {
				result = +1;
			} else if (another.getTempoImpiegato() == getTempoImpiegato()) {
				result = 0;
			} 
		}
		return result;
	}
	
	public abstract double getTempoImpiegato();

}
