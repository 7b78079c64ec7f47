package it.elredex.smartcontrol.dao;

/**
 * Fuel grade matching the stored codes N and S.
 */
public enum DaoUtils$TipoCarburanteType {
    Normale,Speciale;

}
