package br.com.ixrenix.framework.crud.entity;

import br.com.ixrenix.framework.core.exception.BusinessException;

import java.util.List;

/**
 * Lista de entidades sobre uma lista de objetos: o que se faz nela vale para a lista de objetos,
 * que pode ser a coleção de uma entidade. A entidade de execução é a que se preenche antes de
 * runAdd.
 */
public interface IEntityList extends List<IEntity> {

	IEntity getFirst();

	List getObjectList();

	boolean containsId(long id);

	IEntity getRunEntity() throws BusinessException;

	void runAdd() throws BusinessException;

	void runRemoveSelected() throws BusinessException;
}
