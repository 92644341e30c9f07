package br.com.ixrenix.framework.crud.entity;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.service.ServiceData;
import br.com.ixrenix.framework.core.service.ServiceManager;
import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;
import br.com.ixrenix.framework.crud.entity.dvo.DvoBasic;
import br.com.ixrenix.framework.crud.entity.dvo.DvoManager;
import br.com.ixrenix.framework.security.entities.UserSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.model.SelectItem;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.metadata.ClassMetadata;

/**
 * Guarda as entidades pelos DAOs registrados, com Hibernate. Cada operação roda numa unidade de
 * trabalho (sessão e transação) da thread: a primeira abre, as aninhadas entram nela, e ela grava
 * tudo ou nada. Num desfazer, os objetos gravados como novos voltam a ter o id -1.
 */
public class EntityManager {

	private final Map<Class<?>, DaoBasic> daos = new HashMap<Class<?>, DaoBasic>();
	private final DvoManager dvoManager = new DvoManager(this);
	private final SessionFactory sessionFactory;
	private final ThreadLocal<Trabalho> trabalhoAtual = new ThreadLocal<Trabalho>();
	private ServiceManager serviceManager;

	/**
	 * Uma unidade de trabalho em curso.
	 */
	private static class Trabalho {
		Session session;
		List<Object> novos = new ArrayList<Object>();
	}

	/**
	 * O que roda dentro de uma unidade de trabalho.
	 */
	public interface Tarefa<T> {
		T executar() throws BusinessException;
	}

	/**
	 * Mapeia as classes de entidade dos DAOs; as propriedades "hibernate.*" do sistema valem sobre
	 * as do hibernate.properties.
	 */
	public EntityManager(List<DaoBasic> listaDaos, List<DvoBasic> listaDvos) {
		Configuration configuration = new Configuration();
		for (DaoBasic dao : listaDaos) {
			dao.setEntityManager(this);
			daos.put(dao.getEntityClass(), dao);
			configuration.addAnnotatedClass(dao.getEntityClass());
		}
		for (String nome : System.getProperties().stringPropertyNames()) {
			if (nome.startsWith("hibernate.")) {
				configuration.setProperty(nome, System.getProperty(nome));
			}
		}
		sessionFactory = configuration.buildSessionFactory();
		for (DvoBasic dvo : listaDvos) {
			dvoManager.register(dvo);
		}
	}

	public ServiceManager getServiceManager() {
		return serviceManager;
	}

	public void setServiceManager(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	public DvoManager getDvoManager() {
		return dvoManager;
	}

	/**
	 * A sessão da unidade de trabalho em curso nesta thread.
	 */
	public Session getSession() {
		return trabalhoAtual.get().session;
	}

	public <T> T executar(Tarefa<T> tarefa) throws BusinessException {
		if (trabalhoAtual.get() != null) {
			return tarefa.executar();
		}
		Trabalho trabalho = new Trabalho();
		trabalho.session = sessionFactory.openSession();
		Transaction transaction = trabalho.session.beginTransaction();
		trabalhoAtual.set(trabalho);
		boolean gravou = false;
		try {
			T result = tarefa.executar();
			trabalho.session.flush();
			transaction.commit();
			gravou = true;
			return result;
		} catch (RuntimeException e) {
			throw new EntityException(MessageList.createSingleInternalError(e));
		} finally {
			trabalhoAtual.remove();
			if (!gravou) {
				if (transaction.isActive()) {
					transaction.rollback();
				}
				for (Object novo : trabalho.novos) {
					metadata(novo).setIdentifier(novo, -1L, (SharedSessionContractImplementor) trabalho.session);
				}
			}
			trabalho.session.close();
		}
	}

	/**
	 * Anota um objeto gravado como novo na unidade de trabalho em curso.
	 */
	public void registrarNovo(Object object) {
		trabalhoAtual.get().novos.add(object);
	}

	public ClassMetadata metadata(Object object) {
		return sessionFactory.getClassMetadata(org.hibernate.Hibernate.getClass(object));
	}

	public long getId(Object object) {
		return (Long) metadata(object).getIdentifier(object, null);
	}

	/**
	 * Se o tipo é uma classe de entidade registrada.
	 */
	public boolean isEntityType(Class<?> type) {
		return daos.containsKey(type);
	}

	public DaoBasic getDao(Class<?> type) throws EntityException {
		DaoBasic dao = daos.get(type);
		if (dao == null) {
			throw new EntityException(MessageList.create(EntityManager.class, "ENTIDADE_NAO_REGISTRADA", new Object[] { type.getName() }));
		}
		return dao;
	}

	public Object newObject(Class<?> type) throws EntityException {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new EntityException(MessageList.createSingleInternalError(e));
		}
	}

