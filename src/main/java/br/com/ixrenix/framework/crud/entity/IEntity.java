package br.com.ixrenix.framework.crud.entity;

import br.com.ixrenix.framework.core.exception.BusinessException;

/**
 * Uma entidade de negócio vista pelo framework: o objeto persistido e as suas propriedades por
 * nome.
 */
public interface IEntity {

	Object getObject();

	long getId();

	/**
	 * Passa a guardar o objeto gravado com este id; -1 dá um objeto novo.
	 */
	void setId(long id) throws BusinessException;

	EntityInfo getInfo();

	EntityProperty getProperty(String nome) throws EntityException;

	/**
	 * Aceita o valor puro ou, numa relação, um IEntity ou um IEntityList, de que guarda o objeto
	 * ou a lista de objetos.
	 */
	void setPropertyValue(String nome, Object valor) throws BusinessException;

	/**
	 * Marca de seleção numa lista (IEntityList.runRemoveSelected).
	 */
	boolean isSelected();

	void setSelected(boolean selected);
}
