/*
 * Holds one user profile as plain nullable fields with getters and setters and no other logic; it
 * is Serializable, so Java serialization writes every field, including passwordSC.
 */
package it.elredex.smartcontrol.dao;

import java.io.Serializable;

public class ProfiloUtente implements Serializable {

    private Long id;
    private String nome;
    private String cognome;
    private String nicknameSC;
    private String passwordSC;
    private Boolean attivo;

    /**
     * Leaves every field null.
     */
    public ProfiloUtente() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public ProfiloUtente(Long id) {
        this.id = id;
    }

    /**
     * Stores each argument as given, with no checks; any of them may be null.
     */
    public ProfiloUtente(Long id, String nome, String cognome, String nicknameSC, String passwordSC, Boolean attivo) {
        this.id = id;
        this.nome = nome;
        this.cognome = cognome;
        this.nicknameSC = nicknameSC;
        this.passwordSC = passwordSC;
        this.attivo = attivo;
    }

    public Boolean getAttivo() {
        return attivo;
    }

    public String getCognome() {
        return cognome;
    }


    public Long getId() {
        return id;
    }

    public String getNicknameSC() {
        return nicknameSC;
    }

    public String getNome() {
        return nome;
    }

    public String getPasswordSC() {
        return passwordSC;
    }

    public void setAttivo(Boolean attivo) {
        this.attivo = attivo;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNicknameSC(String nicknameSC) {
        this.nicknameSC = nicknameSC;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setPasswordSC(String passwordSC) {
        this.passwordSC = passwordSC;
    }



}
