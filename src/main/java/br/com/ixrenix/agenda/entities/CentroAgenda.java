/*
 * Maps a scheduling centre to the agenda_centro table, with the JPA and Hibernate annotations
 * placed on the getters, so Hibernate reads and writes state through these accessors. The centre
 * has its resources, available slots and procedures through a centroAgenda foreign-key column on
 * each child table, and links users through the agenda_centro_user join table. EventoAgendaDvo
 * reads the centre's interval as a default event duration, and its security group to let members
 * change other users' events.
 */
package br.com.ixrenix.agenda.entities;

import br.com.ixrenix.framework.security.entities.ApplicationUser;
import br.com.ixrenix.framework.security.entities.SecurityGroup;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@Table(name = "agenda_centro")
public class CentroAgenda {

	/**
	 * Property names as strings, each matching a getter below, for referring to these properties
	 * by name.
	 */
	public static final String						NOME											= "nome";
	public static final String						INTERVALO_AGENDAMENTO							= "intervaloAgendamento";
	public static final String						RECURSOS_AGENDA									= "recursosAgenda";
	public static final String						HORARIOS_DISPONIVEIS							= "horariosDisponiveis";
	public static final String						APPLICATION_USERS								= "applicationUsers";
	public static final String						SECURITY_GROUP									= "securityGroup";
	public static final String						PROCEDIMENTOS_AGENDA							= "procedimentosAgenda";
	public static final String						OBRIGATORIO_AGENDAMENTO_SOLICITANTE				= "obrigatorioAgendamentoSolicitante";
	public static final String						OBRIGATORIO_AGENDAMENTO_RECURSO					= "obrigatorioAgendamentoRecurso";

	/**
	 * Holds -1 until the database assigns an IDENTITY value on insert.
	 */
	private long									id												= -1;
	private String									nome;
	/**
	 * Default event length in minutes, used by EventoAgendaDvo when an event has neither a
	 * duration nor an end; zero makes that code fall back to one minute.
	 */
	private int										intervaloAgendamento;
	private SecurityGroup							securityGroup;
	/**
	 * The collections start as empty lists, so a new centre's getters return lists rather than
	 * null; the setters replace the list outright.
	 */
	private List<RecursoAgenda>						recursosAgenda									= new ArrayList<RecursoAgenda>();
	private List<ApplicationUser>					applicationUsers								= new ArrayList<ApplicationUser>();
	private List<HorarioDisponivelAgenda>			horariosDisponiveis								= new ArrayList<HorarioDisponivelAgenda>();
	private List<ProcedimentoAgenda>				procedimentosAgenda								= new ArrayList<ProcedimentoAgenda>();
	private boolean									obrigatorioAgendamentoSolicitante;
	private boolean									obrigatorioAgendamentoRecurso;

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

	@Column
	public int getIntervaloAgendamento() {
		return intervaloAgendamento;
	}

	public void setIntervaloAgendamento(int intervaloAgendamento) {
		this.intervaloAgendamento = intervaloAgendamento;
	}

	/**
	 * Loaded together with the centre, since lazy loading is off, and sorted by the resource's
	 * nome; with no cascade here, each RecursoAgenda has to be saved on its own.
	 */
	@OneToMany
	@OrderBy("nome")
	@LazyCollection(LazyCollectionOption.FALSE)
	@ForeignKey(name = "centroAgenda")
	@JoinColumn(name = "centroAgenda")
	public List<RecursoAgenda> getRecursosAgenda() {
		return recursosAgenda;
	}

	public void setRecursosAgenda(List<RecursoAgenda> recursosAgenda) {
		this.recursosAgenda = recursosAgenda;
	}

	/**
	 * Sorted by weekday and then start time; EventoAgendaDvo checks each event's time of day
	 * against these slots before accepting it.
	 */
	@OneToMany
	@OrderBy("diaSemana,horaInicial")
	@LazyCollection(LazyCollectionOption.FALSE)
	@ForeignKey(name = "centroAgenda")
	@JoinColumn(name = "centroAgenda")
	public List<HorarioDisponivelAgenda> getHorariosDisponiveis() {
		return horariosDisponiveis;
	}

	public void setHorariosDisponiveis(List<HorarioDisponivelAgenda> horariosDisponiveis) {
		this.horariosDisponiveis = horariosDisponiveis;
	}

	/**
	 * The SAVE_UPDATE cascade saves or updates the listed users along with the centre, while the
	 * link rows are kept in agenda_centro_user.
	 */
	@ManyToMany
	@Cascade(CascadeType.SAVE_UPDATE)
	@LazyCollection(LazyCollectionOption.FALSE)
	@JoinTable(name = "agenda_centro_user", joinColumns = @JoinColumn(name = "centroAgenda"), inverseJoinColumns = @JoinColumn(name = "applicationUser"))
	@ForeignKey(name = "centroAgenda")
	public List<ApplicationUser> getApplicationUsers() {
		return applicationUsers;
	}

	public void setApplicationUsers(List<ApplicationUser> applicationUsers) {
		this.applicationUsers = applicationUsers;
	}

	@OneToMany
	@OrderBy("nome")
	@LazyCollection(LazyCollectionOption.FALSE)
	@ForeignKey(name = "centroAgenda")
	@JoinColumn(name = "centroAgenda")
	public List<ProcedimentoAgenda> getProcedimentosAgenda() {
		return procedimentosAgenda;
	}

	public void setProcedimentosAgenda(List<ProcedimentoAgenda> procedimentosAgenda) {
		this.procedimentosAgenda = procedimentosAgenda;
	}

	@Column
	public boolean isObrigatorioAgendamentoSolicitante() {
		return obrigatorioAgendamentoSolicitante;
	}

	public void setObrigatorioAgendamentoSolicitante(boolean obrigatorioAgendamentoSolicitante) {
		this.obrigatorioAgendamentoSolicitante = obrigatorioAgendamentoSolicitante;
	}

	@Column
	public boolean isObrigatorioAgendamentoRecurso() {
		return obrigatorioAgendamentoRecurso;
	}

	public void setObrigatorioAgendamentoRecurso(boolean obrigatorioAgendamentoRecurso) {
		this.obrigatorioAgendamentoRecurso = obrigatorioAgendamentoRecurso;
	}

	/**
	 * Users whose security groups include this group may update or delete events of the centre
	 * that another user owns.
	 */
	@ManyToOne
	@JoinColumn(name = "securityGroup")
	@ForeignKey(name = "securityGroup")
	public SecurityGroup getSecurityGroup() {
		return securityGroup;
	}

	public void setSecurityGroup(SecurityGroup securityGroup) {
		this.securityGroup = securityGroup;
	}

	/**
	 * Concatenating onto an empty string yields the text null when nome is unset, instead of
	 * throwing.
	 */
	@Override
	public String toString() {
		String result = "";
		result += nome;
		return result;
	}

}
