/*
 * Opens scheduling events for creation or editing and saves them, keeping one Create or Update
 * process per entity key in the inherited processes map. actionCreate reads request parameters,
 * drops any cached process and prepares a new entity. It then fills in the agenda centre, person,
 * resource, user, start, end and duration. actionUpdate only prepares the existing entity.
 * prepareCurrentEntity reuses the process stored under the key or starts a new one, choosing
 * create when the key ends in "-1". actionSave and doReload work on that stored process, and the
 * list getters offer the resources and procedures of the event's centre.
 */
package br.com.ixrenix.agenda.view.jsf;

import br.com.ixrenix.agenda.entities.ProcedimentoAgenda;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.basic.view.jsf.crud.CrudBasicBean;
import br.com.ixrenix.basic.view.jsf.util.FacesUtils;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.process.IProcess;
import br.com.ixrenix.framework.core.util.CalendarUtils;
import br.com.ixrenix.framework.crud.processes.CreateProcess;
import br.com.ixrenix.framework.crud.processes.UpdateProcess;

import java.util.Calendar;
import java.util.List;

import javax.faces.model.SelectItem;

import org.apache.commons.lang.StringUtils;

public class CrudEventoBean extends CrudBasicBean {

	/**
	 * Outcome returned by both actionCreate and actionUpdate, so both open the same edit page.
	 */
	public static final String FACES_VIEW_EVENTO_UPDATE = "crudEvento";

	/**
	 * Request parameter names read by loadParams. Ids are parsed as longs, the date with
	 * CalendarUtils.parseCalendar and the two times with parseTime.
	 */
	public static final String URL_PARAM_CENTRO_AGENDA_ID = "centroAgendaId";
	public static final String URL_PARAM_PESSOA_ID = "pessoaId";
	public static final String URL_PARAM_RECURSO_AGENDA_ID = "recursoAgendaId";
	public static final String URL_PARAM_DATA_AGENDAMENTO = "dataAgendamento";
	public static final String URL_PARAM_HORA_INICIAL_AGENDAMENTO = "horaInicialAgendamento";
	public static final String URL_PARAM_HORA_FINAL_AGENDAMENTO = "horaFinalAgendamento";

	/**
	 * -1 is the default for all three ids. For the resource it means no resource, and
	 * getListRecurso offers -1L as the blank choice.
	 */
	private long centroAgendaId = -1;

	public long getCentroAgendaId() {
		return centroAgendaId;
	}

	public void setCentroAgendaId(long centroAgendaId) {
		this.centroAgendaId = centroAgendaId;
	}

	private long pessoaId = -1;

	public long getPessoaId() {
		return pessoaId;
	}

	public void setPessoaId(long pessoaId) {
		this.pessoaId = pessoaId;
	}

	private long recursoAgendaId = -1;

	public long getRecursoAgendaId() {
		return recursoAgendaId;
	}

	public void setRecursoAgendaId(long recursoAgendaId) {
		this.recursoAgendaId = recursoAgendaId;
	}

	/**
	 * The date and time fields start at CalendarUtils.getCalendar() and keep their current value
	 * whenever a request omits the matching parameter.
	 */
	private Calendar dataAgendamento = CalendarUtils.getCalendar();

	public Calendar getDataAgendamento() {
		return dataAgendamento;
	}

	public void setDataAgendamento(Calendar dataAgendamento) {
		this.dataAgendamento = dataAgendamento;
	}

	private Calendar horaInicialAgendamento = CalendarUtils.getCalendar();

	public Calendar getHoraInicialAgendamento() {
		return horaInicialAgendamento;
	}

	public void setHoraInicialAgendamento(Calendar horaInicialAgendamento) {
		this.horaInicialAgendamento = horaInicialAgendamento;
	}

	private Calendar horaFinalAgendamento = CalendarUtils.getCalendar();

	public Calendar getHoraFinalAgendamento() {
		return horaFinalAgendamento;
	}

	public void setHoraFinalAgendamento(Calendar horaFinalAgendamento) {
		this.horaFinalAgendamento = horaFinalAgendamento;
	}

