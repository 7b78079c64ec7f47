/*
 * Turns short codes into display strings or enum values for fuel supply ("B", "G", "M", "P"), fuel
 * type ("N", "S") and service type ("CS", "SSA", "SSC"). Each lookup table is a static HashMap
 * built on first use and kept afterwards. The one exception is the supply-to-enum table, which
 * strToAlimentazioneType rebuilds on every call. Supply labels are read through LabelUtility with
 * a Context, while the other string tables hold fixed Italian text.
 */
package it.elredex.smartcontrol.dao;

import android.content.Context;

import it.elredex.smartcontrol.utility.LabelUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * All members but strToTipoServizioType are static; that one needs a DaoUtils instance although it
 * only uses a static table.
 */
public class DaoUtils {

    /**
     * Static caches, null until the first call that needs them. This string map is filled with the
     * same two entries by decodeMappaDecodificaTipoCarburante or getMappaDecodificaTipoCarburante,
     * whichever runs first.
     */
    private static Map mappaDecodificaTipoCarburante;
    private static Map mappaDecodificaTipoCarburanteType;
    private static Map mappaDecodificaTipoServizio;
    private static Map mappaDecodificaTipoServizioType;
    private static Map mappaDecodificaAlimentazione;
    private static Map mappaDecodificaAlimentazioneType;

    /**
     * Gives "" rather than null for an unknown or null code because containsKey is checked first:
     * "B" gives the label for "benzina", while "X" gives "".
     */
    public static String decodeAlimentazioneValue(String codice, Context context) {

        if (getMappaDecodificaAlimentazione(context).containsKey(codice)) {
            String value = (String) getMappaDecodificaAlimentazione(context).get(codice);
            return value;
        } else {
            return "";
        }

    }

    public static String decodeMappaDecodificaTipoCarburante(String codice) {

        if (mappaDecodificaTipoCarburante == null) {
            mappaDecodificaTipoCarburante = new HashMap();
            mappaDecodificaTipoCarburante.put("N", "Normale");
            mappaDecodificaTipoCarburante.put("S", "Speciale");
        }

        String value = (String) mappaDecodificaTipoCarburante.get(codice);

        return value;
    }

    /**
     * Despite the name, this decodes fuel-type codes, "N" and "S", to TipoCarburanteType;
     * any other code gives null.
     */
    public static TipoCarburanteType decodeMappaDecodificaTipoServizioType(String codice) {

        if (mappaDecodificaTipoCarburanteType == null) {
            mappaDecodificaTipoCarburanteType = new HashMap();
            mappaDecodificaTipoCarburanteType.put("N", TipoCarburanteType.Normale);
            mappaDecodificaTipoCarburanteType.put("S", TipoCarburanteType.Speciale);
        }

        return (TipoCarburanteType) mappaDecodificaTipoCarburanteType.get(codice);
    }

    /**
     * Despite the Type suffix this returns the display string, the same as
     * decodificaTipoCarburante: "N" gives "Normale", anything else gives null.
     */
    public static String decodeTipoCarburanteType(String codice) {
        String value = (String) getMappaDecodificaTipoCarburante().get(codice);
        return value;
    }

    /**
     * Same result as decodificaTipoServizio: "SSA" gives "self da aperto", anything else gives
     * null.
     */
    public static String decodeTipoServizioType(String codice) {

        String value = (String) getMappaDecodificaTipoServizio().get(codice);
        return value;
    }

    public static String decodificaTipoCarburante(String codice) {

        String value = (String) getMappaDecodificaTipoCarburante().get(codice);
        return value;
    }

    public static String decodificaTipoServizio(String codice) {

        String value = (String) getMappaDecodificaTipoServizio().get(codice);
        return value;
    }

    /**
     * Returns the cached map itself, so changes a caller makes are seen by later lookups. The
     * labels are read once, with the Context of the first call, and Contexts passed later are
     * ignored.
     */
    public static Map<String, String> getMappaDecodificaAlimentazione(Context context) {

        if (mappaDecodificaAlimentazione == null) {
            mappaDecodificaAlimentazione = new HashMap();
            mappaDecodificaAlimentazione.put("B", LabelUtility.getLabel("benzina", context));
            mappaDecodificaAlimentazione.put("G", LabelUtility.getLabel("diesel", context));
            mappaDecodificaAlimentazione.put("M", LabelUtility.getLabel("metano", context));
            mappaDecodificaAlimentazione.put("P", LabelUtility.getLabel("gpl", context));
        }

        return mappaDecodificaAlimentazione;

    }

    public static Map<String, String> getMappaDecodificaTipoCarburante() {

        if (mappaDecodificaTipoCarburante == null) {
            mappaDecodificaTipoCarburante = new HashMap();
            mappaDecodificaTipoCarburante.put("N", "Normale");
            mappaDecodificaTipoCarburante.put("S", "Speciale");
        }

        return mappaDecodificaTipoCarburante;

    }

    public static Map<String, String> getMappaDecodificaTipoServizio() {

        if (mappaDecodificaTipoServizio == null) {
            mappaDecodificaTipoServizio = new HashMap();
            mappaDecodificaTipoServizio.put("CS", "servito");
            mappaDecodificaTipoServizio.put("SSA", "self da aperto");
            mappaDecodificaTipoServizio.put("SSC", "self da chiuso");
        }

        return mappaDecodificaTipoServizio;

    }

    /**
     * Builds a new table on every call and overwrites the static field, so nothing carries over
     * between calls; "G" maps to Gasolio, the code whose label is looked up as "diesel".
     */
    public static AlimentazioneType strToAlimentazioneType(String codice) {

        mappaDecodificaAlimentazioneType = new HashMap();
        mappaDecodificaAlimentazioneType.put("B", AlimentazioneType.Benzina);
        mappaDecodificaAlimentazioneType.put("G", AlimentazioneType.Gasolio);
        mappaDecodificaAlimentazioneType.put("M", AlimentazioneType.Metano);
        mappaDecodificaAlimentazioneType.put("P", AlimentazioneType.GPL);

        return (AlimentazioneType) mappaDecodificaAlimentazioneType.get(codice);
    }

    /**
     * "CS" gives ConServizio and "SSC" gives SelfServiceChiusura; unknown or null codes give null.
     */
    public TipoServizioType strToTipoServizioType(String codice) {

        if (mappaDecodificaTipoServizioType == null) {
            mappaDecodificaTipoServizioType = new HashMap();
            mappaDecodificaTipoServizioType.put("CS", TipoServizioType.ConServizio);
            mappaDecodificaTipoServizioType.put("SSA", TipoServizioType.SelfServiceApertura);
            mappaDecodificaTipoServizioType.put("SSC", TipoServizioType.SelfServiceChiusura);
        }
        return (TipoServizioType) mappaDecodificaTipoServizioType.get(codice);
    }

    public static enum AlimentazioneType {
        Benzina,Gasolio,Metano,GPL;
    }

    public static enum TipoCarburanteType {
        Normale,Speciale;

    }

    public static enum TipoServizioType {
        ConServizio, SelfServiceApertura, SelfServiceChiusura;
    }
}
