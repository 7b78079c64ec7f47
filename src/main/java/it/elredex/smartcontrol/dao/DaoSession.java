package it.elredex.smartcontrol.dao;

import c.a.a.c.d;
import c.a.a.c_2;
import c.a.a.d.a_2;

import java.util.Map;

/**
 * Session that owns one DAO per entity type, all built from a shared config map and bound to this
 * session so entities loaded through them can resolve relations.
 */
public class DaoSession extends c_2 {

    private final a_2 addressComponentsDaoConfig;
    private final a_2 profiloUtenteDaoConfig;
    private final a_2 profiloAutoDaoConfig;
    private final a_2 worldManufacturerIdentifierDaoConfig;
    private final a_2 modelloAutoDaoConfig;
    private final a_2 viaggioDaoConfig;
    private final a_2 pidRegistratoDaoConfig;
    private final a_2 configurazioneMisuraDaoConfig;
    private final a_2 misuraPrestazioneDaoConfig;
    private final a_2 stationsDaoConfig;
    private final a_2 impostazioniTabDaoConfig;
    private final a_2 impostazioniDaoConfig;
    private final a_2 tipoEventoApplicativoDaoConfig;
    private final a_2 eventoApplicativoViaggioDaoConfig;
    private final a_2 rifornimentiDaoConfig;
    private final a_2 sosteDistributoriDaoConfig;
    private final a_2 configurazioneParametriDaoConfig;
    private final a_2 parametriDaLeggereDaoConfig;
    private final a_2 dTCDaoConfig;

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
     * Every DAO class listed below must have an entry in daoConfigMap; a missing entry makes the
     * cast yield null and the following call throws NullPointerException.
     */
    public DaoSession(c.a.a.b.a_2 db, d type, Map daoConfigMap) {
        super(db);

        // Each config is taken through a() rather than used as stored, so this session's per-type
        // state stays separate from the map entry and from other sessions built from the same map.
        addressComponentsDaoConfig = ((a_2) daoConfigMap.get(AddressComponentsDao.class)).a();
        // The type argument is applied to every config the same way, so all DAOs in one session
        // share the same setting for it.
        addressComponentsDaoConfig.a(type);

        profiloUtenteDaoConfig = ((a_2) daoConfigMap.get(ProfiloUtenteDao.class)).a();
        profiloUtenteDaoConfig.a(type);

        profiloAutoDaoConfig = ((a_2) daoConfigMap.get(ProfiloAutoDao.class)).a();
        profiloAutoDaoConfig.a(type);

        worldManufacturerIdentifierDaoConfig = ((a_2) daoConfigMap.get(WorldManufacturerIdentifierDao.class)).a();
        worldManufacturerIdentifierDaoConfig.a(type);

        modelloAutoDaoConfig = ((a_2) daoConfigMap.get(ModelloAutoDao.class)).a();
        modelloAutoDaoConfig.a(type);

        viaggioDaoConfig = ((a_2) daoConfigMap.get(ViaggioDao.class)).a();
        viaggioDaoConfig.a(type);

        pidRegistratoDaoConfig = ((a_2) daoConfigMap.get(PidRegistratoDao.class)).a();
        pidRegistratoDaoConfig.a(type);

        configurazioneMisuraDaoConfig = ((a_2) daoConfigMap.get(ConfigurazioneMisuraDao.class)).a();
        configurazioneMisuraDaoConfig.a(type);

        misuraPrestazioneDaoConfig = ((a_2) daoConfigMap.get(MisuraPrestazioneDao.class)).a();
        misuraPrestazioneDaoConfig.a(type);

        stationsDaoConfig = ((a_2) daoConfigMap.get(StationsDao.class)).a();
        stationsDaoConfig.a(type);

        impostazioniTabDaoConfig = ((a_2) daoConfigMap.get(ImpostazioniTabDao.class)).a();
        impostazioniTabDaoConfig.a(type);

        impostazioniDaoConfig = ((a_2) daoConfigMap.get(ImpostazioniDao.class)).a();
        impostazioniDaoConfig.a(type);

        tipoEventoApplicativoDaoConfig = ((a_2) daoConfigMap.get(TipoEventoApplicativoDao.class)).a();
        tipoEventoApplicativoDaoConfig.a(type);

        eventoApplicativoViaggioDaoConfig = ((a_2) daoConfigMap.get(EventoApplicativoViaggioDao.class)).a();
        eventoApplicativoViaggioDaoConfig.a(type);

        rifornimentiDaoConfig = ((a_2) daoConfigMap.get(RifornimentiDao.class)).a();
        rifornimentiDaoConfig.a(type);

        sosteDistributoriDaoConfig = ((a_2) daoConfigMap.get(SosteDistributoriDao.class)).a();
        sosteDistributoriDaoConfig.a(type);

        configurazioneParametriDaoConfig = ((a_2) daoConfigMap.get(ConfigurazioneParametriDao.class)).a();
        configurazioneParametriDaoConfig.a(type);

        parametriDaLeggereDaoConfig = ((a_2) daoConfigMap.get(ParametriDaLeggereDao.class)).a();
        parametriDaLeggereDaoConfig.a(type);

        dTCDaoConfig = ((a_2) daoConfigMap.get(DTCDao.class)).a();
        dTCDaoConfig.a(type);

        // DAOs are created only after every config is prepared, because each constructor receives
        // its finished config and this session.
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

        // Registration maps each entity class to its DAO so the base session can route
        // entity-level calls by class; each entity class is registered exactly once.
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
     * Calls c() on every config this session holds; a new DAO type added to the constructor must
     * also be added here or its config is skipped.
     */
    public void clear() {
        addressComponentsDaoConfig.c();
        profiloUtenteDaoConfig.c();
        profiloAutoDaoConfig.c();
        worldManufacturerIdentifierDaoConfig.c();
        modelloAutoDaoConfig.c();
        viaggioDaoConfig.c();
        pidRegistratoDaoConfig.c();
        configurazioneMisuraDaoConfig.c();
        misuraPrestazioneDaoConfig.c();
        stationsDaoConfig.c();
        impostazioniTabDaoConfig.c();
        impostazioniDaoConfig.c();
        tipoEventoApplicativoDaoConfig.c();
        eventoApplicativoViaggioDaoConfig.c();
        rifornimentiDaoConfig.c();
        sosteDistributoriDaoConfig.c();
        configurazioneParametriDaoConfig.c();
        parametriDaLeggereDaoConfig.c();
        dTCDaoConfig.c();
    }

    /**
     * The getters return the instances built in the constructor; they are final and never null
     * after construction.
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

    public TipoEventoApplicativoDao getTipoEventoApplicativoDao() {
        return tipoEventoApplicativoDao;
    }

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

    public DTCDao getDTCDao() {
        return dTCDao;
    }

}
