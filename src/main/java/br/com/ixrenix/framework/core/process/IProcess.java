package br.com.ixrenix.framework.core.process;

import br.com.ixrenix.framework.core.exception.MessageList;

/**
 * Um processo: uma tarefa de um usuário que guarda o seu estado entre os passos.
 */
public interface IProcess {

	String getProcessName();

	void start() throws ProcessException;

	void finish();

	MessageList getMessageList();
}
