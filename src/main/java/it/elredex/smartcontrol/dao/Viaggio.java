/*
 * Persistent entity that stores start and end timestamps, positions and address strings, Double
 * totals by category and three to-one links: one ProfiloAuto and two AddressComponents. Each link
 * is kept as a foreign key, a cached object and the key that object was resolved for. A relation
 * getter loads from the session only when the foreign key no longer equals its resolved key, and
 * each object setter writes all three values at once so the next read needs no load. Loading,
 * delete, refresh and update need an instance attached by __setDaoSession. Java deserialization
 * drops the transient session fields, so those calls throw DaoException until it is attached
 * again.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.DaoException;

import it.elredex.smartcontrol.dao.entity.ViaggioBase;

import java.io.Serializable;

public class Viaggio extends ViaggioBase implements Serializable{

	/**
	 * Primary key; the no-argument constructor leaves it null.
	 */
	private Long id;

	private java.util.Date tsInizioViaggio;

	private java.util.Date tsFineViaggio;
	
	/**
	 * The measurement fields are boxed, so any of them can be null; unboxing a null one into a
	 * double throws NullPointerException.
	 */
	private Double consumoMedioCalcolato;
	
	private Double kmPercorsiTotali;
	
	private Double consumoKmPercorsiUrbano;
	
	private Double consumoKmPercorsiExtraurbano;
	
	private Double consumoKmPercorsiAutostrada;

	private Double kmPercorsiUrbano;
	
	private Double kmPercorsiExtraurbano;
	
	private Double kmPercorsiAutostrada;

	private java.util.Date tsAggiornamentoDatiCalcolati;
	
	private Double tempoStartAndStop;
	
	private Double tempoVeicoloFermo;

	private Double latInizioViaggio;

	private Double longInizioViaggio;

	private Double altInizioViaggio;

	private Double velInizioViaggio;
	
	private String indirizzoInizioViaggio;
	
	private Double latFineViaggio;

	private Double longFineViaggio;

	private Double altFineViaggio;

	private Double velFineViaggio;

	private String indirizzoFineViaggio;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient ViaggioDao myDao;

	/**
	 * Cached related object, current only while profiloAuto__resolvedKey equals profiloAutoFk.
	 */
	private ProfiloAuto profiloAuto;

	/**
	 * Key that profiloAuto was loaded or set for; being transient, it is null after
	 * deserialization, so the next getProfiloAuto call loads again.
	 */
	private transient Long profiloAuto__resolvedKey;

	/**
	 * Stored foreign key and the value getProfiloAuto checks against; changing it alone leaves the
	 * cache stale until the next get.
	 */
	private Long profiloAutoFk;

	
	private Boolean soloGPS;


	/**
	 * Cached end-address object, tied to AddressComponentsFineViaggioFk in the same way as
	 * profiloAuto.
	 */
	private AddressComponents addressComponentsFineViaggio;

	/**
	 * Transient, so a deserialized entity reloads this relation on first access.
	 */
	private transient Long addressComponentsFineViaggio__resolvedKey;


	/**
	 * Cached start-address object, tied to addressComponentsInizioViaggioFk.
	 */
	private AddressComponents addressComponentsInizioViaggio;

	private transient Long addressComponentsInizioViaggio__resolvedKey;


	/**
	 * Arguments are positional and most share the type Double, so swapping two of them still
	 * compiles and stores values in the wrong fields; start values come before end values, and the
	 * three foreign keys come last.
	 */
	public Viaggio(Long id, java.util.Date tsInizioViaggio,
			Double latInizioViaggio, Double longInizioViaggio,
			Double altInizioViaggio, Double velInizioViaggio,
			String indirizzoInizioViaggio, java.util.Date tsFineViaggio,
			Double latFineViaggio, Double longFineViaggio,
			Double altFineViaggio, Double velFineViaggio,
			String indirizzoFineViaggio, Double consumoMedioCalcolato,
			Double kmPercorsiTotali, Double kmPercorsiUrbano,
			Double kmPercorsiExtraurbano, Double kmPercorsiAutostrada,
			Double consumoKmPercorsiUrbano, Double consumoKmPercorsiExtraurbano,
			Double consumoKmPercorsiAutostrada, Boolean soloGPS,
			java.util.Date tsAggiornamentoDatiCalcolati,
			Double tempoStartAndStop, Double tempoVeicoloFermo,
			Long profiloAutoFk, Long addressComponentsInizioViaggioFk,
			Long addressComponentsFineViaggioFk) {
		this.id = id;
		this.tsInizioViaggio = tsInizioViaggio;
		this.latInizioViaggio = latInizioViaggio;
		this.longInizioViaggio = longInizioViaggio;
		this.altInizioViaggio = altInizioViaggio;
		this.velInizioViaggio = velInizioViaggio;
		this.indirizzoInizioViaggio = indirizzoInizioViaggio;
		this.tsFineViaggio = tsFineViaggio;
		this.latFineViaggio = latFineViaggio;
		this.longFineViaggio = longFineViaggio;
		this.altFineViaggio = altFineViaggio;
		this.velFineViaggio = velFineViaggio;
		this.indirizzoFineViaggio = indirizzoFineViaggio;
		this.consumoMedioCalcolato = consumoMedioCalcolato;
		this.kmPercorsiTotali = kmPercorsiTotali;
		this.kmPercorsiUrbano = kmPercorsiUrbano;
		this.kmPercorsiExtraurbano = kmPercorsiExtraurbano;
		this.kmPercorsiAutostrada = kmPercorsiAutostrada;
		this.consumoKmPercorsiUrbano = consumoKmPercorsiUrbano;
		this.consumoKmPercorsiExtraurbano = consumoKmPercorsiExtraurbano;
		this.consumoKmPercorsiAutostrada = consumoKmPercorsiAutostrada;
		this.soloGPS = soloGPS;
		this.tsAggiornamentoDatiCalcolati = tsAggiornamentoDatiCalcolati;
		this.tempoStartAndStop = tempoStartAndStop;
		this.tempoVeicoloFermo = tempoVeicoloFermo;
		this.profiloAutoFk = profiloAutoFk;
		this.addressComponentsInizioViaggioFk = addressComponentsInizioViaggioFk;
		// The field written here starts with a capital A; the resolved keys stay null, so the
		// first relation get after this constructor loads from the DAO.
		this.AddressComponentsFineViaggioFk = addressComponentsFineViaggioFk;
	}


	/**
	 * Leaves every field null and the entity detached until __setDaoSession is called.
	 */
	public Viaggio() {
	}


	public Viaggio(Long id) {
		this.id = id;
	}


	/**
	 * Checking myDao is enough to guard daoSession too, because __setDaoSession sets or clears
	 * both together.
	 */
	private void __throwIfDetached() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
	}


	/** Binds this entity to a session; a null session detaches it. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getViaggioDao() : null;
	}


	/**
	 * Deletes this entity through its DAO.
	 * Entity must attached to an entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}


	/**
	 * Returns the cached end address when it was resolved for the current foreign key; otherwise
	 * it requires attachment, loads by key and caches the result.
	 */
	public AddressComponents getAddressComponentsFineViaggio() {
		Long __key = this.AddressComponentsFineViaggioFk;
		if (addressComponentsFineViaggio__resolvedKey == null
				|| !addressComponentsFineViaggio__resolvedKey.equals(__key)) {
			__throwIfDetached();
			AddressComponentsDao targetDao = daoSession.getAddressComponentsDao();
			AddressComponents addressComponentsFineViaggioNew = (AddressComponents) targetDao
					.load(__key);
			// The load runs outside the lock, which only keeps object and key paired; two threads
			// may both load, and the later assignment is the one kept.
			synchronized (this) {
				addressComponentsFineViaggio = addressComponentsFineViaggioNew;
				addressComponentsFineViaggio__resolvedKey = __key;
			}
		}
		return addressComponentsFineViaggio;
	}


	public Long getAddressComponentsFineViaggioFk() {
		return this.AddressComponentsFineViaggioFk;
	}


	/**
	 * Same lazy pattern as the end-address getter, keyed on addressComponentsInizioViaggioFk.
	 */
	public AddressComponents getAddressComponentsInizioViaggio() {
		Long __key = this.addressComponentsInizioViaggioFk;
		if (addressComponentsInizioViaggio__resolvedKey == null
				|| !addressComponentsInizioViaggio__resolvedKey.equals(__key)) {
			__throwIfDetached();
			AddressComponentsDao targetDao = daoSession.getAddressComponentsDao();
			AddressComponents addressComponentsInizioViaggioNew = (AddressComponents) targetDao
					.load(__key);
			synchronized (this) {
				addressComponentsInizioViaggio = addressComponentsInizioViaggioNew;
				addressComponentsInizioViaggio__resolvedKey = __key;
			}
		}
		return addressComponentsInizioViaggio;
	}


	public Long getAddressComponentsInizioViaggioFk() {
		return this.addressComponentsInizioViaggioFk;
	}


	public Double getAltFineViaggio() {
		return this.altFineViaggio;
	}


	public Double getAltInizioViaggio() {
		return this.altInizioViaggio;
	}


	public Double getConsumoKmPercorsiAutostrada() {
		return this.consumoKmPercorsiAutostrada;
	}


	public Double getConsumoKmPercorsiExtraurbano() {
		return this.consumoKmPercorsiExtraurbano;
	}


	public Double getConsumoKmPercorsiUrbano() {
		return this.consumoKmPercorsiUrbano;
	}


	public Double getConsumoMedioCalcolato() {
		return this.consumoMedioCalcolato;
	}


	public Long getId() {
		return this.id;
	}


	public String getIndirizzoFineViaggio() {
		return this.indirizzoFineViaggio;
	}


	public String getIndirizzoInizioViaggio() {
		return this.indirizzoInizioViaggio;
	}


	/**
	 * Overrides the ViaggioBase accessor, so callers holding a ViaggioBase read this entity's
	 * stored value; the same holds for the three overrides below.
	 */
	@Override
	public Double getKmPercorsiAutostrada() {
		return this.kmPercorsiAutostrada;
	}


	@Override
	public Double getKmPercorsiExtraurbano() {
		return this.kmPercorsiExtraurbano;
	}


	@Override
	public Double getKmPercorsiTotali() {
		return this.kmPercorsiTotali;
	}


	@Override
	public Double getKmPercorsiUrbano() {
		return this.kmPercorsiUrbano;
	}


	public Double getLatFineViaggio() {
		return this.latFineViaggio;
	}


	public Double getLatInizioViaggio() {
		return this.latInizioViaggio;
	}


	public Double getLongFineViaggio() {
		return this.longFineViaggio;
	}


	public Double getLongInizioViaggio() {
		return this.longInizioViaggio;
	}


	/** To-one relationship, resolved on first access. */
	public ProfiloAuto getProfiloAuto() {
		Long __key = this.profiloAutoFk;
		// Loads when nothing was resolved yet or the key changed: with resolved key 5,
		// setProfiloAutoFk(7) makes 5 and 7 unequal, so ProfiloAuto 7 is loaded. With a null
		// foreign key the resolved key also stays null, so every call takes this path and needs an
		// attached entity.
		if (profiloAuto__resolvedKey == null
				|| !profiloAuto__resolvedKey.equals(__key)) {
			__throwIfDetached();
			ProfiloAutoDao targetDao = daoSession.getProfiloAutoDao();
			ProfiloAuto profiloAutoNew = (ProfiloAuto) targetDao.load(__key);
			synchronized (this) {
				profiloAuto = profiloAutoNew;
				profiloAuto__resolvedKey = __key;
			}
		}
		return profiloAuto;
	}


	public Long getProfiloAutoFk() {
		return this.profiloAutoFk;
	}


	public Boolean getSoloGPS() {
		return this.soloGPS;
	}


	public Double getTempoStartAndStop() {
		return this.tempoStartAndStop;
	}


	public Double getTempoVeicoloFermo() {
		return this.tempoVeicoloFermo;
	}


	public java.util.Date getTsAggiornamentoDatiCalcolati() {
		return this.tsAggiornamentoDatiCalcolati;
	}


	public java.util.Date getTsFineViaggio() {
		return this.tsFineViaggio;
	}


	public java.util.Date getTsInizioViaggio() {
		return this.tsInizioViaggio;
	}


	public Double getVelFineViaggio() {
		return this.velFineViaggio;
	}


	public Double getVelInizioViaggio() {
		return this.velInizioViaggio;
	}


	/**
	 * Reloads this entity through its DAO.
	 * Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}


	/**
	 * Stores the object, copies its id into the foreign key and marks that key resolved, so the
	 * getter returns this object without a load.
	 */
	public void setAddressComponentsFineViaggio(AddressComponents addressComponentsFineViaggio) {
		synchronized (this) {
			this.addressComponentsFineViaggio = addressComponentsFineViaggio;
			// A null object clears the foreign key; an object whose getId() is null also leaves it
			// null, and then the next get loads again and replaces the object just set.
			AddressComponentsFineViaggioFk = addressComponentsFineViaggio == null ? null
					: addressComponentsFineViaggio.getId();
			addressComponentsFineViaggio__resolvedKey = AddressComponentsFineViaggioFk;
		}
	}


	/**
	 * Changes only the key, leaving the cached object and resolved key alone; the next
	 * getAddressComponentsFineViaggio sees the mismatch and reloads.
	 */
	public void setAddressComponentsFineViaggioFk(Long addressComponentsFineViaggioFk) {
		this.AddressComponentsFineViaggioFk = addressComponentsFineViaggioFk;
	}


	/**
	 * Start-address counterpart of setAddressComponentsFineViaggio.
	 */
	public void setAddressComponentsInizioViaggio(AddressComponents addressComponentsInizioViaggio) {
		synchronized (this) {
			this.addressComponentsInizioViaggio = addressComponentsInizioViaggio;
			addressComponentsInizioViaggioFk = addressComponentsInizioViaggio == null ? null
					: addressComponentsInizioViaggio.getId();
			addressComponentsInizioViaggio__resolvedKey = addressComponentsInizioViaggioFk;
		}
	}


	public void setAddressComponentsInizioViaggioFk(Long addressComponentsInizioViaggioFk) {
		this.addressComponentsInizioViaggioFk = addressComponentsInizioViaggioFk;
	}


	public void setAltFineViaggio(Double altFineViaggio) {
		this.altFineViaggio = altFineViaggio;
	}


	public void setAltInizioViaggio(Double altInizioViaggio) {
		this.altInizioViaggio = altInizioViaggio;
	}


	public void setConsumoKmPercorsiAutostrada(Double consumoKmPercorsiAutostrada) {
		this.consumoKmPercorsiAutostrada = consumoKmPercorsiAutostrada;
	}


	public void setConsumoKmPercorsiExtraurbano(Double consumoKmPercorsiExtraurbano) {
		this.consumoKmPercorsiExtraurbano = consumoKmPercorsiExtraurbano;
	}


	public void setConsumoKmPercorsiUrbano(Double consumoKmPercorsiUrbano) {
		this.consumoKmPercorsiUrbano = consumoKmPercorsiUrbano;
	}


	public void setConsumoMedioCalcolato(Double consumoMedioCalcolato) {
		this.consumoMedioCalcolato = consumoMedioCalcolato;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public void setIndirizzoFineViaggio(String indirizzoFineViaggio) {
		this.indirizzoFineViaggio = indirizzoFineViaggio;
	}


	public void setIndirizzoInizioViaggio(String indirizzoInizioViaggio) {
		this.indirizzoInizioViaggio = indirizzoInizioViaggio;
	}


	public void setKmPercorsiAutostrada(Double kmPercorsiAutostrada) {
		this.kmPercorsiAutostrada = kmPercorsiAutostrada;
	}


	public void setKmPercorsiExtraurbano(Double kmPercorsiExtraurbano) {
		this.kmPercorsiExtraurbano = kmPercorsiExtraurbano;
	}


	public void setKmPercorsiTotali(Double kmPercorsiTotali) {
		this.kmPercorsiTotali = kmPercorsiTotali;
	}


	public void setKmPercorsiUrbano(Double kmPercorsiUrbano) {
		this.kmPercorsiUrbano = kmPercorsiUrbano;
	}


	public void setLatFineViaggio(Double latFineViaggio) {
		this.latFineViaggio = latFineViaggio;
	}


	public void setLatInizioViaggio(Double latInizioViaggio) {
		this.latInizioViaggio = latInizioViaggio;
	}


	public void setLongFineViaggio(Double longFineViaggio) {
		this.longFineViaggio = longFineViaggio;
	}


	public void setLongInizioViaggio(Double longInizioViaggio) {
		this.longInizioViaggio = longInizioViaggio;
	}


	/** Sets the to-one relationship together with its foreign key. */
	public void setProfiloAuto(ProfiloAuto profiloAuto) {
		// Marking profiloAutoFk as resolved lets getProfiloAuto return this object without a load;
		// a ProfiloAuto whose id is null leaves both keys null, so the next get loads again.
		synchronized (this) {
			this.profiloAuto = profiloAuto;
			profiloAutoFk = profiloAuto == null ? null : profiloAuto.getId();
			profiloAuto__resolvedKey = profiloAutoFk;
		}
	}


	/**
	 * Leaves the cached profile in place; getProfiloAuto reloads because profiloAuto__resolvedKey
	 * no longer matches.
	 */
	public void setProfiloAutoFk(Long profiloAutoFk) {
		this.profiloAutoFk = profiloAutoFk;
	}


	public void setSoloGPS(Boolean soloGPS) {
		this.soloGPS = soloGPS;
	}


	public void setTempoStartAndStop(Double tempoStartAndStop) {
		this.tempoStartAndStop = tempoStartAndStop;
	}


	public void setTempoVeicoloFermo(Double tempoVeicoloFermo) {
		this.tempoVeicoloFermo = tempoVeicoloFermo;
	}


	public void setTsAggiornamentoDatiCalcolati(java.util.Date tsAggiornamentoDatiCalcolati) {
		this.tsAggiornamentoDatiCalcolati = tsAggiornamentoDatiCalcolati;
	}


	public void setTsFineViaggio(java.util.Date tsFineViaggio) {
		this.tsFineViaggio = tsFineViaggio;
	}


	public void setTsInizioViaggio(java.util.Date tsInizioViaggio) {
		this.tsInizioViaggio = tsInizioViaggio;
	}


	public void setVelFineViaggio(Double velFineViaggio) {
		this.velFineViaggio = velFineViaggio;
	}


	public void setVelInizioViaggio(Double velInizioViaggio) {
		this.velInizioViaggio = velInizioViaggio;
	}


	/**
	 * Updates this entity through its DAO.
	 * Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}


	/**
	 * Declared after the methods, but used by the constructor, getters and setters above; the
	 * end-address key field starts with a capital A, unlike its accessors.
	 */
	private Long AddressComponentsFineViaggioFk;
	private Long addressComponentsInizioViaggioFk;

}
