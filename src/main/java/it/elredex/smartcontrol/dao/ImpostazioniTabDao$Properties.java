package it.elredex.smartcontrol.dao;

import c.a.a.g;

/**
 * Properties of entity ImpostazioniTab.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class ImpostazioniTabDao$Properties {
     /**
      * Positions must follow the IMPOSTAZIONI_TAB column order used in createTable and readEntity.
      */
     public final static g Id = new g(0, Long.class, "id", true, "IMPOSTAZIONI_TAB_ID");
     public final static g Nome = new g(1, String.class, "nome", false, "NOME");
     /**
      * int.class mirrors the non-null primitive posizione field.
      */
     public final static g Posizione = new g(2, int.class, "posizione", false, "POSIZIONE");
     public final static g Icona = new g(3, String.class, "icona", false, "ICONA");
}
