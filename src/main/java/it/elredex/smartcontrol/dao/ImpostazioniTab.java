/*
 * A plain serializable record of one settings tab, holding id, nome, posizione and icona, each
 * with a getter and a setter.
 */
package it.elredex.smartcontrol.dao;

import java.io.Serializable;

/**
 * Entity mapped to table IMPOSTAZIONI_TAB: one tab of the settings screen. nome is the name of a
 * string resource (the tab title) and icona the name of a drawable.
 */
public class ImpostazioniTab implements Serializable {

	private Long id;

	private String nome;

	/**
	 * An int, so it is 0 after the no-argument constructor, while id, nome and icona stay null
	 * until they are set.
	 */
	private int posizione;

	private String icona;

	public ImpostazioniTab() {
	}

	public ImpostazioniTab(Long id, String nome, int posizione, String icona) {
		this.id = id;
		this.nome = nome;
		this.posizione = posizione;
		this.icona = icona;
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

	public int getPosizione() {
		return posizione;
	}

	public void setPosizione(int posizione) {
		this.posizione = posizione;
	}

	public String getIcona() {
		return icona;
	}

	public void setIcona(String icona) {
		this.icona = icona;
	}

}