	public IEntity create(Class<?> type) throws EntityException {
		return new Entity(this, type, newObject(type));
	}

	public IEntity getEntity(Object object) {
		return new Entity(this, org.hibernate.Hibernate.getClass(object), object);
	}

	public Object retrieve(final Class<?> type, final long id) throws BusinessException {
		return executar(new Tarefa<Object>() {
			public Object executar() throws BusinessException {
				Object result = getDao(type).retrieve(id);
				if (result == null) {
					throw new EntityException(MessageList.create(EntityManager.class, "ENTIDADE_NAO_ENCONTRADA", new Object[] { type.getSimpleName(), id }));
				}
				return result;
			}
		});
	}

	public IEntityList getEntityList(List objectList, Class<?> type) {
		return new EntityList(this, objectList, type);
	}

	/**
	 * As entidades do tipo que atendem à condição HQL (sobre o apelido "entity"; nula: todas),
	 * como itens de seleção de valor id e rótulo toString, em ordem de id.
	 */
	public List<SelectItem> getEntitySelectItems(final Class<?> type, final String hqlWhere) throws BusinessException {
		return executar(new Tarefa<List<SelectItem>>() {
			public List<SelectItem> executar() throws BusinessException {
				List<SelectItem> result = new ArrayList<SelectItem>();
				for (Object object : getDao(type).list(hqlWhere)) {
					result.add(new SelectItem(getId(object), object.toString()));
				}
				return result;
			}
		});
	}

	/**
	 * Grava a entidade e, antes dela, os objetos ainda novos das suas coleções: beforeUpdate do
	 * DVO, a gravação e afterUpdate numa só unidade de trabalho.
	 */
	public void update(final IEntity entity, final ServiceData serviceData) throws BusinessException {
		executar(new Tarefa<Object>() {
			public Object executar() throws BusinessException {
				for (Collection<?> colecao : Entity.colecoes(entity.getObject()).values()) {
					for (Object item : new ArrayList<Object>(colecao)) {
						if (item != null && isEntityType(org.hibernate.Hibernate.getClass(item)) && getId(item) == -1) {
							update(getEntity(item), serviceData);
						}
					}
				}
				DvoBasic dvo = dvoManager.getDvo(entity.getInfo().getType());
				if (dvo != null) {
					dvo.beforeUpdate(entity, userSession(serviceData), serviceData);
				}
				getDao(entity.getInfo().getType()).save(entity.getObject());
				if (dvo != null) {
					dvo.afterUpdate(entity, serviceData);
				}
				return null;
			}
		});
	}

	public void delete(final IEntity entity, final ServiceData serviceData) throws BusinessException {
		executar(new Tarefa<Object>() {
			public Object executar() throws BusinessException {
				DvoBasic dvo = dvoManager.getDvo(entity.getInfo().getType());
				if (dvo != null) {
					dvo.beforeDelete(entity, userSession(serviceData), serviceData);
				}
				getDao(entity.getInfo().getType()).delete(entity.getObject());
				if (dvo != null) {
					dvo.afterDelete(entity, serviceData);
				}
				return null;
			}
		});
	}

	private static UserSession userSession(ServiceData serviceData) {
		return (serviceData == null) ? null : serviceData.getUserSession();
	}
}
