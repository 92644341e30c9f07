package br.com.ixrenix.framework.core.test;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.process.ProcessManager;
import br.com.ixrenix.framework.security.entities.UserSession;
import br.com.ixrenix.framework.security.services.UtilsSecurity;

/**
 * Base dos testes de processo: dá o ProcessManager e a sessão do usuário admin.
 */
public class ProcessBasicTest extends ServiceBasicTest {

	protected ProcessManager processManager;

	@Override
	public void setUp() throws Exception {
		super.setUp();
		processManager = ProcessManager.getInstance();
	}

	public UserSession getAdminSession() throws BusinessException {
		return UtilsSecurity.openUserSession(serviceManager, "admin");
	}
}
