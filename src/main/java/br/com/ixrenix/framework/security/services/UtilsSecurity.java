package br.com.ixrenix.framework.security.services;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceManager;
import br.com.ixrenix.framework.crud.entity.EntityManager;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.report.entities.ApplicationEntity;
import br.com.ixrenix.framework.crud.services.UtilsCrud;
import br.com.ixrenix.framework.security.entities.ApplicationUser;
import br.com.ixrenix.framework.security.entities.UserSession;

import java.util.List;

/**
 * Consultas de segurança.
 */
public class UtilsSecurity {

	/**
	 * A entidade de aplicação gravada da classe dada; gravada aqui no primeiro uso.
	 */
	public static IEntity retrieveEntity(final ServiceManager serviceManager, final Class<?> classe, final ServiceData serviceData) throws BusinessException {
		// Both the lookup and any creation run inside one EntityManager task, with the HQL query
		// and the save sharing that task's session.
		final EntityManager entityManager = serviceManager.getEntityManager();
		return entityManager.executar(new EntityManager.Tarefa<IEntity>() {
			public IEntity executar() throws BusinessException {
				// The match is on the fully qualified class name from Class.getName. When several
				// rows match, only the first is used.
				List<?> lista = entityManager.getSession().createQuery("from ApplicationEntity where className = :className").setParameter("className", classe.getName()).list();
				if (!lista.isEmpty()) {
					return entityManager.getEntity(lista.get(0));
				}
				// If no row exists, a new ApplicationEntity is created with that class name and
				// saved, so the next call finds it instead of creating another.
				IEntity result = UtilsCrud.create(serviceManager, ApplicationEntity.class, serviceData);
				result.setPropertyValue("className", classe.getName());
				UtilsCrud.update(serviceManager, result, serviceData);
				return result;
			}
		});
	}

	/**
	 * A sessão do usuário de login dado; um login desconhecido é recusado.
	 */
	public static UserSession openUserSession(final ServiceManager serviceManager, final String login) throws BusinessException {
		final EntityManager entityManager = serviceManager.getEntityManager();
		return entityManager.executar(new EntityManager.Tarefa<UserSession>() {
			public UserSession executar() throws BusinessException {
				// The login must match exactly as given. When more than one user has it, the first
				// row returned wins.
				List<?> lista = entityManager.getSession().createQuery("from ApplicationUser where login = :login").setParameter("login", login).list();
				if (lista.isEmpty()) {
					// An unknown login is not returned as null. It fails with the
					// USUARIO_INEXISTENTE key, with the login as the message argument.
					throw new BusinessException(MessageList.create(UtilsSecurity.class, "USUARIO_INEXISTENTE", new Object[] { login }));
				}
				// The session holds the entity wrapper of the stored user, and later processes
				// read it as the acting user.
				return new UserSession(entityManager.getEntity(lista.get(0)));
			}
		});
	}
}
