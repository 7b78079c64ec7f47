/*
 * Holds one profile record as a greenDAO entity: text fields, a date, numbers, flags and two
 * foreign keys. wmiFk points to a WorldManufacturerIdentifier and modelloAutoFk to a ModelloAuto.
 * Each to-one relation keeps a cached object and a resolved-key field. Its getter fills them
 * lazily through the attached DaoSession; its setter assigns them directly and rewrites the
 * foreign key. A DAO hands in the session through __setDaoSession. Until then, delete, update,
 * refresh and any relation getter that must load throw DaoException.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.DaoException;

import it.elredex.smartcontrol.dao.entity.ProfiloAutoBase;

import java.io.Serializable;
import java.util.Date;

public class ProfiloAuto extends ProfiloAutoBase implements Serializable {

    /**
     * Every field here uses a boxed type, so any of them, flags and numbers included, can be null
     * and must be checked before unboxing.
     */
    private Long id;
    private String nomeProfilo;
    private String vin;
    private Date dataImmatricolazione;
    private Double capacitaSerbatoio;
    private Double carburanteResiduoSerbatoioPerc;
    private Long wmiFk;
    private Long modelloAutoFk;
    private Boolean attivo;
    private String btDeviceAddress;
    private Integer cilindrata;
    private Boolean startAndStop;
    private Boolean abilitaMazdaParamNonStandard;
    private String alimentazioneMotore;
    private String tipoServizio;
    private String tipoCarburante;
    private Double consumoMedioAtteso;
    private Double divisoreCorrettivoConsumi;
    private Double odometro;
    private Double coppiaMassima;
    private Double potenzaMassima;
    private Double pesoComplessivo;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ProfiloAutoDao myDao;

    /**
     * Cached WorldManufacturerIdentifier, valid only while
     * worldManufacturerIdentifier__resolvedKey equals wmiFk.
     */
    private WorldManufacturerIdentifier worldManufacturerIdentifier;
    /**
     * Key the cache was loaded or set for. Being transient, it is null after Java deserialization,
     * like the session, so the next getter call loads again and needs a reattached entity.
     */
    private transient Long worldManufacturerIdentifier__resolvedKey;

    /**
     * Cached ModelloAuto, tied to modelloAuto__resolvedKey and modelloAutoFk in the same way.
     */
    private ModelloAuto modelloAuto;
    private transient Long modelloAuto__resolvedKey;


    public ProfiloAuto() {
    }

    /**
     * Sets only the key; every other field starts null.
     */
    public ProfiloAuto(Long id) {
        this.id = id;
    }

    /**
     * Takes the fields in declaration order. Neighbouring arguments of the same type, such as the
     * Double and Boolean runs, can be swapped without any compile error.
     */
    public ProfiloAuto(Long id, String nomeProfilo, String vin, Date dataImmatricolazione, Double capacitaSerbatoio, Double carburanteResiduoSerbatoioPerc, Long wmiFk, Long modelloAutoFk, Boolean attivo, String btDeviceAddress, Integer cilindrata, Boolean startAndStop, Boolean abilitaMazdaParamNonStandard, String alimentazioneMotore, String tipoServizio, String tipoCarburante, Double consumoMedioAtteso, Double divisoreCorrettivoConsumi, Double odometro, Double coppiaMassima, Double potenzaMassima, Double pesoComplessivo) {
        this.id = id;
        this.nomeProfilo = nomeProfilo;
        this.vin = vin;
        this.dataImmatricolazione = dataImmatricolazione;
        this.capacitaSerbatoio = capacitaSerbatoio;
        this.carburanteResiduoSerbatoioPerc = carburanteResiduoSerbatoioPerc;
        this.wmiFk = wmiFk;
        this.modelloAutoFk = modelloAutoFk;
        this.attivo = attivo;
        this.btDeviceAddress = btDeviceAddress;
        this.cilindrata = cilindrata;
        this.startAndStop = startAndStop;
        this.abilitaMazdaParamNonStandard = abilitaMazdaParamNonStandard;
        this.alimentazioneMotore = alimentazioneMotore;
        this.tipoServizio = tipoServizio;
        this.tipoCarburante = tipoCarburante;
        this.consumoMedioAtteso = consumoMedioAtteso;
        this.divisoreCorrettivoConsumi = divisoreCorrettivoConsumi;
        this.odometro = odometro;
        this.coppiaMassima = coppiaMassima;
        this.potenzaMassima = potenzaMassima;
        this.pesoComplessivo = pesoComplessivo;
    }

    /** Throws if the entity is not attached to a DAO. */
    private void __throwIfDetached() {
        // myDao is set only by __setDaoSession with a non-null session, so that call must come
        // before any active-entity operation.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the entity again.
        myDao = daoSession != null ? daoSession.getProfiloAutoDao() : null;
    }

    /**
     * Returns the id through a getId declared in a supertype, so code typed against that supertype
     * reads this field.
     */
    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNomeProfilo() {
        return nomeProfilo;
    }

    public void setNomeProfilo(String nomeProfilo) {
        this.nomeProfilo = nomeProfilo;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Date getDataImmatricolazione() {
        return dataImmatricolazione;
    }

    public void setDataImmatricolazione(Date dataImmatricolazione) {
        this.dataImmatricolazione = dataImmatricolazione;
    }

    public Double getCapacitaSerbatoio() {
        return capacitaSerbatoio;
    }

    public void setCapacitaSerbatoio(Double capacitaSerbatoio) {
        this.capacitaSerbatoio = capacitaSerbatoio;
    }

    public Double getCarburanteResiduoSerbatoioPerc() {
        return carburanteResiduoSerbatoioPerc;
    }

    public void setCarburanteResiduoSerbatoioPerc(Double carburanteResiduoSerbatoioPerc) {
        this.carburanteResiduoSerbatoioPerc = carburanteResiduoSerbatoioPerc;
    }

    public Long getWmiFk() {
        return wmiFk;
    }

    public void setWmiFk(Long wmiFk) {
        // Changing the key alone leaves the cached object in place, but the next
        // getWorldManufacturerIdentifier sees the mismatch and reloads.
        this.wmiFk = wmiFk;
    }

    public Long getModelloAutoFk() {
        return modelloAutoFk;
    }

    public void setModelloAutoFk(Long modelloAutoFk) {
        // Likewise, the next getModelloAuto reloads when this key no longer matches the resolved
        // one.
        this.modelloAutoFk = modelloAutoFk;
    }

    public Boolean getAttivo() {
        return attivo;
    }

    public void setAttivo(Boolean attivo) {
        this.attivo = attivo;
    }

    public String getBtDeviceAddress() {
        return btDeviceAddress;
    }

    public void setBtDeviceAddress(String btDeviceAddress) {
        this.btDeviceAddress = btDeviceAddress;
    }

    public Integer getCilindrata() {
        return cilindrata;
    }

    public void setCilindrata(Integer cilindrata) {
        this.cilindrata = cilindrata;
    }

    public Boolean getStartAndStop() {
        return startAndStop;
    }

    public void setStartAndStop(Boolean startAndStop) {
        this.startAndStop = startAndStop;
    }

    public Boolean getAbilitaMazdaParamNonStandard() {
        return abilitaMazdaParamNonStandard;
    }

    public void setAbilitaMazdaParamNonStandard(Boolean abilitaMazdaParamNonStandard) {
        this.abilitaMazdaParamNonStandard = abilitaMazdaParamNonStandard;
    }

    public String getAlimentazioneMotore() {
        return alimentazioneMotore;
    }

    public void setAlimentazioneMotore(String alimentazioneMotore) {
        this.alimentazioneMotore = alimentazioneMotore;
    }

    public String getTipoServizio() {
        return tipoServizio;
    }

    public void setTipoServizio(String tipoServizio) {
        this.tipoServizio = tipoServizio;
    }

    public String getTipoCarburante() {
        return tipoCarburante;
    }

    public void setTipoCarburante(String tipoCarburante) {
        this.tipoCarburante = tipoCarburante;
    }

    public Double getConsumoMedioAtteso() {
        return consumoMedioAtteso;
    }

    public void setConsumoMedioAtteso(Double consumoMedioAtteso) {
        this.consumoMedioAtteso = consumoMedioAtteso;
    }

    public Double getDivisoreCorrettivoConsumi() {
        return divisoreCorrettivoConsumi;
    }

    public void setDivisoreCorrettivoConsumi(Double divisoreCorrettivoConsumi) {
        this.divisoreCorrettivoConsumi = divisoreCorrettivoConsumi;
    }

    public Double getOdometro() {
        return odometro;
    }

    public void setOdometro(Double odometro) {
        this.odometro = odometro;
    }

    public Double getCoppiaMassima() {
        return coppiaMassima;
    }

    public void setCoppiaMassima(Double coppiaMassima) {
        this.coppiaMassima = coppiaMassima;
    }

    public Double getPotenzaMassima() {
        return potenzaMassima;
    }

    public void setPotenzaMassima(Double potenzaMassima) {
        this.potenzaMassima = potenzaMassima;
    }

    public Double getPesoComplessivo() {
        return pesoComplessivo;
    }

    public void setPesoComplessivo(Double pesoComplessivo) {
        this.pesoComplessivo = pesoComplessivo;
    }

    /** To-one relationship, resolved on first access. */
    public WorldManufacturerIdentifier getWorldManufacturerIdentifier() {
        Long __key = this.wmiFk;
        // Loads when nothing was resolved yet or wmiFk changed. A null wmiFk keeps the resolved
        // key null, so every call loads again and needs an attached entity.
        if (worldManufacturerIdentifier__resolvedKey == null || !worldManufacturerIdentifier__resolvedKey.equals(__key)) {
            __throwIfDetached();
            WorldManufacturerIdentifierDao targetDao = daoSession.getWorldManufacturerIdentifierDao();
            // The load runs outside the lock; only the cache and key assignments are synchronized,
            // so they are written together.
            WorldManufacturerIdentifier worldManufacturerIdentifierNew = targetDao.load(__key);
            synchronized (this) {
                worldManufacturerIdentifier = worldManufacturerIdentifierNew;
            	worldManufacturerIdentifier__resolvedKey = __key;
            }
        }
        return worldManufacturerIdentifier;
    }

    public void setWorldManufacturerIdentifier(WorldManufacturerIdentifier worldManufacturerIdentifier) {
        synchronized (this) {
            this.worldManufacturerIdentifier = worldManufacturerIdentifier;
            // An object whose id is still null yields a null wmiFk.
            wmiFk = worldManufacturerIdentifier == null ? null : worldManufacturerIdentifier.getId();
            // Marks the object resolved so the getter returns it without a database load.
            worldManufacturerIdentifier__resolvedKey = wmiFk;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ModelloAuto getModelloAuto() {
        Long __key = this.modelloAutoFk;
        // Follows the same reload rule as the manufacturer relation, keyed on modelloAutoFk.
        if (modelloAuto__resolvedKey == null || !modelloAuto__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ModelloAutoDao targetDao = daoSession.getModelloAutoDao();
            ModelloAuto modelloAutoNew = targetDao.load(__key);
            synchronized (this) {
                modelloAuto = modelloAutoNew;
            	modelloAuto__resolvedKey = __key;
            }
        }
        return modelloAuto;
    }

    public void setModelloAuto(ModelloAuto modelloAuto) {
        synchronized (this) {
            this.modelloAuto = modelloAuto;
            // Keeps modelloAutoFk in step with the object, null when the object or its id is null.
            modelloAutoFk = modelloAuto == null ? null : modelloAuto.getId();
            // Marks the given ModelloAuto as resolved so getModelloAuto skips the database.
            modelloAuto__resolvedKey = modelloAutoFk;
        }
    }

    /** Deletes this entity through its DAO. */
    public void delete() {
        __throwIfDetached();
        // Removes this entity's row through ProfiloAutoDao, after the attachment check above.
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. */
    public void update() {
        __throwIfDetached();
        // Writes the current field values through ProfiloAutoDao.
        myDao.update(this);
    }

    /** Reloads this entity through its DAO. */
    public void refresh() {
        __throwIfDetached();
        // Overwrites the fields from the stored row through ProfiloAutoDao.
        myDao.refresh(this);
    }

}
