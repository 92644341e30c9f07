package br.com.ixrenix.framework.crud.entity;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;

/**
 * Erro de entidade, com as suas mensagens.
 */
public class EntityException extends BusinessException {

	public EntityException(MessageList errorList) {
		super(errorList);
	}
}
