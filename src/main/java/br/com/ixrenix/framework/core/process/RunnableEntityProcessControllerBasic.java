/*
 * Base for controllers that ProcessManager builds from the registry and then links to itself
 * through setProcessManager. Subclasses name the entity classes and the process they serve and
 * test each entity. getLabel reads the label from that process class's annotation.
 */
package br.com.ixrenix.framework.core.process;

import br.com.ixrenix.framework.core.process.metadata.ProcessMetadataAnnotation;
import br.com.ixrenix.framework.crud.entity.IEntity;

/**
 * Diz com que entidades um processo pode começar (IRunnableEntityProcess.runWithEntity).
 */
public abstract class RunnableEntityProcessControllerBasic {

	private ProcessManager processManager;

	public abstract Class<?>[] getRunnableEntities();

	public abstract String getProcessName();

	public abstract boolean canRunWithEntity(IEntity entity) throws ProcessException;

	/**
	 * O rótulo da ProcessMetadataAnnotation do processo.
	 */
	public String getLabel() {
		// Needs setProcessManager first, plus a process registered under getProcessName that
		// carries the annotation; otherwise it throws a NullPointerException.
		return processManager.getProcessClass(getProcessName()).getAnnotation(ProcessMetadataAnnotation.class).label();
	}

	void setProcessManager(ProcessManager processManager) {
		this.processManager = processManager;
	}
}
