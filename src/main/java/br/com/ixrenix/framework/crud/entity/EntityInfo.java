package br.com.ixrenix.framework.crud.entity;

/**
 * O tipo de uma entidade.
 */
public class EntityInfo {

	private final Class<?> type;

	public EntityInfo(Class<?> type) {
		this.type = type;
	}

	public Class<?> getType() {
		return type;
	}
}
