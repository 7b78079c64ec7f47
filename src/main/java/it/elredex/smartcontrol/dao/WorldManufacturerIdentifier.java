/*
 * Plain holder for one WMI_PK, CODICE_WMI and DESCRIZIONE_WMI row; WorldManufacturerIdentifierDao
 * builds it from a cursor and reads it back when binding statements.
 */
package it.elredex.smartcontrol.dao;

import java.io.Serializable;

public class WorldManufacturerIdentifier implements Serializable{

	/**
	 * Null until set; after an insert, updateKeyAfterInsert fills it with the new row id.
	 */
	private Long id;
	
	/**
	 * Bound without a null check and stored in a NOT NULL column, so it must be set before the
	 * entity is written.
	 */
	private String codiceWmi;
	
	private String descrizioneWmi;

	
	public WorldManufacturerIdentifier(Long id, String codiceWmi,
			String descrizioneWmi) {
		this.id = id;
		this.codiceWmi = codiceWmi;
		this.descrizioneWmi = descrizioneWmi;
	}
    
	public WorldManufacturerIdentifier() {
		super();
	}

	public WorldManufacturerIdentifier(Long id) {
		this.id = id;
	}

	public String getCodiceWmi() {
		return codiceWmi;
	}

	public String getDescrizioneWmi() {
		return descrizioneWmi;
	}

	public Long getId() {
		return id;
	}

	public void setCodiceWmi(String codiceWmi) {
		this.codiceWmi = codiceWmi;
	}

	public void setDescrizioneWmi(String descrizioneWmi) {
		this.descrizioneWmi = descrizioneWmi;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
