package br.com.ixrenix.framework.core.process;

import br.com.ixrenix.framework.crud.entity.IEntity;

/**
 * Um processo que pode começar a partir de uma entidade escolhida.
 */
public interface IRunnableEntityProcess extends IProcess {

	boolean runWithEntity(IEntity entity);
}
