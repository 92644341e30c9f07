/*
 * Copies the available-hours plan from one agenda center or resource to another by passing both
 * sides to the service named CopiarHorarioDisponivelService. start() creates four blank entities
 * and preselects the first center linked to the session user as both origin and destination, with
 * resource id -1 meaning the whole center. Each resource option list is filtered by the id
 * currently held in the matching center entity, so the lists follow the chosen centers.
 * runCopiar() turns each side into a single service argument, and runWithEntity() can preset the
 * destination from the entity the process was launched on.
 */
package br.com.ixrenix.agenda.processes;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.BusinessMessage;
import br.com.ixrenix.framework.core.process.IRunnableEntityProcess;
import br.com.ixrenix.framework.core.process.ProcessBasic;
import br.com.ixrenix.framework.core.process.ProcessException;
import br.com.ixrenix.framework.core.process.metadata.ProcessMetadataAnnotation;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

import java.util.List;

import javax.faces.model.SelectItem;

@ProcessMetadataAnnotation(label = "Copiar plano de horários disponíveis", hint = "Permite copiar o plano de horários disponíveis de outro centro ou recurso", description = "Permite copiar o plano de horários disponíveis de outro centro ou recurso.")
public class CopiarHorarioDisponivelProcess extends ProcessBasic implements IRunnableEntityProcess {

	public static final String PROCESS_NAME = "CopiarHorarioDisponivelProcess";

	/**
	 * Origin center; its id is also the filter for the origin resource list.
	 */
	private IEntity centroAgendaOrigem;

	/**
	 * Origin resource; id -1 means no resource is chosen, so the whole origin center is copied.
	 */
	private IEntity recursoAgendaOrigem;

	/**
	 * Destination center; its id is the filter for the destination resource list.
	 */
	private IEntity centroAgendaDestino;

	/**
	 * Destination resource; id -1 makes the whole destination center the target.
	 */
	private IEntity recursoAgendaDestino;

	@Override
	public String getProcessName() {
		return PROCESS_NAME;
	}

	@Override
	public void start() throws ProcessException {
		super.start();
		try {
			// The entities must exist before any resource list is read, because those lists call
			// getId() on the center entities.
			this.centroAgendaOrigem = UtilsCrud.create(this.getProcessManager().getServiceManager(), CentroAgenda.class, null);
			this.recursoAgendaOrigem = UtilsCrud.create(this.getProcessManager().getServiceManager(), RecursoAgenda.class, null);
			this.centroAgendaDestino = UtilsCrud.create(this.getProcessManager().getServiceManager(), CentroAgenda.class, null);
			this.recursoAgendaDestino = UtilsCrud.create(this.getProcessManager().getServiceManager(), RecursoAgenda.class, null);
			// With no linked center the ids are left unset and only CENTRO_VAZIO is reported.
			if (this.getListCentroAgenda().isEmpty()) {
				this.getMessageList().add(new BusinessMessage(CopiarHorarioDisponivelProcess.class, "CENTRO_VAZIO", new Object[0]));
			} else {
				// Each center id is set before its resource list is read, since that list filters
				// on it. Index 0 of a resource list is always the (Selecione) entry, so both
				// resource ids start at -1 and the copy starts at center level.
				this.centroAgendaOrigem.setId((Long) this.getListCentroAgenda().get(0).getValue());
				this.recursoAgendaOrigem.setId((Long) this.getListRecursoAgendaOrigem().get(0).getValue());
				this.centroAgendaDestino.setId((Long) this.getListCentroAgenda().get(0).getValue());
				this.recursoAgendaDestino.setId((Long) this.getListRecursoAgendaDestino().get(0).getValue());
			}
		} catch (BusinessException e) {
			this.getMessageList().addAll(e.getErrorList());
		}
	}

	/**
	 * Keeps only the centers whose applicationUsers include the session user, matched by id, and
	 * returns them as select items.
	 */
	public List<SelectItem> getListCentroAgenda() throws BusinessException {
		StringBuffer hqlWhere = new StringBuffer();
		hqlWhere.append("entity").append('.').append("id").append(" in (SELECT centro.id FROM ").append(CentroAgenda.class.getSimpleName()).append(" centro JOIN centro.").append("applicationUsers").append(" user WHERE user.")
				.append("id").append(" = ").append(this.getUserSession().getUser().getId()).append(")");
		return this.getProcessManager().getServiceManager().getEntityManager().getEntitySelectItems(CentroAgenda.class, hqlWhere.toString());
	}

