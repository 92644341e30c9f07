/*
 * Maps a person row with an identity id and a name of up to 100 characters, read through the
 * annotated getters. The id stays -1 until an insert assigns one, and toString gives the name, or
 * null when it is unset.
 */
package br.com.ixrenix.basic.entities.pessoa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Uma pessoa, gravada na tabela basic_pessoa.
 */
@Entity
@Table(name = "basic_pessoa")
public class Pessoa {

	private long id = -1;
	private String nome;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(length = 100)
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	@Override
	public String toString() {
		return nome;
	}
}
