/*
 * A plain serializable holder of an id and a name, with a no-argument constructor and setters so
 * it can be built empty and filled in field by field.
 */
package it.elredex.smartcontrol.dao;

import java.io.Serializable;

/**
 * Entity mapped to table CONFIGURAZIONE_PARAMETRI: a named set of parameters to read, the parent
 * of the PARAMETRI_DA_LEGGERE rows.
 */
public class ConfigurazioneParametri implements Serializable {

	private Long id;

	private String nome;

	public ConfigurazioneParametri() {
	}

	public ConfigurazioneParametri(Long id, String nome) {
		this.id = id;
		this.nome = nome;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}
