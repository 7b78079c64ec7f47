/*
 * Holds one refuelling record whose fields mirror its table columns, plus three to-one links to
 * ProfiloAuto, Stations and Viaggio through foreign key fields. Each link is loaded lazily through
 * the DaoSession and cached together with the key it was loaded for, and a getter reloads when the
 * Fk field no longer matches that key. Loading a link and the delete, refresh and update calls all
 * need the session set by __setDaoSession; while detached, they throw DaoException.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;

public class Rifornimenti implements Serializable {

    private Long id;
    private java.util.Date tsRegistrazione;
    private Long viaggioFk;
    private Long stationFk;
    private Long profiloAutoFk;
    /**
     * A primitive, unlike the other measures, so it can never be null and is 0.0 after the
     * no-argument constructor.
     */
    private double litriRiforniti;
    private Double prezzoCarburante;
    private Double odometro;
    private Double carburanteResiduoSerbatoioPercDopo;
    private Double latRifornimento;
    private Double longRifornimento;
    private Double altRifornimento;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RifornimentiDao myDao;

    /**
     * Cached target of profiloAutoFk, valid only while profiloAuto__resolvedKey equals
     * profiloAutoFk.
     */
    private ProfiloAuto profiloAuto;
    /**
     * Null means nothing has been resolved yet. Being transient, it is also null after
     * deserialization, which forces a reload on the next getter call.
     */
    private transient Long profiloAuto__resolvedKey;

    private Stations stations;
    private transient Long stations__resolvedKey;

    private Viaggio viaggio;
    private transient Long viaggio__resolvedKey;


    public Rifornimenti() {
    }

    public Rifornimenti(Long id) {
        this.id = id;
    }

    /**
     * Leaves the relation caches empty, so each to-one link is loaded on its first getter call.
     */
    public Rifornimenti(Long id, java.util.Date tsRegistrazione, Long viaggioFk, Long stationFk, Long profiloAutoFk, double litriRiforniti, Double prezzoCarburante, Double odometro, Double carburanteResiduoSerbatoioPercDopo, Double latRifornimento, Double longRifornimento, Double altRifornimento) {
        this.id = id;
        this.tsRegistrazione = tsRegistrazione;
        this.viaggioFk = viaggioFk;
        this.stationFk = stationFk;
        this.profiloAutoFk = profiloAutoFk;
        this.litriRiforniti = litriRiforniti;
        this.prezzoCarburante = prezzoCarburante;
        this.odometro = odometro;
        this.carburanteResiduoSerbatoioPercDopo = carburanteResiduoSerbatoioPercDopo;
        this.latRifornimento = latRifornimento;
        this.longRifornimento = longRifornimento;
        this.altRifornimento = altRifornimento;
    }

    /** Attaches this entity to the given session, or detaches it when null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which __throwIfDetached checks.
        myDao = daoSession != null ? daoSession.getRifornimentiDao() : null;
    }

    public Double getAltRifornimento() {
        return altRifornimento;
    }

    public Double getCarburanteResiduoSerbatoioPercDopo() {
        return carburanteResiduoSerbatoioPercDopo;
    }

    public Long getId() {
        return id;
    }

    public Double getLatRifornimento() {
        return latRifornimento;
    }

    public double getLitriRiforniti() {
        return litriRiforniti;
    }

    public Double getLongRifornimento() {
        return longRifornimento;
    }

    public Double getOdometro() {
        return odometro;
    }

    public Double getPrezzoCarburante() {
        return prezzoCarburante;
    }

    /** To-one relationship, resolved on first access and whenever the key changes. */
    public ProfiloAuto getProfiloAuto() {
        Long __key = this.profiloAutoFk;
        // Reloads when nothing is cached or the key has changed. For example, after loading key 5,
        // calling setProfiloAutoFk(7) makes the next call compare 5 with 7 and load row 7. A null
        // key never counts as resolved, so with profiloAutoFk null the load is attempted on every
        // call.
        if (profiloAuto__resolvedKey == null || !profiloAuto__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ProfiloAutoDao targetDao = daoSession.getProfiloAutoDao();
            // Loaded outside the lock. Only the paired assignment is synchronized, so the cached
            // object and its key change together for other synchronized code.
            ProfiloAuto profiloAutoNew = (ProfiloAuto) targetDao.load(__key);
            synchronized (this) {
                profiloAuto = profiloAutoNew;
            	profiloAuto__resolvedKey = __key;
            }
        }
        return profiloAuto;
    }

    public Long getProfiloAutoFk() {
        return profiloAutoFk;
    }

    public Long getStationFk() {
        return stationFk;
    }

    /** To-one relationship, resolved on first access and whenever the key changes. */
    public Stations getStations() {
        Long __key = this.stationFk;
        // Same resolve-and-cache logic as getProfiloAuto, keyed on stationFk.
        if (stations__resolvedKey == null || !stations__resolvedKey.equals(__key)) {
            __throwIfDetached();
            StationsDao targetDao = daoSession.getStationsDao();
            Stations stationsNew = (Stations) targetDao.load(__key);
            synchronized (this) {
                stations = stationsNew;
            	stations__resolvedKey = __key;
            }
        }
        return stations;
    }

    public java.util.Date getTsRegistrazione() {
        return tsRegistrazione;
    }

    /** To-one relationship, resolved on first access and whenever the key changes. */
    public Viaggio getViaggio() {
        Long __key = this.viaggioFk;
        // Same resolve-and-cache logic as getProfiloAuto, keyed on viaggioFk.
        if (viaggio__resolvedKey == null || !viaggio__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ViaggioDao targetDao = daoSession.getViaggioDao();
            Viaggio viaggioNew = (Viaggio) targetDao.load(__key);
            synchronized (this) {
                viaggio = viaggioNew;
            	viaggio__resolvedKey = __key;
            }
        }
        return viaggio;
    }

    public Long getViaggioFk() {
        return viaggioFk;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)} on this entity. */
    public void delete() {
        // Checking first turns a detached delete into a DaoException rather than a
        // NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)} on this entity. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    public void setAltRifornimento(Double altRifornimento) {
        this.altRifornimento = altRifornimento;
    }

    public void setCarburanteResiduoSerbatoioPercDopo(Double carburanteResiduoSerbatoioPercDopo) {
        this.carburanteResiduoSerbatoioPercDopo = carburanteResiduoSerbatoioPercDopo;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatRifornimento(Double latRifornimento) {
        this.latRifornimento = latRifornimento;
    }

    public void setLitriRiforniti(double litriRiforniti) {
        this.litriRiforniti = litriRiforniti;
    }

    public void setLongRifornimento(Double longRifornimento) {
        this.longRifornimento = longRifornimento;
    }

    public void setOdometro(Double odometro) {
        this.odometro = odometro;
    }

    public void setPrezzoCarburante(Double prezzoCarburante) {
        this.prezzoCarburante = prezzoCarburante;
    }

    /** To-one relationship, set key */
    public void setProfiloAuto(ProfiloAuto profiloAuto) {
        synchronized (this) {
            this.profiloAuto = profiloAuto;
            // Sets the object, the key and the resolved key together, so the getter returns this
            // object without a database load. A target with a null id gives a null key, so the
            // next getProfiloAuto call replaces the cached object with a load of key null.
            profiloAutoFk = profiloAuto == null ? null : profiloAuto.getId();
            profiloAuto__resolvedKey = profiloAutoFk;
        }
    }

    public void setProfiloAutoFk(Long profiloAutoFk) {
        // Changing only the key leaves profiloAuto stale until the next getProfiloAuto call sees
        // the mismatch and reloads.
        this.profiloAutoFk = profiloAutoFk;
    }

    public void setStationFk(Long stationFk) {
        this.stationFk = stationFk;
    }

    /** To-one relationship, set key */
    public void setStations(Stations stations) {
        synchronized (this) {
            this.stations = stations;
            // Keeps stations, stationFk and the resolved key consistent, in the same way as
            // setProfiloAuto.
            stationFk = stations == null ? null : stations.getId();
            stations__resolvedKey = stationFk;
        }
    }

    public void setTsRegistrazione(java.util.Date tsRegistrazione) {
        this.tsRegistrazione = tsRegistrazione;
    }

    /** To-one relationship, set key */
    public void setViaggio(Viaggio viaggio) {
        synchronized (this) {
            this.viaggio = viaggio;
            // Keeps viaggio, viaggioFk and the resolved key consistent, in the same way as
            // setProfiloAuto.
            viaggioFk = viaggio == null ? null : viaggio.getId();
            viaggio__resolvedKey = viaggioFk;
        }
    }

    public void setViaggioFk(Long viaggioFk) {
        this.viaggioFk = viaggioFk;
    }

    /** Convenient call for {@link AbstractDao#update(Object)} on this entity. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    private void __throwIfDetached() {
        // myDao is null if the entity was never attached or was attached with a null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
