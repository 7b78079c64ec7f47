package it.elredex.smartcontrol.dao;

/**
 * Fuel kinds matching the stored codes B, G, M and P.
 */
public enum DaoUtils$AlimentazioneType {
    Benzina,Gasolio,Metano,GPL;
}
