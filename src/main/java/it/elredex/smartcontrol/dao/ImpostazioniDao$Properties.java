package it.elredex.smartcontrol.dao;

import c.a.a.g;

/**
 * Properties of entity Impostazioni.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class ImpostazioniDao$Properties {
     /**
      * The first argument is the column's position and must match the CREATE TABLE order; true
      * marks the primary key.
      */
     public final static g Id = new g(0, Long.class, "id", true, "IMPOSTAZIONI_ID");
     public final static g ImpostazioniTabFk = new g(1, Long.class, "impostazioniTabFk", false, "IMPOSTAZIONI_TAB_FK");
     public final static g Nome = new g(2, String.class, "nome", false, "NOME");
     public final static g Valore = new g(3, String.class, "valore", false, "VALORE");
     public final static g Tipo = new g(4, String.class, "tipo", false, "TIPO");
     public final static g ClasseGestore = new g(5, String.class, "classeGestore", false, "CLASSE_GESTORE");
     /**
      * Declared as Boolean but stored in an INTEGER column as 1 or 0.
      */
     public final static g Nascosto = new g(6, Boolean.class, "nascosto", false, "NASCOSTO");
}
