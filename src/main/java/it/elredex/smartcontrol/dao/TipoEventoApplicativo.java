/*
 * Serializable holder for an id and a description, with an empty constructor, an id-only one and
 * one taking id then description, the order TipoEventoApplicativoDao.readEntity passes its two
 * columns.
 */
package it.elredex.smartcontrol.dao;

import java.io.Serializable;

public class TipoEventoApplicativo implements Serializable {

    /**
     * Stays null until set, or until the DAO writes back the key assigned on insert.
     */
    private Long id;
    private String descrizioneTipoEvento;

    public TipoEventoApplicativo() {
    }

    public TipoEventoApplicativo(Long id) {
        this.id = id;
    }

    public TipoEventoApplicativo(Long id, String descrizioneTipoEvento) {
        this.id = id;
        this.descrizioneTipoEvento = descrizioneTipoEvento;
    }

    public String getDescrizioneTipoEvento() {
        return descrizioneTipoEvento;
    }

    public Long getId() {
        return id;
    }

    public void setDescrizioneTipoEvento(String descrizioneTipoEvento) {
        this.descrizioneTipoEvento = descrizioneTipoEvento;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
