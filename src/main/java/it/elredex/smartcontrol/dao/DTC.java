/*
 * Holds one DTC row: a required registration time and code string, optional end and cancellation
 * times, a mode, and two optional foreign keys. The Viaggio and ProfiloAuto objects behind those
 * keys are loaded lazily and cached. Each cache is tagged with the key it was loaded for, so
 * changing a key forces a reload on the next get. Relation lookups and delete, update and refresh
 * need a DaoSession first, supplied through __setDaoSession when DTCDao attaches the entity;
 * without it they throw DaoException.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "DTC".
 */
public class DTC implements java.io.Serializable {

    /**
     * Null until the row is inserted; DTCDao.updateKeyAfterInsert then sets it to the new row id.
     */
    private Long id;
    /** Not-null value. */
    private java.util.Date tsRegistrazione;
    /**
     * Optional, like tsCancellazione; DTCDao stores both as epoch milliseconds and keeps null as
     * SQL NULL.
     */
    private java.util.Date tsFineRegistrazione;
    private java.util.Date tsCancellazione;
    /**
     * Raw key that getViaggio compares against viaggio__resolvedKey to decide whether the cached
     * Viaggio is stale.
     */
    private Long viaggioFk;
    private Long profiloAutoFk;
    /** Not-null value. */
    private String codiceErrore;
    private String mode;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DTCDao myDao;

    private Viaggio viaggio;
    /**
     * Key the cached viaggio was loaded for; null means nothing resolved yet. Marked transient, so
     * it is not serialized while viaggio is.
     */
    private transient Long viaggio__resolvedKey;

    private ProfiloAuto profiloAuto;
    private transient Long profiloAuto__resolvedKey;


    public DTC() {
    }

    public DTC(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order DTCDao.readEntity reads from the cursor.
     */
    public DTC(Long id, java.util.Date tsRegistrazione, java.util.Date tsFineRegistrazione, java.util.Date tsCancellazione, Long viaggioFk, Long profiloAutoFk, String codiceErrore, String mode) {
        this.id = id;
        this.tsRegistrazione = tsRegistrazione;
        this.tsFineRegistrazione = tsFineRegistrazione;
        this.tsCancellazione = tsCancellazione;
        this.viaggioFk = viaggioFk;
        this.profiloAutoFk = profiloAutoFk;
        this.codiceErrore = codiceErrore;
        this.mode = mode;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes every active operation and relation lookup
        // fail as detached.
        myDao = daoSession != null ? daoSession.getDTCDao() : null;
    }


    
    
    public Long getId() {
        return id;
    }

    
    
    public void setId(Long id) {
        this.id = id;
    }

       
    /**
     * Not-null value.
     */
    public java.util.Date getTsRegistrazione() {
        return tsRegistrazione;
    }

    
    
    /**
     * Not-null value.
     */
    public void setTsRegistrazione(java.util.Date tsRegistrazione) {
        this.tsRegistrazione = tsRegistrazione;
    }

    
    
    public java.util.Date getTsFineRegistrazione() {
        return tsFineRegistrazione;
    }

    
    
    public void setTsFineRegistrazione(java.util.Date tsFineRegistrazione) {
        this.tsFineRegistrazione = tsFineRegistrazione;
    }

    
    
    public java.util.Date getTsCancellazione() {
        return tsCancellazione;
    }

    
    
    public void setTsCancellazione(java.util.Date tsCancellazione) {
        this.tsCancellazione = tsCancellazione;
    }

    
    
    public Long getViaggioFk() {
        return viaggioFk;
    }

    
    
    public void setViaggioFk(Long viaggioFk) {
        this.viaggioFk = viaggioFk;
    }

    
    
    public Long getProfiloAutoFk() {
        return profiloAutoFk;
    }

    
    
    public void setProfiloAutoFk(Long profiloAutoFk) {
        this.profiloAutoFk = profiloAutoFk;
    }

    
    
    /**
     * Not-null value.
     */
    public String getCodiceErrore() {
        return codiceErrore;
    }

    
    
    /**
     * Not-null value.
     */
    public void setCodiceErrore(String codiceErrore) {
        this.codiceErrore = codiceErrore;
    }

    
    
    public String getMode() {
        return mode;
    }

    
    
    public void setMode(String mode) {
        this.mode = mode;
    }

    
    
    /**
     * To-one relationship, resolved on first access.
     */
    
    
    public Viaggio getViaggio() {
        Long __key = this.viaggioFk;
        // Example: viaggioFk 5 and no resolved key loads row 5 and records 5; a later
        // setViaggioFk(7) no longer matches, so the next call reloads. A null viaggioFk records
        // null again, so that lookup repeats on every call.
        if (viaggio__resolvedKey == null || !viaggio__resolvedKey.equals(__key)) {
            __throwIfDetached();
            Viaggio viaggioNew = daoSession.getViaggioDao().load(__key);
            // Only the two assignments are locked, so the pair of values stays consistent; the
            // database load runs outside the lock.
            synchronized (this) {
                viaggio = viaggioNew;
            	viaggio__resolvedKey = __key;
            }
        }
        return viaggio;
    }

    
    
    public void setViaggio(Viaggio viaggio) {
        synchronized (this) {
            this.viaggio = viaggio;
            // The key comes from the given object, so a Viaggio that has not been inserted yet
            // (null id) leaves viaggioFk null.
            viaggioFk = viaggio == null ? null : viaggio.getId();
            // Marking the key resolved makes getViaggio return this object without going back to
            // the database.
            viaggio__resolvedKey = viaggioFk;
        }
    }

    
    
    /**
     * To-one relationship, resolved on first access.
     */
    
    
    public ProfiloAuto getProfiloAuto() {
        Long __key = this.profiloAutoFk;
        if (profiloAuto__resolvedKey == null || !profiloAuto__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ProfiloAuto profiloAutoNew = daoSession.getProfiloAutoDao().load(__key);
            synchronized (this) {
                profiloAuto = profiloAutoNew;
            	profiloAuto__resolvedKey = __key;
            }
        }
        return profiloAuto;
    }

    
    
    /**
     * Same rule as setViaggio: the key is copied from profiloAuto.getId() and marked resolved.
     */
    public void setProfiloAuto(ProfiloAuto profiloAuto) {
        synchronized (this) {
            this.profiloAuto = profiloAuto;
            profiloAutoFk = profiloAuto == null ? null : profiloAuto.getId();
            profiloAuto__resolvedKey = profiloAutoFk;
        }
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    
    public void delete() {
        // The entity must have been attached by DTCDao, for example by being loaded or inserted
        // through a session.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    
    /** Throws if the entity is not attached to a DAO. */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
