/*
 * Persistent greenDAO entity for a fuel-station stop, holding a timestamp and foreign keys to a
 * trip, a station and a car profile. Once attached through __setDaoSession, it can lazily load and
 * cache each related entity and can delete, refresh or update itself through its own DAO. The
 * cache for each relation is keyed by the foreign key it was loaded for, so changing a key through
 * its setter makes the next getter reload.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;
import java.util.Date;

public class SosteDistributori implements Serializable {

    /**
     * Primary key; it is null until the entity has been stored.
     */
    private Long id;
    private java.util.Date tsRegistrazione;
    private Long viaggioFk;
    private Long stationFk;
    private Long profiloAutoFk;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public SosteDistributori() {
    }

    public SosteDistributori(Long id) {
        this.id = id;
    }

    /**
     * Full constructor
     */
    public SosteDistributori(Long id, java.util.Date tsRegistrazione, Long viaggioFk, Long stationFk, Long profiloAutoFk) {
        this.id = id;
        this.tsRegistrazione = tsRegistrazione;
        this.viaggioFk = viaggioFk;
        this.stationFk = stationFk;
        this.profiloAutoFk = profiloAutoFk;
    }

    /**
     * Attaches the entity to a session; passing null detaches it, after which the relation getters
     * and the delete, refresh and update methods throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSosteDistributoriDao() : null;
    }

    public java.util.Date getTsRegistrazione() {
        return tsRegistrazione;
    }

    public void setTsRegistrazione(java.util.Date tsRegistrazione) {
        this.tsRegistrazione = tsRegistrazione;
    }

    public Long getViaggioFk() {
        return viaggioFk;
    }

    public void setViaggioFk(Long viaggioFk) {
        this.viaggioFk = viaggioFk;
    }

    public Long getStationFk() {
        return stationFk;
    }

    public void setStationFk(Long stationFk) {
        this.stationFk = stationFk;
    }

    public Long getProfiloAutoFk() {
        return profiloAutoFk;
    }

    public void setProfiloAutoFk(Long profiloAutoFk) {
        this.profiloAutoFk = profiloAutoFk;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** To-one relationship, resolved on first access. */
    public Stations getStations() {
        // Loads again whenever the cached key differs from the current stationFk. A null key never
        // counts as resolved, so the lookup repeats on every call until a non-null key is set.
        Long __key = this.stationFk;
        if (stations__resolvedKey == null || !stations__resolvedKey.equals(__key)) {
            __throwIfDetached();
            StationsDao targetDao = daoSession.getStationsDao();
            Stations stationsStationFk = targetDao.load(__key);
            // The entity and its key are assigned together under the lock, so no thread sees a
            // station paired with another key; the load itself runs outside the lock.
            synchronized (this) {
                stations = stationsStationFk;
                stations__resolvedKey = __key;
            }
        }
        return stations;
    }

    /**
     * Sets the foreign key from the given station's id and marks it resolved, so the next getter
     * returns this object without a database load.
     */
    public void setStations(Stations stations) {
        synchronized (this) {
            this.stations = stations;
            stationFk = stations == null ? null : stations.getId();
            stations__resolvedKey = stationFk;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Viaggio getViaggio() {
        Long __key = this.viaggioFk;
        if (viaggio__resolvedKey == null || !viaggio__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ViaggioDao targetDao = daoSession.getViaggioDao();
            Viaggio viaggioViaggioFk = targetDao.load(__key);
            synchronized (this) {
                viaggio = viaggioViaggioFk;
                viaggio__resolvedKey = __key;
            }
        }
        return viaggio;
    }

    public void setViaggio(Viaggio viaggio) {
        synchronized (this) {
            this.viaggio = viaggio;
            viaggioFk = viaggio == null ? null : viaggio.getId();
            viaggio__resolvedKey = viaggioFk;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ProfiloAuto getProfiloAuto() {
        Long __key = this.profiloAutoFk;
        if (profiloAuto__resolvedKey == null || !profiloAuto__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ProfiloAutoDao targetDao = daoSession.getProfiloAutoDao();
            ProfiloAuto profiloAutoProfiloAutoFk = targetDao.load(__key);
            synchronized (this) {
                profiloAuto = profiloAutoProfiloAutoFk;
                profiloAuto__resolvedKey = __key;
            }
        }
        return profiloAuto;
    }

    public void setProfiloAuto(ProfiloAuto profiloAuto) {
        synchronized (this) {
            this.profiloAuto = profiloAuto;
            profiloAutoFk = profiloAuto == null ? null : profiloAuto.getId();
            profiloAuto__resolvedKey = profiloAutoFk;
        }
    }
    /**
     * Relation caches; the transient key fields are not serialized, so a deserialized entity
     * reloads its relations once it has been reattached.
     */
    private Stations stations;
    private transient Long stations__resolvedKey;
    private Viaggio viaggio;
    private transient Long viaggio__resolvedKey;
    private ProfiloAuto profiloAuto;
    private transient Long profiloAuto__resolvedKey;

    /** Used for active entity operations. */
    private transient SosteDistributoriDao myDao;

    /**
     * Each active operation requires an attached session, as set by __setDaoSession.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * The check uses myDao, which is set only by __setDaoSession with a non-null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
