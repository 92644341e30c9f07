/*
 * Maps a waiting-list category row with an identity id and a name of up to 50 characters. JPA
 * reads the mapping from the annotated getters, because @Id sits on getId.
 */
package br.com.ixrenix.agenda.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A category of waiting-list entries.
 */
@Entity
@Table(name = "agenda_lista_espera_categoria")
public class ListaEsperaAgendaCategoria {

    /**
     * Holds the property name that matches getNome, so code can refer to the property by string.
     */
    public final static String NOME = "nome";
    /**
     * Stays -1 until the identity column assigns a value on insert.
     */
    private long               id   = -1L;
    private String             nome;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Column(length = 50)
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        // Gives null while no name has been set.
        return nome;
    }
}
