package br.com.ixrenix.framework.core.service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base dos serviços: o ServiceManager os registra pelo nome e os executa.
 */
public abstract class ServiceBasic {

	protected Log log = LogFactory.getLog(getClass());

	private ServiceManager serviceManager;

	public abstract String getServiceName();

	public abstract void execute(ServiceData serviceData) throws ServiceException;

	public ServiceManager getServiceManager() {
		return serviceManager;
	}

	public void setServiceManager(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	/**
	 * Acrescenta às mensagens da chamada a mensagem da chave dada, emitida por este serviço.
	 */
	public void addInfoMessage(ServiceData serviceData, String chave, Object... argumentos) {
		serviceData.getMessageList().add(getClass(), chave, argumentos);
	}
}
