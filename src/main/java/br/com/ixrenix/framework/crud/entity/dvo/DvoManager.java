/*
 * Holds at most one DVO per entity type, each linked back to this manager so it can reach the
 * entity manager.
 */
package br.com.ixrenix.framework.crud.entity.dvo;

import br.com.ixrenix.framework.crud.entity.EntityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Os DVOs registrados, pelo tipo de entidade que validam.
 */
public class DvoManager {

	private final EntityManager entityManager;
	private final Map<Class<?>, DvoBasic> dvos = new HashMap<Class<?>, DvoBasic>();

	public DvoManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	public void register(DvoBasic dvo) {
		dvo.setDvoManager(this);
		// Keyed by the DVO's own entity type, so registering a second DVO for a type replaces the
		// first; getDvo returns null for a type with none.
		dvos.put(dvo.getEntityType(), dvo);
	}

	public DvoBasic getDvo(Class<?> type) {
		return dvos.get(type);
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}
}
