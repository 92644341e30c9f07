package br.com.ixrenix.framework.core.service;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;

/**
 * Erro de serviço, com as suas mensagens.
 */
public class ServiceException extends BusinessException {

	public ServiceException(MessageList errorList) {
		super(errorList);
	}
}
