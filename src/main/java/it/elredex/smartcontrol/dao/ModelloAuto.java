/*
 * Holds the columns of one car-model row plus a to-one link to a WorldManufacturerIdentifier
 * through wmiFk. The link is loaded lazily through the DaoSession and cached together with the key
 * it was loaded for, so a change to wmiFk triggers a reload on the next access. Loading the
 * relation and calling delete, update or refresh require the entity to be attached first through
 * __setDaoSession; otherwise they throw DaoException.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;

/**
 * Entity describing a car model.
 */
public class ModelloAuto  implements Serializable {

    private Long id;
    private String vds;
    private String nomeModello;
    private String descrizioneModello;
    private String alimentazioneMotore;
    private Integer cilindrata;
    private Double capacitaSerbatoio;
    /**
     * Foreign key read by the to-one getter; setting it directly makes the next getter call load
     * the matching identifier.
     */
    private Long wmiFk;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ModelloAutoDao myDao;

    /**
     * Cached related object, valid only while its resolved key equals wmiFk.
     */
    private WorldManufacturerIdentifier worldManufacturerIdentifier;
    /**
     * Key the cached object was loaded for; null means nothing has been resolved yet. Transient
     * fields are not serialized, so a deserialized instance starts detached and unresolved.
     */
    private transient Long worldManufacturerIdentifier__resolvedKey;


    public ModelloAuto() {
    }

    public ModelloAuto(Long id) {
        this.id = id;
    }

    public ModelloAuto(Long id, String vds, String nomeModello, String descrizioneModello, String alimentazioneMotore, Integer cilindrata, Double capacitaSerbatoio, Long wmiFk) {
        this.id = id;
        this.vds = vds;
        this.nomeModello = nomeModello;
        this.descrizioneModello = descrizioneModello;
        this.alimentazioneMotore = alimentazioneMotore;
        this.cilindrata = cilindrata;
        this.capacitaSerbatoio = capacitaSerbatoio;
        this.wmiFk = wmiFk;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, so the active operations below will throw.
        myDao = daoSession != null ? daoSession.getModelloAutoDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVds() {
        return vds;
    }

    public void setVds(String vds) {
        this.vds = vds;
    }

    public String getNomeModello() {
        return nomeModello;
    }

    public void setNomeModello(String nomeModello) {
        this.nomeModello = nomeModello;
    }

    public String getDescrizioneModello() {
        return descrizioneModello;
    }

    public void setDescrizioneModello(String descrizioneModello) {
        this.descrizioneModello = descrizioneModello;
    }

    public String getAlimentazioneMotore() {
        return alimentazioneMotore;
    }

    public void setAlimentazioneMotore(String alimentazioneMotore) {
        this.alimentazioneMotore = alimentazioneMotore;
    }

    public Integer getCilindrata() {
        return cilindrata;
    }

    public void setCilindrata(Integer cilindrata) {
        this.cilindrata = cilindrata;
    }

    public Double getCapacitaSerbatoio() {
        return capacitaSerbatoio;
    }

    public void setCapacitaSerbatoio(Double capacitaSerbatoio) {
        this.capacitaSerbatoio = capacitaSerbatoio;
    }

    public Long getWmiFk() {
        return wmiFk;
    }

    public void setWmiFk(Long wmiFk) {
        this.wmiFk = wmiFk;
    }

    /** To-one relationship, resolved on first access and again whenever the key changes. */
    public WorldManufacturerIdentifier getWorldManufacturerIdentifier() {
        Long __key = this.wmiFk;
        // Example: loaded with wmiFk 5, then wmiFk set to 7; 7 differs from the resolved key 5, so
        // the next call reloads. A null wmiFk keeps the resolved key null, so every call goes back
        // to the DAO.
        if (worldManufacturerIdentifier__resolvedKey == null || !worldManufacturerIdentifier__resolvedKey.equals(__key)) {
            // The detach check runs only when a load is needed, so a detached entity still returns
            // an object it has already cached.
            __throwIfDetached();
            WorldManufacturerIdentifierDao targetDao = daoSession.getWorldManufacturerIdentifierDao();
            WorldManufacturerIdentifier worldManufacturerIdentifierNew = (WorldManufacturerIdentifier) targetDao.load(__key);
            // Object and key are set together under the entity's monitor, the same one the setter
            // uses, so they stay paired.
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
            // Takes the key from the given object; a null object, or one whose id is null, leaves
            // wmiFk null.
            wmiFk = worldManufacturerIdentifier == null ? null : worldManufacturerIdentifier.getId();
            // Marking the key as resolved stops the getter from replacing the object just set, as
            // long as that object has a non-null id.
            worldManufacturerIdentifier__resolvedKey = wmiFk;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)} */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)} */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)} */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao stays null until __setDaoSession receives a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
