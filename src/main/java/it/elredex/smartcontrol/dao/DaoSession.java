/*
 * Groups one greenDAO DAO for each entity class of the app over a single Database. The constructor
 * takes a prepared DaoConfig for each DAO class from the given map and copies it. It gives each
 * copy an identity scope of the requested type, builds each DAO over its config and this session,
 * and last registers each DAO under its entity class with the base session. clear() empties the
 * identity scopes set up by the constructor. The getters hand out the DAO instances built there,
 * the same ones for the whole life of the session.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * AbstractDaoSession keeps the Database and the registry filled by registerDao; its generic
 * methods that take an entity object look up the DAO for that entity's class in this registry.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config for each DAO, each a private copy of the map's entry; they are kept as fields
     * because clear() reaches their identity scopes again after construction.
     */
    private final DaoConfig addressComponentsDaoConfig;
    private final DaoConfig profiloUtenteDaoConfig;
    private final DaoConfig profiloAutoDaoConfig;
    private final DaoConfig worldManufacturerIdentifierDaoConfig;
    private final DaoConfig modelloAutoDaoConfig;
    private final DaoConfig viaggioDaoConfig;
    private final DaoConfig pidRegistratoDaoConfig;
    private final DaoConfig configurazioneMisuraDaoConfig;
    private final DaoConfig misuraPrestazioneDaoConfig;
    private final DaoConfig stationsDaoConfig;
    private final DaoConfig impostazioniTabDaoConfig;
    private final DaoConfig impostazioniDaoConfig;
    private final DaoConfig tipoEventoApplicativoDaoConfig;
    private final DaoConfig eventoApplicativoViaggioDaoConfig;
    private final DaoConfig rifornimentiDaoConfig;
    private final DaoConfig sosteDistributoriDaoConfig;
    private final DaoConfig configurazioneParametriDaoConfig;
    private final DaoConfig parametriDaLeggereDaoConfig;
    private final DaoConfig dTCDaoConfig;

    /**
     * Built once in the constructor and never replaced; each DAO pairs with the config of the same
     * prefix above, e.g. viaggioDao runs over viaggioDaoConfig.
     */
    private final AddressComponentsDao addressComponentsDao;
    private final ProfiloUtenteDao profiloUtenteDao;
    private final ProfiloAutoDao profiloAutoDao;
    private final WorldManufacturerIdentifierDao worldManufacturerIdentifierDao;
    private final ModelloAutoDao modelloAutoDao;
    private final ViaggioDao viaggioDao;
    private final PidRegistratoDao pidRegistratoDao;
    private final ConfigurazioneMisuraDao configurazioneMisuraDao;
    private final MisuraPrestazioneDao misuraPrestazioneDao;
    private final StationsDao stationsDao;
    private final ImpostazioniTabDao impostazioniTabDao;
    private final ImpostazioniDao impostazioniDao;
    private final TipoEventoApplicativoDao tipoEventoApplicativoDao;
    private final EventoApplicativoViaggioDao eventoApplicativoViaggioDao;
    private final RifornimentiDao rifornimentiDao;
    private final SosteDistributoriDao sosteDistributoriDao;
    private final ConfigurazioneParametriDao configurazioneParametriDao;
    private final ParametriDaLeggereDao parametriDaLeggereDao;
    private final DTCDao dTCDao;

    /**
     * daoConfigMap must hold a DaoConfig under each of the nineteen DAO classes used below, and
     * type is applied to all nineteen configs alike. If a key is missing, get returns null and the
     * chained clone() throws NullPointerException, so no session is created. A value of another
     * type fails the cast with ClassCastException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map daoConfigMap) {
        // Java requires super(db) to run first; the base class holds the Database, while each DAO
        // below takes its table setup from its own config.
        super(db);

        // Each config is taken through clone() rather than used as stored, so this session's per-type
        // state stays separate from the map entry and from other sessions built from the same map.
        addressComponentsDaoConfig = ((DaoConfig) daoConfigMap.get(AddressComponentsDao.class)).clone();
        // The scope is set up on the copy right after cloning, so the type chosen here affects
        // only this session's configs.
        addressComponentsDaoConfig.initIdentityScope(type);

        profiloUtenteDaoConfig = ((DaoConfig) daoConfigMap.get(ProfiloUtenteDao.class)).clone();
        profiloUtenteDaoConfig.initIdentityScope(type);

        profiloAutoDaoConfig = ((DaoConfig) daoConfigMap.get(ProfiloAutoDao.class)).clone();
        profiloAutoDaoConfig.initIdentityScope(type);

        worldManufacturerIdentifierDaoConfig = ((DaoConfig) daoConfigMap.get(WorldManufacturerIdentifierDao.class)).clone();
        worldManufacturerIdentifierDaoConfig.initIdentityScope(type);

        modelloAutoDaoConfig = ((DaoConfig) daoConfigMap.get(ModelloAutoDao.class)).clone();
        modelloAutoDaoConfig.initIdentityScope(type);

        viaggioDaoConfig = ((DaoConfig) daoConfigMap.get(ViaggioDao.class)).clone();
        viaggioDaoConfig.initIdentityScope(type);

        pidRegistratoDaoConfig = ((DaoConfig) daoConfigMap.get(PidRegistratoDao.class)).clone();
        pidRegistratoDaoConfig.initIdentityScope(type);

        configurazioneMisuraDaoConfig = ((DaoConfig) daoConfigMap.get(ConfigurazioneMisuraDao.class)).clone();
        configurazioneMisuraDaoConfig.initIdentityScope(type);

        misuraPrestazioneDaoConfig = ((DaoConfig) daoConfigMap.get(MisuraPrestazioneDao.class)).clone();
        misuraPrestazioneDaoConfig.initIdentityScope(type);

        stationsDaoConfig = ((DaoConfig) daoConfigMap.get(StationsDao.class)).clone();
        stationsDaoConfig.initIdentityScope(type);

        impostazioniTabDaoConfig = ((DaoConfig) daoConfigMap.get(ImpostazioniTabDao.class)).clone();
        impostazioniTabDaoConfig.initIdentityScope(type);

        impostazioniDaoConfig = ((DaoConfig) daoConfigMap.get(ImpostazioniDao.class)).clone();
        impostazioniDaoConfig.initIdentityScope(type);

        tipoEventoApplicativoDaoConfig = ((DaoConfig) daoConfigMap.get(TipoEventoApplicativoDao.class)).clone();
        tipoEventoApplicativoDaoConfig.initIdentityScope(type);

        eventoApplicativoViaggioDaoConfig = ((DaoConfig) daoConfigMap.get(EventoApplicativoViaggioDao.class)).clone();
        eventoApplicativoViaggioDaoConfig.initIdentityScope(type);

        rifornimentiDaoConfig = ((DaoConfig) daoConfigMap.get(RifornimentiDao.class)).clone();
        rifornimentiDaoConfig.initIdentityScope(type);

        sosteDistributoriDaoConfig = ((DaoConfig) daoConfigMap.get(SosteDistributoriDao.class)).clone();
        sosteDistributoriDaoConfig.initIdentityScope(type);

        configurazioneParametriDaoConfig = ((DaoConfig) daoConfigMap.get(ConfigurazioneParametriDao.class)).clone();
        configurazioneParametriDaoConfig.initIdentityScope(type);

        parametriDaLeggereDaoConfig = ((DaoConfig) daoConfigMap.get(ParametriDaLeggereDao.class)).clone();
        parametriDaLeggereDaoConfig.initIdentityScope(type);

        dTCDaoConfig = ((DaoConfig) daoConfigMap.get(DTCDao.class)).clone();
        dTCDaoConfig.initIdentityScope(type);

        // DAOs are built only after all nineteen configs have their scopes, so each DAO starts
        // from the scope this session chose; each DAO is also given this session.
        addressComponentsDao = new AddressComponentsDao(addressComponentsDaoConfig, this);
        profiloUtenteDao = new ProfiloUtenteDao(profiloUtenteDaoConfig, this);
        profiloAutoDao = new ProfiloAutoDao(profiloAutoDaoConfig, this);
        worldManufacturerIdentifierDao = new WorldManufacturerIdentifierDao(worldManufacturerIdentifierDaoConfig, this);
        modelloAutoDao = new ModelloAutoDao(modelloAutoDaoConfig, this);
        viaggioDao = new ViaggioDao(viaggioDaoConfig, this);
        pidRegistratoDao = new PidRegistratoDao(pidRegistratoDaoConfig, this);
        configurazioneMisuraDao = new ConfigurazioneMisuraDao(configurazioneMisuraDaoConfig, this);
        misuraPrestazioneDao = new MisuraPrestazioneDao(misuraPrestazioneDaoConfig, this);
        stationsDao = new StationsDao(stationsDaoConfig, this);
        impostazioniTabDao = new ImpostazioniTabDao(impostazioniTabDaoConfig, this);
        impostazioniDao = new ImpostazioniDao(impostazioniDaoConfig, this);
        tipoEventoApplicativoDao = new TipoEventoApplicativoDao(tipoEventoApplicativoDaoConfig, this);
        eventoApplicativoViaggioDao = new EventoApplicativoViaggioDao(eventoApplicativoViaggioDaoConfig, this);
        rifornimentiDao = new RifornimentiDao(rifornimentiDaoConfig, this);
        sosteDistributoriDao = new SosteDistributoriDao(sosteDistributoriDaoConfig, this);
        configurazioneParametriDao = new ConfigurazioneParametriDao(configurazioneParametriDaoConfig, this);
        parametriDaLeggereDao = new ParametriDaLeggereDao(parametriDaLeggereDaoConfig, this);
        dTCDao = new DTCDao(dTCDaoConfig, this);

        // Registration comes last, once every DAO exists. It maps each entity class to its DAO so
        // the base class can find the DAO from an entity object, e.g. a Viaggio instance leads to
        // viaggioDao. An entity class left out here is not found by those lookups.
        registerDao(AddressComponents.class, addressComponentsDao);
        registerDao(ProfiloUtente.class, profiloUtenteDao);
        registerDao(ProfiloAuto.class, profiloAutoDao);
        registerDao(WorldManufacturerIdentifier.class, worldManufacturerIdentifierDao);
        registerDao(ModelloAuto.class, modelloAutoDao);
        registerDao(Viaggio.class, viaggioDao);
        registerDao(PidRegistrato.class, pidRegistratoDao);
        registerDao(ConfigurazioneMisura.class, configurazioneMisuraDao);
        registerDao(MisuraPrestazione.class, misuraPrestazioneDao);
        registerDao(Stations.class, stationsDao);
        registerDao(ImpostazioniTab.class, impostazioniTabDao);
        registerDao(Impostazioni.class, impostazioniDao);
        registerDao(TipoEventoApplicativo.class, tipoEventoApplicativoDao);
        registerDao(EventoApplicativoViaggio.class, eventoApplicativoViaggioDao);
        registerDao(Rifornimenti.class, rifornimentiDao);
        registerDao(SosteDistributori.class, sosteDistributoriDao);
        registerDao(ConfigurazioneParametri.class, configurazioneParametriDao);
        registerDao(ParametriDaLeggere.class, parametriDaLeggereDao);
        registerDao(DTC.class, dTCDao);
    }

    /**
     * Empties the identity scope of every config, so instances cached by this session are dropped
     * and later loads go to the database rather than returning objects already handed out. The
     * DAOs, their configs and the Database stay in place and usable.
     */
    public void clear() {
        addressComponentsDaoConfig.clearIdentityScope();
        profiloUtenteDaoConfig.clearIdentityScope();
        profiloAutoDaoConfig.clearIdentityScope();
        worldManufacturerIdentifierDaoConfig.clearIdentityScope();
        modelloAutoDaoConfig.clearIdentityScope();
        viaggioDaoConfig.clearIdentityScope();
        pidRegistratoDaoConfig.clearIdentityScope();
        configurazioneMisuraDaoConfig.clearIdentityScope();
        misuraPrestazioneDaoConfig.clearIdentityScope();
        stationsDaoConfig.clearIdentityScope();
        impostazioniTabDaoConfig.clearIdentityScope();
        impostazioniDaoConfig.clearIdentityScope();
        tipoEventoApplicativoDaoConfig.clearIdentityScope();
        eventoApplicativoViaggioDaoConfig.clearIdentityScope();
        rifornimentiDaoConfig.clearIdentityScope();
        sosteDistributoriDaoConfig.clearIdentityScope();
        configurazioneParametriDaoConfig.clearIdentityScope();
        parametriDaLeggereDaoConfig.clearIdentityScope();
        dTCDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO field set in the constructor, so repeated calls give the same
     * instance and need no null check.
     */
    public AddressComponentsDao getAddressComponentsDao() {
        return addressComponentsDao;
    }

    public ProfiloUtenteDao getProfiloUtenteDao() {
        return profiloUtenteDao;
    }

    public ProfiloAutoDao getProfiloAutoDao() {
        return profiloAutoDao;
    }

    public WorldManufacturerIdentifierDao getWorldManufacturerIdentifierDao() {
        return worldManufacturerIdentifierDao;
    }

    public ModelloAutoDao getModelloAutoDao() {
        return modelloAutoDao;
    }

    /**
     * Used by EventoApplicativoViaggio.getViaggio to load the trip named by its viaggioFk.
     */
    public ViaggioDao getViaggioDao() {
        return viaggioDao;
    }

    public PidRegistratoDao getPidRegistratoDao() {
        return pidRegistratoDao;
    }

    public ConfigurazioneMisuraDao getConfigurazioneMisuraDao() {
        return configurazioneMisuraDao;
    }

    public MisuraPrestazioneDao getMisuraPrestazioneDao() {
        return misuraPrestazioneDao;
    }

    public StationsDao getStationsDao() {
        return stationsDao;
    }

    public ImpostazioniTabDao getImpostazioniTabDao() {
        return impostazioniTabDao;
    }

    public ImpostazioniDao getImpostazioniDao() {
        return impostazioniDao;
    }

    /**
     * Used by EventoApplicativoViaggio.getTipoEventoApplicativo to resolve its
     * tipoEventoApplicativoFk.
     */
    public TipoEventoApplicativoDao getTipoEventoApplicativoDao() {
        return tipoEventoApplicativoDao;
    }

    /**
     * Taken by EventoApplicativoViaggio.__setDaoSession as that entity's own DAO for delete,
     * update and refresh.
     */
    public EventoApplicativoViaggioDao getEventoApplicativoViaggioDao() {
        return eventoApplicativoViaggioDao;
    }

    public RifornimentiDao getRifornimentiDao() {
        return rifornimentiDao;
    }

    public SosteDistributoriDao getSosteDistributoriDao() {
        return sosteDistributoriDao;
    }

    public ConfigurazioneParametriDao getConfigurazioneParametriDao() {
        return configurazioneParametriDao;
    }

    public ParametriDaLeggereDao getParametriDaLeggereDao() {
        return parametriDaLeggereDao;
    }

    /**
     * Like the other getters it creates nothing on demand; this DAO exists from the end of the
     * constructor onwards.
     */
    public DTCDao getDTCDao() {
        return dTCDao;
    }

}
