package it.elredex.smartcontrol.dao;

/**
 * Service modes matching the stored codes CS, SSA and SSC.
 */
public enum DaoUtils$TipoServizioType {
    ConServizio, SelfServiceApertura, SelfServiceChiusura;
}
