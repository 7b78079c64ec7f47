package it.elredex.smartcontrol.dao;

import c.a.a.g;

import java.util.Date;

/**
 * Properties of entity EventoApplicativoViaggio.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public   class EventoApplicativoViaggioDao$Properties {
         /** messaggioApplicativoPk */
         public final static g Id  = new g(0, Long.class, "id", true, "MESSAGGIO_APPLICATIVO_PK");
         /** tsInserimento */
         public final static g TsInserimento  = new g(1, Date.class, "tsInserimento", false, "TS_INSERIMENTO");
         /** viaggioFk */
         public final static g ViaggioFk  = new g(2, Long.class, "viaggioFk", false, "VIAGGIO_FK");
         /** tipoEventoApplicativoFk */
         public final static g TipoEventoApplicativoFk  = new g(3, Long.class, "tipoEventoApplicativoFk", false, "TIPO_EVENTO_APPLICATIVO_FK");
         /** descrizione */
         public final static g Descrizione  = new g(4, String.class, "descrizione", false, "DESCRIZIONE");
}
