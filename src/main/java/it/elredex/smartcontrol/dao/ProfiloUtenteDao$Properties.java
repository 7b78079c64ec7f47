package it.elredex.smartcontrol.dao;

import c.a.a.g;

/**
 * Properties of entity ProfiloUtente.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class ProfiloUtenteDao$Properties {
    /**
     * The first argument is the cursor ordinal and must match the column positions used by
     * readEntity and bindValues; only Id is flagged true as the primary key.
     */
    public final static g Id = new g(0, Long.class, "id", true, "PROFILO_UTENTE_PK");
    public final static g Nome = new g(1, String.class, "nome", false, "NOME");
    public final static g Cognome = new g(2, String.class, "cognome", false, "COGNOME");
    public final static g NicknameSC = new g(3, String.class, "nicknameSC", false, "NICKNAME_SC");
    public final static g PasswordSC = new g(4, String.class, "passwordSC", false, "PASSWORD_SC");
    /**
     * Declared as Boolean although the column is INTEGER, matching the 0/1 conversion in the DAO.
     */
    public final static g Attivo = new g(5, Boolean.class, "attivo", false, "ATTIVO");
}
