package br.com.ixrenix.framework.crud.services;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceManager;
import br.com.ixrenix.framework.crud.entity.EntityManager;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.IEntityList;
import br.com.ixrenix.framework.crud.entity.dvo.DvoBasic;

import java.util.ArrayList;

/**
 * Atalhos das operações de cadastro. O ServiceData dado é a chamada que pede a operação (pode ser
 * nulo); a sessão do usuário dele chega aos DVOs.
 */
public class UtilsCrud {

	/**
	 * Uma entidade nova, ainda não gravada, passada pelos ganchos de criação do DVO.
	 */
	public static IEntity create(ServiceManager serviceManager, Class<?> type, ServiceData serviceData) throws BusinessException {
		EntityManager entityManager = serviceManager.getEntityManager();
		IEntity result = entityManager.create(type);
		DvoBasic dvo = entityManager.getDvoManager().getDvo(type);
		if (dvo != null) {
			dvo.beforeCreate(result, (serviceData == null) ? null : serviceData.getUserSession(), serviceData);
			dvo.afterCreate(result, serviceData);
		}
		return result;
	}

	public static IEntity retrieve(ServiceManager serviceManager, Class<?> type, long id, ServiceData serviceData) throws BusinessException {
		EntityManager entityManager = serviceManager.getEntityManager();
		return entityManager.getEntity(entityManager.retrieve(type, id));
	}

	public static void update(ServiceManager serviceManager, IEntity entity, ServiceData serviceData) throws BusinessException {
		serviceManager.getEntityManager().update(entity, serviceData);
	}

	public static void objectUpdate(ServiceManager serviceManager, Object object, ServiceData serviceData) throws BusinessException {
		update(serviceManager, serviceManager.getEntityManager().getEntity(object), serviceData);
	}

	public static void delete(ServiceManager serviceManager, IEntity entity, ServiceData serviceData) throws BusinessException {
		serviceManager.getEntityManager().delete(entity, serviceData);
	}

	/**
	 * Todas as entidades gravadas do tipo, em ordem de id.
	 */
	public static IEntityList list(final ServiceManager serviceManager, final Class<?> type, ServiceData serviceData) throws BusinessException {
		final EntityManager entityManager = serviceManager.getEntityManager();
		return entityManager.executar(new EntityManager.Tarefa<IEntityList>() {
			public IEntityList executar() throws BusinessException {
				return entityManager.getEntityList(new ArrayList(entityManager.getDao(type).list(null)), type);
			}
		});
	}
}
