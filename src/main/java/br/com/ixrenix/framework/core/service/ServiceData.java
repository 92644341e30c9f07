package br.com.ixrenix.framework.core.service;

import br.com.ixrenix.framework.core.exception.MessageList;
import br.com.ixrenix.framework.security.entities.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Os dados de uma chamada de serviço: o nome do serviço, a chamada que o chamou, os argumentos,
 * as saídas e as mensagens. A sessão do usuário, quando não é dada, vem da chamada pai.
 */
public class ServiceData {

	private final String serviceName;
	private final ServiceData parent;
	private final ArgumentList argumentList = new ArgumentList();
	private final List<Object> outputData = new ArrayList<Object>();
	private final MessageList messageList = new MessageList();
	private UserSession userSession;

	public ServiceData(String serviceName, ServiceData parent) {
		this.serviceName = serviceName;
		this.parent = parent;
	}

	public String getServiceName() {
		return serviceName;
	}

	public ServiceData getParent() {
		return parent;
	}

	public ArgumentList getArgumentList() {
		return argumentList;
	}

	public List<Object> getOutputData() {
		return outputData;
	}

	public Object getOutputData(int index) {
		return outputData.get(index);
	}

	/**
	 * A primeira saída, ou null quando o serviço não deu nenhuma.
	 */
	public Object getFirstOutput() {
		return outputData.isEmpty() ? null : outputData.get(0);
	}

	public MessageList getMessageList() {
		return messageList;
	}

	public UserSession getUserSession() {
		if (userSession == null && parent != null) {
			return parent.getUserSession();
		}
		return userSession;
	}

	public void setUserSession(UserSession userSession) {
		this.userSession = userSession;
	}

	/**
	 * Argumentos por nome.
	 */
	public static class ArgumentList {

		private final Map<String, Object> propriedades = new HashMap<String, Object>();

		public void setProperty(String nome, Object valor) {
			propriedades.put(nome, valor);
		}

		public Object getProperty(String nome) {
			return propriedades.get(nome);
		}

		public boolean containsProperty(String nome) {
			return propriedades.containsKey(nome);
		}
	}
}