	public String actionCreate() throws Exception {
		log.debug("::Iniciando actionCreate");
		// loadParams resets every process first, so a create always starts from a clean state.
		loadParams();
		try {
			// -------------------------------------------------------------
			// Prepara a entidade corrente
			log.debug("::Preparando a entidade corrente");
			removeFromCache(prepareCurrentEntityKey()); // Removendo da cache
			// para criar uma nova
			// entidade.
			prepareCurrentEntity(prepareCurrentEntityKey());
			// Setar os campos necessários para o evento.
			getCurrentEntity().getProperty("centroAgenda").getValue().setId(
					centroAgendaId);
			getCurrentEntity().getProperty("pessoa").getValue().setId(
					pessoaId);
			getCurrentEntity().getProperty("recursoAgenda").getValue().setId(
					recursoAgendaId);
			// Preencher os atributos que não vem do formulário.
			getCurrentEntity().getProperty("applicationUser").getValue()
					.setAsEntity(
							getUserSessionBean().getUserSession().getUser());
			// Data Hora inicial
			Calendar dataHoraInicial = (Calendar) dataAgendamento.clone();
			dataHoraInicial.set(Calendar.HOUR_OF_DAY, horaInicialAgendamento
					.get(Calendar.HOUR_OF_DAY));
			dataHoraInicial.set(Calendar.MINUTE, horaInicialAgendamento
					.get(Calendar.MINUTE));
			getCurrentEntity().getProperty("dataHoraInicial").getValue()
					.setAsCalendar(dataHoraInicial);
			// Data Hora final
			Calendar dataHoraFinal = (Calendar) dataAgendamento.clone();
			dataHoraFinal.set(Calendar.HOUR_OF_DAY, horaFinalAgendamento
					.get(Calendar.HOUR_OF_DAY));
			dataHoraFinal.set(Calendar.MINUTE, horaFinalAgendamento
					.get(Calendar.MINUTE));
			getCurrentEntity().getProperty("dataHoraFinal").getValue()
					.setAsCalendar(dataHoraFinal);
			// Duração.
			Integer duracao = (int) CalendarUtils.diffTime(dataHoraInicial,
					dataHoraFinal) + 1;
			getCurrentEntity().getProperty("duracao").getValue().setAsInteger(
					duracao);
			return FACES_VIEW_EVENTO_UPDATE;
		} catch (BusinessException e) {
			FacesUtils.addErrorMsgs(e.getErrorList());
			return "failure";
		}
	}

	public String actionUpdate() throws Exception {
		log.debug("::Iniciando actionUpdate");
		// Unlike actionCreate, this reads only the entity key parameters and does not reset other
		// processes.
		super.loadEntityParams();
		try {
			removeFromCache(prepareCurrentEntityKey()); // Removendo da cache
			// para criar uma nova
			// entidade.
			// -------------------------------------------------------------
			// Prepara a entidade corrente
			log.debug("::Preparando a entidade corrente");
			prepareCurrentEntity(prepareCurrentEntityKey());
			return FACES_VIEW_EVENTO_UPDATE;
		} catch (BusinessException e) {
			FacesUtils.addErrorMsgs(e.getErrorList());
			return "failure";
		}
	}

	/**
	 * Método que realiza a atualiza da entidade de negócio. Identifica o
	 * processo através da chave.
	 * 
	 * @throws BusinessException
	 */
	public String actionSave() throws BusinessException {
		log.debug("::Iniciando actionSave");
		// The process is looked up under currentEntityKey as left by the last prepare. With none
		// stored, an error is shown and "failure" is returned.
		if (processes.containsKey(currentEntityKey)) {
			log.debug("Utilizando o processo já ativo");
			IProcess currentProcess = processes.get(currentEntityKey);
			if (currentProcess instanceof CreateProcess) {
				// On success the process reloads and "close" is returned. Otherwise the process
				// messages are shown, and the empty outcome keeps the user on the page.
				if (((CreateProcess) currentProcess).runUpdate()) {
					((CreateProcess) currentProcess).runReload();
					// --------------------------------------------------------------
					// Atualiza a interface com o resultado
					return "close";
				}
				FacesUtils.addErrorMsgs(currentProcess.getMessageList());
				return "";
			}
			// Any process that is not a CreateProcess is treated as an UpdateProcess, the only
			// other kind prepareCurrentEntity stores.
			if (((UpdateProcess) currentProcess).runUpdate()) {
				((UpdateProcess) currentProcess).runReload();
				// --------------------------------------------------------------
				// Atualiza a interface com o resultado
				return "close";
			}
			FacesUtils.addErrorMsgs(currentProcess.getMessageList());
			return "";
		}
		FacesUtils.addErrorMsg(new StringBuilder(
				"Nenhum processo ativo foi encontrado para a chave:").append(
				currentEntityKey).toString());
		return "failure";
	}

	/**
	 * Joins type name and id with no separator. Type "Evento" with id 42 gives "Evento42", and id
	 * -1 gives "Evento-1", whose last two characters mark a create in prepareCurrentEntity.
	 */
	public String prepareCurrentEntityKey() {
		return new StringBuilder().append(getEntityParam().getTypeName())
				.append(getEntityParam().getId()).toString();
	}

