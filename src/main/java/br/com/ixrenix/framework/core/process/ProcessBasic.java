package br.com.ixrenix.framework.core.process;

import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.security.entities.UserSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base dos processos: o ProcessManager os cria pelo nome, para a sessão de um usuário, e chama
 * start.
 */
public abstract class ProcessBasic implements IProcess {

	protected Log log = LogFactory.getLog(getClass());

	private ProcessManager processManager;
	private UserSession userSession;
	private MessageList messageList = new MessageList();

	public void start() throws ProcessException {
		messageList.clear();
	}

	/**
	 * Chamado no início de cada passo: limpa as mensagens do passo anterior.
	 */
	protected void beforeRun() {
		messageList.clear();
	}

	public void finish() {
		messageList.clear();
	}

	public MessageList getMessageList() {
		return messageList;
	}

	public UserSession getUserSession() {
		return userSession;
	}

	public ProcessManager getProcessManager() {
		return processManager;
	}

	void iniciar(ProcessManager processManager, UserSession userSession) {
		this.processManager = processManager;
		this.userSession = userSession;
	}
}
