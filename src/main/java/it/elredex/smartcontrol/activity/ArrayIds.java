/*
 * Holds a fixed set of named int constants for array lists; being static final primitives, each
 * value is copied into the code that uses it at compile time.
 */
package it.elredex.smartcontrol.activity;

public final class ArrayIds {

     public static final int start_and_stop_spinner_values=2131361799;
     public static final int tipologia_dati_misure_arrays=2131361792;
     public static final int tipologia_dati_mappa_arrays=2131361794;
     public static final int tipologia_misure_arrays=2131361795;
     public static final int tipologia_visualizzazione_parametro_arrays=2131361793;
     public static final int tipologia_posizione_ricerca_distributore=2131361796;
     public static final int tipologia_raggio_ricerca_distributore=2131361797;
     public static final int periodo_array=2131361798;

    
}