	@Override
	public void prepareCurrentEntity(String currentEntityKey)
			throws BusinessException, Exception {
		// After the parent runs, an active process for the key wins over making a new one, so
		// repeated prepares keep working on the same entity.
		super.prepareCurrentEntity(currentEntityKey);
		if (processes.containsKey(currentEntityKey)) {
			// -------------------------------------------------
			// Utilizando o processo já ativo
			log.debug("Utilizando o processo já ativo");
			IProcess currentProcess = processes.get(currentEntityKey);
			if (currentProcess instanceof CreateProcess) {
				currentEntity = ((CreateProcess) currentProcess)
						.retrieveEntity();
			} else {
				currentEntity = ((UpdateProcess) currentProcess)
						.retrieveEntity();
			}
			return;
		}
		// -------------------------------------------------
		// Criando um novo processo
		log.debug("Iniciando um novo processo de Criação");
		// Only the last two characters are checked: "Evento-1" ends in "-1" and starts a
		// CreateProcess, while "Evento42" ends in "42" and starts an UpdateProcess. The type name
		// must name a loadable class for Class.forName.
		if (StringUtils.right(currentEntityKey, 2).equals(Long.toString(-1))) { // CREATE
			CreateProcess createProcess = (CreateProcess) getApplicationBean()
					.getProcessManager().createProcessByName("CreateProcess",
							getUserSessionBean().getUserSession());
			try {
				createProcess.setEntityType(Class.forName(getEntityParam()
						.getTypeName()));
				// For a create, the parameter id, -1 in the usual case, is passed as the copy
				// source.
				createProcess.setEntityCopyId(getEntityParam().getId());
				currentEntity = createProcess.retrieveEntity();
				// The process is stored only after its entity was retrieved, so a failed start
				// leaves nothing in the map.
				processes.put(this.currentEntityKey, createProcess);
				log.debug("Novo processo CREATE criado com sucesso");
			} catch (BusinessException e) {
				log.debug(new StringBuilder(
						"Finalizando o processo CREATE pela ocorrência de erro:")
						.append(e.getMessage()).toString());
				// On a BusinessException the half-built process is finished before the exception
				// is rethrown to the action, which shows its errors.
				createProcess.finish();
				createProcess = null;
				throw e;
			}
		} else { // UPDATE
			UpdateProcess updateProcess = (UpdateProcess) getApplicationBean()
					.getProcessManager().createProcessByName("UpdateProcess",
							getUserSessionBean().getUserSession());
			try {
				updateProcess.setEntityType(Class.forName(getEntityParam()
						.getTypeName()));
				updateProcess.setEntityId(getEntityParam().getId());
				currentEntity = updateProcess.retrieveEntity();
				processes.put(this.currentEntityKey, updateProcess);
				log.debug("Novo processo UPDATE criado com sucesso");
			} catch (BusinessException e) {
				log.debug(new StringBuilder(
						"Finalizando o processo UPDATE pela ocorrência de erro:")
						.append(e.getMessage()).toString());
				// Same cleanup as the create branch: finish, then rethrow.
				updateProcess.finish();
				updateProcess = null;
				throw e;
			}
		}
	}

	/**
	 * Recarregar a entidade corrente do banco de dados.
	 * 
	 * @throws BusinessException
	 */
	public void doReload() throws BusinessException {
		log.debug("::Iniciando doReload");
		if (processes.containsKey(currentEntityKey)) {
			log.debug("Utilizando o processo já ativo");
			IProcess currentProcess = processes.get(currentEntityKey);
			// Reloads the stored process and takes its entity afresh. The process messages are
			// always added in the error style, whatever they say.
			if (currentProcess instanceof CreateProcess) {
				((CreateProcess) currentProcess).runReload();
				currentEntity = ((CreateProcess) currentProcess)
						.retrieveEntity();
				FacesUtils.addErrorMsgs(currentProcess.getMessageList());
			} else {
				((UpdateProcess) currentProcess).runReload();
				currentEntity = ((UpdateProcess) currentProcess)
						.retrieveEntity();
				FacesUtils.addErrorMsgs(currentProcess.getMessageList());
			}
		} else {
			// Without a process for the key nothing is reloaded, and only this message is added.
			FacesUtils.addErrorMsg(new StringBuilder(
					"Nenhum processo ativo foi encontrado para a chave:")
					.append(currentEntityKey).toString());
		}
	}

