/*
 * Holds one application event of a trip: its insertion time, its description and foreign keys to a
 * Viaggio and a TipoEventoApplicativo, plus lazily loaded copies of those two related objects.
 * Once __setDaoSession attaches it to a DaoSession, the relation getters load their targets
 * through that session's DAOs, and delete, update and refresh act through this entity's own DAO.
 * Before attaching, those calls throw DaoException. Each relation remembers the key it was last
 * resolved for, so a changed foreign key brings a reload on the next get.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.DaoException;

/**
 * The session, the DAO and the resolved keys are transient, so a deserialized copy has null
 * resolved keys and no DAO, and its relation getters throw until it is attached again.
 */
public class EventoApplicativoViaggio implements java.io.Serializable {

    private Long id;
    private java.util.Date tsInserimento;
    private Long viaggioFk;
    private Long tipoEventoApplicativoFk;
    private String descrizione;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient EventoApplicativoViaggioDao myDao;

    private Viaggio viaggio;
    /**
     * Key for which viaggio was last loaded or set; null means not yet resolved, and the getter
     * compares it with viaggioFk to decide whether to reload.
     */
    private transient Long viaggio__resolvedKey;

    private TipoEventoApplicativo tipoEventoApplicativo;
    private transient Long tipoEventoApplicativo__resolvedKey;


    public EventoApplicativoViaggio() {
    }

    public EventoApplicativoViaggio(Long id) {
        this.id = id;
    }

    public EventoApplicativoViaggio(Long id, java.util.Date tsInserimento, Long viaggioFk, Long tipoEventoApplicativoFk, String descrizione) {
        this.id = id;
        this.tsInserimento = tsInserimento;
        this.viaggioFk = viaggioFk;
        this.tipoEventoApplicativoFk = tipoEventoApplicativoFk;
        this.descrizione = descrizione;
    }

    /**
     * Passing null detaches: myDao becomes null, so later delete, update, refresh and any relation
     * reload throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getEventoApplicativoViaggioDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getTsInserimento() {
        return tsInserimento;
    }

    public void setTsInserimento(java.util.Date tsInserimento) {
        this.tsInserimento = tsInserimento;
    }

    public Long getViaggioFk() {
        return viaggioFk;
    }

    public void setViaggioFk(Long viaggioFk) {
        this.viaggioFk = viaggioFk;
    }

    public Long getTipoEventoApplicativoFk() {
        return tipoEventoApplicativoFk;
    }

    public void setTipoEventoApplicativoFk(Long tipoEventoApplicativoFk) {
        this.tipoEventoApplicativoFk = tipoEventoApplicativoFk;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Viaggio getViaggio() {
        // Example: with viaggioFk 7 and a resolved key of 7 the cached trip is returned with no
        // query; after setViaggioFk(8) the keys differ, so the trip with id 8 is loaded. With a
        // null key the resolved key stays null, so every call loads again.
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

    /**
     * Keeps the foreign key in step with the object and marks it resolved, so getViaggio returns
     * this object without a query. A trip whose id is still null leaves both keys null, so the
     * next getViaggio reloads and replaces it.
     */
    public void setViaggio(Viaggio viaggio) {
        synchronized (this) {
            this.viaggio = viaggio;
            viaggioFk = viaggio == null ? null : viaggio.getId();
            viaggio__resolvedKey = viaggioFk;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public TipoEventoApplicativo getTipoEventoApplicativo() {
        Long __key = this.tipoEventoApplicativoFk;
        if (tipoEventoApplicativo__resolvedKey == null || !tipoEventoApplicativo__resolvedKey.equals(__key)) {
            __throwIfDetached();
            TipoEventoApplicativoDao targetDao = daoSession.getTipoEventoApplicativoDao();
            TipoEventoApplicativo tipoEventoApplicativoNew = (TipoEventoApplicativo) targetDao.load(__key);
            synchronized (this) {
                tipoEventoApplicativo = tipoEventoApplicativoNew;
            	tipoEventoApplicativo__resolvedKey = __key;
            }
        }
        return tipoEventoApplicativo;
    }

    /**
     * Same scheme as setViaggio, for the event type.
     */
    public void setTipoEventoApplicativo(TipoEventoApplicativo tipoEventoApplicativo) {
        synchronized (this) {
            this.tipoEventoApplicativo = tipoEventoApplicativo;
            tipoEventoApplicativoFk = tipoEventoApplicativo == null ? null : tipoEventoApplicativo.getId();
            tipoEventoApplicativo__resolvedKey = tipoEventoApplicativoFk;
        }
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to a DAO context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to a DAO context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to a DAO context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Attachment is judged by myDao alone, which __setDaoSession sets together with daoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
