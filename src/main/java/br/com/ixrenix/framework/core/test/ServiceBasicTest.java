/*
 * Gives each JUnit test the ServiceManager held by the ProcessManager singleton, fetched before
 * the test and dropped after it.
 */
package br.com.ixrenix.framework.core.test;

import br.com.ixrenix.framework.core.process.ProcessManager;
import br.com.ixrenix.framework.core.service.ServiceManager;

import org.junit.After;
import org.junit.Before;

/**
 * Base dos testes de serviço: dá o ServiceManager da aplicação.
 */
public class ServiceBasicTest {

	protected ServiceManager serviceManager;

	@Before
	public void setUp() throws Exception {
		// Read again before every test, so each test gets whatever manager the singleton holds at
		// that moment.
		serviceManager = ProcessManager.getInstance().getServiceManager();
	}

	@After
	public void tearDown() throws Exception {
		serviceManager = null;
	}
}
