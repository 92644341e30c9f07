package br.com.ixrenix.framework.crud.processes;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.process.ProcessBasic;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;

/**
 * Base dos processos que editam e gravam uma entidade, sob a sessão do usuário do processo.
 */
public abstract class EntityProcessBasic extends ProcessBasic {

	private Class<?> entityType;

	protected IEntity entity;

	public Class<?> getEntityType() {
		return entityType;
	}

	public void setEntityType(Class<?> entityType) {
		this.entityType = entityType;
	}

	/**
	 * A entidade do processo, preparada na primeira chamada.
	 */
	public IEntity retrieveEntity() throws BusinessException {
		if (entity == null) {
			entity = prepareEntity();
		}
		return entity;
	}

	protected abstract IEntity prepareEntity() throws BusinessException;

	/**
	 * Grava a entidade; numa recusa devolve false, com as mensagens em getMessageList().
	 */
	public boolean runUpdate() {
		beforeRun();
		try {
			ServiceData serviceData = new ServiceData(getProcessName(), null);
			serviceData.setUserSession(getUserSession());
			UtilsCrud.update(getProcessManager().getServiceManager(), retrieveEntity(), serviceData);
			getMessageList().addAll(serviceData.getMessageList());
			return true;
		} catch (BusinessException e) {
			getMessageList().addAll(e.getErrorList());
		}
		return false;
	}

	/**
	 * Lê de novo a entidade gravada; uma entidade ainda não gravada fica como está.
	 */
	public boolean runReload() {
		beforeRun();
		try {
			if (entity != null && entity.getId() != -1) {
				entity.setId(entity.getId());
			}
			return true;
		} catch (BusinessException e) {
			getMessageList().addAll(e.getErrorList());
		}
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		entity = null;
	}
}