	/**
	 * Lists the resources of the current origin center and puts a (Selecione) item with value -1
	 * first; runCopiar reads that value as a whole-center copy.
	 */
	public List<SelectItem> getListRecursoAgendaOrigem() throws BusinessException {
		StringBuffer hqlWhere = new StringBuffer();
		hqlWhere.append("entity in (SELECT elements(centro.recursosAgenda) FROM CentroAgenda centro WHERE centro.id = ").append(this.centroAgendaOrigem.getId()).append(")");
		List<SelectItem> result = this.getProcessManager().getServiceManager().getEntityManager().getEntitySelectItems(RecursoAgenda.class, hqlWhere.toString());
		result.add(0, new SelectItem(Long.valueOf(-1), "(Selecione)"));
		return result;
	}

	/**
	 * Same as the origin list, but filtered by the destination center id.
	 */
	public List<SelectItem> getListRecursoAgendaDestino() throws BusinessException {
		StringBuffer hqlWhere = new StringBuffer();
		hqlWhere.append("entity in (SELECT elements(centro.recursosAgenda) FROM CentroAgenda centro WHERE centro.id = ").append(this.centroAgendaDestino.getId()).append(")");
		List<SelectItem> result = this.getProcessManager().getServiceManager().getEntityManager().getEntitySelectItems(RecursoAgenda.class, hqlWhere.toString());
		result.add(0, new SelectItem(Long.valueOf(-1), "(Selecione)"));
		return result;
	}

	public boolean runCopiar() {
		super.beforeRun();

		try {
			ServiceData sd = new ServiceData("CopiarHorarioDisponivelService", null);
			// A resource id of -1 sends the center; any other id sends only the resource. The
			// service therefore gets exactly one origin key, either centroAgendaOrigem or
			// recursoAgendaOrigem.
			if (this.recursoAgendaOrigem.getId() == -1) {
				sd.getArgumentList().setProperty("centroAgendaOrigem", this.centroAgendaOrigem);
			} else {
				sd.getArgumentList().setProperty("recursoAgendaOrigem", this.recursoAgendaOrigem);
			}
			// Same choice for the target: centroAgendaDestino when the id is -1, otherwise
			// recursoAgendaDestino.
			if (this.recursoAgendaDestino.getId() == -1) {
				sd.getArgumentList().setProperty("centroAgendaDestino", this.centroAgendaDestino);
			} else {
				sd.getArgumentList().setProperty("recursoAgendaDestino", this.recursoAgendaDestino);
			}
			this.getProcessManager().getServiceManager().execute(sd);

			// Service messages are merged even on success; true only means no BusinessException
			// was thrown.
			this.getMessageList().addAll(sd.getMessageList());

			return true;
		} catch (BusinessException e) {
			this.getMessageList().addAll(e.getErrorList());
		}

		return false;
	}

	public IEntity getCentroAgendaDestino() {
		return this.centroAgendaDestino;
	}

	public void setCentroAgendaDestino(IEntity centroAgendaDestino) {
		this.centroAgendaDestino = centroAgendaDestino;
	}

	public IEntity getCentroAgendaOrigem() {
		return this.centroAgendaOrigem;
	}

	public void setCentroAgendaOrigem(IEntity centroAgendaOrigem) {
		this.centroAgendaOrigem = centroAgendaOrigem;
	}

	public IEntity getRecursoAgendaDestino() {
		return this.recursoAgendaDestino;
	}

	public void setRecursoAgendaDestino(IEntity recursoAgendaDestino) {
		this.recursoAgendaDestino = recursoAgendaDestino;
	}

	public IEntity getRecursoAgendaOrigem() {
		return this.recursoAgendaOrigem;
	}

	public void setRecursoAgendaOrigem(IEntity recursoAgendaOrigem) {
		this.recursoAgendaOrigem = recursoAgendaOrigem;
	}

	/**
	 * Presets the destination from the launching entity. A center resets the destination resource
	 * id to -1, so the whole center is the target. A resource also takes its own centroAgenda as
	 * the destination center. Any other type adds ENTITY_NOT_COMPATIBLE and returns false.
	 */
	@Override
	public boolean runWithEntity(IEntity entity) {
		super.beforeRun();
		boolean result = false;
		try {
			if (entity.getInfo().getType() == CentroAgenda.class) {
				this.centroAgendaDestino = entity;
				// Changes the entity that start() created, so start() must have run first.
				this.recursoAgendaDestino.setId(-1L);
				result = true;
			} else if (entity.getInfo().getType() == RecursoAgenda.class) {
				this.centroAgendaDestino = entity.getProperty("centroAgenda").getValue().getAsEntity();
				this.recursoAgendaDestino = entity;
				result = true;
			} else {
				this.getMessageList().add(
						new BusinessMessage(IRunnableEntityProcess.class, "ENTITY_NOT_COMPATIBLE", new Object[] {
								CopiarHorarioDisponivelProcess.PROCESS_NAME, entity.getInfo().getType().getName() }));
			}
		} catch (BusinessException e) {
			this.getMessageList().addAll(e.getErrorList());
		}
		return result;
	}

}
