package br.com.ixrenix.basic.view.jsf.bean;

import br.com.ixrenix.framework.crud.entity.IEntity;

/**
 * Uma tela que executa um processo a partir de uma entidade (IRunnableEntityProcess).
 */
public interface IRunnableProcessView {

	String getViewName();

	/**
	 * O nome do processo que a tela executa.
	 */
	String getRunnableEntityProcessName();

	/**
	 * Começa o processo com a entidade e devolve a página do processo.
	 */
	String runWithEntity(IEntity entity);
}
