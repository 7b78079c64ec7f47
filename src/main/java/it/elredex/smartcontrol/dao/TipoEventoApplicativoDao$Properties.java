package it.elredex.smartcontrol.dao;

import c.a.a.g;

/**
 * Properties of entity TipoEventoApplicativo.
*/
public class TipoEventoApplicativoDao$Properties {
	
	/**
	 * Primary-key property: Java name "id" maps to column TIPO_EVENTO_APPLICATIVO_PK at index 0.
	 */
	public final static g Id = new g(0, Long.class, "id", true, "TIPO_EVENTO_APPLICATIVO_PK");
	public final static g DescrizioneTipoEvento = new g(1, String.class, "descrizioneTipoEvento", false, "DESCRIZIONE_TIPO_EVENTO");
}
