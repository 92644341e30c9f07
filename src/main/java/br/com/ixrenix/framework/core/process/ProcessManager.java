/*
 * Holds the singleton that wires the service layer and the process registry. The constructor
 * builds the EntityManager from the DAOs and DVOs, wraps it in the ServiceManager, and registers
 * each service. It then maps each process class by the name its own instance reports and links
 * each controller back to this manager. After that, createProcessByName and
 * getRunnableEntityProcessControllers only read these collections. Any failure while building
 * throws IllegalStateException, which leaves instance null, so the next getInstance call tries
 * again.
 */
package br.com.ixrenix.framework.core.process;

import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.core.service.ServiceBasic;
import br.com.ixrenix.framework.core.service.ServiceManager;
import br.com.ixrenix.framework.crud.entity.EntityManager;
import br.com.ixrenix.framework.crud.entity.IEntity;
import br.com.ixrenix.framework.crud.entity.dao.DaoBasic;
import br.com.ixrenix.framework.crud.entity.dvo.DvoBasic;
import br.com.ixrenix.framework.security.entities.UserSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Cria os processos pelo nome. Monta uma vez a aplicação inteira a partir do registro
 * "ixrenix.properties": os DAOs, DVOs e serviços, e os processos e controladores, cada chave
 * com a lista de nomes de classes separados por vírgula.
 */
public class ProcessManager {

	private static ProcessManager instance;

	private final ServiceManager serviceManager;
	private final Map<String, Class<?>> processes = new HashMap<String, Class<?>>();
	private final List<RunnableEntityProcessControllerBasic> controllers = new ArrayList<RunnableEntityProcessControllerBasic>();

	/**
	 * Synchronized, so that concurrent first calls build only one instance.
	 */
	public static synchronized ProcessManager getInstance() {
		if (instance == null) {
			instance = new ProcessManager();
		}
		return instance;
	}

	private ProcessManager() {
		Properties registro = new Properties();
		try (InputStream in = ProcessManager.class.getResourceAsStream("/ixrenix.properties")) {
			registro.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// The DAOs and DVOs must exist first, because ServiceManager takes the finished
		// EntityManager in its constructor.
		EntityManager entityManager = new EntityManager(this.<DaoBasic> instancias(registro, "daos"), this.<DvoBasic> instancias(registro, "dvos"));
		serviceManager = new ServiceManager(entityManager);
		for (ServiceBasic service : this.<ServiceBasic> instancias(registro, "services")) {
			serviceManager.register(service);
		}
		for (Class<?> process : classes(registro, "processes")) {
			try {
				// A throwaway instance is built only to read its name, so each process class needs
				// a no-argument constructor. A later class reporting the same name replaces the
				// earlier one in the map.
				processes.put(((IProcess) process.getDeclaredConstructor().newInstance()).getProcessName(), process);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		for (RunnableEntityProcessControllerBasic controller : this.<RunnableEntityProcessControllerBasic> instancias(registro, "controllers")) {
			// Each controller needs the manager for getLabel, which looks up its process class.
			controller.setProcessManager(this);
			controllers.add(controller);
		}
	}

	public ServiceManager getServiceManager() {
		return serviceManager;
	}

	public Class<?> getProcessClass(String processName) {
		return processes.get(processName);
	}

	/**
	 * Um processo novo do nome dado, para a sessão dada, já começado (start).
	 */
	public IProcess createProcessByName(String processName, UserSession userSession) throws ProcessException {
		Class<?> classe = processes.get(processName);
		if (classe == null) {
			// For example, an unregistered name throws a ProcessException with the key
			// PROCESSO_INEXISTENTE and the name as its single argument.
			throw new ProcessException(MessageList.create(ProcessManager.class, "PROCESSO_INEXISTENTE", new Object[] { processName }));
		}
		ProcessBasic process;
		try {
			// The class must extend ProcessBasic; if it does not, a ClassCastException escapes
			// here.
			process = (ProcessBasic) classe.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ProcessException(MessageList.createSingleInternalError(e));
		}
		// Manager and session are set before start, so start can already use them.
		process.iniciar(this, userSession);
		process.start();
		return process;
	}

	/**
	 * Os controladores dos processos que aceitam começar com a entidade.
	 */
	public List<RunnableEntityProcessControllerBasic> getRunnableEntityProcessControllers(IEntity entity) throws ProcessException {
		List<RunnableEntityProcessControllerBasic> result = new ArrayList<RunnableEntityProcessControllerBasic>();
		for (RunnableEntityProcessControllerBasic controller : controllers) {
			// A ProcessException thrown by a controller propagates and ends the scan.
			if (controller.canRunWithEntity(entity)) {
				result.add(controller);
			}
		}
		return result;
	}

	private static List<Class<?>> classes(Properties registro, String chave) {
		List<Class<?>> result = new ArrayList<Class<?>>();
		// For example, "a.A, ,b.B" splits into three pieces, the blank one is skipped after trim,
		// and two classes load. A missing key gives "" and an empty list.
		for (String nome : registro.getProperty(chave, "").split(",")) {
			if (nome.trim().length() > 0) {
				try {
					result.add(Class.forName(nome.trim()));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return result;
	}

	private <T> List<T> instancias(Properties registro, String chave) {
		List<T> result = new ArrayList<T>();
		for (Class<?> classe : classes(registro, chave)) {
			try {
				// The cast to T is unchecked, so a class of the wrong type fails only where the
				// caller uses the element.
				result.add((T) classe.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return result;
	}
}
