/*
 * Flattened view of a schedule event for listing. QUERY_SELECT builds one EventoBean per
 * EventoAgenda through a constructor expression, and the ORDER constants give sort paths on the
 * same alias. Each bean copies the event's times, title, description and duration, plus the id and
 * name of its resource, centre and person. It also offers the two times as formatted strings for
 * display.
 */
package br.com.ixrenix.agenda.services;

import br.com.ixrenix.agenda.entities.EventoAgenda;
import br.com.ixrenix.framework.core.service.ServiceResultBean;
import br.com.ixrenix.framework.core.util.CalendarUtils;

import java.util.Calendar;

public class EventoBean extends ServiceResultBean{

	/**
	 * Sort paths are written against the alias entity declared in QUERY_SELECT; the name path goes
	 * through contratoSolicitante.pessoa, which is not one of the joined associations.
	 */
	public static final String QUERY_ORDER_NOME = "entity.contratoSolicitante.pessoa.nome";
	
	public static final String QUERY_ORDER_DATA = "entity.dataHoraInicial";

	/**
	 * The twelve selected values are passed by position to the constructor, so their order and
	 * types must match its parameters exactly; the three associations use left outer joins.
	 */
	public static final String QUERY_SELECT = "new " + EventoBean.class.getName() +
		"(entity.id" + 
		",entity." + "dataHoraInicial" + 
		",entity." + "dataHoraFinal" + 
		",entity." + "titulo" +
		",entity." + "descricao" +	
		",entity." + "duracao" +
		",entity." + "recursoAgenda" + "." + "id" + 
		",entity." + "recursoAgenda" + "." + "nome" + 
		",entity." + "centroAgenda" + "." + "id" + 
		",entity." + "centroAgenda" + "." + "nome" + 
		",entity." + "pessoa" + "." + "id" + 
		",entity." + "pessoa" + "." + "nome" + ")" +
		" from " + EventoAgenda.class.getSimpleName() + " as entity" +
		" left outer join entity." + "centroAgenda" +
		" left outer join entity." + "recursoAgenda" +
		" left outer join entity." + "pessoa";
	
	
	/**
	 * These fields mirror the query columns one to one; each Id and Nome pair comes from the
	 * associated resource, centre or person.
	 */
	private Long id;
	private Calendar dataHoraInicial;
	private Calendar dataHoraFinal;
	private String titulo;
	private String descricao;
	private Integer duracao;
	private Long recursoAgendaId;
	private String recursoAgendaNome;
	private Long centroAgendaId;
	private String centroAgendaNome;
	private Long pessoaId;
	private String pessoaNome;

	/**
	 * The parameter order is fixed by QUERY_SELECT, so reordering or adding a parameter needs the
	 * same change there.
	 */
	public EventoBean(Long id, Calendar dataHoraInicial,
			Calendar dataHoraFinal, String titulo, String descricao,
			Integer duracao, Long recursoAgendaId, String recursoAgendaNome, Long centroAgendaId,
			String centroAgendaNome, Long pessoaId, String pessoaNome) {
		super();
		this.id = id;
		this.dataHoraInicial = dataHoraInicial;
		this.dataHoraFinal = dataHoraFinal;
		this.titulo = titulo;
		this.descricao = descricao;
		this.duracao = duracao;
		this.recursoAgendaId = recursoAgendaId;
		this.recursoAgendaNome = recursoAgendaNome;
		this.centroAgendaId = centroAgendaId;
		this.centroAgendaNome = centroAgendaNome;
		this.pessoaId = pessoaId;
		this.pessoaNome = pessoaNome;
	}

	public Long getCentroAgendaId() {
		return centroAgendaId;
	}

	public void setCentroAgendaId(Long centroAgendaId) {
		this.centroAgendaId = centroAgendaId;
	}

	public String getCentroAgendaNome() {
		return centroAgendaNome;
	}

	public void setCentroAgendaNome(String centroAgendaNome) {
		this.centroAgendaNome = centroAgendaNome;
	}

	public Long getPessoaId() {
		return pessoaId;
	}

	public void setPessoaId(Long pessoaId) {
		this.pessoaId = pessoaId;
	}

	public String getPessoaNome() {
		return pessoaNome;
	}

	public void setPessoaNome(String pessoaNome) {
		this.pessoaNome = pessoaNome;
	}


	public Calendar getDataHoraFinal() {
		return dataHoraFinal;
	}

	public void setDataHoraFinal(Calendar dataHoraFinal) {
		this.dataHoraFinal = dataHoraFinal;
	}
	
	/**
	 * Formatted by CalendarUtils.formatDateTime for display; the getDataHoraInicialAsString
	 * counterpart works the same way.
	 */
	public String getDataHoraFinalAsString() {
		return CalendarUtils.formatDateTime(dataHoraFinal);
	}

	public Calendar getDataHoraInicial() {
		return dataHoraInicial;
	}

	public void setDataHoraInicial(Calendar dataHoraInicial) {
		this.dataHoraInicial = dataHoraInicial;
	}
	
	public String getDataHoraInicialAsString() {
		return CalendarUtils.formatDateTime(dataHoraInicial);
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Integer getDuracao() {
		return duracao;
	}

	public void setDuracao(Integer duracao) {
		this.duracao = duracao;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRecursoAgendaId() {
		return recursoAgendaId;
	}

	public void setRecursoAgendaId(Long recursoAgendaId) {
		this.recursoAgendaId = recursoAgendaId;
	}

	public String getRecursoAgendaNome() {
		return recursoAgendaNome;
	}

	public void setRecursoAgendaNome(String recursoAgendaNome) {
		this.recursoAgendaNome = recursoAgendaNome;
	}
	
	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/**
	 * A dash joins the start and end times, and the title follows the end with no separator.
	 */
	public String toString(){
		return CalendarUtils.formatDateTime(dataHoraInicial) + "-" + CalendarUtils.formatDateTime(dataHoraFinal) + titulo;
	}
}
