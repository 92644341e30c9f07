/*
 * Builds a list of available time slots in memory and sends it, together with a chosen option and
 * a set of weekdays, to CriarHorarioDisponivelService for a center or for one of its resources.
 * start() creates blank entities and an empty HorarioDisponivelAgenda list, preselects the user's
 * first linked center with resource id -1, and sets the option to OPCAO_ADICIONAR. runAdicionar()
 * appends the slot being edited once its start is before its end. runCriar() then submits the
 * whole list, and runWithEntity() presets the target from a CentroAgenda or RecursoAgenda.
 */
package br.com.ixrenix.agenda.processes;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.HorarioDisponivelAgenda;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.agenda.services.CriarHorarioDisponivelService;
import br.com.ixrenix.basic.entities.commons.DiaSemana;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.BusinessMessage;
import br.com.ixrenix.framework.core.process.IRunnableEntityProcess;
import br.com.ixrenix.framework.core.process.ProcessBasic;
import br.com.ixrenix.framework.core.process.ProcessException;
import br.com.ixrenix.framework.core.process.metadata.ProcessMetadataAnnotation;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.IEntityList;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

@ProcessMetadataAnnotation(label = "Criar plano de horários disponíveis", hint = "Permite criar o plano de horários disponíveis de um centro ou recurso", description = "Permite criar o plano de horários disponíveis de um centro ou recurso.")
public class CriarHorarioDisponivelProcess extends ProcessBasic implements IRunnableEntityProcess {

	public static final String PROCESS_NAME = "CriarHorarioDisponivelProcess";

	/**
	 * Target center; its id is the filter for getListRecursoAgenda.
	 */
	private IEntity centroAgenda;

	/**
	 * Target resource; id -1 means the whole center is the target.
	 */
	private IEntity recursoAgenda;

	private IEntityList horarios;
	
	/**
	 * Chosen weekdays as DiaSemana ordinal values, the same values getListDias offers.
	 */
	private Integer[] dias;

	/**
	 * Option value taken from CriarHorarioDisponivelService's list; start() sets it to
	 * OPCAO_ADICIONAR.
	 */
	private int opcaoSelecionada;

	@Override
	public String getProcessName() {
		return PROCESS_NAME;
	}

	@Override
	public void start() throws ProcessException {
		super.start();
		try {
			this.centroAgenda = UtilsCrud.create(this.getProcessManager().getServiceManager(), CentroAgenda.class, null);
			this.recursoAgenda = UtilsCrud.create(this.getProcessManager().getServiceManager(), RecursoAgenda.class, null);
			// Starts as an empty list over a new ArrayList; runAdicionar adds to it.
			this.horarios = this.getProcessManager().getServiceManager().getEntityManager().getEntityList(new ArrayList<>(), HorarioDisponivelAgenda.class);
			if (this.getListCentroAgenda().isEmpty()) {
				this.getMessageList().add(new BusinessMessage(CriarHorarioDisponivelProcess.class, "CENTRO_VAZIO", new Object[0]));
			} else {
				// The center id is set before getListRecursoAgenda reads it. Index 0 of that list
				// is the (Selecione) item, so the resource starts at -1.
				this.centroAgenda.setId((Long) this.getListCentroAgenda().get(0).getValue());
				this.recursoAgenda.setId((Long) this.getListRecursoAgenda().get(0).getValue());
			}
			this.opcaoSelecionada = CriarHorarioDisponivelService.OPCAO_ADICIONAR;
		} catch (BusinessException e) {
			this.getMessageList().addAll(e.getErrorList());
		}
	}

	public List<SelectItem> getListCentroAgenda() throws BusinessException {
		StringBuffer hqlWhere = new StringBuffer();
		hqlWhere.append("entity").append('.').append("id").append(" in (SELECT centro.id FROM ").append(CentroAgenda.class.getSimpleName()).append(" centro JOIN centro.").append("applicationUsers").append(" user WHERE user.")
				.append("id").append(" = ").append(this.getUserSession().getUser().getId()).append(")");
		return this.getProcessManager().getServiceManager().getEntityManager().getEntitySelectItems(CentroAgenda.class, hqlWhere.toString());
	}

	/**
	 * Lists the resources of the current center, with a (Selecione) item of value -1 at index 0
	 * that means the center itself.
	 */
	public List<SelectItem> getListRecursoAgenda() throws BusinessException {
		StringBuffer hqlWhere = new StringBuffer();
		hqlWhere.append("entity in (SELECT elements(centro.recursosAgenda) FROM CentroAgenda centro WHERE centro.id = ").append(this.centroAgenda.getId()).append(")");
		List<SelectItem> result = this.getProcessManager().getServiceManager().getEntityManager().getEntitySelectItems(RecursoAgenda.class, hqlWhere.toString());
		result.add(0, new SelectItem(Long.valueOf(-1), "(Selecione)"));
		return result;
	}

