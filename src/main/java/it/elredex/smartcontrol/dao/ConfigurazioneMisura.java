/*
 * Carries one measurement configuration: a description, three nullable integer type codes, a start
 * and end value, and a nullable Long id. ConfigurazioneMisuraDao builds it from, and writes it to,
 * the CONFIGURAZIONI_MISURE table. The annotated accessors implement those declared by
 * ConfigurazioneMisuraBase, so code working through the base type reads and writes the same fields
 * stored here.
 */
package it.elredex.smartcontrol.dao;

import it.elredex.smartcontrol.dao.entity.ConfigurazioneMisuraBase;

import java.io.Serializable;

/**
 * Entity mapped to table "CONFIGURAZIONI_MISURE".
 */
public class ConfigurazioneMisura extends ConfigurazioneMisuraBase implements Serializable {

    /**
     * Null before the first insert; the DAO fills it with the generated row id afterwards.
     */
    private Long id;
    /**
     * Stored in a NOT NULL column, so it must be set before the entity is inserted or updated.
     */
    private String descrizione;
    /**
     * The three code fields are boxed so that null can mean a missing value, which the DAO leaves
     * unbound and stores as SQL NULL.
     */
    private Integer tipologiaMisuraEnumCode;
    /**
     * Primitive doubles start at 0.0, so an entity built with the short constructors is saved with
     * 0.0 for both values rather than NULL.
     */
    private double valoreIniziale;
    private double valoreFinale;
    private Integer tipologiaGrandezzaDaMisurareEnumCode;
    private Integer tipologiaRegistrazioneEnumCode;

    /**
     * Leaves every field at its default.
     */
    public ConfigurazioneMisura() {
    }

    public ConfigurazioneMisura(Long id) {
        this.id = id;
    }

    public ConfigurazioneMisura(Long id, String descrizione, Integer tipologiaMisuraEnumCode, double valoreIniziale, double valoreFinale, Integer tipologiaGrandezzaDaMisurareEnumCode, Integer tipologiaRegistrazioneEnumCode) {
        this.id = id;
        this.descrizione = descrizione;
        this.tipologiaMisuraEnumCode = tipologiaMisuraEnumCode;
        this.valoreIniziale = valoreIniziale;
        this.valoreFinale = valoreFinale;
        this.tipologiaGrandezzaDaMisurareEnumCode = tipologiaGrandezzaDaMisurareEnumCode;
        this.tipologiaRegistrazioneEnumCode = tipologiaRegistrazioneEnumCode;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public Long getId() {
        return id;
    }

    @Override
    public Integer getTipologiaGrandezzaDaMisurareEnumCode() {
        return tipologiaGrandezzaDaMisurareEnumCode;
    }

    @Override
    public Integer getTipologiaMisuraEnumCode() {
        return tipologiaMisuraEnumCode;
    }

    @Override
    public Integer getTipologiaRegistrazioneEnumCode() {
        return tipologiaRegistrazioneEnumCode;
    }

    @Override
    public double getValoreFinale() {
        return valoreFinale;
    }

    @Override
    public double getValoreIniziale() {
        return valoreIniziale;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setTipologiaGrandezzaDaMisurareEnumCode(Integer tipologiaGrandezzaDaMisurareEnumCode) {
        this.tipologiaGrandezzaDaMisurareEnumCode = tipologiaGrandezzaDaMisurareEnumCode;
    }

    @Override
    public void setTipologiaMisuraEnumCode(Integer tipologiaMisuraEnumCode) {
        this.tipologiaMisuraEnumCode = tipologiaMisuraEnumCode;
    }

    @Override
    public void setTipologiaRegistrazioneEnumCode(Integer tipologiaRegistrazioneEnumCode) {
        this.tipologiaRegistrazioneEnumCode = tipologiaRegistrazioneEnumCode;
    }

    @Override
    public void setValoreFinale(double valoreFinale) {
        this.valoreFinale = valoreFinale;
    }

    @Override
    public void setValoreIniziale(double valoreIniziale) {
        this.valoreIniziale = valoreIniziale;
    }

}
