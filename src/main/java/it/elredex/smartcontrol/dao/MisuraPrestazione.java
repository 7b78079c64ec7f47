/*
 * Holds one performance measurement: time taken, distance, start time and three foreign keys, each
 * backed by a to-one relation loaded lazily through the DaoSession. The session is set by
 * __setDaoSession; until then the relation getters and delete, update and refresh throw
 * DaoException. Each relation caches the loaded object together with the key it was loaded for and
 * reloads when the foreign key field no longer matches that key, while the relation setters update
 * object, foreign key and cached key together under the instance lock.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.DaoException;

import it.elredex.smartcontrol.dao.entity.MisuraPrestazioneBase;

import java.io.Serializable;
import java.util.Date;

/**
 * The session, the DAO and the resolved keys are transient, so a deserialized instance is detached
 * and reloads each relation on its next access.
 */
public class MisuraPrestazione extends MisuraPrestazioneBase implements Serializable {

    private Long id;
    /** Not-null value. */
    private double tempoImpiegato;
    private Double distanzaPercorsa;
    private Date tsInizioMisura;
    private Long configurazioneMisuraFk;
    private Long viaggioFk;
    private Long conducenteFk;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MisuraPrestazioneDao myDao;

    private ConfigurazioneMisura configurazioneMisura;
    /**
     * Key that configurazioneMisura was loaded for; null means nothing has been resolved yet.
     */
    private transient Long configurazioneMisura__resolvedKey;

    private Viaggio viaggio;
    private transient Long viaggio__resolvedKey;

    private ProfiloUtente profiloUtente;
    private transient Long profiloUtente__resolvedKey;


    public MisuraPrestazione() {
    }

    public MisuraPrestazione(Long id) {
        this.id = id;
    }

    public MisuraPrestazione(Long id, double tempoImpiegato, Double distanzaPercorsa, Date tsInizioMisura, Long configurazioneMisuraFk, Long viaggioFk, Long conducenteFk) {
        this.id = id;
        this.tempoImpiegato = tempoImpiegato;
        this.distanzaPercorsa = distanzaPercorsa;
        this.tsInizioMisura = tsInizioMisura;
        this.configurazioneMisuraFk = configurazioneMisuraFk;
        this.viaggioFk = viaggioFk;
        this.conducenteFk = conducenteFk;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, which makes the entity detached again.
        myDao = daoSession != null ? daoSession.getMisuraPrestazioneDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    @Override
    public double getTempoImpiegato() {
        return tempoImpiegato;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTempoImpiegato(double tempoImpiegato) {
        this.tempoImpiegato = tempoImpiegato;
    }

    public Double getDistanzaPercorsa() {
        return distanzaPercorsa;
    }

    public void setDistanzaPercorsa(Double distanzaPercorsa) {
        this.distanzaPercorsa = distanzaPercorsa;
    }

    public Date getTsInizioMisura() {
        return tsInizioMisura;
    }

    public void setTsInizioMisura(Date tsInizioMisura) {
        this.tsInizioMisura = tsInizioMisura;
    }

    public Long getConfigurazioneMisuraFk() {
        return configurazioneMisuraFk;
    }

    public void setConfigurazioneMisuraFk(Long configurazioneMisuraFk) {
        this.configurazioneMisuraFk = configurazioneMisuraFk;
    }

    /** To-one relationship, resolved on first access. */
    public ConfigurazioneMisura getConfigurazioneMisura() {
        Long __key = this.configurazioneMisuraFk;
        // Example: after a load for key 5, setConfigurazioneMisuraFk(8) makes the keys differ, so
        // the next call loads key 8; while both the key and the resolved key are null, every call
        // goes to the DAO.
        if (configurazioneMisura__resolvedKey == null || !configurazioneMisura__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConfigurazioneMisuraDao targetDao = daoSession.getConfigurazioneMisuraDao();
            // The load runs outside the lock; only the paired assignment of the object and its key
            // is synchronized, so readers never see one updated without the other.
            ConfigurazioneMisura configurazioneMisuraNew = (ConfigurazioneMisura) targetDao.load(__key);
            synchronized (this) {
                configurazioneMisura = configurazioneMisuraNew;
            	configurazioneMisura__resolvedKey = __key;
            }
        }
        return configurazioneMisura;
    }

    public void setConfigurazioneMisura(ConfigurazioneMisura configurazioneMisura) {
        synchronized (this) {
            this.configurazioneMisura = configurazioneMisura;
            // An unsaved object with a null id sets the foreign key and the resolved key to null,
            // so the next getter call loads from the DAO with a null key and replaces the object
            // set here.
            configurazioneMisuraFk = configurazioneMisura == null ? null : configurazioneMisura.getId();
            configurazioneMisura__resolvedKey = configurazioneMisuraFk;
        }
    }

    public Long getViaggioFk() {
        return viaggioFk;
    }

    public void setViaggioFk(Long viaggioFk) {
        this.viaggioFk = viaggioFk;
    }

    /** To-one relationship, resolved on first access. */
    public Viaggio getViaggio() {
        // Same lazy scheme as getConfigurazioneMisura, keyed by viaggioFk.
        Long __key = this.viaggioFk;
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

    public void setViaggio(Viaggio viaggio) {
        synchronized (this) {
            this.viaggio = viaggio;
            viaggioFk = viaggio == null ? null : viaggio.getId();
            viaggio__resolvedKey = viaggioFk;
        }
    }

    public Long getConducenteFk() {
        return conducenteFk;
    }

    public void setConducenteFk(Long conducenteFk) {
        this.conducenteFk = conducenteFk;
    }

    /** To-one relationship, resolved on first access. */
    public ProfiloUtente getProfiloUtente() {
        // This relation is keyed by conducenteFk; there is no separate profiloUtente key field.
        Long __key = this.conducenteFk;
        if (profiloUtente__resolvedKey == null || !profiloUtente__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ProfiloUtenteDao targetDao = daoSession.getProfiloUtenteDao();
            ProfiloUtente profiloUtenteNew = (ProfiloUtente) targetDao.load(__key);
            synchronized (this) {
                profiloUtente = profiloUtenteNew;
            	profiloUtente__resolvedKey = __key;
            }
        }
        return profiloUtente;
    }

    public void setProfiloUtente(ProfiloUtente profiloUtente) {
        synchronized (this) {
            this.profiloUtente = profiloUtente;
            // Setting the profile writes its id into conducenteFk, the column this relation uses.
            conducenteFk = profiloUtente == null ? null : profiloUtente.getId();
            profiloUtente__resolvedKey = conducenteFk;
        }
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        // Only an entity attached to a session can be deleted, updated or refreshed; the check
        // runs before the DAO call.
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

    private void __throwIfDetached() {
        // myDao is set only by __setDaoSession with a non-null session, so its null value marks an
        // entity that is not attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
