package br.com.ixrenix.framework.crud.entity.dao;

import br.com.ixrenix.framework.crud.entity.EntityManager;

import java.util.List;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;

/**
 * Operações de persistência de uma classe de entidade, na sessão da unidade de trabalho em
 * curso.
 */
public abstract class DaoBasic {

	private EntityManager entityManager;

	public abstract Class getEntityClass();

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	protected Session getSession() {
		return entityManager.getSession();
	}

	public Object retrieve(long id) {
		return getSession().get(getEntityClass(), id);
	}

	/**
	 * Um objeto de id -1 é inserido; os demais são atualizados.
	 */
	public void save(Object object) {
		if (entityManager.getId(object) == -1) {
			getSession().save(object);
			entityManager.registrarNovo(object);
		} else {
			try {
				getSession().update(object);
			} catch (NonUniqueObjectException e) {
				getSession().merge(object);
			}
		}
	}

	public void delete(Object object) {
		getSession().delete(object);
	}

	/**
	 * Os objetos que atendem à condição HQL sobre o apelido "entity" (nula: todos), em ordem de id.
	 */
	public List list(String hqlWhere) {
		String hql = "select entity from " + getEntityClass().getName() + " entity";
		if (hqlWhere != null && hqlWhere.length() > 0) {
			hql += " where " + hqlWhere;
		}
		return getSession().createQuery(hql + " order by entity.id").list();
	}
}
