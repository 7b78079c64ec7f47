/*
 * Holds one recorded reading as a greenDAO entity: an integer pid, a numeric value, two
 * timestamps, an optional raw CAN string and an optional key of the Viaggio it belongs to. The DAO
 * attaches a DaoSession through __setDaoSession. That session lets getViaggio load the related row
 * lazily and lets delete, update and refresh reach the database. On a detached instance those
 * calls throw DaoException. The viaggio field caches the loaded relation, and viaggio__resolvedKey
 * records which foreign key it was loaded for.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.DaoException;

import it.elredex.smartcontrol.dao.entity.PidRegistratoBase;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table "PID_REGISTRATI".
 */
public class PidRegistrato extends PidRegistratoBase implements Serializable {

    private Long id;
    private int pid;
    private double valore;
    private Date tsLetturaDato;
    private Date tsLetturaLoop;
    private String canRawValue;
    private Long viaggioFk;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PidRegistratoDao myDao;

    /**
     * Cached related Viaggio, valid only while viaggio__resolvedKey equals viaggioFk.
     */
    private Viaggio viaggio;
    /**
     * Foreign key the cache was filled for, with null meaning nothing resolved yet; changing
     * viaggioFk through setViaggioFk makes the next getViaggio reload.
     */
    private transient Long viaggio__resolvedKey;

    public PidRegistrato() {
    }

    public PidRegistrato(Long id) {
        this.id = id;
    }

    public PidRegistrato(Long id, int pid, double valore, Date tsLetturaDato, Date tsLetturaLoop, String canRawValue, Long viaggioFk) {
        this.id = id;
        this.pid = pid;
        this.valore = valore;
        this.tsLetturaDato = tsLetturaDato;
        this.tsLetturaLoop = tsLetturaLoop;
        this.canRawValue = canRawValue;
        this.viaggioFk = viaggioFk;
    }

    /** Throws if the entity is not attached to a DAO. */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity for delete, update and
        // refresh.
        myDao = daoSession != null ? daoSession.getPidRegistratoDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public double getValore() {
        return valore;
    }

    public void setValore(double valore) {
        this.valore = valore;
    }

    public Date getTsLetturaDato() {
        return tsLetturaDato;
    }

    public void setTsLetturaDato(Date tsLetturaDato) {
        this.tsLetturaDato = tsLetturaDato;
    }

    public Date getTsLetturaLoop() {
        return tsLetturaLoop;
    }

    public void setTsLetturaLoop(Date tsLetturaLoop) {
        this.tsLetturaLoop = tsLetturaLoop;
    }

    public String getCanRawValue() {
        return canRawValue;
    }

    public void setCanRawValue(String canRawValue) {
        this.canRawValue = canRawValue;
    }

    public Long getViaggioFk() {
        return viaggioFk;
    }

    public void setViaggioFk(Long viaggioFk) {
        this.viaggioFk = viaggioFk;
    }

    /** To-one relationship, resolved on first access. */
    public Viaggio getViaggio() {
        Long __key = this.viaggioFk;
        // Loads when nothing was resolved yet or viaggioFk changed since the last load. A null
        // viaggioFk keeps the resolved key null, so every call takes this branch and needs the
        // entity to be attached.
        if (viaggio__resolvedKey == null || !viaggio__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ViaggioDao targetDao = daoSession.getViaggioDao();
            // The lookup runs outside the lock; only the two assignments are synchronized, so
            // cache and key are written together.
            Viaggio viaggioNew = targetDao.load(__key);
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
            // Keeps the foreign key in step with the object; a Viaggio whose id is still null
            // gives a null key.
            viaggioFk = viaggio == null ? null : viaggio.getId();
            // Marks the given object as already resolved, so getViaggio returns it without a
            // database load.
            viaggio__resolvedKey = viaggioFk;
        }
    }

    /** Deletes this entity through its DAO. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Reloads this entity through its DAO. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

}
