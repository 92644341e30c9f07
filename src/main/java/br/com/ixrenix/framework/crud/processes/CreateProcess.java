/*
 * Builds a blank entity of the process's entity type through UtilsCrud.create, which runs that
 * type's DVO creation hooks; saving is left to the base class's runUpdate.
 */
package br.com.ixrenix.framework.crud.processes;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

/**
 * Cria uma entidade do tipo dado e a grava.
 */
public class CreateProcess extends EntityProcessBasic {

	public static final String PROCESS_NAME = "CreateProcess";

	private long entityCopyId = -1;

	public String getProcessName() {
		return PROCESS_NAME;
	}

	/**
	 * Só -1, a entidade nova em branco, é aceito.
	 */
	public void setEntityCopyId(long entityCopyId) {
		this.entityCopyId = entityCopyId;
	}

	@Override
	protected IEntity prepareEntity() throws BusinessException {
		// The default -1 passes; any other id fails here, with the id in the message, before
		// anything is created.
		if (entityCopyId != -1) {
			throw new BusinessException(MessageList.create(CreateProcess.class, "COPIA_NAO_SUPORTADA", new Object[] { entityCopyId }));
		}
		// The null ServiceData means the DVO hooks get a null user session here.
		return UtilsCrud.create(getProcessManager().getServiceManager(), getEntityType(), null);
	}
}
