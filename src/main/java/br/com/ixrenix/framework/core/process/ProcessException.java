package br.com.ixrenix.framework.core.process;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;

/**
 * Erro de processo, com as suas mensagens.
 */
public class ProcessException extends BusinessException {

	public ProcessException(MessageList errorList) {
		super(errorList);
	}
}
