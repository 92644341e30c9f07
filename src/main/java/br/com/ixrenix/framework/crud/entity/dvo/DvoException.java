package br.com.ixrenix.framework.crud.entity.dvo;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;

/**
 * Erro de validação de entidade (DVO), com as suas mensagens.
 */
public class DvoException extends BusinessException {

	public DvoException(MessageList errorList) {
		super(errorList);
	}
}