	public boolean runCriar() {
		super.beforeRun();

		try {
			// An empty list adds HORARIOS_VAZIO and stops before the service, which would otherwise
			// clear the existing hours with nothing to put in their place.
			if (this.getHorarios().isEmpty()) {
				this.getMessageList().add(new BusinessMessage(CriarHorarioDisponivelProcess.class, "HORARIOS_VAZIO", new Object[0]));
				return false;
			}
			ServiceData sd = new ServiceData("CriarHorarioDisponivelService", null);
			// Id -1 sends centroAgenda and any other id sends recursoAgenda, so the service gets
			// only one target key.
			if (this.recursoAgenda.getId() == -1) {
				sd.getArgumentList().setProperty("centroAgenda", this.centroAgenda);
			} else {
				sd.getArgumentList().setProperty("recursoAgenda", this.recursoAgenda);
			}
			sd.getArgumentList().setProperty("horarios", this.horarios);
			sd.getArgumentList().setProperty("opcaoSelecionada", this.opcaoSelecionada);
			// dias is passed as held and stays null until setDias is called.
			sd.getArgumentList().setProperty("dias", this.dias);
			this.getProcessManager().getServiceManager().execute(sd);

			// Service messages are merged on success too; true means only that no
			// BusinessException was thrown.
			this.getMessageList().addAll(sd.getMessageList());

			return true;
		} catch (BusinessException e) {
			this.getMessageList().addAll(e.getErrorList());
		}

		return false;
	}

	public boolean runAdicionar() {
		super.beforeRun();

		try {
			// Adds the run entity only when horaInicial is set and strictly before horaFinal. For
			// example, 08:00 to 12:00 is added, while 12:00 to 12:00 or 13:00 to 12:00 gives
			// HORAS_INCOMPATIVEIS and false.
			if (!this.getHorarios().getRunEntity().getProperty("horaInicial").getValue().isValueNull()
					&& (this.getHorarios().getRunEntity().getProperty("horaInicial").getValue().getAsCalendar().before(this.getHorarios().getRunEntity().getProperty("horaFinal").getValue().getAsCalendar()))) {
				this.getHorarios().runAdd();
			} else {
				this.getMessageList().add(CriarHorarioDisponivelProcess.class, "HORAS_INCOMPATIVEIS", new Object[0]);
				return false;
			}
			return true;
		} catch (BusinessException e) {
			this.getMessageList().addAll(e.getErrorList());
		}
		return false;
	}
	
	public List<SelectItem> getListaOpcoes () {
		return CriarHorarioDisponivelService.getListaOpcoes();
	}
	
	/**
	 * Offers every DiaSemana with its ordinal as the value and its abbreviation as the label.
	 */
	public List<SelectItem> getListDias () {
		List<SelectItem> result = new ArrayList<SelectItem>(7);
		for(DiaSemana dia : DiaSemana.values()) {
			result.add(new SelectItem(dia.ordinal(), dia.getAbreviacao()));
		}
		return result;
	}

	public IEntity getCentroAgenda() {
		return this.centroAgenda;
	}

	public void setCentroAgenda(IEntity centroAgenda) {
		this.centroAgenda = centroAgenda;
	}

	public IEntity getRecursoAgenda() {
		return this.recursoAgenda;
	}

	public void setRecursoAgenda(IEntity recursoAgenda) {
		this.recursoAgenda = recursoAgenda;
	}

	public IEntityList getHorarios() {
		return this.horarios;
	}

	public void setHorarios(IEntityList horarios) {
		this.horarios = horarios;
	}

	public int getOpcaoSelecionada() {
		return this.opcaoSelecionada;
	}

	public void setOpcaoSelecionada(int opcaoSelecionada) {
		this.opcaoSelecionada = opcaoSelecionada;
	}

	public Integer[] getDias() {
		return this.dias;
	}

	public void setDias(Integer[] dias) {
		this.dias = dias;
	}

	/**
	 * A center resets the resource id to -1 so the whole center is the target. A resource also
	 * takes its centroAgenda as the center. Other types add ENTITY_NOT_COMPATIBLE and return
	 * false. The code expects start() to have created recursoAgenda.
	 */
	@Override
	public boolean runWithEntity(IEntity entity) {
		super.beforeRun();
		boolean result = false;
		try {
			if (entity.getInfo().getType() == CentroAgenda.class) {
				this.centroAgenda = entity;
				this.recursoAgenda.setId(-1L);
				result = true;
			} else if (entity.getInfo().getType() == RecursoAgenda.class) {
				this.centroAgenda = entity.getProperty("centroAgenda").getValue().getAsEntity();
				this.recursoAgenda = entity;
				result = true;
			} else {
				this.getMessageList().add(
						new BusinessMessage(IRunnableEntityProcess.class, "ENTITY_NOT_COMPATIBLE", new Object[] {
								CriarHorarioDisponivelProcess.PROCESS_NAME, entity.getInfo().getType().getName() }));
			}
		} catch (BusinessException e) {
			this.getMessageList().addAll(e.getErrorList());
		}
		return result;
	}

}
