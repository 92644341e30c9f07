/*
 * Turns business messages into JSF page messages. The two list methods pick a severity and share
 * one loop that adds each message with a null client id, so each one shows as a global message.
 * addErrorMsg does the same for one ready text.
 */
package br.com.ixrenix.basic.view.jsf.util;

import br.com.ixrenix.framework.core.exception.BusinessMessage;
import br.com.ixrenix.framework.core.exception.MessageList;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Mostra mensagens na página, com os textos do pacote de mensagens.
 */
public class FacesUtils {

	public static void addInfoMsgs(MessageList messageList) {
		add(FacesMessage.SEVERITY_INFO, messageList);
	}

	public static void addErrorMsgs(MessageList messageList) {
		add(FacesMessage.SEVERITY_ERROR, messageList);
	}

	public static void addErrorMsg(String texto) {
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, texto, texto));
	}

	private static void add(FacesMessage.Severity severidade, MessageList messageList) {
		for (BusinessMessage message : messageList) {
			// The resolved text goes into both summary and detail, so the page shows it whichever
			// one it renders.
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(severidade, message.getMessage(), message.getMessage()));
		}
	}
}
