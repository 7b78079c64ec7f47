package it.elredex.smartcontrol.dao;

import c.a.a.g;

/**
 * Properties of entity ModelloAuto.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class ModelloAutoDao$Properties {
    /**
     * Ordinals 0 to 7 match the column order in createTable and the cursor offsets in readEntity;
     * only Id is marked as the primary key.
     */
    public final static g Id = new g(0, Long.class, "id", true, "MODELLO_AUTO_PK");
    public final static g Vds = new g(1, String.class, "vds", false, "VDS");
    public final static g NomeModello = new g(2, String.class, "nomeModello", false, "NOME_MODELLO");
    public final static g DescrizioneModello = new g(3, String.class, "descrizioneModello", false, "DESCRIZIONE_MODELLO");
    public final static g AlimentazioneMotore = new g(4, String.class, "alimentazioneMotore", false, "ALIMENTAZIONE_MOTORE");
    public final static g Cilindrata = new g(5, Integer.class, "cilindrata", false, "CILINDRATA");
    public final static g CapacitaSerbatoio = new g(6, Double.class, "capacitaSerbatoio", false, "CAPACITA_SERBATOIO");
    public final static g WmiFk = new g(7, Long.class, "wmiFk", false, "WMI_FK");
}
