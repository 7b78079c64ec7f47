package it.elredex.smartcontrol.dao;

import c.a.a.g;

import java.util.Date;

/**
 * Properties of entity ProfiloAuto.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class ProfiloAutoDao$Properties {
            /**
             * Each entry gives ordinal, Java type, property name, primary-key flag and column
             * name. The ordinal must equal the column's position in createTable and its cursor
             * offset in readEntity. Only Id has the key flag set.
             */
            public final static g Id = new g(0, Long.class, "id", true, "PROFILO_AUTO_PK");

            public final static g NomeProfilo = new g(1, String.class, "nomeProfilo", false, "NOME_PROFILO");

            public final static g Vin = new g(2, String.class, "vin", false, "VIN");

            /**
             * A Date property backed by an INTEGER column holding epoch milliseconds.
             */
            public final static g DataImmatricolazione = new g(3, Date.class, "dataImmatricolazione", false, "DATA_IMMATRICOLAZIONE");

            public final static g CapacitaSerbatoio = new g(4, Double.class, "capacitaSerbatoio", false, "CAPACITA_SERBATOIO");

            public final static g CarburanteResiduoSerbatoioPerc = new g(5, Double.class, "carburanteResiduoSerbatoioPerc", false, "CARBURANTE_RESIDUO_SERBATOIO_PERC");

            public final static g WmiFk = new g(6, Long.class, "wmiFk", false, "WMI_FK");

            public final static g ModelloAutoFk = new g(7, Long.class, "modelloAutoFk", false, "MODELLO_AUTO_FK");

            /**
             * Boolean properties are backed by INTEGER columns holding 1 or 0. Any non-zero value
             * reads back as true.
             */
            public final static g Attivo = new g(8, Boolean.class, "attivo", false, "ATTIVO");

            public final static g BtDeviceAddress = new g(9, String.class, "btDeviceAddress", false, "BT_DEVICE_ADDRESS");

            /**
             * Integer property, read with getInt and bound as a long.
             */
            public final static g Cilindrata = new g(10, Integer.class, "cilindrata", false, "CILINDRATA");

            public final static g StartAndStop = new g(11, Boolean.class, "startAndStop", false, "START_AND_STOP");

            public final static g AbilitaMazdaParamNonStandard = new g(12, Boolean.class, "abilitaMazdaParamNonStandard", false, "ABILITA_MAZDA_PARAM_NON_STANDARD");

            public final static g AlimentazioneMotore = new g(13, String.class, "alimentazioneMotore", false, "ALIMENTAZIONE_MOTORE");

            public final static g TipoServizio = new g(14, String.class, "tipoServizio", false, "TIPO_SERVIZIO");

            public final static g TipoCarburante = new g(15, String.class, "tipoCarburante", false, "TIPO_CARBURANTE");

            public final static g ConsumoMedioAtteso = new g(16, Double.class, "consumoMedioAtteso", false, "CONSUMO_MEDIO_ATTESO");

            public final static g DivisoreCorrettivoConsumi = new g(17, Double.class, "divisoreCorrettivoConsumi", false, "DIVISORE_CORRETTIVO_CONSUMI");

            public final static g Odometro = new g(18, Double.class, "odometro", false, "ODOMETRO");

            public final static g CoppiaMassima = new g(19, Double.class, "coppiaMassima", false, "COPPIA_MASSIMA");

            public final static g PotenzaMassima = new g(20, Double.class, "potenzaMassima", false, "POTENZA_MASSIMA");

            public final static g PesoComplessivo = new g(21, Double.class, "pesoComplessivo", false, "PESO_COMPLESSIVO");

        }
