package br.com.ixrenix.framework.crud.entity;

import br.com.ixrenix.framework.core.exception.BusinessException;
import br.com.ixrenix.framework.core.exception.MessageList;

/**
 * Erro de valor de propriedade, com as suas mensagens.
 */
public class PropertyValueException extends BusinessException {

	public PropertyValueException(MessageList errorList) {
		super(errorList);
	}
}
