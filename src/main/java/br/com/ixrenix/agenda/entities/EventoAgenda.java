/*
 * Maps a scheduled event to the agenda_evento table, with the JPA annotations on the getters. An
 * event belongs to a centre and may point to a resource, a person, a procedure and the user who
 * owns it, each through a foreign-key column of the same name. Start, end and duration are stored
 * separately, and after an update EventoAgendaDvo fills whichever of end or duration is missing,
 * then checks the event for conflicts and against the available slots.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.basic.entities.pessoa.Pessoa;
import br.com.ixrenix.framework.security.entities.ApplicationUser;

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

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "agenda_evento")
public class EventoAgenda {

	/**
	 * Property names as strings, matching the getters, for referring to these properties by name.
	 */
	public static final String						DATA_HORA_INICIAL				= "dataHoraInicial";
	public static final String						DATA_HORA_FINAL					= "dataHoraFinal";
	public static final String						TITULO							= "titulo";
	public static final String						DESCRICAO						= "descricao";
	public static final String						DURACAO							= "duracao";
	public static final String						RECURSO_AGENDA					= "recursoAgenda";
	public static final String						CENTRO_AGENDA					= "centroAgenda";
	public static final String						PESSOA							= "pessoa";
	public static final String						PROCEDIMENTO_AGENDA				= "procedimentoAgenda";
	public static final String						APPLICATION_USER				= "applicationUser";

	/**
	 * Holds -1 until the database assigns an IDENTITY value on insert.
	 */
	private long									id								= -1;
	private Calendar								dataHoraInicial;
	private Calendar								dataHoraFinal;
	private java.lang.String						titulo;
	private java.lang.String						descricao;
	/**
	 * Length in minutes, counting both the start minute and the end minute; it is boxed so null
	 * can mean not yet derived, which EventoAgendaDvo then fills.
	 */
	private Integer									duracao;
	private CentroAgenda							centroAgenda;
	private RecursoAgenda							recursoAgenda;
	private Pessoa									pessoa;
	private ProcedimentoAgenda						procedimentoAgenda;
	private ApplicationUser							applicationUser;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Stored as a full timestamp; only its hour and minute are compared with the available slots,
	 * while the full value goes to the conflict search.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	public Calendar getDataHoraInicial() {
		return dataHoraInicial;
	}

	public void setDataHoraInicial(Calendar dataHoraInicial) {
		this.dataHoraInicial = dataHoraInicial;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Calendar getDataHoraFinal() {
		return dataHoraFinal;
	}

	public void setDataHoraFinal(Calendar dataHoraFinal) {
		this.dataHoraFinal = dataHoraFinal;
	}

	/**
	 * Mapped to Hibernate's text type, so the description is not held to the 255-character column
	 * used for titulo.
	 */
	@Type(type = "text")
	public java.lang.String getDescricao() {
		return descricao;
	}

	public void setDescricao(java.lang.String descricao) {
		this.descricao = descricao;
	}

	@Column
	public Integer getDuracao() {
		return duracao;
	}

	public void setDuracao(Integer duracao) {
		this.duracao = duracao;
	}

	@Column(length = 255)
	public java.lang.String getTitulo() {
		return titulo;
	}

	public void setTitulo(java.lang.String titulo) {
		this.titulo = titulo;
	}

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
	 * EventoAgendaDvo reads this centre's interval, slots and security group without null checks,
	 * so an event is expected to have one.
	 */
	@ManyToOne
	@JoinColumn(name = "centroAgenda")
	@ForeignKey(name = "centroAgenda")
	public CentroAgenda getCentroAgenda() {
		return centroAgenda;
	}

	public void setCentroAgenda(CentroAgenda centroAgenda) {
		this.centroAgenda = centroAgenda;
	}

	/**
	 * Fetched with a separate SELECT rather than a join when the event is loaded.
	 */
	@ManyToOne
	@Fetch(FetchMode.SELECT)
	@JoinColumn(name = "pessoa")
	@ForeignKey(name = "pessoa")
	public Pessoa getPessoa() {
		return pessoa;
	}

	public void setPessoa(Pessoa pessoa) {
		this.pessoa = pessoa;
	}

	@ManyToOne
	@JoinColumn(name = "procedimentoAgenda")
	@ForeignKey(name = "procedimentoAgenda")
	public ProcedimentoAgenda getProcedimentoAgenda() {
		return procedimentoAgenda;
	}

	public void setProcedimentoAgenda(ProcedimentoAgenda procedimentoAgenda) {
		this.procedimentoAgenda = procedimentoAgenda;
	}

	/**
	 * The owning user, compared with the session user before updates and deletes; it is also
	 * fetched with a separate SELECT.
	 */
	@ManyToOne
	@Fetch(FetchMode.SELECT)
	@JoinColumn(name = "applicationUser")
	@ForeignKey(name = "applicationUser")
	public ApplicationUser getApplicationUser() {
		return applicationUser;
	}

	public void setApplicationUser(ApplicationUser applicationUser) {
		this.applicationUser = applicationUser;
	}

	/**
	 * Gives the title, followed by the resource name in parentheses when a resource is set, for
	 * example Consulta(Sala 1); an unset title shows as null.
	 */
	@Override
	public String toString() {
		String result = "";
		result += getTitulo();
		if (recursoAgenda != null)
			result += "(" + getRecursoAgenda().getNome() + ")";
		return result;
	}
}