	public void loadParams() throws Exception {
		log.debug("Lendo parâmetros da entidade do agendamentoBean");
		// Limpa todos os processos existentes
		doReset();
		// Ler a chave da entidade a ser atualizada
		super.loadEntityParams();
		// Ler Id do centro de agenda
		if (getRequestParams().containsKey(URL_PARAM_CENTRO_AGENDA_ID)) {
			// Long.parseLong throws NumberFormatException on non-numeric text, which leaves
			// loadParams and the calling action.
			centroAgendaId = Long.parseLong(getRequestParams().get(
					URL_PARAM_CENTRO_AGENDA_ID).toString());
		}
		// Ler Id do solicitante do agendamento
		if (getRequestParams().containsKey(URL_PARAM_PESSOA_ID)) {
			pessoaId = Long.parseLong(getRequestParams().get(
					URL_PARAM_PESSOA_ID).toString());
		}
		// Ler Id do recurso da agenda
		if (getRequestParams().containsKey(URL_PARAM_RECURSO_AGENDA_ID)) {
			recursoAgendaId = Long.parseLong(getRequestParams().get(
					URL_PARAM_RECURSO_AGENDA_ID).toString());
		}
		// Ler data de agendamento
		if (getRequestParams().containsKey(URL_PARAM_DATA_AGENDAMENTO)) {
			dataAgendamento = CalendarUtils.parseCalendar(getRequestParams()
					.get(URL_PARAM_DATA_AGENDAMENTO).toString());
		}
		// Ler Hora inicial de agendamento
		if (getRequestParams().containsKey(URL_PARAM_HORA_INICIAL_AGENDAMENTO)) {
			horaInicialAgendamento = CalendarUtils.parseTime(getRequestParams()
					.get(URL_PARAM_HORA_INICIAL_AGENDAMENTO).toString());
		}
		// Ler Hora final de agendamento
		if (getRequestParams().containsKey(URL_PARAM_HORA_FINAL_AGENDAMENTO)) {
			horaFinalAgendamento = CalendarUtils.parseTime(getRequestParams()
					.get(URL_PARAM_HORA_FINAL_AGENDAMENTO).toString());
		}
		// Qualquer valor negativo passa a ser -1 (sem recurso).
		if (recursoAgendaId < 0) {
			recursoAgendaId = -1;
		}

	}

	public List<SelectItem> getListRecurso() throws BusinessException {
		// Buscar os recursos do centro de agenda.
		StringBuffer hqlWhere = new StringBuffer();
		// The centre id is appended straight into the HQL filter, so currentEntity must already
		// hold a centroAgenda entity. The filter keeps only resources in that centre's
		// recursosAgenda collection.
		hqlWhere
				.append("entity in (SELECT elements(centro.recursosAgenda)")
				.append(" FROM CentroAgenda centro")
				.append(" WHERE centro.id = ").append(
						currentEntity.getProperty("centroAgenda").getValue()
								.getAsEntity().getId()).append(")");
		List<SelectItem> result = getApplicationBean().getProcessManager()
				.getServiceManager().getEntityManager().getEntitySelectItems(
						RecursoAgenda.class, hqlWhere.toString());
		// A blank item with value -1L goes first only when the centre does not require a resource,
		// matching the -1 "no resource" value from loadParams.
		if (!currentEntity.getProperty("centroAgenda").getValue()
				.getAsEntity().getProperty("obrigatorioAgendamentoRecurso")
				.getValue().getAsBoolean()) {
			result.add(0, new SelectItem(-1L, ""));
		}
		return result;
	}

	public List<SelectItem> getListProcedimento() throws BusinessException {
		// Buscar os procedimentos do centro de agenda.
		StringBuffer hqlWhere = new StringBuffer();
		// Same filter, this time over the centre's procedimentosAgenda collection.
		hqlWhere.append(
				"entity in (SELECT elements(centro.procedimentosAgenda)")
				.append(" FROM CentroAgenda centro")
				.append(" WHERE centro.id = ").append(
						currentEntity.getProperty("centroAgenda").getValue()
								.getAsEntity().getId()).append(")");
		List<SelectItem> result = getApplicationBean().getProcessManager()
				.getServiceManager().getEntityManager().getEntitySelectItems(
						ProcedimentoAgenda.class, hqlWhere.toString());
		// Here the blank item depends on whether the procedimentoAgenda property is marked
		// required, not on a flag of the centre.
		if (!currentEntity.getProperty("procedimentoAgenda")
				.getInfo().isRequired()) {
			result.add(0, new SelectItem(-1L, ""));
		}
		return result;
	}
}
