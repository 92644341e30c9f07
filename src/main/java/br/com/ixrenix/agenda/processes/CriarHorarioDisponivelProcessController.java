/*
 * Declares which entities can launch CriarHorarioDisponivelProcess. It accepts an entity only when
 * its type is exactly CentroAgenda or RecursoAgenda, the types the process's runWithEntity
 * handles.
 */
package br.com.ixrenix.agenda.processes;

import br.com.ixrenix.agenda.entities.CentroAgenda;
import br.com.ixrenix.agenda.entities.RecursoAgenda;
import br.com.ixrenix.framework.core.process.ProcessException;
import br.com.ixrenix.framework.core.process.RunnableEntityProcessControllerBasic;
import br.com.ixrenix.framework.crud.entity.IEntity;

public class CriarHorarioDisponivelProcessController extends RunnableEntityProcessControllerBasic {

	public static final Class<?>[] RUNNABLE_ENTITIES = new Class[] { CentroAgenda.class, RecursoAgenda.class };

	@Override
	public Class<?>[] getRunnableEntities() {
		return RUNNABLE_ENTITIES;
	}

	public String getProcessName() {
		return CriarHorarioDisponivelProcess.PROCESS_NAME;
	}

	/**
	 * Uses exact class comparison, so a subclass of either type returns false.
	 */
	public boolean canRunWithEntity(IEntity entity) throws ProcessException {
		if((entity.getInfo().getType() == CentroAgenda.class) || (entity.getInfo().getType() == RecursoAgenda.class) ) {
			return true;
		}
		return false;
	}


}
