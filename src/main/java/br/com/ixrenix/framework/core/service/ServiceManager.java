/*
 * Finds the service named in the ServiceData and runs it as a task through EntityManager.executar.
 * The constructor and register each link the other object back to this manager.
 */
package br.com.ixrenix.framework.core.service;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.crud.entity.EntityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Executa os serviços registrados pelo nome, cada chamada de fora numa transação; as chamadas
 * aninhadas entram na transação de quem as chamou.
 */
public class ServiceManager {

	private final Map<String, ServiceBasic> services = new HashMap<String, ServiceBasic>();

	private final EntityManager entityManager;

	public ServiceManager(EntityManager entityManager) {
		this.entityManager = entityManager;
		entityManager.setServiceManager(this);
	}

	public void register(ServiceBasic service) {
		service.setServiceManager(this);
		// A later service with the same name replaces the earlier one.
		services.put(service.getServiceName(), service);
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public void execute(final ServiceData serviceData) throws ServiceException {
		final ServiceBasic service = services.get(serviceData.getServiceName());
		if (service == null) {
			throw new ServiceException(MessageList.create(ServiceManager.class, "SERVICO_INEXISTENTE", new Object[] { serviceData.getServiceName() }));
		}
		try {
			entityManager.executar(new EntityManager.Tarefa<Object>() {
				public Object executar() throws BusinessException {
					service.execute(serviceData);
					return null;
				}
			});
		} catch (ServiceException e) {
			// Rethrown as is, so its messages pass unchanged. Any other business error from the
			// task is rewrapped as a ServiceException with the same message list.
			throw e;
		} catch (BusinessException e) {
			throw new ServiceException(e.getErrorList());
		}
	}
}
