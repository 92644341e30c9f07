package br.com.ixrenix.framework.crud.services;

import br.com.ixrenix.framework.crud.entity.EntityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * As condições de uma consulta e a condição nova que se prepara para juntar a elas.
 */
public class CondictionParam {

	private final EntityManager entityManager;
	private final Class<?> entityType;
	private final List<QueryCondiction> condictions = new ArrayList<QueryCondiction>();
	private QueryCondiction newCondiction;

	public CondictionParam(EntityManager entityManager, Class<?> entityType) {
		this.entityManager = entityManager;
		this.entityType = entityType;
	}

	public List<QueryCondiction> getCondictions() {
		return condictions;
	}

	/**
	 * A condição nova, "id igual", criada no primeiro pedido.
	 */
	public QueryCondiction getNewCondiction() {
		if (newCondiction == null) {
			newCondiction = new QueryCondiction(entityManager, entityType, "id", 0, "", "");
		}
		return newCondiction;
	}

	/**
	 * Junta a condição nova às condições; a próxima será outra.
	 */
	public void addNewCondiction() {
		condictions.add(getNewCondiction());
		newCondiction = null;
	}
}
