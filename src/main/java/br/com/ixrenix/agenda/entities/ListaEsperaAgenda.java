/*
 * Stores one waiting-list entry of the agenda: who asked, how to reach them, a priority, a
 * free-text description, and links to a category, an agenda centre and a resource. The string
 * constants name the properties for the generic entity API. Two of them also serve as the join
 * column and foreign key names of their relations. The resource relation has no constant and uses
 * the literal "recursoAgenda" for both, which is also the join column name that RecursoAgenda uses
 * for its time slots in another table. toString builds a short label from the entry time, the
 * requester name and the priority.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.core.util.CalendarUtils;

import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "agenda_lista_espera")
public class ListaEsperaAgenda {

    public final static String        DATA_HORA_ENTRADA        = "dataHoraEntrada";
    public final static String        NOME_SOLICITANTE         = "nomeSolicitante";
    public final static String        TELEFONE                 = "telefone";
    public final static String        EMAIL                    = "email";
    public final static String        PRIORIDADE               = "prioridade";
    public final static String        DESCRICAO                = "descricao";
    /**
     * Also used as the join column and foreign key name of the category relation.
     */
    public final static String        LISTA_ESPERA_CATEGORIA   = "listaEsperaAgendaCategoria";
    public final static String        CENTRO_AGENDA            = "centroAgenda";
    /**
     * -1 until the identity column sets the key on insert.
     */
    private long                      id                       = -1L;
    private Calendar                  dataHoraEntrada;
    private String                    nomeSolicitante;
    private String                    telefone;
    private String                    email;
    /**
     * A primitive int, so an entry with no priority set is saved and shown as 0.
     */
    private int                       prioridade;
    private String                    descricao;
    private ListaEsperaAgendaCategoria listaEsperaAgendaCategoria;
    private CentroAgenda              centroAgenda;
    private RecursoAgenda             recursoAgenda;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * TIMESTAMP keeps both the date and the time of entry, unlike the TIME columns of the time
     * slots.
     */
    @Temporal(TemporalType.TIMESTAMP)
    public Calendar getDataHoraEntrada() {
        return dataHoraEntrada;
    }

    public void setDataHoraEntrada(Calendar dataHoraEntrada) {
        this.dataHoraEntrada = dataHoraEntrada;
    }

    @Column(length = 50)
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Column(length = 50)
    public String getNomeSolicitante() {
        return nomeSolicitante;
    }

    public void setNomeSolicitante(String nomeSolicitante) {
        this.nomeSolicitante = nomeSolicitante;
    }

    /**
     * Holds at most 15 characters, while the name and email hold 50.
     */
    @Column(length = 15)
    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    @Column
    public int getPrioridade() {
        return prioridade;
    }

    public void setPrioridade(int prioridade) {
        this.prioridade = prioridade;
    }

    /**
     * Mapped to the Hibernate text type, so the description has no length limit like the other
     * string columns.
     */
    @Type(type = "text")
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @ManyToOne
    @JoinColumn(name = LISTA_ESPERA_CATEGORIA)
    @ForeignKey(name = LISTA_ESPERA_CATEGORIA)
    public ListaEsperaAgendaCategoria getListaEsperaAgendaCategoria() {
        return listaEsperaAgendaCategoria;
    }

    public void setListaEsperaAgendaCategoria(ListaEsperaAgendaCategoria listaEsperaAgendaCategoria) {
        this.listaEsperaAgendaCategoria = listaEsperaAgendaCategoria;
    }

    @ManyToOne
    @JoinColumn(name = CENTRO_AGENDA)
    @ForeignKey(name = CENTRO_AGENDA)
    public CentroAgenda getCentroAgenda() {
        return centroAgenda;
    }

    public void setCentroAgenda(CentroAgenda centroAgenda) {
        this.centroAgenda = centroAgenda;
    }

    /**
     * Has no name constant, so the column and key name are written out here.
     */
    @ManyToOne
    @JoinColumn(name = "recursoAgenda")
    @ForeignKey(name = "recursoAgenda")
    public RecursoAgenda getRecursoAgenda() {
        return recursoAgenda;
    }

    public void setRecursoAgenda(RecursoAgenda recursoAgenda) {
        this.recursoAgenda = recursoAgenda;
    }

    /**
     * Gives the entry time formatted by CalendarUtils, " - ", the name, and the priority in
     * brackets, so priority 3 ends with " (3)"; a null name shows as "null".
     */
    @Override
    public String toString() {
        String result = "";
        result += CalendarUtils.formatDate(dataHoraEntrada) + " - " + nomeSolicitante + " (" + prioridade + ")";
        return result;
    }
}
