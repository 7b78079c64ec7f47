package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table "PARAMETRI_DA_LEGGERE".
 */
public class ParametriDaLeggere implements Serializable {

    private Long id;
    private Long configurazioneParametriFk;
    private Integer pid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ParametriDaLeggereDao myDao;

    /**
     * Cached relation; configurazioneParametri__resolvedKey records which foreign key value it was
     * loaded for.
     */
    private ConfigurazioneParametri configurazioneParametri;
    private transient Long configurazioneParametri__resolvedKey;


    public ParametriDaLeggere() {
    }

    public ParametriDaLeggere(Long id) {
        this.id = id;
    }

    public ParametriDaLeggere(Long id, Long configurazioneParametriFk, Integer pid) {
        this.id = id;
        this.configurazioneParametriFk = configurazioneParametriFk;
        this.pid = pid;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, update, refresh and relation
        // lookups throw.
        myDao = daoSession != null ? daoSession.getParametriDaLeggereDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getConfigurazioneParametriFk() {
        return configurazioneParametriFk;
    }

    public void setConfigurazioneParametriFk(Long configurazioneParametriFk) {
        this.configurazioneParametriFk = configurazioneParametriFk;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    /** To-one relationship, resolved on first access. */
    public ConfigurazioneParametri getConfigurazioneParametri() {
        Long __key = this.configurazioneParametriFk;
        // The relation is reloaded whenever the foreign key has changed since the last load, or on
        // the first call; a null key still triggers a load once.
        if (configurazioneParametri__resolvedKey == null || !configurazioneParametri__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConfigurazioneParametriDao targetDao = daoSession.getConfigurazioneParametriDao();
            // The load happens outside the lock; only the pair of cached fields is updated
            // together under it.
            ConfigurazioneParametri configurazioneParametriNew = targetDao.load(__key);
            synchronized (this) {
                configurazioneParametri = configurazioneParametriNew;
            	configurazioneParametri__resolvedKey = __key;
            }
        }
        return configurazioneParametri;
    }

    public void setConfigurazioneParametri(ConfigurazioneParametri configurazioneParametri) {
        synchronized (this) {
            this.configurazioneParametri = configurazioneParametri;
            // The foreign key follows the given object, and a null object also clears the key; an
            // unsaved object with a null id gives a null key.
            configurazioneParametriFk = configurazioneParametri == null ? null : configurazioneParametri.getId();
            // Marks the cache as matching the current key so the next get does not reload.
            configurazioneParametri__resolvedKey = configurazioneParametriFk;
        }
    }

    /** Convenient call for {@link ParametriDaLeggereDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link ParametriDaLeggereDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link ParametriDaLeggereDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until the entity has been attached to a session through a DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
