package it.elredex.smartcontrol.dao;

import c.a.a.g;

/** Column properties of entity WorldManufacturerIdentifier. */
public class WorldManufacturerIdentifierDao$Properties {

    /**
     * Ordinals and column names must match the offsets and columns in createTable.
     */
    public final static g Id = new g(0, Long.class, "id", true, "WMI_PK");
    public final static g CodiceWmi = new g(1, String.class, "codiceWmi", false, "CODICE_WMI");
    public final static g DescrizioneWmi = new g(2, String.class, "descrizioneWmi", false, "DESCRIZIONE_WMI");
};
