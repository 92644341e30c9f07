/*
 * Base for per-type hooks that the DvoManager finds by entity type. EntityManager.update and
 * delete call the before-hook with the user session and service data, then the DAO operation, then
 * the after-hook, all in one unit of work. A hook that throws therefore stops the operation and
 * rolls back the transaction.
 */
package br.com.ixrenix.framework.crud.entity.dvo;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.security.entities.UserSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Validações de um tipo de entidade, chamadas antes e depois de criar, gravar e excluir. Uma
 * DvoException recusa a operação.
 */
public abstract class DvoBasic {

	/**
	 * Named after the concrete subclass, because getClass runs on the instance.
	 */
	protected Log log = LogFactory.getLog(getClass());

	private DvoManager dvoManager;

	public abstract Class getEntityType();

	/**
	 * userSession is null whenever the caller passes no service data.
	 */
	public abstract void beforeCreate(IEntity entity, UserSession userSession, ServiceData serviceDataOwner) throws DvoException, BusinessException;

	public abstract void afterCreate(IEntity entity, ServiceData serviceData) throws DvoException, BusinessException;

	public abstract void beforeUpdate(IEntity entity, UserSession userSession, ServiceData serviceDataOwner) throws DvoException, BusinessException;

	public abstract void afterUpdate(IEntity entity, ServiceData serviceData) throws DvoException, BusinessException;

	public abstract void beforeDelete(IEntity entity, UserSession userSession, ServiceData serviceDataOwner) throws DvoException, BusinessException;

	public abstract void afterDelete(IEntity entity, ServiceData serviceDataOwner) throws DvoException, BusinessException;

	public DvoManager getDvoManager() {
		return dvoManager;
	}

	public void setDvoManager(DvoManager dvoManager) {
		this.dvoManager = dvoManager;
	}
}
