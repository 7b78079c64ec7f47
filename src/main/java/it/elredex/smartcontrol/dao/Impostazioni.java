/*
 * Holds one settings row (key, owning tab key, name, value, type, handler class name, hidden flag)
 * as a greenDAO entity. Once __setDaoSession has supplied a session, delete, update and refresh go
 * through the ImpostazioniDao it provides, and getImpostazioniTab loads the related
 * ImpostazioniTab through the session; without a session those methods throw DaoException,
 * getImpostazioniTab only when it has to load. The related object is cached together with the
 * foreign key it was resolved for, so changing impostazioniTabFk makes the next access load again.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;

public class Impostazioni implements Serializable {

    private Long id;
    private Long impostazioniTabFk;
    private String nome;
    private String valore;
    private String tipo;
    private String classeGestore;
    private Boolean nascosto;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ImpostazioniDao myDao;

    private ImpostazioniTab impostazioniTab;
    /**
     * Foreign key for which impostazioniTab was last resolved or set; null means nothing has been
     * resolved yet.
     */
    private transient Long impostazioniTab__resolvedKey;

    public Impostazioni() {
    }

    public Impostazioni(Long id) {
        this.id = id;
    }

    public Impostazioni(Long id, Long impostazioniTabFk, String nome, String valore, String tipo, String classeGestore, Boolean nascosto) {
        this.id = id;
        this.impostazioniTabFk = impostazioniTabFk;
        this.nome = nome;
        this.valore = valore;
        this.tipo = tipo;
        this.classeGestore = classeGestore;
        this.nascosto = nascosto;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity by also clearing myDao.
        myDao = daoSession != null ? daoSession.getImpostazioniDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getImpostazioniTabFk() {
        return impostazioniTabFk;
    }

    public void setImpostazioniTabFk(Long impostazioniTabFk) {
        this.impostazioniTabFk = impostazioniTabFk;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getValore() {
        return valore;
    }

    public void setValore(String valore) {
        this.valore = valore;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getClasseGestore() {
        return classeGestore;
    }

    public void setClasseGestore(String classeGestore) {
        this.classeGestore = classeGestore;
    }

    public Boolean getNascosto() {
        return nascosto;
    }

    public void setNascosto(Boolean nascosto) {
        this.nascosto = nascosto;
    }

    /** To-one relationship, resolved on first access. */
    public ImpostazioniTab getImpostazioniTab() {
        Long __key = this.impostazioniTabFk;
        // Loads when nothing was resolved or the key changed, e.g. resolved for 3 and
        // impostazioniTabFk now 7 loads tab 7; a null foreign key leaves the resolved key null, so
        // every access goes back to the DAO.
        if (impostazioniTab__resolvedKey == null || !impostazioniTab__resolvedKey.equals(__key)) {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImpostazioniTabDao targetDao = daoSession.getImpostazioniTabDao();
            // The load runs outside the lock; only the object and its key are assigned under it,
            // so they always change as a pair.
            ImpostazioniTab impostazioniTabNew = (ImpostazioniTab) targetDao.load(__key);
            synchronized (this) {
                impostazioniTab = impostazioniTabNew;
            	impostazioniTab__resolvedKey = __key;
            }
        }
        return impostazioniTab;
    }

    public void setImpostazioniTab(ImpostazioniTab impostazioniTab) {
        synchronized (this) {
            this.impostazioniTab = impostazioniTab;
            // Keeps the foreign key and resolved key in step, so the next getImpostazioniTab
            // returns this object without a query, even on a detached entity.
            impostazioniTabFk = impostazioniTab == null ? null : impostazioniTab.getId();
            impostazioniTab__resolvedKey = impostazioniTabFk;
        }
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        // The DAO reference only exists after a session was attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
