package br.com.ixrenix.basic.view.jsf.bean;

import br.com.ixrenix.framework.core.process.ProcessManager;

/**
 * Bean de aplicação: dá os gerenciadores da aplicação, montados uma só vez.
 */
public class ApplicationBean {

	public ProcessManager getProcessManager() {
		return ProcessManager.getInstance();
	}
}
