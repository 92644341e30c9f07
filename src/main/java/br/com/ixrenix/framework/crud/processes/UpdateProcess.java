/*
 * Loads the saved entity of the given type and id for editing; the base class's runUpdate then
 * saves it.
 */
package br.com.ixrenix.framework.crud.processes;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

/**
 * Edita a entidade gravada do tipo e id dados e a grava.
 */
public class UpdateProcess extends EntityProcessBasic {

	public static final String PROCESS_NAME = "UpdateProcess";

	private long entityId = -1;

	public String getProcessName() {
		return PROCESS_NAME;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	@Override
	protected IEntity prepareEntity() throws BusinessException {
		// Runs once, on the first retrieveEntity, so setEntityId must come before that call; if it
		// is never set, the id is -1.
		return UtilsCrud.retrieve(getProcessManager().getServiceManager(), getEntityType(), entityId, null);
	}
}
